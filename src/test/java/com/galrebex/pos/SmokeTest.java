package com.galrebex.pos;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        ServiceConfigActivity a = Robolectric.buildActivity(ServiceConfigActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.lstServers));
    }
}

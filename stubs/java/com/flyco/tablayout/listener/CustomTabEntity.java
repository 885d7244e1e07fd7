/*
 * Stand-in for com.flyco.tablayout.listener.CustomTabEntity of the FlycoTabLayout library (not
 * served by any registry this build uses): only the members the app uses.
 */
package com.flyco.tablayout.listener;

/**
 * One tab of a CommonTabLayout: its title and its icons (drawable resource ids).
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

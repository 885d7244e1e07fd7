/*
 * Wraps View.findViewById as a static lookup of a child view under a given root.
 */
package com.galrebex.pos.common;

import android.view.View;

public class ViewFindUtils {

    /**
     * Finds a view by id under root; null when there is none.
     */
    public static View find(View root, int id) {
        return root.findViewById(id);
    }
}

// Stand-in for the Unity engine's display-cutout helper, written for this project; not the real Unity library.
package com.unity3d.player;

import android.view.WindowManager;

/**
 * Window helper used before the content view is set.
 */
public class q1_2 {

    /**
     * Sets the window's display-cutout mode, e.g. 1 for LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES.
     * The caller applies lp to the window afterwards.
     */
    public static void a(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}

// Stand-in for the Unity engine's player view, written for this project; not the real Unity library.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * The game's view. It draws nothing but a dark background and logs every call it receives under
 * LOG_TAG, so a run can read what the player was asked to do.
 */
public class UnityPlayer extends FrameLayout {
    public static final String LOG_TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x10, 0x10, 0x18));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Logs "gameObject.method message". Tests and the start command read what the game was told
     * from this exact line.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(LOG_TAG, gameObject + "." + method + " " + message);
    }

    public void quit() {
        Log.i(LOG_TAG, "quit");
    }

    public void pause() {
        Log.i(LOG_TAG, "pause");
    }

    public void resume() {
        Log.i(LOG_TAG, "resume");
    }

    /**
     * Takes key and motion events alike; every event counts as handled.
     */
    public boolean injectEvent(InputEvent event) {
        Log.i(LOG_TAG, "injectEvent " + event);
        return true;
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(LOG_TAG, "configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(LOG_TAG, "windowFocusChanged " + hasFocus);
    }
}

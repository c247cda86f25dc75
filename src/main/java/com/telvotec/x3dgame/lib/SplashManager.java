/*
 * Shows and removes a splash view on top of the Unity player through one shared instance, telling
 * optional listeners after each change. showSplash inflates and adds the view and keeps a
 * reference; removeSplash takes that view off the player and clears the reference.
 */
package com.telvotec.x3dgame.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.telvotec.x3dgame.R;

public class SplashManager {
    private static SplashManager instance;
    private View splashView = null;

    /**
     * Either listener may be null, in which case that event is not reported.
     */
    private OnSplashShowListener showListener = null;
    private OnSplashHideListener hideListener = null;

    /**
     * Lazily created singleton using double-checked locking, with the SplashManager class as the
     * lock.
     */
    public static SplashManager getInstance() {
        if (instance == null)
            synchronized (SplashManager.class) {
                if (instance == null) {
                    instance = new SplashManager();
                }
            }
        return instance;
    }

    public void removeSplash(UnityPlayer player, Context context) {
        // With no splash shown the call does nothing, so the hide listener fires at most once per
        // shown splash.
        if (splashView == null) return;
        player.removeView(splashView);
        splashView = null;
        if (hideListener != null)
            hideListener.onHide();
    }

    public void setOnShowListener(OnSplashShowListener listener) {
        this.showListener = listener;
    }

    public void setOnHideListener(OnSplashHideListener listener) {
        this.hideListener = listener;
    }

    public void showSplash(UnityPlayer player, Context context) {
        LayoutInflater layout = LayoutInflater.from(context);
        // Inflated with no parent, so root layout attributes from the XML are not applied; the
        // player supplies default layout parameters on addView.
        splashView = layout.inflate(R.layout.layout_splash, null, false);
        player.addView(splashView);
        if (showListener != null)
            showListener.onShow();
    }

    public interface OnSplashShowListener {
        void onShow();
    }

    public interface OnSplashHideListener {
        void onHide();
    }
}

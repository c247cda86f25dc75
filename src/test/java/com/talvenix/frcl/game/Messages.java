package com.talvenix.frcl.game;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: what the Unity stand-in logged, i.e. what the game was told.
 */
public class Messages {
    public static List<String> unity() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }
}

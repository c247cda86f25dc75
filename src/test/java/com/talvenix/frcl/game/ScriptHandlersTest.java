/*
 * Drives MainActivity's script bridge through CallPlatformFunc and checks both the direct return
 * value and the messages sent back to the script. Each test builds its own activity through
 * Robolectric's full setup, so every case starts with the splash shown and the built-in handlers
 * registered. Answers that go back to the script are found in Messages.unity() as CallScriptFunc
 * lines carrying a JSON callback name and data. The exit-dialog and back-key tests also read the
 * alert dialog shadow and the SDK stub's log.
 */
package com.talvenix.frcl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.telvotec.x3dgame.X3DGameActivity;
import com.telvotec.x3dgame.lib.PlatformHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ScriptHandlersTest {

    /**
     * JUnit makes a new test instance per method, so each test gets a freshly set-up activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Prefix of every script callback message; the JSON after it names the callback and carries
     * the data.
     */
    private static final String CALL = "GameMain.CallScriptFunc ";

    @Test
    public void showProgressAndHideSplashEachRemoveTheSplash() {
        UnityPlayer player = activity.getUnityPlayer();
        // After setup, the splash is the player's only child.
        assertEquals(1, player.getChildCount());
        activity.showProgress("loading");
        assertEquals(0, player.getChildCount());
        activity.showSplash(player);
        assertEquals(1, player.getChildCount());
        activity.hideSplash();
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void registeredHandlersReturnTheirValues() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Makes the active network a connected Wi-Fi one, so GetNetWorkType is expected to answer
        // "WIFI".
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", activity.CallPlatformFunc("GetNetWorkType", "", ""));
        // The handler registered under this name is expected to answer "1.0".
        assertEquals("1.0", activity.CallPlatformFunc("getPackageName", "", ""));
        // FlyFunSdkHelper does not override getChannelId (SdkBase gives null); "0" would mean no SDK.
        assertNull(activity.CallPlatformFunc("getChannelId", "", ""));
        // Registered handlers answer null; a name without one answers "".
        assertNull(activity.CallPlatformFunc("DoResUpdate", "tpl", ""));
        assertNull(activity.CallPlatformFunc("pre_loading", "", ""));
        assertNull(activity.CallPlatformFunc("post_loading", "", ""));
        assertNull(activity.CallPlatformFunc("MipushSetTime", "{\"startHour\":1,\"startMin\":0,\"endHour\":7,\"endMin\":30}", ""));
        // Input that is not JSON must still answer null rather than throw.
        assertNull(activity.CallPlatformFunc("MipushSetTime", "not json", ""));
        // Robolectric's default device has no cutout, so the notch handlers answer "false" and
        // "0".
        assertEquals("false", activity.CallPlatformFunc("IsNotchScreen", "", ""));
        assertEquals("0", activity.CallPlatformFunc("GetNotchSize", "", ""));
        // The direct answer is empty; the result, true, arrives only as a script callback named
        // after the function.
        assertEquals("", activity.CallPlatformFunc("saveRequestWritePermission", "", ""));
        assertTrue(Messages.unity().contains(CALL + "{\"callback\":\"saveRequestWritePermission\",\"data\":true}"));
    }

    @Test
    public void setLuaCallbackNamesTheExitDialogCallback() {
        // The second argument names the event and the third names the script callback that the
        // event is sent to.
        activity.CallPlatformFunc("SetLuaCallback", "showExitDialog", "onAskExit");
        PlatformHelper.showExitDialog("tips");
        assertTrue(Messages.unity().contains(CALL + "{\"callback\":\"onAskExit\",\"data\":\"tips\"}"));
    }

    @Test
    public void openExitDialogShowsTheSdkExitView() {
        // The handler answers null at once; the result comes later from the dialog buttons.
        assertNull(activity.CallPlatformFunc("OpenExitDialog", "", ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit game", Shadows.shadowOf(dialog).getTitle().toString());
        // The log line shows the SDK's exit view was asked for, not some other dialog.
        assertTrue(ShadowLog.getLogsForTag("FlyFunGame").stream().anyMatch(l -> l.msg.equals("openExitView")));
    }

    @Test
    public void luaInitDoneHandsBackToTheScript() {
        // The flag is static and outlives a single test, so it is set here to avoid depending on
        // test order.
        X3DGameActivity.lua_init_done = false;
        activity.CallPlatformFunc("LuaInitDone", "", "");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After LuaInitDone, the back key goes to the script as DoBackPress with empty data, and
        // no dialog is opened.
        assertTrue(Messages.unity().contains(CALL + "{\"callback\":\"DoBackPress\",\"data\":\"\"}"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

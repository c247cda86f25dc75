/*
 * Drives MainActivity through lifecycle steps, input, activity results and focus changes, and
 * checks two logs: the SDK's calls, logged under "FlyFunGame" and gathered by sdk(), and what the
 * game was told, read through Messages.unity(). Each test gets its own activity from the field
 * initializers, already resumed. The log is cleared right before the steps under test, so only the
 * calls they cause are compared, in order.
 */
package com.talvenix.frcl.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.telvotec.x3dgame.X3DGameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /**
     * JUnit makes a new instance for every test method, so each test starts from a freshly set-up,
     * resumed activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity a = controller.get();

    @Test
    public void lifecycleReachesSdk() {
        ShadowLog.clear();
        // Restarting after stop runs onRestart and then onStart before onResume, which is why the
        // expected list holds five callbacks here.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("ping"));
        // Opening the album starts an activity for result, so there is a request to answer; a
        // cancelled answer must reach the SDK with INTENT_GET_PHOTO, resultCode 0
        // (RESULT_CANCELED) and the empty data intent.
        a.takePhoto("openPhotoAlbum");
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent Intent { act=ping }",
                "onActivityResult requestCode=" + X3DGameActivity.INTENT_GET_PHOTO + " resultCode=0 data=Intent {  }"), sdk());

        ShadowLog.clear();
        // The destroy steps run inside ExitTrap.run, which must return 0; they must still log
        // pause, stop and destroy and send "quit" to the game.
        assertEquals(Integer.valueOf(0), ExitTrap.run(() -> controller.pause().stop().destroy()));
        assertEquals(Arrays.asList("onPause", "onStop", "onDestroy"), sdk());
        assertTrue(Messages.unity().contains("quit"));
    }

    @Test
    public void keysTouchesAndMotionReachUnityButBackDoesNot() {
        // The static flag is raised before any event is dispatched; the expected results below
        // assume it is true.
        X3DGameActivity.lua_init_done = true;
        ShadowLog.clear();
        long t = SystemClock.uptimeMillis();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // A scroll from a mouse source goes through dispatchGenericMotionEvent, the path for
        // pointer events that are not touches.
        MotionEvent scroll = MotionEvent.obtain(t, t, MotionEvent.ACTION_SCROLL, 10, 20, 0);
        scroll.setSource(InputDevice.SOURCE_MOUSE);
        a.dispatchGenericMotionEvent(scroll);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        List<String> injected = new ArrayList<>();
        for (String m : Messages.unity()) {
            if (m.startsWith("injectEvent ")) {
                // "injectEvent " is 12 characters, so this keeps the event's class and action up
                // to the first comma, for example "KeyEvent { action=ACTION_DOWN".
                injected.add(m.substring(12, m.indexOf(',')));
            }
        }
        // Back down is not in the injected list; instead the game gets it as a DoBackPress script
        // callback.
        assertEquals(Arrays.asList("KeyEvent { action=ACTION_DOWN", "KeyEvent { action=ACTION_UP",
                "MotionEvent { action=ACTION_DOWN", "MotionEvent { action=ACTION_SCROLL"), injected);
        assertTrue(Messages.unity().contains("GameMain.CallScriptFunc {\"callback\":\"DoBackPress\",\"data\":\"\"}"));
    }

    @Test
    public void focusLossPausesPlayerAndTellsScriptButFocusGainDoesNot() {
        ShadowLog.clear();
        // Focus gain comes first to show it sends neither "pause" nor "GameMain.onPause "; only
        // the loss that follows sends both.
        a.onWindowFocusChanged(true);
        assertFalse(Messages.unity().contains("pause"));
        assertFalse(Messages.unity().contains("GameMain.onPause "));
        a.onWindowFocusChanged(false);
        assertTrue(Messages.unity().contains("pause"));
        assertTrue(Messages.unity().contains("GameMain.onPause "));
    }

    /**
     * Only the message text of each "FlyFunGame" entry, in log order, so assertions compare whole
     * call sequences.
     */
    private static List<String> sdk() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlyFunGame")) {
            calls.add(item.msg);
        }
        return calls;
    }
}

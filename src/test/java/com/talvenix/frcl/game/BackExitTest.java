/*
 * Drives MainActivity's back-key and exit paths under Robolectric. Before the script reports
 * LuaInitDone, back opens an exit alert; afterwards it is passed to the script as a DoBackPress
 * call. Every path that may call System.exit runs inside ExitTrap, which returns the status
 * instead of ending the JVM, and process kills are read from ShadowProcess.
 */
package com.talvenix.frcl.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import com.telvotec.x3dgame.R;
import com.telvotec.x3dgame.X3DGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BackExitTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The flag is static and outlives each test, so it is reset before the activity is built;
        // otherwise a test that ran LuaInitDone would change the back path of the next one.
        X3DGameActivity.lua_init_done = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Returns the System.exit status caught while pressing the given button of the exit alert, or
     * null when no exit happened; the main looper is idled inside the trap so work posted by the
     * click also runs there.
     */
    private Integer pressExitViewButton(int which) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exitView = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit the game?", shadowOf(exitView).getMessage());
        return ExitTrap.run(() -> {
            exitView.getButton(which).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void backBeforeLuaInitDoneOpensSdkExitViewWhoseConfirmExits() {
        // Cancel must neither exit nor finish the activity; confirm must exit with status 0 and
        // leave the activity finishing.
        assertNull(pressExitViewButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());
        assertEquals(Integer.valueOf(0), pressExitViewButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterLuaInitDoneGoesToScript() {
        // Reporting LuaInitDone through CallPlatformFunc is what switches the back key to the
        // script path.
        activity.CallPlatformFunc("LuaInitDone", "", "");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Messages.unity().contains("GameMain.CallScriptFunc {\"callback\":\"DoBackPress\",\"data\":\"\"}"));
        // No alert may appear on the script path.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nativeExitDialogsCancelCloseAndOkQuitsThroughOnNewIntent() {
        Intent quit = null;
        // Both openers show the same layout, title and text, so each is checked the same way.
        for (Runnable open : new Runnable[]{activity::exitCommonDialog, activity::exitGameDialogDoSdkOperation}) {
            open.run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Tips", ((TextView) dialog.findViewById(R.id.cd_title)).getText().toString());
            assertEquals("Do you want to leave the game?", ((TextView) dialog.findViewById(R.id.cd_content)).getText().toString());
            // Cancel only dismisses the dialog; nothing is started.
            dialog.findViewById(R.id.cd_cancel).performClick();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());

            open.run();
            dialog = ShadowDialog.getLatestDialog();
            // OK does not exit directly: it relaunches MainActivity on top with the quitGame
            // extra, and the process is killed only once that intent arrives as a new intent.
            dialog.findViewById(R.id.cd_submit).performClick();
            assertFalse(dialog.isShowing());
            quit = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), quit.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, quit.getFlags());
            assertTrue(quit.getBooleanExtra("quitGame", false));
        }
        // An intent without the quitGame extra must leave the process alive.
        controller.newIntent(new Intent(activity, MainActivity.class));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        controller.newIntent(quit);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitRebootAndRestartEndTheProcess() {
        assertEquals(Integer.valueOf(0), ExitTrap.run(activity::exitGame));
        assertTrue(activity.isFinishing());

        // Reboot starts a MAIN launch intent and exits with 0 but must not kill the process,
        // unlike restartApp below.
        assertEquals(Integer.valueOf(0), ExitTrap.run(activity::RebootApplication));
        Intent reboot = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reboot.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, reboot.getAction());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        assertEquals(Integer.valueOf(0), ExitTrap.run(activity::restartApp));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        int fresh = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only the two task flags are masked and compared, so any other flags on the intent do not
        // fail the test.
        assertEquals(fresh, restart.getFlags() & fresh);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

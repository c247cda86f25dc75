/*
 * Checks the activity's brightness control. SetLight dims the window and the system setting.
 * ResetLight restores the default. SetDefaultLigt parses JSON for the low and default levels.
 * Without write-settings access, nothing changes. Brightness is checked both as the window's
 * screenBrightness fraction and as the system SCREEN_BRIGHTNESS value on the 0–255 scale.
 */
package com.telvotec.x3dgame;

import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.os.Process;
import android.provider.Settings;
import android.view.WindowManager;

import com.talvenix.frcl.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrightnessTest {
    private X3DGameActivity activity;
    private ContentResolver settings;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings = activity.getContentResolver();
    }

    private void assertBrightness(int value) {
        // The window override is the setting scaled into 0..1; for example, 30 gives 30/255 ≈
        // 0.118.
        assertEquals(value / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        assertEquals(value, Settings.System.getInt(settings, SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void gameDimsToAFifthOfSystemBrightnessAndRestoresIt() {
        Settings.System.putInt(settings, SCREEN_BRIGHTNESS, 150);
        Settings.System.putInt(settings, SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Both keys are present, so the call answers "yes".
        assertEquals("yes", activity.CallPlatformFunc("SetDefaultLigt", "{\"lowl\":20,\"defaultl\":180}", ""));
        activity.CallPlatformFunc("SetLight", "1", "");
        // Dimming gives 30, which is 150/5, rather than the lowl value of 20.
        assertBrightness(30);
        // Dimming also switches automatic brightness to manual.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, SCREEN_BRIGHTNESS_MODE, -1));
        activity.CallPlatformFunc("ResetLight", "", "");
        assertBrightness(150);
    }

    @Test
    public void withoutWriteSettingsAccessNothingChanges() {
        // Denying the WRITE_SETTINGS app-op makes the dim, manual-mode and reset calls below leave
        // everything as it was.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        Settings.System.putInt(settings, SCREEN_BRIGHTNESS, 150);
        Settings.System.putInt(settings, SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        activity.CallPlatformFunc("SetLight", "1", "");
        activity.setScrennManualMode();
        activity.CallPlatformFunc("ResetLight", "", "");
        // The window keeps BRIGHTNESS_OVERRIDE_NONE, meaning no override was applied.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(150, activity.getSystemBrightness());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void unsetSystemBrightnessDimsTo40AndTinyValuesAreIgnored() {
        // An unset system brightness reads as 0.
        assertEquals(0, activity.getSystemBrightness());
        activity.SetLight(0);
        // With a system value of 0, dimming falls back to 40.
        assertBrightness(40);
        activity.setBrightnesss(1);
        // A value of 1 is ignored and 40 stays; 2 is the smallest value applied.
        assertBrightness(40);
        activity.setBrightnesss(2);
        assertBrightness(2);
        assertEquals(2, activity.getSystemBrightness());
    }

    @Test
    public void setDefaultLigtWithoutDefaultlFailsButStillSetsLowlight() {
        // Without defaultl the call answers "false", but lowl has already been stored.
        assertEquals("false", activity.CallPlatformFunc("SetDefaultLigt", "{\"lowl\":50}", ""));
        assertEquals(50, activity.lowlight);
        assertEquals("false", activity.CallPlatformFunc("SetDefaultLigt", "dim", ""));
        activity.CallPlatformFunc("ResetLight", "", "");
        // With no accepted default, ResetLight is expected to set 200.
        assertBrightness(200);
    }
}

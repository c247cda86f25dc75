/*
 * Checks permission handling end to end: denial dialogs after onRequestPermissionsResult, the
 * PermissionHelper listeners, the PermissionDialog builder, the settings dialog and
 * PermissionManager's start check. Each test gets a fresh, resumed activity from setUp, and deny
 * feeds one denied result with request code 100, then returns the latest dialog. Whether the
 * shadow package manager says to show a rationale decides which dialog appears: with a rationale
 * the dialog offers Allow, without one it offers Settings and a never-remind box.
 */
package com.talvenix.frcl.game;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.telvotec.x3dgame.R;
import com.telvotec.x3dgame.lib.PermissionDialog;
import com.telvotec.x3dgame.lib.PermissionHelper;
import com.telvotec.x3dgame.lib.PermissionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Dialog deny(String permission) {
        // Code 100 is the request code the activity answers; the mixed-results test shows another
        // code granting nothing.
        activity.onRequestPermissionsResult(100, new String[]{permission}, new int[]{PERMISSION_DENIED});
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void deniedWithRationaleShowsDialogThatAsksAgainOrCancels() {
        activity.openCamera();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        // With a rationale the denial counts as temporary: the dialog offers Allow and hides the
        // never-remind box.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        Dialog dialog = deny(CAMERA);
        assertEquals(activity.getString(R.string.x3d_normal_camera), text(dialog, R.id.permission_content));
        assertEquals("Allow", text(dialog, R.id.permission_first_btn));
        assertEquals(View.GONE, dialog.findViewById(R.id.permission_never_cb).getVisibility());
        // Allow closes the dialog and requests the camera again as a new request.
        dialog.findViewById(R.id.permission_first_btn).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertArrayEquals(new String[]{CAMERA}, again.requestedPermissions);

        // A second denial shows the dialog again; the second button only closes it, and no new
        // request follows.
        dialog = deny(CAMERA);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.permission_second_btn).performClick();
        assertFalse(dialog.isShowing());
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedForGoodOpensSettingsOnceAndNeverRemindStopsTheDialog() {
        // No rationale is set, so this denial counts as permanent: the dialog offers Settings and
        // shows the never-remind box.
        activity.startRecord("voice");
        Dialog dialog = deny(RECORD_AUDIO);
        assertEquals(activity.getString(R.string.x3d_never_record_audio), text(dialog, R.id.permission_content));
        assertEquals("Settings", text(dialog, R.id.permission_first_btn));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.permission_never_cb).getVisibility());
        // Cleared so the check below sees only what the Settings button starts, exactly one
        // activity.
        shadowOf(activity).clearNextStartedActivities();
        dialog.findViewById(R.id.permission_first_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog = deny(RECORD_AUDIO);
        assertTrue(dialog.isShowing());
        // Ticking never-remind and cancelling stops the dialog: the next denial shows nothing new,
        // and the latest dialog is still this closed one.
        dialog.findViewById(R.id.permission_never_cb).performClick();
        dialog.findViewById(R.id.permission_second_btn).performClick();
        assertFalse(dialog.isShowing());
        assertSame(dialog, deny(RECORD_AUDIO));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helperSortsMixedResultsAndReportsAllGranted() {
        List<String> asked = new ArrayList<>();
        List<Integer> flags = new ArrayList<>();
        String[][] granted = {null};
        // The dialog listener collects the denied permissions with their flags; the grant listener
        // records the array passed when all are granted.
        PermissionHelper.setDialogListener((permissions, resultFlags, tag) -> {
            asked.addAll(permissions);
            flags.addAll(resultFlags);
        });
        PermissionHelper.setGrantListener((permissions, tag) -> granted[0] = permissions);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // The granted storage permission is left out; CAMERA, with a rationale, comes first with
        // flag 0 and RECORD_AUDIO second with flag 1, the reverse of the input order.
        activity.onRequestPermissionsResult(100, new String[]{RECORD_AUDIO, CAMERA, WRITE_EXTERNAL_STORAGE},
                new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals(Arrays.asList(CAMERA, RECORD_AUDIO), asked);
        assertEquals(Arrays.asList(0, 1), flags);
        assertNull(granted[0]);
        // an interrupted prompt, or another request's result, grants nothing
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        activity.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        assertNull(granted[0]);

        String[] both = {CAMERA, RECORD_AUDIO};
        // All granted: the grant listener gets the same array instance that was passed in.
        activity.onRequestPermissionsResult(100, both, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertSame(both, granted[0]);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        String[] camera = {CAMERA};
        // Already granted: the grant listener is called directly with this array, nothing is
        // requested, and the dialog listener gets nothing new.
        PermissionHelper.checkPermissions(camera);
        assertSame(camera, granted[0]);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, asked.size());
    }

    @Test
    public void dialogForAnUnmappedPermissionStillShows() {
        // Even with keys that map to no resource, the dialog must still show and label its first
        // button.
        Dialog dialog = new PermissionDialog(activity, CAMERA).setIcon(CAMERA, "2").setTextKey(CAMERA, true, "2")
                .setPermanentDenied(CAMERA, "Settings", "Cancel", "Never");
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Settings", text(dialog, R.id.permission_first_btn));
    }

    @Test
    public void needPermissionDialogOpensTheMatchingSettings() {
        activity.showNeedPermissionDialog(RECORD_AUDIO);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content comes from the string resource named "reason." followed by the permission
        // name.
        assertEquals(activity.getString(activity.getResources().getIdentifier("reason." + RECORD_AUDIO, "string",
                activity.getPackageName())), text(dialog, R.id.cd_content));
        dialog.findViewById(R.id.cd_submit).performClick();
        assertFalse(dialog.isShowing());
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The submit button opens this package's app details, addressed as "package:" plus the
        // package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + activity.getPackageName(), details.getDataString());

        // the game's strings arrive through JNI, never interned
        activity.showNeedPermissionDialog(new String(Manifest.permission.WRITE_SETTINGS));
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_submit).performClick();
        // The match must be by content: this copy of the name still opens the write-settings
        // screen, started for result with request code 103.
        ShadowActivity.IntentForResult write = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.intent.getAction());
        assertEquals(103, write.requestCode);
    }

    @Test
    public void permissionManagerAsksOrTellsAndExitsWithoutRequiredPermission() {
        MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash layout is made on an older activity that is then finished, before the checks
        // run on the current one.
        PermissionManager.createSplashLayout(old);
        old.finish();
        boolean[] told = {false};
        // An unknown permission name is neither requested nor reported as granted.
        PermissionManager.start(activity, new String[]{"android.permission.NOPE"}, () -> told[0] = true);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // A missing CAMERA is requested, and the callback waits.
        PermissionManager.start(activity, new String[]{CAMERA}, () -> told[0] = true);
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(told[0]);
        // With CAMERA and storage both granted, the callback runs at once.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        PermissionManager.start(activity, new String[]{CAMERA}, () -> told[0] = true);
        assertTrue(told[0]);

        told[0] = false;
        shadowOf(activity.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        // no label for the permission: it stops being required, and no empty dialog shows
        PermissionManager.start(activity, new String[]{CAMERA}, () -> told[0] = true);
        assertTrue(told[0]);
        assertNull(ShadowDialog.getLatestDialog());
        told[0] = false;
        PermissionInfo storage = new PermissionInfo();
        storage.name = WRITE_EXTERNAL_STORAGE;
        storage.nonLocalizedLabel = "storage";
        // Giving storage a label makes it required again, so start now shows a dialog that names
        // it.
        shadowOf(activity.getPackageManager()).addPermissionInfo(storage);
        PermissionManager.start(activity, new String[]{CAMERA}, () -> told[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Permission needed", text(dialog, R.id.cd_title));
        assertEquals("The game can't run without this permission: storage. Please allow it in Settings.",
                text(dialog, R.id.cd_content));
        // Cancel exits with status 0 through ExitTrap and finishes the activity, and the callback
        // never runs.
        assertEquals(Integer.valueOf(0), ExitTrap.run(() -> dialog.findViewById(R.id.cd_cancel).performClick()));
        assertTrue(activity.isFinishing());
        assertFalse(told[0]);
    }
}

/*
 * Exercises the activity's photo, album, image-resize, gallery-save and voice record and playback
 * features under Robolectric's shadows. Results for the game are read with scriptData, which
 * parses the JSON of the last "GameMain.CallScriptFunc" message for a given callback. jpeg and
 * write make real JPEG bytes and files in the cache directory, and assertSize reads only their
 * bounds. The content resolver's registered streams stand where the camera, gallery and media
 * store would supply or take bytes, so each test checks bytes end to end.
 */
package com.talvenix.frcl.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;

import com.telvotec.x3dgame.R;
import com.telvotec.x3dgame.X3DGameActivity;
import com.telvotec.x3dgame.lib.SoundRecorderHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MediaTest {

    private final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void takePhotoAsksForCameraThenSendsTakenPicturePath() throws Exception {
        // Without camera permission only CAMERA is requested, and any activity started by then is
        // not the capture request.
        a.takePhoto("takePhoto");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertNotEquals(X3DGameActivity.INTENT_TAKE_PICTURE, shadowOf(a).getNextStartedActivityForResult().requestCode);

        shadowOf(a).grantPermissions(Manifest.permission.CAMERA);
        a.takePhoto("takePhoto");
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(X3DGameActivity.INTENT_TAKE_PICTURE, r.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        // EXTRA_OUTPUT is where the camera writes; the test serves the JPEG bytes from that Uri
        // and expects the path sent to the game to hold the same bytes.
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = jpeg(40, 30);
        shadowOf(a.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(picture));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        assertArrayEquals(picture, Files.readAllBytes(new File(scriptData("takePhoto")).toPath()));

        a.takePhoto("takePhoto");
        r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, new Intent());
        // A cancelled capture deletes the output Uri that was handed to the camera.
        assertEquals(r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(a.getContentResolver()).getDeletedUris().get(0));
    }

    @Test
    public void openPhotoAlbumSendsPickedPicturePathButNothingWhenCancelled() throws Exception {
        a.takePhoto("openPhotoAlbum");
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(X3DGameActivity.INTENT_GET_PHOTO, r.requestCode);
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] picture = jpeg(30, 40);
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));

        // Cancelled with a picked image attached still sends nothing to the game; only the
        // RESULT_OK answer sends a path.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, new Intent().setData(picked));
        assertNull(scriptData("openPhotoAlbum"));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(picture, Files.readAllBytes(new File(scriptData("openPhotoAlbum")).toPath()));
    }

    @Test
    public void resizeJpegImageScalesWithinLimitsNeverUpAndFailsOnMissingFile() throws Exception {
        // With invalid data refused, decoding something that is not an image gives null instead of
        // a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File src = write("big.jpg", jpeg(400, 300));
        String to = new File(a.getCacheDir(), "small.jpg").getPath();
        // A 400x300 image fit into 200x100 scales by min(200/400, 100/300) = 1/3, giving 133x100
        // once 133.3 is truncated.
        assertTrue(a.resizeJpegImage(src.getPath(), to, 200, 100, 80));
        assertSize(to, 133, 100);
        // Limits of 1000 wide and 0 high leave the 400x300 image as it is: it is never scaled up,
        // and the 0 does not shrink it.
        assertTrue(a.resizeJpegImage(src.getPath(), to, 1000, 0, 80));
        assertSize(to, 400, 300);
        // A missing source file makes the resize return false.
        assertFalse(a.resizeJpegImage(new File(a.getCacheDir(), "none.jpg").getPath(), to, 200, 100, 80));
    }

    @Test
    public void updatePhotoSavesToGalleryScansToastsAndDeletesFile() throws Exception {
        // A missing file sends no broadcast.
        a.updatePhoto(new File(a.getCacheDir(), "none.jpg").getPath());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        File shot = write("shot.jpg", jpeg(20, 20));
        // Robolectric's media store gives id 1; its own file stream can't close on Java 17 here
        ShadowContentResolver store = shadowOf(a.getContentResolver());
        Uri entry = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        store.registerOutputStream(entry, saved);
        a.updatePhoto(shot.getPath());
        // The inserted gallery row is named "myPhoto", and the image bytes go to the stream
        // registered for the new entry.
        assertEquals("myPhoto", store.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(saved.size() > 0);
        // The scan broadcast carries the store entry's Uri rather than the file path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(entry, scan.getData());
        assertEquals(a.getString(R.string.tips_photo), ShadowToast.getTextOfLatestToast());
        // The source file is deleted once it is saved.
        assertFalse(shot.exists());
        // the store fails the next insert (no stream for entry 2): no scan and no toast
        a.updatePhoto(write("lost.jpg", jpeg(20, 20)).getPath());
        // Both counts stay at 1, so the failed save added neither a scan nor a toast.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void recordAsksForMicrophoneThenRecordsReportsAndPlays() throws Exception {
        File root = new File(a.getFilesDir(), "voice");
        File dir = new File(root, "record/local");
        // Without the microphone permission only RECORD_AUDIO is requested, and the record/local
        // directory is not created.
        a.startRecord(root.getPath());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertFalse(dir.exists());

        shadowOf(a).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.startRecord(root.getPath());
        MediaRecorder first = recorder();
        // Starting again while recording releases the first recorder before a new one is made.
        a.startRecord(root.getPath());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        assertTrue(dir.isDirectory());
        a.stopRecord();
        // The second stop sends nothing more: exactly one finish message reaches the game.
        a.stopRecord();
        String done = "GameMain.SoundRecorderHelper_OnRecordFinish ";
        String[] finished = Messages.unity().stream().filter(m -> m.startsWith(done)).toArray(String[]::new);
        assertEquals(1, finished.length);
        // The message is the file name, "record_android_" plus digits plus ".amr", then '@' and
        // more digits.
        assertTrue(finished[0], finished[0].matches(done + "record_android_\\d+\\.amr@\\d+"));

        // The part before '@' is the file name inside record/local.
        String name = finished[0].substring(done.length()).split("@")[0];
        // Registers the recorded file with the media player shadow, duration 1000 ms and no
        // preparation delay, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, name).getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures every new player, so player[0] always holds the latest one.
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
        a.playRecord(name, dir.getPath());
        MediaPlayer played = player[0];
        // Playing again ends the first player and starts a new one, which is playing.
        a.playRecord(name, dir.getPath());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        assertTrue(player[0].isPlaying());
        // endRecord also ends the current player.
        a.endRecord();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    private static MediaRecorder recorder() throws Exception {
        // Reads the private static field by reflection, so renaming it in SoundRecorderHelper
        // breaks this helper.
        Field active = SoundRecorderHelper.class.getDeclaredField("activeRecorder");
        active.setAccessible(true);
        return (MediaRecorder) active.get(null);
    }

    /**
     * Returns the data of the last message for this callback, or null if none was sent; 24 is the
     * length of "GameMain.CallScriptFunc ".
     */
    private String scriptData(String callback) throws Exception {
        String data = null;
        for (String m : Messages.unity()) {
            if (m.startsWith("GameMain.CallScriptFunc ")) {
                JSONObject json = new JSONObject(m.substring(24));
                if (callback.equals(json.getString("callback"))) {
                    data = json.getString("data");
                }
            }
        }
        return data;
    }

    private static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Real JPEG bytes at quality 90, so decoders see a w by h image.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Writes into the cache directory, replacing any file of that name.
     */
    private File write(String name, byte[] bytes) throws Exception {
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /**
     * inJustDecodeBounds reads the size without pixels; comparing "WxH" strings puts both numbers
     * in any failure message.
     */
    private static void assertSize(String path, int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        assertEquals(w + "x" + h, o.outWidth + "x" + o.outHeight);
    }
}

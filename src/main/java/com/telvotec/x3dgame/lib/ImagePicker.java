package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.telvotec.x3dgame.X3DGameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the camera or the gallery for the game and hands the chosen picture back to the script as
 * a JPEG file in the app's cache dir. setContext must run first, or every call throws
 * NullPointerException.
 */
public class ImagePicker {

    private static Activity activity = null;

    /**
     * Where startCamera asked the camera to write; read by the next INTENT_TAKE_PICTURE result.
     */
    private static Uri cameraOutputUri = null;

    /**
     * The context must be an Activity, since the pickers are started for result from it.
     */
    public static void setContext(Context context) {
        activity = (Activity) context;
    }

    public static void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, X3DGameActivity.INTENT_GET_PHOTO);
    }

    /**
     * For Android 11 and above: the camera writes the full picture into a new MediaStore image
     * entry, which stays in the user's gallery. Does nothing if the entry cannot be created.
     */
    public static void startCamera() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return;
            }
            cameraOutputUri = uri;

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, X3DGameActivity.INTENT_TAKE_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For older Androids: with no output given, the camera returns only a small thumbnail bitmap
     * in the result's "data" extra.
     */
    public static void launchCamera() {
        cameraOutputUri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, X3DGameActivity.INTENT_TAKE_PICTURE);
    }

    /**
     * Saves the picked or taken picture as cacheDir/photo_<millis>.jpg and sends its absolute path
     * to the script under "takePhoto" or "openPhotoAlbum". Cancelled results and failures send
     * nothing.
     */
    public static void onPickResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled camera leaves its empty gallery entry behind otherwise.
            if (requestCode == X3DGameActivity.INTENT_TAKE_PICTURE && cameraOutputUri != null) {
                activity.getContentResolver().delete(cameraOutputUri, null, null);
            }
            return;
        }
        try {
            File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            String cbName;
            if (requestCode == X3DGameActivity.INTENT_GET_PHOTO) {
                if (data == null || data.getData() == null) {
                    return;
                }
                copyUriToFile(data.getData(), file);
                cbName = "openPhotoAlbum";
            } else if (requestCode == X3DGameActivity.INTENT_TAKE_PICTURE) {
                Parcelable extra = data != null ? data.getParcelableExtra("data") : null;
                if (extra instanceof Bitmap) {
                    if (!writeJpeg((Bitmap) extra, file, 100)) {
                        return;
                    }
                } else if (cameraOutputUri != null) {
                    copyUriToFile(cameraOutputUri, file);
                } else {
                    return;
                }
                cbName = "takePhoto";
            } else {
                return;
            }
            ScriptBridge.getInstance().sendToUnity(cbName, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales pathName down, keeping its aspect ratio, so the longer side is at most maxSize and the
     * shorter side at most maxSizeLow, and writes it to toPath as JPEG at the given quality. It is
     * never scaled up, and a limit of 0 or less is ignored. Returns false if the file is missing
     * or undecodable or the write fails.
     */
    public static boolean saveScaledBitmap(String pathName, String toPath, int maxSize, int maxSizeLow, int quality) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, bounds);
            int width = bounds.outWidth;
            int height = bounds.outHeight;
            if (width <= 0 || height <= 0) {
                return false;
            }

            int longSide = Math.max(width, height);
            int shortSide = Math.min(width, height);
            float scale = 1f;
            if (maxSize > 0) {
                scale = Math.min(scale, (float) maxSize / longSide);
            }
            if (maxSizeLow > 0) {
                scale = Math.min(scale, (float) maxSizeLow / shortSide);
            }

            // Decodes at the largest power-of-two reduction that is still at least the target
            // size, to save memory, then scales exactly.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (scale * options.inSampleSize * 2 <= 1f) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
            if (bitmap == null) {
                return false;
            }

            int targetWidth = Math.max(1, Math.round(width * scale));
            int targetHeight = Math.max(1, Math.round(height * scale));
            if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }

            boolean written = writeJpeg(bitmap, new File(toPath), quality);
            bitmap.recycle();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the result of Bitmap.compress; an IOException from the file is thrown.
     */
    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }

    private static void copyUriToFile(Uri uri, File file) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

package com.talvenix.frcl.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Finds and loads the picture the script asks to share.
 */
public class ShareImageUtil {

  /**
   * An absolute path is returned unchanged. A relative name is looked up in the app's files dir
   * and, when it is not there, in the external files dir where Unity keeps its persistent data.
   * Returns the absolute path, which may still not exist.
   */
  public static String resolveImagePath(Activity activity, String path) {
    File file = new File(path);
    if (file.isAbsolute()) {
      return path;
    }
    File internal = new File(activity.getFilesDir(), path);
    if (internal.exists()) {
      return internal.getAbsolutePath();
    }
    File externalDir = activity.getExternalFilesDir(null);
    if (externalDir == null) {
      return internal.getAbsolutePath();
    }
    return new File(externalDir, path).getAbsolutePath();
  }

  /**
   * Returns null when the file is missing or cannot be decoded.
   */
  public static Bitmap decodeBitmap(String path) {
    if (path == null || !new File(path).isFile()) {
      return null;
    }
    return BitmapFactory.decodeFile(path);
  }
}

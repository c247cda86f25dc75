/*
 * Keeps one Toast for the app and reuses it, changing only its text, so quick calls update a
 * single message instead of queueing several. None of the methods shows the toast; the caller
 * calls show on the returned object. A null context leaves the toast as it was and returns it,
 * which is null before the first creation.
 */
package com.telvotec.x3dgame.lib;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    /**
     * Duration is used only when the toast is first made; later calls keep the original duration.
     * Gravity is not reset here, so it keeps whatever the last centre or top call set.
     */
    public static Toast showToast(Context context, String text, int duration) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, text, duration);
            } else {
                toast.setText(text);
            }
        }
        return toast;
    }

    public static Toast showToastCenter(Context context, String text, int duration) {
        if (context == null) {
            return toast;
        }

        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
        }
        // Set on every call, as the shared toast may have been made by another method.
        toast.setGravity(Gravity.CENTER, 0, 0);

        return toast;
    }

    public static Toast showToastTop(Context context, String text, int duration) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, text, duration);
            } else {
                toast.setText(text);
            }
            toast.setGravity(Gravity.TOP, 0, 0);
        }

        return toast;
    }

}

/*
 * Launches the app the way the home screen does and inspects the result in two ways: assertions on
 * the view tree, the window insets and the game's messages, then a printed tree and a PNG of the
 * drawn window. The test builds the activity from the package's launch intent, reads the content
 * view's first child as the UnityPlayer, and expects that player's first child to be the splash
 * ImageView. The recursive print helper walks the decor view after a layout pass, so the sizes it
 * prints are the laid-out ones.
 */
package com.talvenix.frcl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.telvotec.x3dgame.R;
import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Taps the icon: starts the launcher activity (create, start, resume), checks that the Unity view
 * shows with the splash over it, the system bars hide and the game heard PrivacyConfirm, and
 * prints the screen and the messages. This is also the README's start command; the picture goes to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launchShowsSplashOverUnityViewAndConfirmsPrivacy() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The intent the launcher would send, so MainActivity sees the same action and categories
        // as on a real tap; setup() then carries it to the resumed state before any check runs.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        View content = activity.findViewById(android.R.id.content);
        UnityPlayer player = activity.getUnityPlayer();
        // Compared by identity: the content view's first child must be the very player the
        // activity hands out.
        assertTrue(((ViewGroup) content).getChildAt(0) == player);
        ImageView splash = (ImageView) player.getChildAt(0);
        // getCreatedFromResId tells which resource the drawable was loaded from, so this checks
        // the image is splash2 and not some other picture.
        assertEquals(R.drawable.splash2, org.robolectric.Shadows.shadowOf(splash.getDrawable()).getCreatedFromResId());
        int bars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        // Masking the requested visible types with both bar types gives 0 only when neither the
        // status bar nor the navigation bar is asked to show.
        assertEquals(0, activity.getWindow().getDecorView().getWindowInsetsController().getRequestedVisibleTypes() & bars);
        assertTrue(Messages.unity().contains("GameMain.PrivacyConfirm true"));

        View root = activity.getWindow().getDecorView();
        // A layout pass at the current size, so every child has a width and height before it is
        // printed or drawn.
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("Screen:");
        print(root, "  ");
        System.out.println("Messages to the game:");
        for (String line : Messages.unity()) {
            System.out.println("  " + line);
        }
        // With the class's NATIVE graphics mode, draw paints real pixels into this bitmap, so the
        // PNG shows what the window holds.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        // The target directory must already exist, or FileOutputStream throws and the test fails
        // after its checks have passed.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }

    /**
     * Prints one line per visible view, indented two spaces per level: class name, laid-out size,
     * then quoted text for a TextView or the resource entry name for an ImageView with a drawable.
     * A view that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // getResourceEntryName throws if the drawable was not created from a resource, so this
            // line expects every shown image to come from one.
            text = " picture " + view.getResources().getResourceEntryName(
                    org.robolectric.Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
        }
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

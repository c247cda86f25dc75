/*
 * Checks that the SDK-backed script functions reach the SDK stub and answer the script. Each call
 * goes through CallPlatformFunc with "cb" as its third argument. The tests then check two things:
 * the SDK stub's log lines for what the SDK was asked, and Messages.unity() for the callbacks sent
 * back.
 */
package com.talvenix.frcl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkFunctionsTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * The SDK stub logs each call under this tag, so this list shows which SDK methods ran and
     * with what, in order.
     */
    private static List<String> sdkLog() {
        return ShadowLog.getLogsForTag("FlyFunGame").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * The callbacks checked by heard are named after the function, not after this "cb" argument.
     */
    private String call(String name, String args) {
        return activity.CallPlatformFunc(name, args, "cb");
    }

    private static void heard(String callback, String data) {
        // The data is pasted in as raw JSON, so callers quote strings, as in "\"KR\"", and leave
        // booleans bare.
        assertTrue(Messages.unity().contains("GameMain.CallScriptFunc {\"callback\":\"" + callback + "\",\"data\":" + data + "}"));
    }

    @Test
    public void countryAndBindingsAnswerTheScript() {
        Locale before = Locale.getDefault();
        // The default locale is restored in finally so later tests are unaffected. heard runs
        // after that, which shows the country was sent during the call itself.
        Locale.setDefault(Locale.KOREA);
        try {
            assertEquals("", call("getCountry", ""));
        } finally {
            Locale.setDefault(before);
        }
        heard("getCountry", "\"KR\"");
        call("hasBindAccount", "");
        // The bind flags persist in the stub's preferences, so binding flips the next query from
        // false to true.
        heard("hasBindAccount", "false");
        call("openBindAccount", "");
        heard("openBindAccount", "true");
        call("hasBindAccount", "");
        heard("hasBindAccount", "true");
        call("isBindPhone", "");
        heard("isBindPhone", "false");
        call("openBindPhone", "");
        // openBindPhone answers under the isBindPhone callback, not under its own name.
        heard("isBindPhone", "true");
    }

    @Test
    public void gmCenterAndAccountDeletion() {
        call("isEnableOpenGm", "");
        // The SDK stub always reports the GM center and account deletion as enabled.
        heard("isEnableOpenGm", "true");
        call("openGm", "");
        call("isEnableOpenDelAccount", "");
        heard("isEnableOpenDelAccount", "true");
        call("openDelAccount", "");
        assertTrue(sdkLog().contains("openGmCenter"));
        // Only a prefix match is used, because the logged line also carries the current user.
        assertTrue(sdkLog().stream().anyMatch(m -> m.startsWith("deleteAccout")));
    }

    @Test
    public void krEventTracksAndDropsMalformedArgs() {
        call("kr_event", "{\"firebase\":\"fb1\",\"adjust\":\"ad1\"}");
        call("kr_event", "{\"firebase\":\"fb2\"}");
        call("kr_event", "oops");
        // Only the first call has both keys. The one missing "adjust" and the non-JSON one produce
        // no trackEvent line, so exactly one line is expected.
        assertEquals(List.of("trackEvent adjust=ad1 firebase=fb1"),
                sdkLog().stream().filter(m -> m.startsWith("trackEvent")).collect(Collectors.toList()));
    }

    @Test
    public void fanGroupAndRatingOpen() {
        call("twOpenFbGp", "");
        // The fan-group link opens as an ACTION_VIEW intent to a fixed page; rating goes through
        // the SDK's review flow instead.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.facebook.com/groups/example.community", intent.getDataString());
        call("twOpenRate", "");
        assertTrue(sdkLog().contains("launchGoogleReviewFlow"));
    }

    @Test
    public void imageSharesSendTheSavedPicture() throws Exception {
        // The image argument is a file name resolved against the files directory; a 4x3 PNG is
        // written there first.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "shot.png"))) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        call("twFbShareImage", "shot.png");
        heard("twFbShareImage", "true");
        // The share info's toString shows the decoded bitmap's size, which proves the saved file
        // was the one loaded.
        assertTrue(sdkLog().contains("invokeSdkSharing GameShareInfo{image=4x3, text=}"));
        call("twLineShareImage", "shot.png");
        assertTrue(sdkLog().contains("lineSharing GameShareInfo{image=4x3, text=}"));
        // With a missing file, neither share reaches the SDK and no further twFbShareImage
        // callback is sent, so the counts stay unchanged.
        int shares = sdkLog().size();
        call("twFbShareImage", "none.png");
        call("twLineShareImage", "none.png");
        assertEquals(shares, sdkLog().size());
        assertEquals(1, Messages.unity().stream().filter(m -> m.contains("twFbShareImage")).count());
    }

    @Test
    public void urlSharesSendTheGivenUrl() {
        call("twFbShareUrl", "https://example.org/fb");
        // URL shares pass the URL through and leave the title and text empty.
        assertTrue(sdkLog().contains("invokeSdkSharing GameShareInfo{url=https://example.org/fb, title=, text=}"));
        call("twLineShareUrl", "https://example.org/line");
        assertTrue(sdkLog().contains("lineSharing GameShareInfo{url=https://example.org/line, title=, text=}"));
    }
}

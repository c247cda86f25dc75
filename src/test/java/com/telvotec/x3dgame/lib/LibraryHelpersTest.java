/*
 * Tests the library helpers one by one. PrefsHelper is tested over SharedPreferences, and
 * ToastUtil over its single shared static Toast. ResourceIds looks resources up by name.
 * ScriptBridge's handler table decides whether a script function is handled locally or falls
 * through to the SDK path. PlatformHelper answers differently before and after an SDK is set up.
 * An activity built in a test sets PlatformHelper up, so dropSdk resets it after every test.
 */
package com.telvotec.x3dgame.lib;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.talvenix.frcl.game.MainActivity;
import com.talvenix.frcl.game.Messages;
import com.telvotec.x3dgame.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void dropSdk() {
        // PlatformHelper is static, so without this reset an SDK set up by one test would leak
        // into the next.
        PlatformHelper.init(null, null);
    }

    @Test
    public void prefsHelperRoundTripsThroughSharedPreferences() {
        PrefsHelper p = new PrefsHelper("game", app);
        p.putString("s", "v");
        p.putInt("i", 7);
        p.putBoolean("b", true);
        assertEquals("v", app.getSharedPreferences("game", 0).getString("s", null));
        // A new helper with the same name reads the same stored values.
        assertEquals(7, new PrefsHelper("game", app).getInt("i", 0));
        assertTrue(p.getBoolean("b"));
        p.remove("s");
        assertNull(p.getString("s"));
        assertEquals(7, p.getInt("i", 0));
        p.clearAll();
        // clearAll removes every key; getBoolean without a default then gives false.
        assertEquals(-1, p.getInt("i", -1));
        assertFalse(p.getBoolean("b"));
    }

    @Test
    public void toastUtilSharesOneToastThatEachPositionedCallPlaces() throws Exception {
        // The shared toast is static; it is cleared by reflection so the first call creates it,
        // and the saved value is restored in finally.
        Field f = ToastUtil.class.getDeclaredField("toast");
        f.setAccessible(true);
        Object saved = f.get(null);
        f.set(null, null);
        try {
            Toast first = ToastUtil.showToastCenter(app, "one", Toast.LENGTH_SHORT);
            Toast second = ToastUtil.showToastTop(app, "two", Toast.LENGTH_LONG);
            // Every call returns the same Toast instance.
            assertSame(first, second);
            assertSame(first, ToastUtil.showToast(app, "three", Toast.LENGTH_LONG));
            // The last positioned call sets the gravity. The duration stays SHORT from the first
            // call, even though later calls pass LONG.
            assertEquals(Gravity.TOP, second.getGravity());
            assertEquals(Toast.LENGTH_SHORT, second.getDuration());
            second.show();
            assertEquals("three", ShadowToast.getTextOfLatestToast());
            // A null context returns the existing toast rather than creating one.
            assertSame(first, ToastUtil.showToastCenter(null, "x", 0));
        } finally {
            f.set(null, saved);
        }
    }

    @Test
    public void resourceIdsFindShippedResourcesByName() {
        assertEquals(R.drawable.splash2, ResourceIds.getDrawableId(app, "splash2"));
        assertEquals(R.layout.common_dialog, ResourceIds.getLayoutId(app, "common_dialog"));
        assertEquals(R.string.title_exit, ResourceIds.getStringId(app, "title_exit"));
        assertEquals(R.style.dialog, ResourceIds.getStyleId(app, "dialog"));
        assertEquals(R.id.cd_title, ResourceIds.getIdId(app, "cd_title"));
        // Names with no matching resource give 0.
        assertEquals(0, ResourceIds.getColorId(app, "no_such_color"));
        assertEquals(0, ResourceIds.getDrawableId(app, "no_such_drawable"));
    }

    @Test
    public void scriptBridgeSendsToGameMainAndUnregisteredNamesGoToSdk() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScriptBridge.getInstance().sendToUnity("cb", "d");
        assertTrue(Messages.unity().contains("GameMain.CallScriptFunc {\"callback\":\"cb\",\"data\":\"d\"}"));
        // A registered handler takes precedence: the call answers its value and no getCountry
        // callback is sent.
        ScriptBridge.getInstance().registerHandler("getCountry", (k, v) -> "mine " + k);
        assertEquals("mine x", a.CallPlatformFunc("getCountry", "x", ""));
        assertFalse(Messages.unity().stream().anyMatch(m -> m.contains("\"callback\":\"getCountry\"")));
        ScriptBridge.getInstance().unregisterHandler("getCountry");
        // Once the handler is unregistered, the call answers "" and the country goes out as a
        // getCountry callback.
        assertEquals("", a.CallPlatformFunc("getCountry", "x", ""));
        assertTrue(Messages.unity().stream().anyMatch(m -> m.startsWith("GameMain.CallScriptFunc {\"callback\":\"getCountry\"")));
    }

    @Test
    public void loginResultSendsPairsAndOddParamsThrow() {
        // The params array is read as key/value pairs and turned into one JSON object.
        PlatformHelper.onLoginResult(0, "u", "t", "ip", new String[]{"uid", "7", "sid", "2"});
        assertTrue(Messages.unity().contains("GameMain.LoginResult {\"uid\":\"7\",\"sid\":\"2\"}"));
        // An odd-length array throws before anything is sent, so only one LoginResult message
        // exists.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> PlatformHelper.onLoginResult(0, "u", "t", "ip", new String[]{"uid", "7", "sid"}));
        assertEquals(1, Messages.unity().stream().filter(m -> m.startsWith("GameMain.LoginResult")).count());
    }

    @Test
    public void platformHelperQueriesGiveFixedAnswersBeforeInitAndSdkDefaultsAfter() {
        // Before init, the queries give fixed fallbacks: an error text, -3 and "0".
        PlatformHelper.init(null, null);
        assertEquals("[FATAL ERROR] Platform SDK is not inited yet.", PlatformHelper.getError("e"));
        assertEquals(-3, PlatformHelper.getLoginState("c"));
        assertEquals("0", PlatformHelper.getChannelId());
        assertEquals("0", PlatformHelper.getPlatformAppId());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Once an activity has set up the SDK, the answers come from the SDK stub: null and 0.
        assertNull(PlatformHelper.getError("e"));
        assertEquals(0, PlatformHelper.getLoginState("c"));
        assertNull(PlatformHelper.getChannelId());
        assertNull(a.getChannelId());
        assertNull(PlatformHelper.getPlatformAppId());
    }
}

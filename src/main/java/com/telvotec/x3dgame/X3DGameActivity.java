/*
 * Hosts the Unity player as a full-screen Android activity and serves as the native side that the
 * game script calls into. Lifecycle, input and focus events are forwarded to the UnityPlayer.
 * Named handlers registered with ScriptBridge in onCreate, together with many public methods,
 * expose device data, screen brightness, camera, recording, clipboard, storage and platform SDK
 * calls. Results go back to the game through UnityPlayer.UnitySendMessage to the GameMain object.
 * Back presses and exit requests either show a native exit dialog or hand off to the platform SDK,
 * and quitting goes through an intent the activity sends to itself and handles in onNewIntent.
 */
package com.telvotec.x3dgame;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.unity3d.player.UnityPlayer;
import com.telvotec.x3dgame.lib.BatteryReceiver;
import com.telvotec.x3dgame.lib.CommonDialog;
import com.telvotec.x3dgame.lib.HttpUtil;
import com.telvotec.x3dgame.lib.ImagePicker;
import com.telvotec.x3dgame.lib.LocationHelper;
import com.telvotec.x3dgame.lib.Logger2;
import com.telvotec.x3dgame.lib.NotchScreenHelper;
import com.telvotec.x3dgame.lib.PermissionDialog;
import com.telvotec.x3dgame.lib.PermissionHelper;
import com.telvotec.x3dgame.lib.PlatformHelper;
import com.telvotec.x3dgame.lib.ScriptBridge;
import com.telvotec.x3dgame.lib.ScriptHandler;
import com.telvotec.x3dgame.lib.SoundRecorderHelper;
import com.telvotec.x3dgame.lib.SplashManager;
import com.telvotec.x3dgame.lib.DeviceInfo;
import com.telvotec.x3dgame.lib.WebViewHelper;
import com.telvotec.x3dgame.lib.NetworkHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the PermissionHelper and PermissionDialog listener interfaces itself, so
 * initPermissionCallBack passes this one instance to all six setters, and the permission flow
 * calls back into the methods near the end of the class.
 */
public class X3DGameActivity extends Activity implements PermissionHelper.PermissionDialogListener, PermissionHelper.PermissionAllGrantListener, PermissionDialog.PermissionRequester, PermissionDialog.AppSettingsCallback, PermissionDialog.PermissionDialogListener {

    /**
     * Stored through setIfPauseMusicListener and told when the window loses focus.
     */
    public interface PauseMusicListener {
        /**
         * Receives the same UnityPlayer instance that onCreate creates and installs as the content
         * view.
         */
        public void pauseMusic(UnityPlayer unityPlayer);
    }

    /**
     * The codes 1001 and 1002 are matched in onActivityResult to send camera and gallery results
     * to ImagePicker; results with any other code go only to PlatformHelper.
     */
    public static final int INTENT_TAKE_PICTURE = 1001;//拍照
    public static final int INTENT_GET_PHOTO = 1002;//选择照片
    public static final int REQUEST_STORAGE = 101;
    protected static final int REQUEST_RECORD_AUDIO = 102;
    /**
     * Passed to startActivityForResult when startAppSettings opens the write-settings screen, so
     * that result comes back through onActivityResult and is forwarded to PlatformHelper.
     */
    protected static final int REQUEST_CODE_WRITE_SETTINGS = 103;
    protected static final int REQUEST_CODE_SETTINGS = 104;
    /**
     * Prefix for the data URI of the app-details settings intent; followed by the package name, it
     * makes a package URI that points the settings screen at this app.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";
    private String TAG = this.getClass().getName();
    protected Context mContext = null;
    /**
     * Static, so every instance of the activity in the process shares it; onCreate assigns and
     * registers a new receiver, and onDestroy unregisters it and sets it back to null.
     */
    protected static BatteryReceiver batteryReceiver;
    protected UnityPlayer mUnityPlayer;
    /**
     * Brightness state on the 0 to 255 system scale. sysLigt holds the value to restore; lowlight
     * and defaultLight decide in ResetLight when that saved value is too dark and must be
     * replaced. onCreate sets the thresholds to 30 and 200.
     */
    protected int lowlight = 0;
    protected int sysLigt = 0;
    protected int defaultLight = 0;
    /**
     * Captured in onCreate; isInUIThread compares the current thread with it to decide whether a
     * dialog runnable can run at once or must be posted with runOnUiThread.
     */
    protected Thread m_uiThread;
    /**
     * Holds the app's target SDK from ApplicationInfo, not the device's API level. The brightness
     * methods check Settings.System.canWrite only when this value is 23 or above.
     */
    public static int sdkVersion;
    private SplashManager splashHelper = null;
    private static boolean isCameraCanUse;
    private String mCurrentRequestPermission;
    private PermissionDialog permissionDialog;
    private String isGrant_prefix = "isGrant_";
    private SharedPreferences.Editor permissionGrant_editor;
    private SharedPreferences permissionGrant_sp;
    private String isGrantSp_editor_key;
    private int clear = 1;

    /**
     * Maps names used by the script side to native handlers. The first parameter carries the
     * payload: SetLight parses it as an int, and SetDefaultLigt and MipushSetTime parse it as
     * JSON. The returned string goes back to the caller. The handlers here use "yes" and "false"
     * as their boolean convention.
     */
    private void RegisterUnityMethod() {
        // The handler returns an empty string because savePhoto gives nothing back;
        // CallPlatformFunc reaches this and every other handler here by name through
        // ScriptBridge.invoke.
        ScriptBridge.getInstance().registerHandler("savePhoto", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                savePhoto(param1);
                return "";
            }
        });
        ScriptBridge.getInstance().registerHandler("saveRequestWritePermission", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                // Below Android 10, saving images needs WRITE_EXTERNAL_STORAGE. When it is
                // missing, the handler only starts the request and returns without sending a
                // result, and the answer is handled through PermissionHelper.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)//android10以下系统，要询问WRITE_EXTERNAL_STORAGE权限
                {
                    if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//保存图片的权限
                        PermissionHelper.checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        return "";
                    } else if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)//保存图片的权限
                    {
                        // Permission is already held, so true goes to the script at once; on
                        // Android 10 and above the else branch reports true without any check.
                        X3dSaveRequestWritePermission(true);
                    }
                } else {
                    //android 10系统以及之上,可以不需要WRITE_EXTERNAL_STORAGE权限来保存图片
                    X3dSaveRequestWritePermission(true);
                }
                return "";
            }
        });
        ScriptBridge.getInstance().registerHandler("GetNetWorkType", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                return DeviceInfo.getNetworkType();
            }
        });
        ScriptBridge.getInstance().registerHandler("getPackageName", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                // Returns the versionName from PackageInfo, not the package name. It returns null
                // when versionName is null or when the lookup throws NameNotFoundException, which
                // is printed.
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo packInfo = null;
                try {
                    packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                    String packageName = packInfo.versionName;
                    if (packageName != null) {
                        return packageName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        // Like the other void-style handlers below, it returns null to the caller instead of an
        // empty string.
        ScriptBridge.getInstance().registerHandler("post_loading", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                post_loading();
                return null;
            }
        });

        ScriptBridge.getInstance().registerHandler("pre_loading", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                pre_loading();
                return null;
            }
        });

        ScriptBridge.getInstance().registerHandler("getChannelId", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                return PlatformHelper.getChannelId();
            }
        });

        ScriptBridge.getInstance().registerHandler("DoResUpdate", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                PlatformHelper.doResUpdate(param1);
                return null;
            }
        });

        // Both parameters go to PlatformHelper.registerMessageName as a pair, unlike most handlers
        // here, which read only param1.
        ScriptBridge.getInstance().registerHandler("SetLuaCallback", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                PlatformHelper.registerMessageName(param1, param2);
                return null;
            }
        });

        ScriptBridge.getInstance().registerHandler("MipushSetTime", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                try {
                    // Each of the four fields is read with getInt, so a missing or non-integer
                    // field throws JSONException, which is printed; the handler returns null
                    // either way. A payload such as
                    // {"startHour":22,"startMin":0,"endHour":8,"endMin":0} parses without error.
                    JSONObject json = new JSONObject(param1);
                    json.getInt("startHour");
                    json.getInt("startMin");
                    json.getInt("endHour");
                    json.getInt("endMin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        ScriptBridge.getInstance().registerHandler("SetLight", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric payload.
                // That exception is not caught here, so the caller must send digits such as "1".
                int value = Integer.parseInt(param1);
                SetLight(value);
                return null;
            }
        });

        ScriptBridge.getInstance().registerHandler("ResetLight", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                ResetLight();
                return null;
            }
        });

        ScriptBridge.getInstance().registerHandler("SetDefaultLigt", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                try {
                    // Example: {"lowl":30,"defaultl":200} sets lowlight to 30 and defaultLight to
                    // 200 and returns "yes". Malformed JSON or a missing key returns "false"; when
                    // only defaultl is missing, lowlight has already been updated by then.
                    JSONObject json = new JSONObject(param1);
                    lowlight = json.getInt("lowl");
                    defaultLight = json.getInt("defaultl");
                    X3DGameActivity.this.SetDefaultLigt(lowlight, defaultLight);
                    return "yes";
                } catch (JSONException e) {
                    return "false";
                }
            }
        });


        ScriptBridge.getInstance().registerHandler("IsNotchScreen", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                // Reports the notch check as the strings "yes" or "false", which follows the
                // convention of the SetDefaultLigt handler.
                if (NotchScreenHelper.hasNotch(X3DGameActivity.this)) {
                    return "yes";
                }
                return "false";
            }
        });


        ScriptBridge.getInstance().registerHandler("GetNotchSize", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                // The height is turned into a decimal string by concatenation, so a notch of 80 is
                // returned as "80".
                int notchSize = NotchScreenHelper.getNotchHeight(X3DGameActivity.this);
                return notchSize + "";
            }
        });


        ScriptBridge.getInstance().registerHandler("OpenExitDialog", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                exitDialog();
                return null;
            }
        });

        ScriptBridge.getInstance().registerHandler("LuaInitDone", new ScriptHandler() {
            @Override
            public String handle(String param1, String param2) {
                // After this point back presses go to the script as DoBackPress instead of opening
                // the native exit dialog.
                lua_init_done = true;
                return null;
            }
        });

    }


    /**
     * Sends the result by calling CallScriptFunc on the GameMain object with a JSON string; for
     * true the message is {"callback":"saveRequestWritePermission","data":true}. Every call in
     * this class passes true.
     */
    private void X3dSaveRequestWritePermission(boolean isGranted) {
        JSONObject json = new JSONObject();
        try {
            json.put("callback", "saveRequestWritePermission");
            json.put("data", isGranted);
            UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // openFullScreenModel calls requestWindowFeature, which must happen before setContentView
        // installs the player view, so it runs first.
        openFullScreenModel();
        super.onCreate(savedInstanceState);
        mContext = this;
        // On Android 13 and above, back gestures arrive through the registered callback; on older
        // versions the back key reaches the same handleBackPressedCompat through onKeyDown.
        registerBackCallback();
        // The static helpers receive this context here, before RegisterUnityMethod makes any
        // script call able to reach them.
        DeviceInfo.setAppContext(this);
        Logger2.init();
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // The player view becomes the whole content view, and its focus request lets key events
        // reach it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        hideSystemBars();
        mUnityPlayer.requestFocus();
        // Recorded before any brightness method runs, because each of them checks it before
        // touching system settings.
        sdkVersion = this.getApplicationInfo().targetSdkVersion;
        // onCreate runs on the main thread, so this records the UI thread that isInUIThread checks
        // against later.
        m_uiThread = Thread.currentThread();
        ImagePicker.setContext(this);
        SoundRecorderHelper.init(this);
        LocationHelper.setContext(this);
        HttpUtil.setContext(this);
        // Called on the UI thread, so the runnable inside showSplash runs at once and splashHelper
        // is assigned before onCreate continues.
        showSplash(mUnityPlayer);
        // The current system brightness is saved before any change so ResetLight can restore it.
        // The thresholds 30 and 200 are then set, and automatic brightness is switched to manual.
        sysLigt = getSystemBrightness();
        SetDefaultLigt(30, 200);
        setScrennManualMode();

        // The receiver listens for battery change broadcasts from here on and is released in
        // onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, filter);
        // The script handlers and permission listeners are wired last, after the player and every
        // helper have their context.
        RegisterUnityMethod();
        initPermissionCallBack();
    }

    private void initPermissionCallBack() {
        PermissionHelper.init(this, "1");
        PermissionHelper.setDialogListener(this);
        PermissionHelper.setGrantListener(this);
        PermissionDialog.setPermissionRequester(this);
        PermissionDialog.setSettingsCallback(this);
        PermissionDialog.setDialogListener(this);
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        // The player quits before super.onDestroy. The receiver is unregistered only while the
        // field is still set, and the field is then cleared so a later call does not unregister it
        // again.
        mUnityPlayer.quit();
        super.onDestroy();
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        PlatformHelper.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On each pause, PlatformHelper's onBackPressed hook runs and the GameMain object receives
        // onPause with an empty payload.
        PlatformHelper.onBackPressed();
        UnityPlayer.UnitySendMessage("GameMain", "onPause", "");

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go unchanged to PermissionHelper, the same helper that starts every permission
        // request in this class through checkPermissions.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        PlatformHelper.onRestart();
    }

    @Override
    protected void onResume() {

        // The player resumes before super.onResume, and the system bars are hidden again on every
        // resume.
        mUnityPlayer.resume();
        super.onResume();
        hideSystemBars();
        PlatformHelper.onResumeSdk();
    }

    @Override
    protected void onStart() {

        super.onStart();
        PlatformHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unity pauses on stop, not on pause, and resumes in onResume, so it keeps running while
        // the activity is paused but still visible.
        mUnityPlayer.pause();
        PlatformHelper.onStop();
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events are injected here; down and up events follow normal dispatch
        // into onKeyDown and onKeyUp, which inject them there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and never reaches Unity; every other key is injected into
        // the player.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBackPressedCompat();
            return true;
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        this.m_hasFocus = hasFocus;

        // Regaining focus hides the bars again, because a dialog or a swipe can bring them back.
        // Losing focus tells the registered PauseMusicListener, if one is set.
        if (hasFocus) {
            hideSystemBars();
        } else if (mMusicListener != null) {
            mMusicListener.pauseMusic(mUnityPlayer);
        }
    }

    private void hideSystemBars() {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        // Android 11 and above use the WindowInsetsController. With
        // setDecorFitsSystemWindows(false) content draws into the bar areas, and the swipe
        // behavior shows hidden bars only for a short time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
            if (decorView.getWindowInsetsController() != null) {
                decorView.getWindowInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                decorView.getWindowInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            // On older versions the immersive flags are ORed into the current visibility, so flags
            // that are already set stay in place.
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    private void registerBackCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
            // Registered at default priority for the life of the activity; the callback takes over
            // back handling from onKeyDown on Android 13 and above.
            dispatcher.registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    new OnBackInvokedCallback() {
                        @Override
                        public void onBackInvoked() {
                            handleBackPressedCompat();
                        }
                    }
            );
        }
    }

    private void handleBackPressedCompat() {
        // Example: a back press during loading, before the script sends LuaInitDone, opens the
        // exit dialog or the SDK quit flow; after that, the script decides what DoBackPress does.
        if (!lua_init_done) {
            this.exitDialog();
        } else {
            ScriptBridge.getInstance().sendToUnity("DoBackPress", "");
        }
    }

    private void killGame() {
        android.os.Process.killProcess(android.os.Process.myPid());
        finish();
    }

    public static void setNavigationBarVisible(final Activity activity, final boolean visible) {
        View decorView = activity.getWindow().getDecorView();
        // Replaces the decor view's flags instead of ORing them: true sets the immersive sticky,
        // fullscreen and hide-navigation flags, and false sets SYSTEM_UI_FLAG_VISIBLE.
        decorView.setSystemUiVisibility(visible
                ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * 正常退出游戏
     */
    public void quitGame() {
        // The intent targets this activity's own class. With CLEAR_TOP and SINGLE_TOP, an existing
        // instance on top receives it in onNewIntent, where the quitGame extra makes killGame end
        // the process.
        Intent main = new Intent(this.mContext, this.mContext.getClass());
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        main.putExtra("quitGame", true);
        this.mContext.startActivity(main);
    }

    /**
     * 弹出退出选项
     */
    public void exitCommonDialog() {
        // Dialogs must be built on the UI thread, so the runnable runs directly when already there
        // and is posted otherwise.
        if (isInUIThread()) {
            exitDialogHandler.run();
        } else {
            this.runOnUiThread(exitDialogHandler);
        }
    }

    private boolean m_hasFocus = false;

    /**
     * Shared by exitCommonDialog and exitDialog. Confirming dismisses the dialog and calls
     * quitGame; cancelling only dismisses it.
     */
    private Runnable exitDialogHandler = new Runnable() {
        public void run() {
            new CommonDialog(mContext, R.style.dialog, new CommonDialog.OnResultListener() {
                @Override
                public void onResult(Dialog dialog, boolean ok) {
                    dialog.dismiss();
                    if (ok) {
                        dialog.dismiss();
                        quitGame();
                    } else {
                        dialog.dismiss();//取消
                    }
                }
            }).setContent(getString(R.string.title_exit))
                    .setTitle(getString(R.string.tips))
                    .setSubmitText(getString(R.string.ok))
                    .setCancelText(getString(R.string.cancel)).show();
        }
    };

    /**
     * Builds the same dialog as exitDialogHandler, but confirming also calls
     * PlatformHelper.onResume before quitGame.
     */
    private Runnable gameDialogDoSdkOperation = new Runnable() {
        public void run() {
            new CommonDialog(mContext, R.style.dialog, new CommonDialog.OnResultListener() {
                @Override
                public void onResult(Dialog dialog, boolean ok) {
                    dialog.dismiss();
                    if (ok) {
                        dialog.dismiss();
                        PlatformHelper.onResume();
                        quitGame();
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setContent(getString(R.string.title_exit))
                    .setTitle(getString(R.string.tips))
                    .setSubmitText(getString(R.string.ok))
                    .setCancelText(getString(R.string.cancel)).show();
        }
    };


    protected void twTest(String a) {
    }

    public boolean isInUIThread() {
        return m_uiThread == Thread.currentThread();
    }

    protected void twSavePhoneImage(String path) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A true quitGame extra ends the process in killGame; any other intent is passed on to
        // PlatformHelper.
        if (intent.getBooleanExtra("quitGame", false)) {
            killGame();
        }
        PlatformHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to PlatformHelper first; only the camera and gallery request codes are
        // also passed to ImagePicker.
        PlatformHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_GET_PHOTO || requestCode == INTENT_TAKE_PICTURE) {
            ImagePicker.onPickResult(requestCode, resultCode, data);
        }
    }

    public void popUpdateAlertView(final String desc, final String downlad, final String buttonListStr, final String konwBtn, final String updateUrl) {
        // The alert must be shown from the UI thread, so it runs directly there or is posted; all
        // five strings are passed through unchanged.
        if (isInUIThread()) {
            DeviceInfo.showAlertDialog(desc, downlad, buttonListStr, konwBtn, updateUrl);
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceInfo.showAlertDialog(desc, downlad, buttonListStr, konwBtn, updateUrl);
                }
            });
        }
    }

    public void openCamera() {
        int ver = android.os.Build.VERSION.SDK_INT;
        // Without camera permission the request is started and the method returns without opening
        // the camera, so the caller must call it again after the grant. Android 11 and above use
        // startCamera; older versions use launchCamera.
        if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.checkPermissions(new String[]{Manifest.permission.CAMERA});
            return;
        } else if (mContext.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //调用相机
            if (ver >= Build.VERSION_CODES.R) {
                ImagePicker.startCamera();
            } else {
                ImagePicker.launchCamera();
            }
        }

    }

    public void savePhoto(String savePath) {

    }

    public void openPhotoLibrary() {
        ImagePicker.openGallery();
    }

    public void takePhoto(String func) {
        // func picks the action: "takePhoto" checks the camera permission here and again in
        // openCamera, "openPhotoAlbum" opens the gallery, and any other value does nothing.
        if ("takePhoto".equals(func)) {
            if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.checkPermissions(new String[]{Manifest.permission.CAMERA});
                return;

            } else if (mContext.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                openCamera();
            }
        } else if ("openPhotoAlbum".equals(func)) {
            openPhotoLibrary();
        }
    }

    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    // 打开录音
    public void startRecord(String filePath) {
        if (mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // The path is stored with the recorder helper before the permission request, and this
            // call does not start recording. When permission is already held, recording starts at
            // once with the same path.
            SoundRecorderHelper.setRecordRootPath(filePath);
            PermissionHelper.checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
            return;
        } else if (mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            //录音
            SoundRecorderHelper.startRecording(filePath);
        }
    }

    // 暂停录音
    public void stopRecord() {
        SoundRecorderHelper.stopRecording();

    }

    // 播放录音
    public void playRecord(String filePath, String uri) {
        SoundRecorderHelper.playSoundFile(filePath, uri);
    }

    // 结束播放
    public void endRecord() {
        SoundRecorderHelper.stopPlayback();
    }

    public String getLocalIpAddress() {
        return DeviceInfo.getLocalIpAddress();
    }

    public String getMacAddress() {
        String macAddress = "";
        int ver = Build.VERSION.SDK_INT;

        // When both the device and the target SDK are Android 11 or above, "" is returned without
        // a query. Any exception or null result from NetworkHelper also becomes "", so this method
        // never returns null.
        if (ver >= Build.VERSION_CODES.R && mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
            return "";
        }

        try {
            macAddress = NetworkHelper.getMacAddress(mContext);
        } catch (Exception e) {
            Log.e("x3dDevice", "getMacAddress: " + e.getMessage());
            macAddress = "";
        }
        return macAddress != null ? macAddress : "";
    }

    public String getDeviceModel() {
        return DeviceInfo.getDeviceModel();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String GetBundleID() {
        String ret = getPackageName();
        Log.d(TAG, "GetBundleID: " + ret.replace(".", ""));
        // Dots are removed, so "com.telvotec.x3dgame" becomes "comxzgx3dgame".
        return ret.replace(".", "");
    }

    public String getAndroidVersion() {
        return DeviceInfo.getOsVersion();
    }

    public int getDPI() {
        return DeviceInfo.getDpi();
    }

    public String getPkgName() {
        PackageManager manager = null;
        PackageInfo info = null;
        String pkgName = null;
        try {
            manager = mContext.getPackageManager();
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
            pkgName = info.packageName;
            return pkgName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getMetaData(String key) {
        ApplicationInfo appInfo = null;
        try {
            // Metadata is read with GET_META_DATA, and a lookup failure returns "". A string value
            // is returned as it is.
            appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        String value = appInfo.metaData.getString(key);
        if (value == null) {
            // When there is no string value, the getInt fallback is used, and Bundle.getInt gives
            // 0 for a missing or non-integer key, so a missing key returns "0" rather than null.
            value = String.valueOf(appInfo.metaData.getInt(key));
        }
        if (value == null) {
            value = String.valueOf(appInfo.metaData.getBoolean(key));
        }

        return value;
    }

    public float getScreenHeight() {
        return DeviceInfo.getScreenHeight();
    }

    public float getScreenWidth() {
        return DeviceInfo.getScreenWidth();
    }

    public float getScreenMetricsHeight() {
        return DeviceInfo.getScreenMetricsHeight();
    }

    public float getScreenMetricsWidth() {
        return DeviceInfo.getScreenMetricsWidth();
    }

    public float getScreenInches() {
        return DeviceInfo.getScreenDiagonal();
    }

    public static boolean getMobileDataState(Context context, Object[] args) {
        try {
            // Reads the mobile data switch by reflection on getMobileDataEnabled. Non-null args
            // make their array class the single parameter type, and null args look up the
            // no-argument method. Any exception, including a missing method, returns false.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class[] argsClass = null;
            if (args != null) {
                argsClass = new Class[]{args.getClass()};
            }
            // 通过反射读取移动数据开关状态
            Method method = connectivityManager.getClass().getMethod("getMobileDataEnabled", argsClass);
            return (Boolean) method.invoke(connectivityManager, args);
        } catch (Exception e) {
            return false;
        }
    }

    private String getFilePathByContentResolver(Context context, Uri uri) {
        // A null uri returns null before any query. A null cursor throws IllegalArgumentException,
        // and only a result with exactly one row yields the DATA column; zero or several rows
        // return null.
        if (uri == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (cursor == null) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        try {
            if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            // The cursor is closed in finally, even when getColumnIndexOrThrow throws because the
            // DATA column is absent.
            cursor.close();
        }
        return filePath;
    }

    public void copyToClipBoard(final String pValue) {
        // The clipboard write is posted to the UI thread, so this method can return before the
        // text is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(pValue);
            }
        });
    }

    public String getTextFormClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard shows a toast and returns null. Otherwise every item is coerced to
        // text and joined without a separator, so items "ab" and "cd" give "abcd".
        if (!clipboard.hasPrimaryClip()) {
            Toast.makeText(mContext, "剪贴板为空", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            String value = "";
            ClipData clipData = clipboard.getPrimaryClip();
            for (int i = 0, count = clipData.getItemCount(); i < count; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                CharSequence str = item.coerceToText(mContext);
                value += str;
            }
            return value;
        }
    }

    public void DoGetRequest(String url) {
        HttpUtil.requestInBackground(url);
    }

    public String CallPlatformFunc(String func, String param1, String param2) {
        // Gives the game one entry point to every handler registered in RegisterUnityMethod,
        // passing both parameters through.
        return ScriptBridge.getInstance().invoke(func, param1, param2);
    }

    /**
     * Restores the window and system brightness to the saved sysLigt, or to defaultLight when that
     * is below lowlight, on the UI thread, because window attributes must be changed there. Like
     * SetLight, it does nothing without write-settings access on target SDK 23 and above.
     */
    public void ResetLight() {
        // Without write-settings access on target SDK 23 and above, the method returns before any
        // state changes.
        if (sdkVersion >= 23 && !Settings.System.canWrite(this)) {
            return;
        }
        // Example: with lowlight 30 and defaultLight 200, a saved value of 20 is replaced by 200
        // before it is restored, and sysLigt keeps the new value.
        if (sysLigt < lowlight) {
            sysLigt = defaultLight;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBrightnesss(sysLigt);
            }
        });

    }

    public void setBrightnesss(int birghtness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Values of 0 or 1 are ignored. Otherwise the window brightness becomes value/255, so 40
        // gives about 0.157, and the same value is written to the system setting so it lasts
        // beyond this window.
        if (birghtness <= 1)
            return;
        lp.screenBrightness = (float) birghtness / 255;
        getWindow().setAttributes(lp);
// 保存设置的屏幕亮度值
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, birghtness);
    }

    /*
     * @lowl -降低多少以下强制为默认值 @defaultl - 默认值
     */
    public void SetDefaultLigt(int lowl, int defaultl) {
        // Only stores the thresholds; brightness does not change until ResetLight uses them.
        lowlight = lowl;
        defaultLight = defaultl;
    }

    public void SetLight(int type) {

        if (sdkVersion >= 23 && !Settings.System.canWrite(this)) {
            return;
        }
        // Forces manual mode and reads the current system brightness into sysLigt again, so
        // ResetLight later restores this value rather than the one from onCreate.
        setScrennManualMode();
        sysLigt = getSystemBrightness();
        // getSystemBrightness returns 0 when the setting is missing, and 200 is used in its place.
        if (sysLigt == 0) {
            sysLigt = 200;
        }
        // Dims to 20 percent, truncated by the int cast: 200 gives 40, while 5 gives 1, which
        // setBrightnesss ignores.
        int tmpLight = (int) (sysLigt * 0.2);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBrightnesss(tmpLight);
            }
        });
    }

    public int GetBatteryLevel() {
        return DeviceInfo.getBatteryLevel();
    }

    public void setScrennManualMode() {

        // Only automatic mode is changed to manual, and a manual setting is left as it is. A
        // missing setting is printed and ignored.
        if (sdkVersion >= 23 && !Settings.System.canWrite(this)) {
            return;
        }
        ContentResolver contentResolver = getContentResolver();
        try {
            int mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
// 判断是否开启了自动亮度调节
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();

        }
    }

    public int getSystemBrightness() {
        int systemBrightness = 0;
        try {
            // Returns 0 when the brightness setting is missing; SetLight treats that 0 as 200.
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    public String getOsType() {
        return DeviceInfo.getOsType(this);
    }

    public String getSdkVersion() {
        return DeviceInfo.getSdkVersion();
    }

    public void openLink(String url) {
        DeviceInfo.openUrl(url);
    }

    public double getLatitude() {
        return LocationHelper.getLatitude();
    }

    public double getLongitude() {
        return LocationHelper.getLongitude();
    }

    public double calcGPSDistance(float fLatitude, float fLongitude, float tLatitude, float tLongitude) {
        return LocationHelper.distanceBetween(fLatitude, fLongitude, tLatitude, tLongitude);
    }

    public void startUpdatingLocation() {
        LocationHelper.startTracking();
    }

    public void stopUpdatingLocation() {
        LocationHelper.stopTracking();
    }

    public boolean isPendingUpdate() {
        return LocationHelper.isPendingUpdate();
    }

    public void setPendingUpdate(boolean isPdUpdate) {
        LocationHelper.setPendingUpdate(isPdUpdate);
    }

    public void OpenBowser(String url) {
        // The url travels in the extras under the key "url" to the WebViewHelper activity.
        Intent intent = new Intent(X3DGameActivity.this, WebViewHelper.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Depth first: children are deleted before their directory, because File.delete does not
     * remove a directory that still has entries. The method returns false only when an exception
     * is thrown.
     */
    private boolean delete(File file) {
        try {
            if (file.exists()) { // 判断文件是否存在
                if (file.isFile()) { // 判断是否是文件
                    file.delete(); // 删除文件
                } else if (file.isDirectory()) { // 否则如果它是一个目录
                    File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                    for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                        delete(files[i]); // 把每个文件用这个方法进行迭代
                    }
                    file.delete(); // 删除文件夹
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public int clearCache(String pName) {
        Log.e("clear", "clearCache: " + pName);
        File clearFile = new File(pName);
        // The return codes are 1 when the path does not exist, 0 when delete finished without an
        // exception and 2 when it threw.
        if (!clearFile.exists()) {
           return 1;//文件不存在
        } else {
            if (delete(clearFile)) {
                return 0;//成功
            } else {
                return 2;//失败
            }
        }
    }

    public long getNativeHeapSize() {
        return DeviceInfo.getNativeHeapSize();
    }

    public long getNativeHeapAllocateSize() {
        return DeviceInfo.getNativeHeapAllocated();
    }


    public long getNativeHeapFreeSize() {
        return DeviceInfo.getNativeHeapFree();
    }

    @Override
    public void exitGame() {
        // Any open permission dialog is dismissed before the activity finishes and the process
        // exits with status 0.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        finish();
        System.exit(0);
    }

    public long getVailMemory() {
        return DeviceInfo.getAvailableMemory();
    }

    public int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    // 读取图片后删除该文件
    private Bitmap getDiskBitmap(String pathString) {
        // The file is deleted right after decoding, so a second call with the same path returns
        // null. A missing or undecodable file also gives null, and exceptions are printed.
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Runs on the UI thread. The bitmap is inserted into MediaStore under the title "myPhoto" and
     * a media scan is broadcast for the result. Nothing happens when the file is missing or cannot
     * be decoded, and no scan or toast follows when the insert fails.
     */
    public void updatePhoto(final String filename) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getDiskBitmap(filename);
                if (bitmap != null) {
                    String savePath = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "myPhoto", "");
                    if (savePath == null) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // insertImage returns a content URI string, which is parsed and used as the
                    // data of the media scan broadcast.
                    Uri uri = Uri.parse(savePath);
                    intent.setData(uri);
                    mContext.sendBroadcast(intent);
                    Toast.makeText(mContext, getString(R.string.tips_photo), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    public void VoiceStart() {

    }

    public void VoiceStop() {


    }

    public void VoiceSetPath(String bytes) {

    }

    public void VoiceCancel() {

    }

    public String getAaid() {
        return "";
    }

    public String getOaid() {
        return "";
    }

    public String getVaid() {
        return "";
    }

    /**
     * 获取CPU最大频率（单位KHZ）
     */

    public int getCPUMaxFreqKHz() {
        return DeviceInfo.getMaxCpuFreq();
    }

    /**
     * 返回 cpu核数
     */

    public int getNumberOfCPUCores() {
        return DeviceInfo.getCpuCount();
    }

    /**
     * 获取 SdcardRootPath
     */

    public String getSdcardRootPath() {
        return DeviceInfo.getSdcardRootPath();
    }

    public long getSDCardAvailaleSize() {
        return DeviceInfo.getAvailableStorage();
    }

    public boolean checkSDCardUsable() {
        return DeviceInfo.isStorageAvailable();
    }

    public byte[] readBytesFromAssets(String fileName) {
        return DeviceInfo.readAssetBytes(fileName);
    }

    public void readyForNotificationService() {

    }

    public void scheduleNotification(int id, int seconds, String tickerText, String contentTitle, int repeatCount) {

    }

    public void unscheduleNotification(int id) {

    }

    public void unscheduleAllNotifications() {

    }

    public void preload() {
        Log.e("chetch", "preload: ");
    }

    public boolean resizeJpegImage(String pathName, String toPath, int maxSize, int maxSizeLow, int quality) {
        return ImagePicker.saveScaledBitmap(pathName, toPath, maxSize, maxSizeLow, quality);
    }

    public void RebootApplication() {
        // Starts the package's launch intent with CLEAR_TOP and then ends the process with
        // System.exit.
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        System.exit(0);
    }

    public void restartApp() {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        // A package without a launch intent leaves the app running. Otherwise NEW_TASK and
        // CLEAR_TASK start the launch activity in a fresh task before the process kills itself.
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void checkNotifySetting(String key, String intervalGroup) {
    }

    public boolean is2GConnected() {
        Log.e("chetch", "is2GConnected: ");
        return DeviceInfo.is2GConnected();
    }

    public boolean is3GConnected() {
        return DeviceInfo.is3GConnected();
    }

    public boolean is4GConnected() {
        Log.e("chetch", "is4GConnected: ");
        return DeviceInfo.is4GConnected();
    }

    public boolean is5GConnected() {
        Log.e("chtech", "is5GConnected: ");
        return DeviceInfo.is5GConnected();
    }

    public boolean isInternetConnected() {
        Log.e("chetch", "isInternetConnected: ");
        return DeviceInfo.isNetworkConnected();
    }

    public boolean isWifiConnected() {
        Log.e("chetch", "isWifiConnected: ");
        return DeviceInfo.isWifiStateConnected();
    }


    public String Jpush_GetRegistationID() {
        return "";
    }


    public void Jpush_Init() {

    }

    public void Jpush_Stop() {

    }

    public void Jpush_Resume() {

    }

    public void Jpush_SetTag(String tag) {

    }

    public void Jpush_SetAlias(String alias) {

    }

    public void Jpush_SetPushTime(String week, String start, String end) {
    }

    public void OpenUserPanel() {
        PlatformHelper.openUserCenter();
    }

    public void setUserInfo(int platformType, int serverId, int roleId, String accountId, String platformUserName, String serverName, String roleName, int level, String extraInfo) {
        PlatformHelper.reportUserInfo(platformType, serverId, roleId, accountId, platformUserName, serverName, roleName, level, extraInfo);
    }

    public void OpenPay(String product, int qty, int price, int platformId, int serverNo, int roleId, String productCurrency, String accountId, String serverName, String productDesc, float productPrice, String roleName, String orderId, String notifyUrl, String callbackInfo, String isTestPurchase) {
        // All sixteen arguments are forwarded in the same order to
        // PlatformHelper.submitExtendData.
        PlatformHelper.submitExtendData(product, qty, price, platformId, serverNo, roleId, productCurrency, accountId, serverName, productDesc, productPrice, roleName, orderId, notifyUrl, callbackInfo, isTestPurchase);
    }


    public void OpenLogin() {
        PlatformHelper.openLogin();
    }

    public void OpenYYBLogin(int type) {
        PlatformHelper.openYybLogin(type);
    }

    public void Logout(String msg) {
        PlatformHelper.logout(msg);
    }

    public void SendStatistic(int type, String gift) {
        PlatformHelper.onCallbackResult(type, gift);
    }

    public String getChannelId() {
        return PlatformHelper.getChannelId();
    }

    public void setIfPauseMusicListener(PauseMusicListener l) {
        // Holds one listener; a new call replaces the previous one, and null stops the focus-loss
        // notification.
        this.mMusicListener = l;
    }

    private PauseMusicListener mMusicListener = null;

    public void MiPush_Init() {

    }

    public void MiPush_Pause() {

    }

    public void MiPush_Resume() {

    }

    public void MiPush_SetAlias(String alias) {

    }

    public void MiPush_UnSetAlias(String alias) {

    }

    public void MiPush_SetUserAccount(String userID) {

    }

    public void MiPush_UnSetUserAccount(String userID) {

    }

    public String MiPush_GetRegID() {
        return "";
    }

    public void MiPush_Close() {

    }

    public void CreateJPushLocalNotification(long time, String toastContent, String title, long intervalTime, long repeat) {
    }

    public void RemoveLocalNotificationById(long nativeid) {
    }

    public void ClearLocalNotification() {
    }


    public void setWXKey(String key) {
    }

    public void openCrashReport() {
    }

    private void startAppSettings(String permission) {
        // WRITE_SETTINGS opens the system write-settings screen with request code 103; any other
        // permission opens this app's details page, and no result is expected from it.
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
            startActivity(intent);
        }
    }

    public void showNeedPermissionDialog(final String permission) {
        // Texts are looked up by resource name at runtime, so android.permission.CAMERA needs a
        // string named "reason.android.permission.CAMERA". getIdentifier returns 0 for a missing
        // name, and getString then throws Resources.NotFoundException.
        new CommonDialog(mContext, R.style.dialog, new CommonDialog.OnResultListener() {
            @Override
            public void onResult(Dialog dialog, boolean ok) {
                dialog.dismiss();
                // Confirming opens the matching settings screen through startAppSettings;
                // cancelling only dismisses the dialog.
                if (ok) {
                    startAppSettings(permission);
                }
            }
        }).setContent(getString(getResources().getIdentifier("reason." + permission, "string", getPackageName())))
                .setTitle(getString(getResources().getIdentifier("app_name", "string", getPackageName())))
                .setSubmitText(getString(getResources().getIdentifier("go", "string", getPackageName())))
                .setCancelText(getString(getResources().getIdentifier("skip", "string", getPackageName())))
                .setTag("showNeedPermissionDialog").show();
    }

    public void showProgress(String desc) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses splashHelper, which showSplash assigns during onCreate; the desc text
                    // is not shown anywhere.
                    X3DGameActivity.this.splashHelper.removeSplash(mUnityPlayer, mContext);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeProgress() {
        Log.e("test progress", "closeProgress: ");
    }

    public void  hideSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread like showSplash, but fetches the SplashManager instance
                // itself instead of using splashHelper.
                SplashManager.getInstance().removeSplash(mUnityPlayer, mContext);
            }
        });
    }

    public void showSplash(UnityPlayer host) {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    splashHelper = SplashManager.getInstance();
                    splashHelper.showSplash(mUnityPlayer, mContext);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void post_loading() {
        PlatformHelper.postLoading();
    }

    public void pre_loading() {
        PlatformHelper.preLoading();
    }


    public void openFullScreenModel() {
        // Must run before the content view is set. On Android 9 and above, short-edges cutout mode
        // lets the window extend into a display cutout along the short edges.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void permissionAllGrant(String[] permissions, String des) {
    }

    @Override
    public void cancel() {
        // Each PermissionDialog callback first dismisses the current dialog so that two dialogs
        // never stack.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void startAppSetting() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        // Opens the list of all applications, unlike startAppSettings, which opens this app's own
        // details page.
        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
        startActivity(intent);

    }

    @Override
    public void requestPermission(String permission) {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        // Starts the request flow again for just this one permission.
        PermissionHelper.checkPermissions(new String[]{permission});
    }

    @Override
    public void showPermissionDialog(List<String> deniedPermissions, List<Integer> rationaled, String des) {
        // Both lists must be non-empty, and only their first entries are used. The preferences
        // file and its key are both named "isSelect_" plus the permission, for example
        // "isSelect_android.permission.CAMERA", and the key defaults to false.
        String permissionCurr = deniedPermissions.get(0);
        String isSelectKey = "isSelect_" + permissionCurr;
        SharedPreferences sp = mContext.getSharedPreferences(isSelectKey, Context.MODE_PRIVATE);
        boolean isNeverAskInSp = sp.getBoolean(isSelectKey, false);
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        int rationaAlert = rationaled.get(0);
        // A rationale value of 0 shows a confirm and cancel dialog, and 1 shows the settings,
        // cancel and never-ask dialog. Any other value shows nothing, although the previous dialog
        // has already been dismissed.
        if (rationaAlert == 0) {
            String positiveText = getString(getResources().getIdentifier("x3d_confirm", "string", getPackageName()));
            String negativeText = getString(getResources().getIdentifier("x3d_cancel", "string", getPackageName()));
            permissionDialog = new PermissionDialog(this, permissionCurr);
            permissionDialog.setIcon(permissionCurr, des)
                    .setTextKey(permissionCurr, false, des)
                    .setTwoButtons(permissionCurr, positiveText, negativeText)
                    .show();
        } else if (rationaAlert == 1) {
            String positiveText = getString(getResources().getIdentifier("x3d_setting", "string", getPackageName()));
            String negativeText = getString(getResources().getIdentifier("x3d_cancel", "string", getPackageName()));
            String neverAskText = getString(getResources().getIdentifier("x3d_never_speak", "string", getPackageName()));
            permissionDialog = new PermissionDialog(this, permissionCurr);
            permissionDialog.setIcon(permissionCurr, des)
                    .setTextKey(permissionCurr, true, des)
                    .setPermanentDenied(permissionCurr, positiveText, negativeText, neverAskText);
            // When never-ask is stored as true, the dialog is built but dismissed instead of
            // shown, so the user is not prompted again.
            if (isNeverAskInSp) {
                permissionDialog.dismiss();
            } else {
                permissionDialog.show();
            }
        }
    }


    public void exitGameDialogDoSdkOperation() {
        // Uses the same UI-thread dispatch as exitCommonDialog, with the SDK variant of the exit
        // dialog.
        if (isInUIThread()) {
            gameDialogDoSdkOperation.run();
        } else {
            this.runOnUiThread(gameDialogDoSdkOperation);
        }
    }

    /**
     * Static and false until the LuaInitDone handler sets it. Nothing in this class resets it, so
     * an activity recreated in the same process keeps the script-driven back handling.
     */
    public static boolean lua_init_done;

    public void exitDialog() {
        // When the platform SDK handles exits, its quit flow takes over, and the runnable sends
        // QuitGame with "quit" to GameMain when the SDK runs it; otherwise the native exit dialog
        // is shown on the UI thread.
        if (PlatformHelper.isSdkExit()) {
            PlatformHelper.doSdkQuit(new Runnable() {
                public void run() {
                    UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
                }
            });
        } else {
            if (isInUIThread()) {
                exitDialogHandler.run();
            } else {
                this.runOnUiThread(exitDialogHandler);
            }
        }
    }

}

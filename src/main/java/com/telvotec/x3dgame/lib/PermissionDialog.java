/*
 * Shows a permission prompt whose icon, text, buttons and checkbox depend on a mode chosen by one
 * of five setters. Callers construct it with a permission name, pick a mode with setSingleButton,
 * setTwoButtons, setRationale, setPermanentDenied or setSettingsGuide, and may set icon and text
 * keys before showing it. onCreate binds the views, wires the listeners and applies the stored
 * values once, so setter calls made after the dialog is created do not reach the views. Clicks go
 * to three static callbacks that every instance shares. Each mode setter also writes an
 * isShowNever_ flag to SharedPreferences.
 */
package com.telvotec.x3dgame.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotec.x3dgame.R;

import java.util.HashMap;
import java.util.Map;

public class PermissionDialog extends Dialog {
    /**
     * These callbacks are static, so the last one registered serves every dialog. A null callback
     * turns the matching click into a no-op.
     */
    private static PermissionRequester permissionRequester;
    private static PermissionDialogListener dialogListener;
    private static AppSettingsCallback settingsCallback;
    private ImageView iconView;
    private TextView messageView;
    private Button firstButton;
    private Button secondButton;
    private CheckBox neverCheckBox;
    /**
     * Keyed by a prefix digit plus the permission name, for example "1android.permission.CAMERA".
     * The value is a resource name that is resolved when it is looked up.
     */
    private Map<String, String> drawableNames;
    private Map<String, String> stringNames;
    /**
     * 0 keeps the icon or text from the layout; updateViews() only overrides when the value is
     * non-zero.
     */
    private int iconRes = 0;
    private int textRes = 0;
    /**
     * An empty string keeps the layout's label for that button or checkbox.
     */
    private String firstText = "";
    private String secondText = "";
    private String thirdText = "";
    private String permissionName = "";
    /**
     * Holds -1 until a mode setter runs. With -1, updateViews() leaves visibility as the layout
     * has it and both button clicks do nothing.
     */
    private int permissionType = -1;
    private Context context;
    private SharedPreferences prefs;
    private String neverKeyPrefix;
    private String neverKey;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences selectPrefs;
    private String selectKeyPrefix;
    private String selectKey;
    private SharedPreferences.Editor selectEditor;
    private boolean neverFlag;
    public PermissionDialog(Context context, String permissionName) {
        super(context, R.style.x3d_dialog);
        this.context = context;
        // Instance fields start out null, so the maps are created fresh for each dialog.
        if (drawableNames == null) {
            drawableNames = new HashMap<>();
            stringNames = new HashMap<>();

        }
        drawableNames.put("1android.permission.WRITE_EXTERNAL_STORAGE", "x3d_normal_album");
        drawableNames.put("1android.permission.RECORD_AUDIO", "x3d_normal_record_audio");
        drawableNames.put("1android.permission.CAMERA", "x3d_normal_camera");
        // Only WRITE_EXTERNAL_STORAGE has a "2" entry; every other permission resolves only with
        // the prefix "1".
        drawableNames.put("2android.permission.WRITE_EXTERNAL_STORAGE", "x3d_normal_storage");
        stringNames.put("1android.permission.WRITE_EXTERNAL_STORAGE", "x3d_never_album");
        stringNames.put("1android.permission.RECORD_AUDIO", "x3d_never_record_audio");
        stringNames.put("1android.permission.CAMERA", "x3d_never_camera");
        stringNames.put("2android.permission.WRITE_EXTERNAL_STORAGE", "x3d_never_storage");
        this.permissionName = permissionName;
    }

    public static void setPermissionRequester(PermissionRequester requester) {
        permissionRequester = requester;
    }

    public static void setSettingsCallback(AppSettingsCallback callback) {
        settingsCallback = callback;
    }

    /**
     * On API 30 and up this hides the status and navigation bars through the insets controller,
     * letting a swipe reveal them briefly. Older versions use the immersive-sticky flags instead.
     * The method returns silently if the window or decor view is not there yet.
     */
    private void hideSystemBars() {
        if (getWindow() == null) {
            return;
        }
        final View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (decorView.getWindowInsetsController() != null) {
                decorView.getWindowInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                decorView.getWindowInsetsController().setSystemBarsBehavior(android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Must run after bindViews(), because it writes to the bound views.
     */
    private void updateViews() {
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        if (textRes != 0) {
            messageView.setText(textRes);
        }
        if (!TextUtils.isEmpty(firstText)) {
            firstButton.setText(firstText);
        }
        if (!TextUtils.isEmpty(secondText)) {
            secondButton.setText(secondText);
        }
        if (!TextUtils.isEmpty(thirdText)) {
            neverCheckBox.setText(thirdText);
        }
        // Mode 1 shows only the first button; modes 2, 3 and 5 show both buttons; mode 4 also
        // shows the "never" checkbox.
        switch (permissionType) {
            case 5:
            case 3:
            case 2:
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                neverCheckBox.setVisibility(View.GONE);
                break;
            case 1:
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.GONE);
                neverCheckBox.setVisibility(View.GONE);
                break;
            case 4:
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                neverCheckBox.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setListeners() {
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Modes 1 and 2 ask for the permission, while modes 3, 4 and 5 open the app
                // settings. The dialog is not dismissed here.
                switch (permissionType) {
                    case 2:
                    case 1:
                        if (permissionRequester != null) {
                            permissionRequester.requestPermission(permissionName);
                        }
                        break;
                    case 4:// 被永久拒绝，不再询问后跳转设置界面
                    case 3:// 请求描述
                        // 继续执行 case 5 的处理
                    case 5:// 设置界面引导
                        if (settingsCallback != null) {
                            settingsCallback.startAppSetting();
                        }
                        break;
                }
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Modes 1 to 4 cancel, but mode 5 exits the game instead.
                switch (permissionType) {
                    case 3:// 请求描述
                    case 4:// 被永久拒绝，不再询问
                    case 2:
                    case 1:
                        if (dialogListener != null) {
                            dialogListener.cancel();
                        }
                        break;
                    case 5:// 设置界面引导
                        if (dialogListener != null) {
                            dialogListener.exitGame();// 退出游戏
                        }
                        break;
                }
            }
        });
        neverCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both branches store the checked state under "isSelect_" plus the permission
                // name. That same string serves as both the preferences file name and the key.
                if (isChecked) {
                    selectKeyPrefix = "isSelect_";
                    selectKey = selectKeyPrefix + permissionName;
                    selectPrefs = context.getSharedPreferences(selectKey, Context.MODE_PRIVATE);
                    selectEditor = selectPrefs.edit();
                    selectEditor.putBoolean(selectKey, true);
                    selectEditor.apply();
                } else {
                    selectKeyPrefix = "isSelect_";
                    selectKey = selectKeyPrefix + permissionName;
                    selectPrefs = context.getSharedPreferences(selectKey, Context.MODE_PRIVATE);
                    selectEditor = selectPrefs.edit();
                    selectEditor.putBoolean(selectKey, false);
                    selectEditor.apply();
                }
            }
        });
    }

    private void bindViews() {
        iconView = findViewById(R.id.permission_icon);
        messageView = findViewById(R.id.permission_content);
        firstButton = findViewById(R.id.permission_first_btn);
        secondButton = findViewById(R.id.permission_second_btn);
        neverCheckBox = findViewById(R.id.permission_never_cb);
    }

    public static void setDialogListener(PermissionDialogListener listener) {
        dialogListener = listener;
    }

    /**
     * Looks up prefix + name in drawableNames and resolves the drawable in the app's own package.
     * An unknown pair, or a name with no matching drawable, gives 0 and leaves the layout's icon
     * in place.
     */
    public PermissionDialog setIcon(String name, String prefix) {
        if (drawableNames != null) {
            name = prefix + name;
            name = drawableNames.get(name);
            iconRes = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog);
        setCanceledOnTouchOutside(false);
        // The order matters: views must be bound before the listeners and values can be applied to
        // them.
        bindViews();
        setListeners();
        updateViews();
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the ACTION_UP of BACK keeps the back key from cancelling the dialog;
                // the ACTION_DOWN event is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Hides the bars again whenever the system shows them, for example after a swipe.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideSystemBars();
            }
        });
        hideSystemBars();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for instance after another window closes, hides the bars again.
        if (hasFocus) {
            hideSystemBars();
        }
    }

    /**
     * Mode 4. The arguments move over by one field: middleText labels the first button, lastText
     * the second, and first the checkbox. It also stores isShowNever_<name> = true in a
     * preferences file of the same name.
     */
    public PermissionDialog setPermanentDenied(String name, String middleText, String lastText, String first) {
        permissionType = 4;
        neverKeyPrefix = "isShowNever_";
        neverKey = neverKeyPrefix + name;
        prefs = context.getSharedPreferences(neverKey, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(neverKey, true);
        prefsEditor.apply();
        firstText = middleText;
        secondText = lastText;
        thirdText = first;
        return this;
    }

    /**
     * Mode 3 uses two buttons and stores isShowNever_<name> = false.
     */
    public PermissionDialog setRationale(String name, String middleText, String lastText) {
        permissionType = 3;
        neverKeyPrefix = "isShowNever_";
        neverKey = neverKeyPrefix + name;
        prefs = context.getSharedPreferences(neverKey, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(neverKey, false);
        prefsEditor.apply();
        firstText = middleText;
        secondText = lastText;
        return this;
    }

    /**
     * Mode 5 uses two buttons, where the second one exits the game. It stores isShowNever_<name> =
     * true.
     */
    public PermissionDialog setSettingsGuide(String name, String middleText, String lastText) {
        permissionType = 5;
        neverKeyPrefix = "isShowNever_";
        neverKey = neverKeyPrefix + name;
        prefs = context.getSharedPreferences(neverKey, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(neverKey, true);
        prefsEditor.apply();
        firstText = middleText;
        secondText = lastText;
        return this;
    }

    /**
     * Mode 1 uses a single button, and only its label is set. It stores isShowNever_<name> =
     * false.
     */
    public PermissionDialog setSingleButton(String name, String middleText) {
        permissionType = 1;
        neverKeyPrefix = "isShowNever_";
        neverKey = neverKeyPrefix + name;
        prefs = context.getSharedPreferences(neverKey, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(neverKey, false);
        prefsEditor.apply();
        firstText = middleText;
        return this;
    }

    /**
     * Mode 2 uses two buttons, with the first one requesting the permission. It stores
     * isShowNever_<name> = false.
     */
    public PermissionDialog setTwoButtons(String name, String middleText, String lastText) {
        permissionType = 2;
        neverKeyPrefix = "isShowNever_";
        neverKey = neverKeyPrefix + name;
        prefs = context.getSharedPreferences(neverKey, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(neverKey, false);
        prefsEditor.apply();
        firstText = middleText;
        secondText = lastText;
        return this;
    }

    /**
     * str is the prefix and value is the permission name. For example,
     * ("android.permission.CAMERA", true, "1") looks up "1android.permission.CAMERA" in
     * stringNames. With isShowNever false the name comes from drawableNames, so the string
     * resource must share the drawable's name. A pair in neither map keeps the layout's text.
     */
    public PermissionDialog setTextKey(String value, boolean isShowNever, String str) {
        str = str + value;
        if (isShowNever) {
            value = stringNames.get(str);
        } else {
            value = drawableNames.get(str);
        }
        textRes = value == null ? 0 : context.getResources().getIdentifier(value, "string", context.getPackageName());
        return this;
    }

    /**
     * The host implements this; the first button calls it in modes 3, 4 and 5.
     */
    public interface AppSettingsCallback {
        void startAppSetting();
    }

    /**
     * Called by the first button in modes 1 and 2, passing the name given to the constructor.
     */
    public interface PermissionRequester {
        void requestPermission(String permissionName);
    }

    /**
     * cancel() is called by the second button in modes 1 to 4, and exitGame() in mode 5.
     */
    public interface PermissionDialogListener {
        void cancel();

        void exitGame();// 退出游戏
    }
}

/*
 * Connects a Unity game activity to the FlyFunGame SDK. attachActivity initializes the SDK and
 * registers the pause listener, and the lifecycle callbacks are passed straight through. Login,
 * logout, payment, role reporting, sharing and account features are driven by calls from the game.
 * Results go back to Unity through UnitySendMessage on the GameMain object, mostly as JSON with
 * callback and data keys. Role reports keep state across calls, namely an entered flag, the last
 * reported level and per-threshold pending flags, so that role and level-milestone events each
 * fire once. Most SDK calls are posted to the activity's UI thread, and sdkOperating marks when
 * SDK UI is in front so that music keeps playing.
 */
package com.talvenix.frcl.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.os.ConfigurationCompat;

import cn.flyfun.gamesdk.base.FlyFunGame;
import cn.flyfun.gamesdk.base.entity.GameChargeInfo;
import cn.flyfun.gamesdk.base.entity.GameRoleInfo;
import cn.flyfun.gamesdk.base.entity.GameShareInfo;
import cn.flyfun.gamesdk.base.internal.ICallback;

import com.unity3d.player.UnityPlayer;
import com.telvotec.x3dgame.X3DGameActivity;
import com.telvotec.x3dgame.lib.PlatformHelper;
import com.telvotec.x3dgame.lib.SdkBase;
import com.telvotec.x3dgame.lib.Logger2;
import com.telvotec.x3dgame.lib.PrefsHelper;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the activity's pause-music listener, so pauseMusic decides whether focus loss stops
 * Unity audio.
 */
public class FlyFunSdkHelper extends SdkBase implements X3DGameActivity.PauseMusicListener {
  private static final String LOG_TAG = "chetch";
  /**
   * Static and replaced on every attachActivity, so only the most recently attached helper
   * receives messages.
   */
  private static Handler messageHandler;
  private boolean loginPending;
  private GameChargeInfo chargeInfo;
  /**
   * Highest level reported since the role was entered. Upgrade events fire only when a report
   * exceeds it.
   */
  private int reportLevel;
  private String country;
  private GameShareInfo lineUrlShareInfo;
  private GameShareInfo facebookUrlShareInfo;
  private GameShareInfo facebookImageShareInfo;
  private GameShareInfo lineImageShareInfo;
  private SharedPreferences prefs;
  /**
   * Latest level from reportUserInfo, copied into charges as the role level. It stays 0 until the
   * first report.
   */
  private int roleLevel;
  /**
   * Created on the first report and then changed in place by every later report.
   */
  private GameRoleInfo roleInfo;
  private X3DGameActivity activity = null;
  /**
   * Set only by a successful SDK initialize callback. Until then openLogin does nothing.
   */
  private boolean initialized = false;
  /**
   * False until the first report after start or after resetFlags. That report takes the entry path
   * instead of the upgrade path.
   */
  private boolean roleEntered = false;
  private boolean chargeInProgress = false;
  /**
   * Set to serverId_roleId on each report and used as the preferences name that holds the role's
   * create_tag.
   */
  private String serverKey = "";
  /**
   * True while SDK login or logout UI is expected to be in front. pauseMusic reads it to keep
   * music playing.
   */
  private boolean sdkOperating = false;
  private boolean sdkEnabled = true;
  private String adjustEvent = "";
  private String firebaseEvent = "";
  /**
   * Each pending flag is armed on entry only when the role is below that threshold. It is cleared
   * when its event fires or on reset.
   */
  private boolean level24Pending = false;
  private boolean level65Pending = false;
  private boolean level70Pending = false;
  private boolean level160Pending = false;
  private boolean level185Pending = false;
  private boolean level205Pending = false;
  private boolean level225Pending = false;
  // Level thresholds that each trigger a one-time analytics event
  private int level24 = 24;
  private int level65 = 65;
  private int level70 = 70;
  private int level160 = 160;
  private int level185 = 185;
  private int level205 = 205;
  private int level225 = 225;
  /**
   * Set by logout and never cleared in this class, so every later openLogin shows the SDK login
   * UI.
   */
  private boolean logoutRequested = false;

  public FlyFunSdkHelper(Activity activity) {
    attachActivity(activity);
  }

  /**
   * Marks SDK UI as active, then asks the SDK to log in, passing hide through. On code 0 the JSON
   * result is parsed and sent on. Any other code, or a missing key (getString throws), only clears
   * sdkOperating. That flag is cleared before anything that can throw, so it resets on every
   * outcome.
   */
  private void login(boolean hide) {
    sdkOperating = true;
    FlyFunGame.getInstance().login(activity, hide, new ICallback() {
      public void onResult(int code, String result) {
        try {
          sdkOperating = false;
          Log.e("chetch", "result received");
          Log.e("chetch", "code:" + code);

          if (code == 0) {
            JSONObject resultJson = new JSONObject(result);
            String uid = resultJson.getString("user_id");
            String timestamp = resultJson.getString("timestamp");
            String sign = resultJson.getString("cp_sign");
            String token = resultJson.getString("token");
            // Keys and values alternate in one flat array: key, value, key, value.
            PlatformHelper.onLoginResultDefault(new String[]{"user_id", uid, "timestamp", timestamp, "cp_sign", sign, "token", token});
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });
  }

  /**
   * Scans every installed package, including those uninstalled but kept with data under
   * MATCH_UNINSTALLED_PACKAGES, for the exact package name. An empty list gives false.
   */
  private boolean isFacebookInstalled() {
    PackageManager packageManager = this.activity.getApplication().getPackageManager();
    List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);

    for (int index = 0; index < packages.size(); ++index) {
      if (packages.get(index).packageName.equals("com.facebook.katana")) {
        return true;
      }
    }

    return false;
  }

  /**
   * Null when the picture could not be loaded, so the callers share nothing.
   */
  private GameShareInfo makeImageShareInfo(Bitmap image) {
    return image == null ? null : new GameShareInfo(image, "");
  }

  private GameShareInfo makeUrlShareInfo(String url) {
    return new GameShareInfo(url, "", "");
  }

  /**
   * Takes the first system locale from the Resources configuration. If that lookup throws, it
   * falls back to the JVM default locale.
   */
  public static Locale getCurrentLocale() {
    Locale locale;
    try {
      locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    } catch (Exception e) {
      locale = Locale.getDefault();
    }

    return locale;
  }

  /**
   * Reached from the message handler. It always logs in with the SDK UI shown (hide = false).
   */
  private void loginOnUiThread() {
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        FlyFunSdkHelper.this.login(false);
      }
    });
  }

  /**
   * The lifecycle and result callbacks below only pass the event and this activity to the SDK
   * singleton, with no work of their own.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    FlyFunGame.getInstance().onActivityResult(this.activity, requestCode, resultCode, data);
  }

  @Override
  public void onNewIntent(Intent intent) {
    FlyFunGame.getInstance().onNewIntent(this.activity, intent);
  }

  @Override
  public void onStop() {
    FlyFunGame.getInstance().onStop(this.activity);
  }

  @Override
  public void openUserCenter() {
  }

  @Override
  public void openLogin() {
    // Before initialization succeeds the request is dropped, not queued, so the game must call
    // again later.
    if (this.initialized) {
      Log.e("chetch", "c " + this.initialized);
      // The first login runs with hide = true. After any logout request it runs with hide = false.
      if (!this.logoutRequested) {
        this.activity.runOnUiThread(new Runnable() {
          public void run() {
            FlyFunSdkHelper.this.login(true);
          }
        });
      } else {
        this.activity.runOnUiThread(new Runnable() {
          public void run() {
            FlyFunSdkHelper.this.login(false);
          }
        });
      }

    }

  }

  @Override
  public void submitExtraInfo(String type, String data) {
  }

  @Override
  public void submitPayInfo(String product, int qty, int price, int platformId, int serverNo, int roleId, String productCurrency, String accountId, String serverName, String productDesc, float productPrice, String roleName, String orderId, String notifyUrl, String callbackInfo, String isTestPurchase) {
    // Price arrives in thousandths, so 4990 becomes 4.99.
    float m_price = (float) price / 1000.0F;
    // Each purchase gets its own GameChargeInfo, so a charge still waiting for the UI thread keeps
    // its order when the next one is submitted.
    final GameChargeInfo chargeInfo = this.chargeInfo = new GameChargeInfo();

    // Role level comes from the last reportUserInfo, or 0 if none has arrived yet.
    this.chargeInfo.setUserId(FlyFunGame.getInstance().getCurrentUserId());
    this.chargeInfo.setRoleId("" + roleId);
    this.chargeInfo.setRoleName(roleName);
    this.chargeInfo.setRoleLevel("" + this.roleLevel);
    this.chargeInfo.setServerCode("" + serverNo);
    // For server 3 named Alpha this gives "3 Alpha", while the server code stays "3".
    this.chargeInfo.setServerName(serverNo + " " + serverName);
    this.chargeInfo.setCpOrderId(orderId);
    this.chargeInfo.setCpNotifyUrl(notifyUrl);
    this.chargeInfo.setCpCallbackInfo(callbackInfo);
    this.chargeInfo.setPrice(m_price);
    // product must contain an underscore, or index 1 throws. For "gem60_sku9", cpProductId is
    // "gem60" and productId is "sku9". Parts after a second underscore are ignored.
    String[] productParts = product.split("_");
    this.chargeInfo.setProductId(productParts[1]);
    this.chargeInfo.setCpProductId(productParts[0]);
    this.chargeInfo.setProductName(productDesc);
    this.chargeInfo.setCpProductName(productDesc);
    this.chargeInfo.setProductDesc(productDesc);
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        // The charge result is only logged and never reported back to Unity.
        FlyFunGame.getInstance().charge(FlyFunSdkHelper.this.activity, chargeInfo, new ICallback() {
          public void onResult(int code, String result) {
            Log.e("pay", "onResult: " + result);
          }
        });
      }
    });
  }

  @Override
  public void reportUserInfo(int platformType, int serverId, int roleId, String accountId, String platformUserName, String serverName, String roleName, int level, String extraInfo) {
    Log.e("rolelevel", level + "");
    Log.e("platformUserName", platformUserName);
    // For server 3 and role 1001 the key is "3_1001".
    final String finalServerKey = serverId + "_" + roleId;
    activity.runOnUiThread(new Runnable() {
      public void run() {
        roleLevel = level;
        serverKey = finalServerKey;
        if (roleInfo == null) {
          roleInfo = new GameRoleInfo();
        }

        // Preferences are scoped by serverKey, so the role-create mark is kept per server and role
        // and survives restarts.
        PrefsHelper prefs = new PrefsHelper(serverKey, activity);
        roleInfo.setUserId(FlyFunGame.getInstance().getCurrentUserId());
        roleInfo.setRoleId("" + roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel("" + level);
        roleInfo.setServerCode("" + serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setVipLevel("");
        roleInfo.setBalance("");
        // Entry path: reportLevel becomes the baseline, so a report at the same level next time
        // fires nothing.
        if (!roleEntered) {
          reportLevel = level;
          roleEntered = true;
          int createTag = prefs.getInt("create_tag", 0);
          // Role creation is reported only for a level-1 role whose key has no create_tag yet, and
          // the tag is written first, so it happens once per key.
          if (roleLevel == 1 && createTag == 0) {
            prefs.putInt("create_tag", 1);
            FlyFunGame.getInstance().roleCreate(activity, roleInfo);
            Log.e("report", "游戏上报：创角");
          }

          FlyFunGame.getInstance().roleLauncher(activity, roleInfo);
          // Only thresholds above the entry level are armed. Entering at 60 arms 65, 70, 160, 185,
          // 205 and 225, but not 24.
          if (level < level24) {
            level24Pending = true;
          }

          if (level < level65) {
            level65Pending = true;
          }

          if (level < level70) {
            level70Pending = true;
          }

          if (level < level160) {
            level160Pending = true;
          }

          if (level < level185) {
            level185Pending = true;
          }

          if (level < level205) {
            level205Pending = true;
          }

          if (level < level225) {
            level225Pending = true;
          }
        } else if (level > reportLevel) {
          Log.e("report", "roleLevel:" + level + "report_level:" + reportLevel);
          reportLevel = level;
          FlyFunGame.getInstance().roleUpgrade(activity, roleInfo);
          // At most one milestone fires per upgrade, checked in ascending order. Going from 20 to
          // 70 with 24, 65 and 70 pending fires only the 24 event. The 65 event waits for a later,
          // higher report.
          if (level >= level24 && level24Pending) {
            Log.e("report", "can_level_24_report");
            level24Pending = false;
            firebaseEvent = "upgraderole_l24";
            adjustEvent = "vnaq5n";
            Logger2.error("上报", "level:" + roleLevel + " firebase:" + firebaseEvent + "adjustEvent:" + adjustEvent);
            FlyFunGame.getInstance().trackEvent(activity, adjustEvent, firebaseEvent);
          } else if (level >= level65 && level65Pending) {
            Log.e("report", "can_level_65_report");
            level65Pending = false;
            firebaseEvent = "upgraderole_l65";
            adjustEvent = "38w4ok";
            Logger2.error("上报", "level:" + roleLevel + " firebase:" + firebaseEvent + "adjustEvent:" + adjustEvent);
            FlyFunGame.getInstance().trackEvent(activity, adjustEvent, firebaseEvent);
          } else if (level >= level70 && level70Pending) {
            Log.e("report", "can_level_70_report");
            level70Pending = false;
            firebaseEvent = "unlock_achievementl70";
            adjustEvent = "b8yyw2";
            Logger2.error("上报", "level:" + roleLevel + " firebase:" + firebaseEvent + "adjustEvent:" + adjustEvent);
            FlyFunGame.getInstance().trackEvent(activity, adjustEvent, firebaseEvent);
          } else if (level >= level160 && level160Pending) {
            Log.e("report", "can_level_160_report");
            level160Pending = false;
            firebaseEvent = "upgraderole_l160";
            adjustEvent = "tefjio";
            FlyFunGame.getInstance().trackEvent(activity, adjustEvent, firebaseEvent);
          } else if (level >= level185 && level185Pending) {
            Log.e("report", "can_level_185_report");
            level185Pending = false;
            firebaseEvent = "upgraderole_l185B";
            adjustEvent = "ejdgf6";
            FlyFunGame.getInstance().trackEvent(activity, adjustEvent, firebaseEvent);
          } else if (level >= level205 && level205Pending) {
            Log.e("report", "can_level_205_report");
            level205Pending = false;
            firebaseEvent = "upgraderole_l205";
            adjustEvent = "hf10gs";
            FlyFunGame.getInstance().trackEvent(activity, adjustEvent, firebaseEvent);
          } else if (level >= level225 && level225Pending) {
            Log.e("report", "can_level_225_report");
            level225Pending = false;
            firebaseEvent = "upgraderole_l225";
            adjustEvent = "ocbx5t";
            FlyFunGame.getInstance().trackEvent(activity, adjustEvent, firebaseEvent);
          }
        }

      }
    });
  }

  /**
   * Opens the group page with a plain VIEW intent. If no app can handle it, startActivity throws
   * ActivityNotFoundException.
   */
  public void openFacebookGroup() {
    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    Uri groupUri = Uri.parse("https://www.facebook.com/groups/example.community");
    intent.setData(groupUri);
    this.activity.startActivity(intent);
  }

  @Override
  public void pauseMusic(UnityPlayer player) {
    // While SDK login or logout is in progress, focus loss leaves Unity running. Otherwise the
    // player is paused and GameMain gets onPause.
    if (this.sdkOperating) {
      Log.e("music", "sdk操作导致 不暂停音乐");
    } else {
      Log.e("music", "非sdk操作导致/回到桌面 暂停音乐");
      player.pause();
      UnityPlayer.UnitySendMessage("GameMain", "onPause", "");
    }
  }

  @Override
  public void _QdCallSdkFuncFromLua(String funcName, String args, final String callback) {
    Log.e("chetch", "_QdCallSdkFuncFromLua: " + funcName + "\narg:" + args + "\ncallback:" + callback);
    // args must be JSON with "firebase" and "adjust" keys. A missing key throws, is swallowed, and
    // no event is sent.
    if (funcName.equals("kr_event")) {
      try {
        JSONObject firever = new JSONObject(args);
        String fb = firever.getString("firebase");
        String ad = firever.getString("adjust");
        FlyFunGame.getInstance().trackEvent(this.activity, ad, fb);
      } catch (Exception e) {
      }
    }

    if (funcName.equals("openGm")) {
      FlyFunGame.getInstance().openGmCenter(this.activity, new ICallback() {
        public void onResult(int i, String s) {
          Log.e("chetch", "onResult: " + s);
        }
      });
    }

    if (funcName.equals("getCountry")) {
      try {
        // Tries the default locale's country first, then the system locale's. If both are empty it
        // replies "CN".
        this.country = Locale.getDefault().getCountry();
        if (this.country.isEmpty()) {
          this.country = getCurrentLocale().getCountry();
          if (this.country.isEmpty()) {
            this.country = "CN";
          }
        }

        JSONObject data = new JSONObject();
        data.put("callback", "getCountry");
        data.put("data", country);
        UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", data.toString());
      } catch (Exception e) {
      }
    }

    // The binding state is read at once and returned to Unity with callback "hasBindAccount".
    if (funcName.equals("hasBindAccount")) {
      try {
        Boolean bind = FlyFunGame.getInstance().hasBindAccount();
        JSONObject data = new JSONObject();
        data.put("callback", "hasBindAccount");
        data.put("data", bind);
        Log.e("kkk", "onResult: " + bind);
        UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", data.toString());
      } catch (Exception e) {
      }
    }

    if (funcName.equals("openBindAccount")) {
      // Reports true to Unity only for code 0, and false for any other code.
      FlyFunGame.getInstance().openBindAccount(this.activity, new ICallback() {
        public void onResult(int i, String s) {
          try {
            if (i == 0) {
              JSONObject data = new JSONObject();
              data.put("callback", "openBindAccount");
              data.put("data", true);
              Log.e("kkk", "onResult: " + true);
              UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", data.toString());
            } else {
              JSONObject data = new JSONObject();
              data.put("callback", "openBindAccount");
              data.put("data", false);
              Log.e("kkk", "onResult: " + false);
              UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", data.toString());
            }
          } catch (Exception e) {
            Log.e("chetch", "exception:" + e.getMessage());
          }

        }
      });
    }

    if (funcName.equals("twOpenFbGp")) {
      this.openFacebookGroup();
    }

    // The four share names pass args straight through, as a file path for images and as the URL
    // for URL shares.
    if (funcName.equals("twLineShareImage")) {
      this.shareImageToLine(args);
    }

    if (funcName.equals("twFbShareImage")) {
      this.shareImageToFacebook(args);
    }

    if (funcName.equals("twLineShareUrl")) {
      this.shareUrlToLine(args);
    }

    if (funcName.equals("twFbShareUrl")) {
      this.shareUrlToFacebook(args);
    }
    //游戏中心
    if (funcName.equals("isEnableOpenGm")) {
      try {
        JSONObject data = new JSONObject();
        Boolean gm = FlyFunGame.getInstance().isGmCenterEnable();
        Log.e("chetch", "gmCenterEnable: " + gm);
        data.put("callback", "isEnableOpenGm");
        data.put("data", gm);
        UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", data.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    //删除账号
    if (funcName.equals("isEnableOpenDelAccount")) {
      try {
        JSONObject data = new JSONObject();
        Boolean delacc = FlyFunGame.getInstance().isDeleteAccoutEnable();
        Log.e("chetch", "isEnableOpenDelAccount: " + delacc);
        data.put("callback", "isEnableOpenDelAccount");
        data.put("data", delacc);
        UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", data.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (funcName.equals("openDelAccount")) {
      try {
        FlyFunGame.getInstance().deleteAccout(this.activity);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    //绑定手机
    if (funcName.equals("isBindPhone")) {
      try {
        JSONObject data = new JSONObject();
        Boolean b = FlyFunGame.getInstance().hasBindPhone();
        Log.e("chetch", "hasBindPhone: " + b);
        data.put("callback", "isBindPhone");
        data.put("data", b);
        UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", data.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (funcName.equals("openBindPhone")) {
      // After a successful bind the current phone state is read again and replied under
      // "isBindPhone", the same name the query uses. Failures send nothing.
      FlyFunGame.getInstance().openBindPhone(this.activity, new ICallback() {
        public void onResult(int i, String s) {
          if (i == 0) {
            try {
              JSONObject data = new JSONObject();
              Boolean b = FlyFunGame.getInstance().hasBindPhone();
              Log.e("chetch", "hasBindPhone: " + b);
              data.put("callback", "isBindPhone");
              data.put("data", b);
              UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", data.toString());
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

        }
      });
    }


    if (funcName.equals("twOpenRate")) {
      FlyFunGame.getInstance().launchGoogleReviewFlow(this.activity);
    }

  }

  @Override
  public void doSdkQuit(Runnable runnable) {
    // Only code 0 finishes the activity and ends the process with System.exit(0). Other codes keep
    // the game running.
    FlyFunGame.getInstance().openExitView(this.activity, new ICallback() {
      public void onResult(int code, String s) {
        if (code == 0) {
          FlyFunSdkHelper.this.activity.finish();
          System.exit(0);
        }

      }
    });
  }

  @Override
  public void exit() {
  }

  @Override
  public void attachActivity(final Activity activity) {
    // The cast requires an X3DGameActivity, or it throws ClassCastException.
    this.activity = (X3DGameActivity) activity;
    // The Handler(Callback) constructor binds to the calling thread's Looper, so attachActivity,
    // and therefore the constructor, must run on a thread that has one.
    messageHandler = new Handler(new Handler.Callback() {
      public boolean handleMessage(@NonNull Message message) {
        // Message 1 requests a login on the UI thread
        if (message.what == 1) {
          FlyFunSdkHelper.this.loginOnUiThread();
        }

        // Returning false also lets the Handler's own handleMessage run after this callback.
        return false;
      }
    });
    this.activity.setIfPauseMusicListener(this);
    // Initialization is asynchronous, so login requests before a code-0 result are ignored by
    // openLogin.
    FlyFunGame.getInstance().initialize(this.activity, Boolean.TRUE, new ICallback() {
      public void onResult(int code, String result) {
        // initialized gates the login in openLogin. The privacy confirmation goes to Unity only when
        // initialization succeeds.
        if (code == 0) {
          FlyFunSdkHelper.this.initialized = true;
          UnityPlayer.UnitySendMessage("GameMain", "PrivacyConfirm", "true");
        }
        Log.e("chetch", "onResult: " + result);
      }
    });
  }

  @Override
  public boolean isSdkExit() {
    return true;
  }

  @Override
  public void logout(String msg) {
    // Marks that a logout was requested, so later openLogin calls log in with the SDK UI shown (hide
    // = false) instead of hidden.
    this.logoutRequested = true;
    this.sdkOperating = true;
    // Flags are cleared right away and again on success, so a reportUserInfo arriving in between
    // starts a fresh baseline.
    this.resetFlags();
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        FlyFunGame.getInstance().logout(FlyFunSdkHelper.this.activity, new ICallback() {
          public void onResult(int i, String s) {
            // The logout UI is gone whatever the answer, so focus loss pauses the music again.
            FlyFunSdkHelper.this.sdkOperating = false;
            if (i == 0) {
              FlyFunSdkHelper.this.resetFlags();
              PlatformHelper.sendLogoutToUnity();
            }

          }
        });
      }
    });
  }

  /**
   * Clearing roleEntered makes the next reportUserInfo treat the role as newly entered and re-arm
   * the thresholds.
   */
  private void resetFlags() {
    this.roleEntered = false;
    this.level24Pending = false;
    this.level65Pending = false;
    this.level70Pending = false;
    this.level160Pending = false;
    this.level185Pending = false;
    this.level205Pending = false;
    this.level225Pending = false;
  }

  @Override
  public void onDestroy() {
    // After the SDK is told, the whole process ends with System.exit(0), so nothing after
    // onDestroy runs.
    FlyFunGame.getInstance().onDestroy(this.activity);
    System.exit(0);
  }

  @Override
  public void onPause() {
    FlyFunGame.getInstance().onPause(this.activity);
  }

  @Override
  public void onRestart() {
    FlyFunGame.getInstance().onRestart(this.activity);
  }

  @Override
  public void onResumeSdk() {
    FlyFunGame.getInstance().onResume(this.activity);
  }

  @Override
  public void onStart() {
    FlyFunGame.getInstance().onStart(this.activity);
  }

  @Override
  public void openYybLogin(int type) {
  }

  /**
   * The Unity path is resolved to a file path and decoded. If decoding gives no bitmap, nothing is
   * shared and Unity gets no reply.
   */
  private void shareImageToFacebook(String path) {
    String to = ShareImageUtil.resolveImagePath(this.activity, path);
    Log.e("chetch", "twFbShareImage: " + to);
    this.facebookImageShareInfo = this.makeImageShareInfo(ShareImageUtil.decodeBitmap(to));
    if (this.facebookImageShareInfo == null) {
      return;
    }
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        // The runnable reads the field when it runs, not when it was posted. A newer share that
        // starts first replaces what is sent.
        FlyFunGame.getInstance().invokeSdkSharing(FlyFunSdkHelper.this.activity, FlyFunSdkHelper.this.facebookImageShareInfo, new ICallback() {
          public void onResult(int code, String result) {
            // The result goes back to Unity under "twFbShareImage" with true or false. A toast
            // showing the SDK result string follows either way.
            if (code == 0) {
              try {
                JSONObject data = new JSONObject();
                Log.e("chetch", "facebookshare: " + "success");
                data.put("callback", "twFbShareImage");
                data.put("data", true);
                UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", data.toString());
              } catch (Exception e) {
                e.printStackTrace();
              }
              Toast.makeText(FlyFunSdkHelper.this.activity, "(demo提示)Facebook分享成功" + result, Toast.LENGTH_SHORT).show();
            } else {
              try {
                JSONObject data = new JSONObject();
                Log.e("chetch", "facebookshare: " + "fail");
                data.put("callback", "twFbShareImage");
                data.put("data", false);
                UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", data.toString());
              } catch (Exception e) {
                e.printStackTrace();
              }

              Toast.makeText(FlyFunSdkHelper.this.activity, "(demo提示)Facebook分享失败" + result, Toast.LENGTH_SHORT).show();
            }

          }
        });
      }
    });

  }

  /**
   * URL shares report only through toasts, with no reply to Unity.
   */
  private void shareUrlToFacebook(String url) {
    this.facebookUrlShareInfo = this.makeUrlShareInfo(url);
    if (this.facebookUrlShareInfo == null) {
      return;
    }
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        FlyFunGame.getInstance().invokeSdkSharing(FlyFunSdkHelper.this.activity, FlyFunSdkHelper.this.facebookUrlShareInfo, new ICallback() {
          public void onResult(int code, String result) {
            if (code == 0) {
              Toast.makeText(FlyFunSdkHelper.this.activity, "(demo提示)Facebook分享成功" + result, Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(FlyFunSdkHelper.this.activity, "(demo提示)Facebook分享失败" + result, Toast.LENGTH_SHORT).show();
            }

          }
        });
      }
    });
  }

  /**
   * Line sharing takes no callback, so Unity is never told the outcome. The final log runs even
   * when posting to the UI thread has not yet run.
   */
  private void shareImageToLine(String path) {
    String to = ShareImageUtil.resolveImagePath(this.activity, path);
    Log.e("chetch", "twLineShareImage: " + to);
    this.lineImageShareInfo = this.makeImageShareInfo(ShareImageUtil.decodeBitmap(to));
    if (this.lineImageShareInfo == null) {
      return;
    }
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        FlyFunGame.getInstance().lineSharing(FlyFunSdkHelper.this.activity, FlyFunSdkHelper.this.lineImageShareInfo);
      }
    });
    Log.e("chetch", "share filename: " + path);
  }

  /**
   * The URL is wrapped as is, with empty strings for the other two GameShareInfo fields.
   */
  private void shareUrlToLine(String url) {
    this.lineUrlShareInfo = this.makeUrlShareInfo(url);
    if (this.lineUrlShareInfo == null) {
      return;
    }
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        FlyFunGame.getInstance().lineSharing(FlyFunSdkHelper.this.activity, FlyFunSdkHelper.this.lineUrlShareInfo);
      }
    });
  }
}

/*
 * Routes named calls from scripts to Java handlers registered by name, and sends callbacks back to
 * Unity as JSON messages. One shared instance holds the handler map, so handlers must be
 * registered on it before invoke can find them.
 */
package com.telvotec.x3dgame.lib;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptBridge {
    private static ScriptBridge instance = null;
    private HashMap<String, ScriptHandler> handlers = null;

    private ScriptBridge() {
        handlers = new HashMap<String, ScriptHandler>();
    }

    public synchronized static ScriptBridge getInstance() {
        if (instance == null) {
            instance = new ScriptBridge();
        }
        return instance;
    }

    /**
     * An unregistered name is passed on to PlatformHelper.sendUserInfo with both parameters, and
     * the caller gets an empty string.
     */
    public String invoke(String name, String param1, String param2) {
        ScriptHandler handler = handlers.get(name);
        if (handler != null) {
            return handler.handle(param1, param2);
        } else {
            PlatformHelper.sendUserInfo(name, param1, param2);
        }
        return "";
    }

    /**
     * The message body is a JSON object with keys callback and data, delivered to the
     * CallScriptFunc method of the GameMain object; on a JSON error nothing is sent.
     */
    public void sendToUnity(String cbName, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callback", cbName);
            jsonObject.put("data", data);
            UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A second registration under the same name replaces the earlier handler.
     */
    public void registerHandler(String name, ScriptHandler handler) {
        handlers.put(name, handler);
    }

    public void unregisterHandler(String name) {
        handlers.remove(name);
    }
}

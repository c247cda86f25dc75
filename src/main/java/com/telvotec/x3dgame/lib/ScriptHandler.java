/*
 * Handles one named call from ScriptBridge.invoke, returning its string result.
 */
package com.telvotec.x3dgame.lib;

public interface ScriptHandler {
    public String handle(String param1, String param2);
}

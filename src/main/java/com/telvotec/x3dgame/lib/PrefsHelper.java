/*
 * Wraps one private SharedPreferences file, named at construction, with typed getters and setters.
 * Each write opens its own editor and calls apply, so a read on the same instance sees the change
 * at once while saving to disk happens in the background.
 */
package com.telvotec.x3dgame.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private SharedPreferences prefs;

    public PrefsHelper(String prefsName, Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // 清空所有数据
    public void clearAll() {
        SharedPreferences.Editor editor=prefs.edit();
        editor.clear();
        editor.apply();
    }
    // 删除指定key的数据
    public void remove(String key) {
        SharedPreferences.Editor editor=prefs.edit();
        editor.remove(key);
        editor.apply();
    }
    public Boolean getBoolean(String key){
        // A missing key reads as false, and a key stored with another type throws
        // ClassCastException.
        return prefs.getBoolean(key, false);
    }
    public int getInt(String key,int defaultValue){
        return prefs.getInt(key, defaultValue);
    }
    public String getString(String key){
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }
    public void putBoolean(String key,Boolean value){
        SharedPreferences.Editor editor=prefs.edit();
        // A null Boolean throws NullPointerException when it is unboxed for the editor.
        editor.putBoolean(key,value);
        editor.apply();
    }
    public void putInt(String key,int value){
        SharedPreferences.Editor editor=prefs.edit();
        editor.putInt(key,value);
        editor.apply();
    }
    public void putString(String key,String value){
        SharedPreferences.Editor editor=prefs.edit();
        editor.putString(key,value);
        editor.apply();
    }
}

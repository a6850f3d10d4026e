/*
 * Keeps a floating view's position (x and y) and a right-side flag in the private preferences file
 * "prefer_floating", one key per value, each read or written through a fresh editor.
 */
package com.zalbezo.floats;

import android.content.Context;
import android.content.SharedPreferences;

public class FloatingPrefs {
    private Context context;

    public FloatingPrefs(Context context) {
        this.context = context;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("prefer_floating", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public float getX() {
        // Reads 0 until setX has stored a value.
        return getPrefs().getFloat("float_x", 0);
    }

    public void setX(float x) {
        SharedPreferences.Editor editor = getEditor();
        editor.putFloat("float_x", x);
        // commit writes synchronously on the calling thread, and x and y are saved by separate
        // commits, so each setter call is its own write.
        editor.commit();
    }

    public float getY() {
        return getPrefs().getFloat("float_y", 0);
    }

    public void setY(float y) {
        SharedPreferences.Editor editor = getEditor();
        editor.putFloat("float_y", y);
        editor.commit();
    }

    public boolean isRight() {
        return getPrefs().getBoolean("is_right", false);
    }

    public void setRight(boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_right", value);
        editor.commit();
    }
}

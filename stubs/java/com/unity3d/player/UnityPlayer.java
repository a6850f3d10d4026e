/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which ships only
 * with the Unity editor. A plain FrameLayout; UnitySendMessage prints each message the native side
 * sends to the game on standard output and records it so that a run can read it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message sent to the game, as "gameObject|method|message". */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(gameObject + "|" + method + "|" + message);
        }
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Consumes no input here; Unity's player passes events to the engine.
     */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}

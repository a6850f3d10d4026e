package Common;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONException;

/**
 * What EngineActivity hands to the platform's SDK: the activity's lifecycle and the game's
 * "SDKPlatform" calls. The hooks do nothing unless a platform needs them.
 */
public abstract class PlatformBase {
    /**
     * Each hook below is empty, so a subclass overrides only the ones its SDK needs. A missing
     * override means that event is dropped.
     */
    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /** Runs the SDK call named func; its results go to the game through EngineCallback. */
    public abstract void callMethodCallback(String func, String paramJson) throws JSONException;

    /**
     * These defaults are for platforms with no synchronous calls. They return 0 here, and false
     * and "" below, so a caller never receives null.
     */
    public int CallIntFunc(String func, String paramJson) {
        return 0;
    }

    public Boolean CallBoolFunc(String func, String paramJson) {
        return false;
    }

    public String CallStringFunc(String func, String paramJson) {
        return "";
    }
}

/*
 * The host's view of the screen under Robolectric (the host runner and the tests use it): the open
 * windows from bottom to top, finding, tapping and typing into views by id name, the back key, and
 * the Google account picker, which answers a sign-in request with the account the run signed in.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Screen {
    /** The root views of the open windows, the top one last. */
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()) roots.add(root);
        }
        // Windows stack by their type (activity, dialogs, the floating button, pop-ups), then by age.
        roots.sort(java.util.Comparator.comparingInt(r -> r.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                ? ((android.view.WindowManager.LayoutParams) r.getLayoutParams()).type : 0));
        return roots;
    }

    public static View top() {
        List<View> roots = windows();
        return roots.isEmpty() ? null : roots.get(roots.size() - 1);
    }

    /** The view with this id name in the topmost window that has one, or null. */
    public static View find(String idName) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            if (id == 0) id = root.getResources().getIdentifier(idName, "id", "android");
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** A person's tap: a moment after the last one, so no double-tap guard drops it. */
    public static boolean tap(String idName) {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        View v = find(idName);
        if (v == null) return false;
        try {
            return touch(v);
        } finally {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }

    private static boolean touch(View v) {
        if (v.hasOnClickListeners()) return v.performClick();
        // A view without its own listener is touched where it stands, so its window handles it.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        return root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Unlike a person typing, the whole text is set at once with no key events, and a view that is
     * not a TextView gives false.
     */
    public static boolean type(String idName, String text) {
        View v = find(idName);
        if (!(v instanceof TextView)) return false;
        ((TextView) v).setText(text);
        return true;
    }

    /** The back key goes to the topmost window that takes keys, once the screen has been drawn. */
    public static void back(Activity activity) {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(100));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View top = null;
        for (View root : windows()) {
            if (!(root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams)
                    || (((android.view.WindowManager.LayoutParams) root.getLayoutParams()).flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) top = root;
        }
        if (top == null || top == activity.getWindow().getDecorView()) {
            activity.onBackPressed();
            return;
        }
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Each visible view of each window, the top one last: id name, class, text. */
    public static List<String> describe() {
        List<String> lines = new ArrayList<>();
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            lines.add("window " + i + ":");
            describe(roots.get(i), "  ", lines);
        }
        return lines;
    }

    private static void describe(View v, String indent, List<String> lines) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v) : "-";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        lines.add(indent + id + " " + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), indent + "  ", lines);
        }
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }

    /** Plays the Google account picker: a pending sign-in request gets its answer. */
    public static void answerGoogleSignIn(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.peekNextStartedActivityForResult();
        if (started != null && GoogleSignInClient.ACTION_SIGN_IN.equals(started.intent.getAction())) {
            shadow.getNextStartedActivityForResult();
            boolean chosen = started.intent.hasExtra("id");
            // Unlike Google's picker, which answers with the chosen account's data, the request
            // intent itself comes back when it carries an "id" extra; without one the sign-in is
            // cancelled.
            shadow.receiveResult(started.intent, chosen ? Activity.RESULT_OK : Activity.RESULT_CANCELED, chosen ? started.intent : new Intent());
        }
    }
}

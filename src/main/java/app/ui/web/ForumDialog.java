package app.ui.web;

import android.app.Activity;
import android.content.DialogInterface;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.Calendar;

/**
 * The game's forum page for the role. Closing it stores the end of today as "dayClosetime", so the
 * activation opens it at most once a day.
 */
public class ForumDialog {
    private static final String FORUM_PAGE = "forum.php";

    public ForumDialog(final Activity activity, String serverId, String roleId, String sdkUid, String type, String ctext) {
        String url = EyouConfig.getInstance(activity).getGameUrl() + FORUM_PAGE + "?gameid=" + EyouConfig.getInstance(activity).gameId
                + "&serverid=" + serverId + "&roleid=" + roleId + "&uid=" + sdkUid + "&ctype=" + type + "&Ctext=" + ctext;
        // show returns the dialog, so the dismiss listener can be attached after the page has
        // started loading.
        WebDialog.show(activity, url).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stores the last millisecond of the closing day in local time, not the moment of
                // closing. For example, closing at 10:15 and at 22:00 on the same day store the
                // same value.
                Calendar endOfDay = Calendar.getInstance();
                endOfDay.set(Calendar.HOUR_OF_DAY, 23);
                endOfDay.set(Calendar.MINUTE, 59);
                endOfDay.set(Calendar.SECOND, 59);
                endOfDay.set(Calendar.MILLISECOND, 999);
                // Written only on dismiss, so a dialog that is never closed never stores a value.
                SharedPreferencesUtils.setParam(activity, "dayClosetime", endOfDay.getTimeInMillis());
            }
        });
    }
}

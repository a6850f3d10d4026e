/*
 * Extends the like-reward list with a different row: each row shows a target count, pack content
 * and logo from its map, plus an invite button. It reuses LikeAdapter's activity, list, image
 * loader and options, overrides only getView, and adds updateData to swap the list. Tapping a
 * row's button hands that row's invitelang text and the listener given at construction to
 * FacebookManager.invite.
 */
package app.pager;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnFacebookInviteListener;
import com.zalbezo.tool.MResource;

import java.util.List;
import java.util.Map;

/**
 * Rows of the invite targets: logo, reward, target count, and an invite button that sends the
 * row's invitation text through Facebook.
 */
public class InviteAdapter extends LikeAdapter {
    private final OnFacebookInviteListener listener;

    public InviteAdapter(Activity activity, List<Map<String, String>> list, ImageLoader imageLoader, DisplayImageOptions options,
                         Handler handler, OnFacebookInviteListener listener) {
        super(activity, list, imageLoader, options);
        this.listener = listener;
    }

    /**
     * Replaces the list reference rather than its contents, then notifies so the ListView re-reads
     * getCount and rebinds its rows.
     */
    public void updateData(List<Map<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : View.inflate(activity, MResource.getIdByName(activity, "layout", "item_invite_gift"), null);
        final Map<String, String> item = list.get(position);
        ((TextView) row.findViewById(MResource.getIdByName(activity, "id", "invite_target"))).setText(item.get("targetnum"));
        ((TextView) row.findViewById(MResource.getIdByName(activity, "id", "invite_content"))).setText(item.get("packcomtent"));
        imageLoader.displayImage(item.get("targetlogo"), (ImageView) row.findViewById(MResource.getIdByName(activity, "id", "invite_logo")), options);
        View button = row.findViewById(MResource.getIdByName(activity, "id", "invite_button"));
        // A row whose complete value is "1" cannot invite again; any other value, including a
        // missing key, leaves the button enabled.
        button.setEnabled(!"1".equals(item.get("complete")));
        // The listener is set on every bind because recycled rows keep the previous one; the final
        // item captured above ties the click to this position's map.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookManager.getInstance().invite(activity, item.get("invitelang"), listener);
            }
        });
        return row;
    }
}

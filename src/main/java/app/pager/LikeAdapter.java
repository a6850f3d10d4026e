/*
 * Binds each map in list to one row of the like-reward layout, recycling convertView when the
 * ListView passes one. The fields are protected and list is not final so InviteAdapter can reuse
 * them and replace the list.
 */
package app.pager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalbezo.tool.MResource;

import java.util.List;
import java.util.Map;

/**
 * Rows of the like rewards: logo, title, content and whether it is complete.
 */
public class LikeAdapter extends BaseAdapter {
    protected final Activity activity;
    /**
     * Each map is one row; the keys read here are title, comtent, logo and complete, and a missing
     * key yields null.
     */
    protected List<Map<String, String>> list;
    protected final ImageLoader imageLoader;
    protected final DisplayImageOptions options;

    public LikeAdapter(Activity activity, List<Map<String, String>> list, ImageLoader imageLoader, DisplayImageOptions options) {
        this.activity = activity;
        this.list = list;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's index doubles as its id, so ids do not follow an item when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : View.inflate(activity, MResource.getIdByName(activity, "layout", "item_like_gift"), null);
        Map<String, String> item = list.get(position);
        ((TextView) row.findViewById(MResource.getIdByName(activity, "id", "like_title"))).setText(item.get("title"));
        ((TextView) row.findViewById(MResource.getIdByName(activity, "id", "like_content"))).setText(item.get("comtent"));
        // INVISIBLE rather than GONE keeps the completion mark's space, so rows line up whether or
        // not complete is "1".
        row.findViewById(MResource.getIdByName(activity, "id", "like_complete")).setVisibility("1".equals(item.get("complete")) ? View.VISIBLE : View.INVISIBLE);
        imageLoader.displayImage(item.get("logo"), (ImageView) row.findViewById(MResource.getIdByName(activity, "id", "like_logo")), options);
        return row;
    }
}

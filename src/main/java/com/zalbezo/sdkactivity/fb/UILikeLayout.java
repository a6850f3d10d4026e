/*
 * Loads a Facebook like event from the game server and shows its reward list, plus a like button
 * that opens the returned page in Facebook. The constructor inflates the views, prepares the image
 * loader and sends one request. parseResponse turns the reply into LikeHandler messages, so the
 * views change only inside handleMessage. A delayed message 200 starts the progress wheel.
 * hideProgress both cancels that pending message and stops the wheel. The list, error-code,
 * empty-reply, malformed-reply and network-failure paths each call it.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pager.LikeAdapter;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UILikeLayout extends LinearLayout implements View.OnClickListener {

    private Activity activity;
    private ListView listView;
    private RelativeLayout listLayout;
    private LikeHandler handler;
    private ProgressWheel progressWheel; //进度条
    private String explain;
    private String uid;
    private String roleId;
    private String serverId;
    private String contentText;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private TextView directionButton;
    private TextView likeButton;
    private String likeLink;

    public UILikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UILikeLayout(Activity activity, String serverId, String roleId, String uid, String contentText, int i) {
        super(activity);
        this.activity = activity;
        this.serverId = serverId;
        this.roleId = roleId;
        this.uid = uid;
        this.contentText = contentText;
        initViews();
        initImageLoader();
        requestLike();
    }

    private void initViews() {
        // The handler is created before the delayed message 200 is sent below. A Handler built
        // with no arguments uses the Looper of the constructing thread.
        handler = new LikeHandler();
        View layout =
                activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "layout_like_gift"), null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(layout, params);
        progressWheel = findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        listLayout = findViewById(MResource.getIdByName(activity, "id", "layout_list"));
        listView = findViewById(MResource.getIdByName(activity, "id", "like_listview"));
        directionButton = findViewById(MResource.getIdByName(activity, "id", "img_activite_direction"));
        listLayout.setBackgroundColor(Color.parseColor("#FDF7EB"));
        likeButton = findViewById(MResource.getIdByName(activity, "id", "like_view"));
        // Starting the spinner after a 50 ms delay lets the wheel be laid out before it spins;
        // hideProgress drops it when the answer comes first.
        handler.sendEmptyMessageDelayed(200, 50);
        // likeLink stays null until a reply has been parsed. Message 3 makes this button visible
        // only after parseResponse has read the link. A tap also stores isLiked as the string 0.
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZalbeZoUtil.getInstance().openFacebookApp(activity, likeLink);
                SharedPreferencesUtils.setParam(activity, "isLiked", "0");
            }
        });
        directionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "img_activite_direction")) {
            // explain comes from the reply's capitalised Explain key and stays null before a
            // reply.
            new ShareDirectionDialog(activity, explain);
        }
    }

    /**
     * 初始化ImageLoader以及Options
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
    }

    private void requestLike() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Client_id", EyouConfig.getInstance(activity).gameId);
        map.put("Client_secret", EyouConfig.getInstance(activity).clientSecret);
        map.put("uid", uid);
        map.put("serverid", serverId);
        map.put("roleid", roleId);
        map.put("Ctext", contentText);

        // The endpoint is the game URL followed by fbLikeApi.
        EyouHttpUtil.post(EyouConfig.getInstance(activity).getGameUrl() + EyouConfig.getInstance(activity).fbLikeApi, map, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("FACEBOOK_LIKE" + response);
                parseResponse(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "network_error"));
                hideProgress(); //错误时隐藏加载条
            }
        });
    }

    /**
     * 解析后台返回的json数据
     *
     * @param result
     */
    private void parseResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            hideProgress();
            return;
        }

        try {
            //主要信息
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("Status");
            String code = jsonObject.optString("Code");
            jsonObject.optString("Invite");
            jsonObject.optString("Share");
            explain = jsonObject.optString("Explain");
            likeLink = jsonObject.optString("Likelink");

            // The like button is shown for any reply that parses, including error replies, before
            // the status is checked.
            handler.sendEmptyMessage(3); //显示喜欢他们按钮

            // Status 0 forwards the error code and status 2 forwards the list. Any other status,
            // including a missing one, only hides the wheel.
            if ("0".equals(status)) {
                //错误信息
                Message msg = handler.obtainMessage();
                msg.obj = code;
                msg.what = 2;
                handler.sendMessage(msg);
            } else if ("2".equals(status)) {
                List<Map<String, String>> res = new ArrayList<Map<String, String>>();
                // This reply uses the capitalised Data key, unlike the invite reply.
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject obj = jsonArray.optJSONObject(i);
                    map.put("id", obj.optString("id"));
                    map.put("title", obj.optString("title"));
                    map.put("logo", obj.optString("logo"));
                    map.put("comtent", obj.optString("comtent"));
                    map.put("complete", obj.optString("complete"));
                    res.add(map);
                }
                Message msg = handler.obtainMessage();
                msg.obj = res;
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                hideProgress();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * 吐司
     *
     * @param msg
     */
    private void showMessage(String msg) {
        // An empty code shows no toast. The caller in message 2 hides the wheel again afterwards,
        // which does no harm because both removeMessages and stopSpinning can be repeated.
        if (TextUtils.isEmpty(msg)) {
            hideProgress();
            return;
        }
        EyouToast.showToast(activity, msg + "");
    }

    /**
     * 显示加载条
     */
    private void showProgress() {
        if (progressWheel != null) {
            progressWheel.setVisibility(VISIBLE);
            progressWheel.spin();
        }
    }

    /**
     * 隐藏加载条
     */
    private void hideProgress() {
        // The pending 200 must be removed first. If it stayed queued, showProgress would run after
        // this call and leave the wheel spinning.
        handler.removeMessages(200);
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(GONE);
        }
    }

    class LikeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
                    // Only one request is made, so the adapter is built once from the parsed rows.
                    LikeAdapter adapter = new LikeAdapter(activity, list, imageLoader, imageOptions);
                    listView.setAdapter(adapter);
                    hideProgress();
                    break;
                case 2:
                    Object obj = msg.obj;
                    if (obj != null) {
                        showMessage((String) obj);
                    }
                    hideProgress();
                    break;
                case 3:
                    likeButton.setVisibility(VISIBLE); //显示喜欢他们的按钮
                    break;
                case 200:
                    showProgress(); //显示加载条
                    break;

            }
        }
    }
}

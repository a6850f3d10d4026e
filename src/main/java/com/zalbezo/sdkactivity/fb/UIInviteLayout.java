/*
 * Shows a Facebook invite-friends event: progress toward the invite goal and a list of reward
 * tiers loaded from the game server. Every server call goes through postInvite, and parseResponse
 * turns each reply into a Message for InviteHandler, so the views change only inside
 * handleMessage. The constructor posts once with no invite id to load the event. When a Facebook
 * invite made from the adapter succeeds, facebookListener sends message 111, which sets
 * inviteStarted and posts again with the invited ids. The reply to that save arrives as message 7,
 * which sets inviteSaved and reloads the event. activityInfo and the two flags are state shared by
 * the request, the parser and the handler.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.pager.InviteAdapter;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.gp.listener.OnFacebookInviteListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.MResource;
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

public class UIInviteLayout extends LinearLayout implements View.OnClickListener {

    private Activity activity;
    private String contentText;
    private String roleId;
    private String serverId;
    private String uid;

    private ListView inviteListView; //邀请好友列表
    private LinearLayout layoutList;
    private ProgressBar progressBar; //领取礼包的进度条
    private TextView inviteTextView; //邀请好友进度文字
    private InviteAdapter adapter;
    private ImageLoader imageLoader;  //图片加载器
    private DisplayImageOptions imageOptions;
    private InviteHandler handler;
    private HashMap<String, String> activityInfo; //活动信息
    private TextView directionButton;
    private String explain;
    /**
     * Set by message 7 and never cleared here. Once set, replies to later invites take the reload
     * branch of parseResponse instead of the save branch.
     */
    private boolean inviteSaved;
    private boolean inviteStarted;  //邀请好友

    /**
     * Handed to InviteAdapter. A reply is ignored when result is null or the id list is empty, so
     * only real invites reach the server.
     */
    public OnFacebookInviteListener facebookListener = new OnFacebookInviteListener() {

        @Override
        public void onSuccess(String result, List<String> invite) {

            if (result != null) {

                if (invite != null && invite.size() > 0) {

                    StringBuffer sb = new StringBuffer();
                    for (String string : invite) {
                        sb.append(string).append("|");
                    }
                    // Removes the trailing separator, so the ids a and b become a|b. The list is
                    // non-empty here, so there is always a character to delete.
                    sb.deleteCharAt(sb.length() - 1);

                    // Going through the handler makes the save request start from handleMessage,
                    // like every other state change in this view.
                    Message msg = handler.obtainMessage();
                    msg.what = 111;
                    msg.obj = sb.toString();
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onCancel() {
            LogUtil.d("facebookCallback onCancel");
        }

        @Override
        public void onError(String error) {
            LogUtil.d("facebookCallback" + error);
        }
    };

    public UIInviteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIInviteLayout(Activity activity, String serverid, String roleid, String uid, String contentText, int i) {
        super(activity);
        this.activity = activity;
        this.serverId = serverid;
        this.roleId = roleid;
        this.uid = uid;
        this.contentText = contentText;
        // The handler must exist before postInvite, because its reply is delivered as handler
        // messages. initImageLoader must also run first, because message 1 passes the loader to
        // the adapter. A Handler built with no arguments uses the Looper of the thread running
        // this constructor.
        handler = new InviteHandler();
        initViews();
        initImageLoader();
        postInvite(null);
    }

    public class InviteHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 carries event data, 2 a server error code, 3 a reply with status 1,
            // 7 a finished save, and 111 the invited ids.
            switch (msg.what) {
                case 1:
                    // The label joins two resource strings around the counts, for example
                    // invite_text(3/10)invite_friend_text when 3 of 10 invites are done.
                    if (activityInfo != null && !activityInfo.isEmpty()) {
                        inviteTextView.setText(
                                activity.getString(com.zalbezo.tool.MResource.getIdByName(activity, "string", "invite_text"))
                                        + "(" + activityInfo.get("invitenum") + "/" + activityInfo.get("maxinvitenum") + ")"
                                        + activity.getString(com.zalbezo.tool.MResource.getIdByName(activity, "string", "invite_friend_text"))
                        );
                    }
                    // The counts arrive as strings and are parsed here, so a goal of 10 with 3
                    // done sets max 10 and progress 3.
                    progressBar.setMax(Integer.valueOf(activityInfo.get("maxinvitenum")));
                    progressBar.setProgress(Integer.valueOf(activityInfo.get("invitenum")));
                    List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
                    // The first load creates the adapter and gives it the handler and
                    // facebookListener. Later loads only call updateData on the existing adapter.
                    if (adapter == null) {
                        adapter = new InviteAdapter(activity, list, imageLoader, imageOptions, handler, facebookListener);
                        inviteListView.setAdapter(adapter);

                    } else {
                        adapter.updateData(list);
                    }
                    break;
                case 2:
                    Object obj = msg.obj;
                    if (obj != null) {
                        showToast((String) obj);
                    }
                    break;
                case 3:
                    // Status 1 after an invite was sent but before any save finished shows
                    // friend_has_been_invited. Every other status 1 reply shows
                    // has_no_invite_friend_event.
                    if (inviteStarted && !inviteSaved) {
                        EyouToast.showToast(activity, com.zalbezo.tool.MResource.getIdByName(activity, "string", "friend_has_been_invited"));
                        return;
                    }
                    EyouToast.showToast(activity, com.zalbezo.tool.MResource.getIdByName(activity, "string", "has_no_invite_friend_event"));
                    break;
                case 7:
                    inviteSaved = true;
                    int maxInviteNum = Integer.valueOf(msg.getData().getString("maxinvitenum"));
                    int inviteNum = Integer.valueOf(msg.getData().getString("invitenum"));
                    // When the goal is reached, for example 10 of 10, the stored quantity is
                    // lowered by one, starting from -1 if nothing is stored yet.
                    if (inviteNum >= maxInviteNum) {
                        int quantity = (Integer) SharedPreferencesUtils.getParam(activity, "quantity", -1);
                        SharedPreferencesUtils.setParam(activity, "quantity", quantity - 1);
                    }
                    LogUtil.d("保存成功");
                    // Passes a null id, so the reload request carries no save fields and returns
                    // the updated event.
                    postInvite(null);
                    break;
                case 111:
                    inviteStarted = true;
                    String invite = (String) msg.obj;
                    LogUtil.d("邀请好友的id: " + invite);
                    postInvite(invite);
                    break;
            }
        }
    }

    public void initViews() {
        View inviteLayout = activity.getLayoutInflater()
                .inflate(MResource.getIdByName(activity, "layout", "layout_invite_gift"), null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(inviteLayout, params);
        inviteListView = findViewById(com.zalbezo.tool.MResource.getIdByName(activity, "id", "invite_listview"));
        layoutList = findViewById(com.zalbezo.tool.MResource.getIdByName(activity, "id", "layout_list"));
        layoutList.setBackgroundColor(Color.parseColor("#FDF7EB"));
        progressBar = findViewById(com.zalbezo.tool.MResource.getIdByName(activity, "id", "invite_progressbar"));
        inviteTextView = findViewById(com.zalbezo.tool.MResource.getIdByName(activity, "id", "tv_invite_friends"));
        directionButton = findViewById(com.zalbezo.tool.MResource.getIdByName(activity, "id", "img_activite_direction"));
        directionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "img_activite_direction")) {
            // explain stays null until a status 2 reply has loaded the event.
            new ShareDirectionDialog(activity, explain);
        }
    }

    /**
     * 请求服务器的接口
     */
    private void postInvite(String inviteid) {

        // These six parameters go with every request, whether it is a load or a save.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Client_id", EyouConfig.getInstance(activity).gameId);
        map.put("Client_secret", EyouConfig.getInstance(activity).clientSecret);
        map.put("uid", uid);
        map.put("serverid", serverId);
        map.put("roleid", roleId);
        map.put("Ctext", contentText);

        // The save fields are added only when an invite has started, event info is loaded and an
        // id is given. The constructor and message 7 pass null, so only message 111 can trigger a
        // save, using the event id stored in activityInfo.
        if (inviteStarted) {
            if (activityInfo != null && !activityInfo.isEmpty()) {
                if (inviteid != null) {
                    map.put("saveinvite", "1");
                    map.put("activeid", activityInfo.get("id"));
                    map.put("invitefbid", inviteid);
                }
            }
        }
        // The endpoint is the game URL followed by fbInviteApi.
        EyouHttpUtil.post(EyouConfig.getInstance(activity).getGameUrl() + EyouConfig.getInstance(activity).fbInviteApi, map, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                parseResponse(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a toast. Nothing is retried and no state changes.
                EyouToast.showToast(activity, com.zalbezo.tool.MResource.getIdByName(activity, "string", "network_error"));
            }
        });
    }

    /**
     * 初始化ImageLoader以及Options
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
    }

    /**
     * 解析后台返回的json数据
     *
     * @param result
     */
    private void parseResponse(String result) {

        // An empty reply is dropped without any message.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        LogUtil.d("Invite +" + result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("Status");
            String code = jsonObject.optString("Code");
            // optString returns an empty string for a missing key. A reply without a Status
            // matches none of the three branches and is ignored.
            if ("0".equals(status)) {

                //相关错误信息
                Message msg = handler.obtainMessage();
                msg.obj = code;
                msg.what = 2;
                handler.sendMessage(msg);
                return;
            }

            if ("1".equals(status)) {

                handler.sendEmptyMessage(3);
                return;
            }

            if ("2".equals(status)) {

                //保存邀请好友信息
                if (inviteStarted && !inviteSaved) {
                    String max_num = jsonObject.optString("maxinvitenum");
                    String invite_num = jsonObject.optString("invitenum");

                    Message msg = handler.obtainMessage();
                    msg.what = 7;
                    Bundle bundle = new Bundle();
                    bundle.putString("maxinvitenum", max_num);
                    bundle.putString("invitenum", invite_num);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    return;
                }
                // A new map replaces the old one on every load, so the handler always reads the
                // latest counts and event id.
                activityInfo = new HashMap<String, String>();
                activityInfo.put("id", jsonObject.optString("id"));
                activityInfo.put("explain", jsonObject.optString("explain"));
                explain = jsonObject.optString("explain");
                activityInfo.put("maxinvitenum", jsonObject.optString("maxinvitenum"));
                activityInfo.put("invitenum", jsonObject.optString("invitenum"));
                activityInfo.put("invitelang", jsonObject.optString("invitelang"));

                List<Map<String, String>> res = new ArrayList<Map<String, String>>();
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("targetnum", obj.optString("targetnum"));
                    map.put("packcomtent", obj.optString("packcomtent"));
                    map.put("targetlogo", obj.optString("targetlogo"));
                    map.put("complete", obj.optString("complete"));
                    // Each row also gets the top-level invitelang value so the adapter can read it
                    // per row.
                    map.put("invitelang", jsonObject.optString("invitelang"));
                    res.add(map);
                }

                Message msg = handler.obtainMessage();
                msg.obj = res;
                msg.what = 1;
                handler.sendMessage(msg);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 吐司
     *
     * @param msg
     */
    private void showToast(String msg) {
        // An empty error code shows no toast.
        if (TextUtils.isEmpty(msg)) return;
        EyouToast.showToast(activity, msg + "");
    }
}

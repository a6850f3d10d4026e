/*
 * Drives the share tab of the gift dialog: on construction it asks the game server for the current
 * share event, shows the event's picture and puts the share button in either a ready or an
 * already-sent state. Tapping the button shares the event link through FacebookManager. On success
 * it decrements a stored quantity counter and calls the server again with sendpack and the event
 * id. handleResponse turns server replies into numbered messages for ShareHandler, which makes
 * every view update on the thread that built the layout. hasShared and giftSent are the state that
 * decides how each reply is shown.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnFacebookShareListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UIShareLayout extends LinearLayout implements View.OnClickListener {
	private Activity activity;
	private ShareHandler handler;
	private ImageView shareImage;
	private Button shareButton;
	private TextView directionText;
	private String cText;
	String serverId;
	String roleId;
    /**
     * Set once a share succeeds; it controls whether postShare sends the claim fields and how a
     * Status "1" reply is shown.
     */
    private boolean hasShared;
    /**
     * Becomes true when the server reports the gift as sent; after that, successful shares no
     * longer decrement the stored quantity.
     */
    private boolean giftSent;

    /**
     * Filled from a Status "2" reply and null until then, which makes shareToFacebook return
     * without sharing.
     */
    HashMap<String, String> shareInfo;

    private enum ShareMode {
        NONE, POST_PHOTO, POST_STATUS_UPDATE
    }


	/**
	 * This constructor only calls super and skips initViews, the handler, the image loader and the
	 * server query.
	 */
	public UIShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIShareLayout(Activity activity, String serverId, String roleId, String uid, String cText, int width) {
		super(activity);
		this.activity = activity;
		this.serverId = serverId;
		this.roleId = roleId;
		this.uid = uid;
		this.cText = cText;
		// Views are created first so that handler messages have targets. The handler is created
		// before postShare because the reply posts to it, and the image loader is set up before
		// any message 1 uses it.
		initViews();
		handler = new ShareHandler();
		initImageLoader(this.activity);
		// A null sendpack makes this a status query only, so neither sendpack nor shareid is sent.
		postShare(null);
	}

	private void initViews() {
		LayoutInflater inflater = activity.getLayoutInflater();
		View rootView = inflater.inflate(MResource.getIdByName(activity,
				"layout", "layout_share_gift"), null);
		this.addView(rootView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		shareImage = findViewById(MResource.getIdByName(activity, "id", "img_share_gift"));
		this.shareImage.setBackgroundColor(Color.parseColor("#FDF7EB"));

		shareButton = findViewById(MResource.getIdByName(activity, "id", "img_gift_has_sended"));

		directionText = findViewById(MResource.getIdByName(activity, "id", "img_activite_direction"));
		directionText.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The direction link opens a dialog with shareExplain, which stays null until the first
		// Status "2" reply arrives.
		if (v.getId() == MResource.getIdByName(activity, "id", "img_activite_direction"))
			new ShareDirectionDialog(activity,shareExplain);
		else if (v.getId() == MResource.getIdByName(activity, "id", "img_gift_has_sended")) {
			// Rapid repeat taps, checked per view id, are dropped so that one tap starts only one
			// share.
			if (!ButtonUtil.isFastDoubleClick(v.getId())) {
				shareToFacebook();
			}
		}
	}

	public void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		// init is called on the shared ImageLoader singleton each time a share layout is built.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	ImageLoader imageLoader;
	String uid;
	String shareExplain;
	DisplayImageOptions displayOptions;

	/**
	 * Builds a form from the client credentials and the player context, then posts it to the game
	 * URL plus fbShareApi. The reply goes to handleResponse, and a network failure only shows a
	 * toast.
	 */
	private void postShare(String sendpack) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Client_id",EyouConfig.getInstance(activity).gameId);
		params.put("Client_secret",EyouConfig.getInstance(activity).clientSecret);
		// Claim fields are added only when sendpack is given and a share has succeeded. For
		// example, postShare("1") from onShareSuccess sends sendpack=1 and shareid taken from
		// shareInfo, while the constructor's postShare(null) sends neither.
		if (sendpack != null && hasShared) {
			params.put("sendpack", sendpack);
			params.put("shareid", shareInfo.get("id"));
		}
		params.put("uid", uid);
		params.put("serverid", serverId);
		params.put("roleid", roleId);
		params.put("Ctext", cText);

        EyouHttpUtil.post(EyouConfig.getInstance(activity).getGameUrl() + EyouConfig.getInstance(activity).fbShareApi, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
				LogUtil.d("facebook share response:" + response);
				handleResponse(response);
            }

            @Override
			public void onError(Call call, Exception e, int id) {
				EyouToast.showToast(activity,MResource.getIdByName(activity, "string", "network_error"));
			}
		});
	}

	private void handleResponse(String response) {
		try {
			// Status selects the outcome: "0" toasts Code (message 2), "1" posts message 3, and
			// "2" carries the event details. Any other status, and any malformed JSON, changes
			// nothing beyond printing the stack trace.
			JSONObject jObject = new JSONObject(response);
			String status = jObject.optString("Status");
			String code = jObject.optString("Code");

			if ("0".equals(status)) {
				Message message = handler.obtainMessage();
				message.obj = code;
				message.what = 2;
				handler.sendMessage(message);
			} else if ("1".equals(status)) {
				handler.sendEmptyMessage(3);
			} else if ("2".equals(status)) {
				shareInfo = new HashMap<String, String>();
				shareInfo.put("title", jObject.optString("title"));
				shareInfo.put("atitle", jObject.optString("atitle"));
				shareInfo.put("id", jObject.optString("id"));
				shareInfo.put("comtent", jObject.optString("comtent"));
				shareInfo.put("sharelink", jObject.optString("sharelink"));
				shareInfo.put("sharepic", jObject.optString("sharepic"));
				shareInfo.put("sharelogo", jObject.optString("sharelogo"));
				shareInfo.put("isend", jObject.optString("isend"));
				shareInfo.put("iso", jObject.optString("iso"));
				shareExplain = jObject.optString("shareExplain");
				// isend "0" queues message 6 (button ready to share) and "1" queues message 7
				// (gift sent). Both are queued ahead of message 1, so the button changes before
				// the image load starts.
				if (!TextUtils.isEmpty(jObject.optString("isend"))) {
					if ("0".equals(jObject.optString("isend"))) {
						// 继续点击分享通道
						handler.sendEmptyMessage(6);
					} else if ("1".equals(jObject.optString("isend"))) {
						handler.sendEmptyMessage(7);
					}
				}

				Message message = handler.obtainMessage();
				message.obj = shareInfo;
				message.what = 1;
				handler.sendMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showToast(String msg) {
		// An empty message, such as a missing Code field read as "", produces no toast.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		EyouToast.showToast(activity, msg);
	}

	private void onShareSuccess() {
        if (!giftSent) {
            // quantity defaults to -1 when unset, so the first decrement stores -2; a stored 3
            // becomes 2.
            int quantity = ((Integer) SharedPreferencesUtils.getParam(activity, "quantity", -1)).intValue() - 1;
            SharedPreferencesUtils.setParam(activity, "quantity", quantity);
        }
        // hasShared must be true before postShare runs, so that the claim fields are included in
        // the request.
        hasShared = true;
        postShare("1");
    }

	private void shareToFacebook() {
        // no share event loaded yet
        if (shareInfo == null) {
            return;
        }
        // Only sharelink is passed to FacebookManager; cancel and error just show a toast and
        // leave hasShared and quantity unchanged.
        FacebookManager.getInstance().share(activity, shareInfo.get("sharelink"), new OnFacebookShareListener() {
            @Override
            public void onSuccess() {
                onShareSuccess();
            }

            @Override
            public void onCancel() {
                EyouToast.showToast(activity, "Publish cancelled");
            }

            @Override
            public void onError(String msg) {
                EyouToast.showToast(activity, "Error posting story");
            }
        });
    }

	private void clearState() {

	}

	/**
	 * Created without a looper argument, so it binds to the thread that ran the constructor.
	 * Messages: 1 loads the image, 2 shows a toast, 3 handles the result, and 6 and 7 set the
	 * button state.
	 */
	class ShareHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					HashMap<String, String> info = (HashMap<String, String>) msg.obj;
					// The image comes from sharepic in the map carried by the message and uses the
					// memory and disk cache options set in initImageLoader.
					imageLoader.displayImage(info.get("sharepic"), shareImage,
							displayOptions);
					break;
				case 2:
					showToast((String) msg.obj);
					break;
				case 3:
					clearState();
					// Before any share, Status "1" means there is no share event to show. After a
					// share, it confirms the gift, marks giftSent and switches the button to its
					// sent look.
					if (!hasShared) {
						EyouToast.showToast(activity,MResource.getIdByName(activity, "string", "has_no_share_event"));
					} else {
                        giftSent = true;
                        shareButton.setBackgroundResource(MResource.getIdByName(activity,"drawable","gift_has_sended"));
                        shareButton.setText(MResource.getIdByName(activity,"string","share_gift_hadsend"));
                    }
                    break;
                case 6:
                    shareButton.setBackgroundResource(MResource.getIdByName(activity,"drawable","gift_immediate_share"));
                    shareButton.setText(MResource.getIdByName(activity,"string","share_gift_send"));
                    break;
                case 7:
                    giftSent = true;
                    shareButton.setBackgroundResource(MResource.getIdByName(activity,"drawable","gift_has_sended"));
                    shareButton.setText(MResource.getIdByName(activity,"string","share_gift_hadsend"));
                    break;

            }
        }
    }

}

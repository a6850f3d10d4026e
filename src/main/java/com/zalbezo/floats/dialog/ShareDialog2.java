/*
 * Shares content from a full-screen dialog in one of two ways. The float_share_tw view downloads
 * the image at shareUrl with OkHttpUtils, saves the bitmap through ZalbeZoUtil and opens the
 * system chooser on an ACTION_SEND image intent. The float_share_fb view hands shareText to
 * FacebookShareHelper, whose callbacks only log. Neither share path closes the dialog; the back
 * view dismisses it and calls listener.notifyLoginDialogShow().
 */
package com.zalbezo.floats.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.facebook.FacebookShareHelper;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

public class ShareDialog2 implements OnClickListener {
	private Activity activity;

	private OnDialogShowListener listener;

	private String gameId;
	private String clientSecret;

	private Dialog dialog;

	private  TextView fl_dialog_share_fb;
	private  TextView fl_dialog_share_tw;
	private  ImageView fl_dialog_share_back;
	private  ProgressWheel progressWheel;
	/**
	 * Read only by the float_share_tw download; shareText is read only by the Facebook share.
	 */
	private String shareUrl;
	private String shareText;

	public ShareDialog2(Activity activity,String shareUrl,String shareText,OnDialogShowListener listener) {
		this.listener = listener;
		// With a null listener nothing else is set and no window opens.
		if (listener == null) {
			LogUtil.d("onRegistListener 监听失败");
			return;
		}
		this.activity = activity;
		this.shareUrl = shareUrl;
		this.shareText = shareText;
		showDialog();
		loadGameInfo();
	}

	public void loadGameInfo() {
		gameId = EyouConfig.getInstance(activity).gameId;
		clientSecret = EyouConfig.getInstance(activity).clientSecret;
		LogUtil.d("GAME_ID:" + gameId);
	}

	public void showDialog() {
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Must precede setContentView, which Android requires for feature requests.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		// One layout serves every gameType, unlike the phone dialogs.
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_share_layout"));
		dialog.setCancelable(true);

		fl_dialog_share_tw = dialog.findViewById(MResource.getIdByName(activity, "id", "float_share_tw"));
		fl_dialog_share_fb = dialog.findViewById(MResource.getIdByName(activity, "id", "float_share_fb"));
		fl_dialog_share_back = dialog.findViewById(MResource.getIdByName(activity, "id", "float_share_back"));
		// May be null if the layout lacks it; the progress helpers check for that.
		progressWheel = dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
		fl_dialog_share_tw.setOnClickListener(this);
		fl_dialog_share_back.setOnClickListener(this);
		fl_dialog_share_fb.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Ids come from name lookups at run time, so an if-else chain replaces a switch.
		if (v.getId() == MResource.getIdByName(activity, "id", "float_share_tw")) {

			LogUtil.d("piclink" + shareUrl);
			showProgress();
			// The progress wheel is hidden on both error and response; a failed download says so.
			OkHttpUtils.get().url(shareUrl).build().execute(new BitmapCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					hideProgress();
					// The failure shows the network_error string and leaves the dialog open for
					// another try.
					EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "network_error"));
				}

				@Override
				public void onResponse(Bitmap bitmap, int id) {
					LogUtil.d("bitmap" + bitmap);
					hideProgress();
					// The image must be saved before the chooser opens; the intent carries the saved
					// image.
					Uri saved = ZalbeZoUtil.saveShareImageToGallery(activity, bitmap);
					// The arguments are a title and subject of "share", empty text and the saved
					// image.
					shareContent(activity, "share", "share", "", String.valueOf(saved));
				}
			});

		} else if (v.getId() == MResource.getIdByName(activity, "id", "float_share_fb")) {

			// No wheel is shown for this share, and every outcome is only logged, so the user sees
			// no toast from this dialog.
			FacebookShareHelper.getInstance(activity).share(shareText, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					LogUtil.d("float_share_fb" + result);
				}

				@Override
				public void onCancel() {
					LogUtil.d("onCancel");
				}

				@Override
				public void onError(FacebookException error) {
					LogUtil.d("error" + error.toString());
				}
			});


		} else if (v.getId() == MResource.getIdByName(activity, "id", "float_share_back")) {
			// Dismisses first, then hands control back through listener.
			dialog.dismiss();
			listener.notifyLoginDialogShow();

		}

	}

	public void shareContent(Context context, String dlgTitle, String subject, String content, String imagePath) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		// imagePath is the text form of a Uri, so Uri.parse turns String.valueOf(saved) back into
		// a Uri for the stream extra.
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, content);
		// Passing the activity as context lets startActivity run without FLAG_ACTIVITY_NEW_TASK,
		// which a non-activity context would need.
		context.startActivity(Intent.createChooser(share, dlgTitle));
	}
	private void showProgress() {
		if (progressWheel != null) {
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
		}
	}

	private void hideProgress() {
		if (progressWheel != null) {
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}

}

package app.purchase.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.api.AccountApiClient;
import com.zalbezo.gp.listener.OnButtonDialogListener;
import com.zalbezo.gp.listener.ResultListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ScreenUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Dialog that lets the user choose either a refund or a gift pack for payParam. Both choices are
 * tracked as string codes in shared preferences.
 */
public class RefundDialog implements View.OnClickListener {
	
	private static Activity activity;
	
	private Dialog dialog;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	private ImageView backButton;
	private ImageView activityImage;
	private TextView refundButton;
	private TextView giftbackButton;
	
	private RefundHandler handler;
	
	private String imageUrl;
	private PayParam payParam;
	
	/**
	 * Same order as the purchase dialog: views first, then the queued image message, then loader
	 * setup, which runs before the handler processes the message.
	 */
	public RefundDialog(Activity activity, String imageUrl, PayParam payParam) {
		RefundDialog.activity = activity;
		this.imageUrl = imageUrl;
		this.payParam = payParam;
		showDialog();
		// Bound to the constructing thread's looper, so the constructor needs a Looper thread.
		handler = new RefundHandler();
		loadImage();
		initImageLoader(activity);
	}
	
	public void showDialog() {
		this.dialog = new Dialog(activity,MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		//设置对话框全屏
		lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		dialog.getWindow().setAttributes(lp);
		
		int uiFlag;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		} else {
			uiFlag = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		dialog.getWindow().getDecorView().setSystemUiVisibility(uiFlag);
		
		if(ScreenUtil.isScreenChange(activity)){//判断横竖屏
            //横屏 
			dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_refund_layout"));
        }else{  
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_refund_layout_portrait"));
        }
		// Every layout used must define ey_refund_btn, ey_giftback_btn, ey_back_iv and
		// ey_activity_iv, or the listener calls below throw.
		refundButton = dialog.findViewById(MResource.getIdByName(activity, "id", "ey_refund_btn"));
		giftbackButton = dialog.findViewById(MResource.getIdByName(activity, "id", "ey_giftback_btn"));
		backButton = dialog.findViewById(MResource.getIdByName(activity, "id", "ey_back_iv"));
		activityImage = dialog.findViewById(MResource.getIdByName(activity, "id", "ey_activity_iv"));
		
		backButton.setOnClickListener(RefundDialog.this);
		giftbackButton.setOnClickListener(RefundDialog.this);
		refundButton.setOnClickListener(RefundDialog.this);
		
		// Touching outside does not close the dialog. Closing is only through the back key or the
		// back image.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(keyListener);
		dialog.show();
	}
	
	public void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs()
			.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
	}
	
	public void loadImage() {
		LogUtil.d("sdkUid:"+payParam.sdkuid+",serverId:"+payParam.serverId+",roleId:"+payParam.roleid+",skuId:"+payParam.googleSku);
		// With a null URL no message is sent, and the layout's default image remains.
		if(imageUrl!=null){
			Message message = handler.obtainMessage();
			message.obj = imageUrl;
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 监听返回键，关闭对话框
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Dismisses once per press. Returning false passes the key on.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && RefundDialog.this.dialog != null) {
				RefundDialog.this.dialog.dismiss();
			}
			return false;
		}
	};
	/**
	 * Called when a view has been clicked.
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(activity, "id", "ey_back_iv")) {
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v.getId() == MResource.getIdByName(activity, "id", "ey_giftback_btn")) {//领取礼包
			// Both stored statuses default to "0" when absent. The gift pack and the refund are
			// exclusive: taking one sets the other to "0".
			String giftpackStatus = (String) SharedPreferencesUtils.getParam(activity, "giftpack_status","0");
			String refundStatus = (String) SharedPreferencesUtils.getParam(activity, "refund_status","0");
			
			if(giftpackStatus==null){//网络错误
				EyouToast.show(activity, "net error401");
				return;
			}
			
			// Gift "0" together with refund "2" means the refund was already taken, so the
			// refund-success tip is shown instead of "cannot receive".
			if(giftpackStatus.equals("0")&&refundStatus.equals("2")){
				EyouToast.showToRes(activity, "refund_success_text");
				return;
			}
			LogUtil.d("giftback_status:"+giftpackStatus);
			// Gift codes: "1" can be claimed, "0" cannot, and "2" is already claimed. Any other
			// value does nothing.
			if(giftpackStatus.equals("1")){//获取礼包
				EyouToast.showButtonDialog(activity, "get_giftback", new OnButtonDialogListener() {
					
					@Override
					public void onSuccess() {
						// Type "2" asks for the gift pack. The stored statuses change only on
						// server success, so a failure leaves both as they were.
						AccountApiClient.getInstance().refundFreePurchase(activity, payParam, "2", new ResultListener() {
							
							@Override
							public void onSuccess(String result) {
								LogUtil.d("giftpack  success");
								// Gift "2" with refund "0" makes the refund button report that the
								// gift was received.
								SharedPreferencesUtils.setParam(activity, "giftpack_status", "2");
								SharedPreferencesUtils.setParam(activity, "refund_status", "0");
								EyouToast.showToRes(activity, "giftback_has_received_text");
							}
							
							@Override
							public void onChange(String message) {
								LogUtil.d("giftpack fail:"+message);
								EyouToast.showToRes(activity, "giftback_fail_text",message);
							}
						});
					}
				});
			}else if(giftpackStatus.equals("0")){//不能领取
				EyouToast.showToRes(activity, "giftback_not_receive_text");
			}else if(giftpackStatus.equals("2")){//已经领取
				EyouToast.showToRes(activity, "giftback_has_received_text");
			}
		} else if (v.getId() == MResource.getIdByName(activity, "id", "ey_refund_btn")) {//退款
			// Refund codes: "1" can be refunded, "0" and "3" cannot (each with its own tip), and
			// "2" is already refunded.
			String refundStatus = (String) SharedPreferencesUtils.getParam(activity, "refund_status","0");
			String giftpackStatus = (String) SharedPreferencesUtils.getParam(activity, "giftpack_status","0");
			if(refundStatus==null){//网络错误
				EyouToast.show(activity, "net error402 ");
				return;
			}
			// Mirrors the gift check: if the gift was already taken, a refund is blocked with the
			// gift tip.
			if(giftpackStatus.equals("2")&&refundStatus.equals("0")){
				EyouToast.showToRes(activity, "giftback_has_received_text");
				return;
			}
			LogUtil.d("refund_status:"+refundStatus);
			if(refundStatus.equals("1")){//退款
				EyouToast.showButtonDialog(activity, "get_refund", new OnButtonDialogListener() {
					
					@Override
					public void onSuccess() {
						// Type "1" asks for the refund. As with the gift, the statuses are written
						// only after success.
						AccountApiClient.getInstance().refundFreePurchase(activity, payParam, "1", new ResultListener() {
							
							@Override
							public void onSuccess(String result) {
								LogUtil.d("refund  success");
								// Refund "2" with gift "0" makes the gift button show the
								// refund-success tip.
								SharedPreferencesUtils.setParam(activity, "refund_status", "2");
								SharedPreferencesUtils.setParam(activity, "giftpack_status", "0");
								EyouToast.showToRes(activity, "refund_success_text");
							}
							
							@Override
							public void onChange(String message) {
								LogUtil.d("refund fail:"+message);
								EyouToast.showToRes(activity, "refund_fail_text",message);
							}
						});
					}
				});
			}else if(refundStatus.equals("0")){//不能退款
				EyouToast.showToRes(activity, "not_refund_text");
			}else if(refundStatus.equals("2")){//已经退款
				EyouToast.showToRes(activity, "refund_success_text");
			}else if(refundStatus.equals("3")){
				EyouToast.showToRes(activity, "not_refund_text2");
			}
		}
	}
	
	/**
	 * Handles only code 1, which shows the URL in obj in activityImage. Other codes are ignored.
	 */
	class RefundHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				String imgURL = (String)msg.obj;
				LogUtil.d("imgURL:"+imgURL);
				imageLoader.displayImage(imgURL, activityImage, displayOptions);
				break;
			}
		}
		
	}
	
}

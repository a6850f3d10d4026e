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

import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.ButtonUtil;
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
 * Full-screen dialog offering a purchase of the SKU in payParam, with an optional banner image.
 * All UI work happens on the thread that constructs it.
 */
public class FreePurchaseDialog implements View.OnClickListener {
	
	private static Activity activity;
	
	private Dialog dialog;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	private ImageView backButton;
	private TextView purchaseButton;
	private ImageView activityImage;
	
	private PurchaseHandler handler;
	private boolean purchasing;
	private String imageUrl;
	private PayParam payParam;
	
	
	/**
	 * Order matters: showDialog() must run first so activityImage exists. loadActivityImage() only
	 * queues a message, so initImageLoader() still runs before the handler reads imageLoader, as
	 * long as this runs on a looper thread.
	 */
	public FreePurchaseDialog(Activity activity,String imageUrl,PayParam payParam) {
		FreePurchaseDialog.activity = activity;
		this.imageUrl = imageUrl;
		this.payParam = payParam;
		showDialog();
		// Handler() binds to the constructing thread's looper, so the constructor must run on a
		// thread with a Looper, normally the main thread.
		handler = new PurchaseHandler();
		loadActivityImage();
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
		// IMMERSIVE_STICKY exists only from KitKat on. Older versions fall back to LOW_PROFILE,
		// which dims the bars instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		} else {
			uiFlag = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		dialog.getWindow().getDecorView().setSystemUiVisibility(uiFlag);
		
		if(ScreenUtil.isScreenChange(activity)){//判断横竖屏
            //横屏 
			dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_layout"));
        }else{  
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_layout_portrait"));
        }
		// Both layouts must define ey_purchase_btn, ey_activity_iv and ey_back_iv.
		purchaseButton = dialog.findViewById(MResource.getIdByName(activity, "id", "ey_purchase_btn"));
		activityImage = dialog.findViewById(MResource.getIdByName(activity, "id", "ey_activity_iv"));
		
		purchaseButton.setOnClickListener(FreePurchaseDialog.this);
		
		backButton = dialog.findViewById(MResource.getIdByName(activity, "id", "ey_back_iv"));
		backButton.setOnClickListener(FreePurchaseDialog.this);
		// Touching outside never closes the dialog. The back key is handled by keyListener
		// instead.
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
	
	public void loadActivityImage() {
		LogUtil.d("sdkUid:"+payParam.sdkuid+",serverId:"+payParam.serverId+",roleId:"+payParam.roleid+",skuId:"+payParam.googleSku);
		// A null URL skips loading, and the image view keeps whatever its layout shows.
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
			// Checking for repeat count 0 means a held back key dismisses only once. Returning
			// false lets the event continue to default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && FreePurchaseDialog.this.dialog != null) {
				FreePurchaseDialog.this.dialog.dismiss();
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
		} else if (v.getId() == MResource.getIdByName(activity, "id", "ey_purchase_btn")) {
			// Ignores a rapid second tap so eyouPay is not started twice.
			if(ButtonUtil.isFastDoubleClick()){
				return;
			}
			// With no stored value this reads "0" and starts payment. "1" means already bought but
			// not claimed, so only a tip is shown. Any other value does nothing.
			String purchaseStatus = (String) SharedPreferencesUtils.getParam(activity, "purchase_status","0");
			if(purchaseStatus!=null){
				LogUtil.d("purchase_status:"+purchaseStatus);
				if(purchaseStatus.equals("0")){
					// Set before the pay call so the listener below accepts exactly one success
					// per tap.
					purchasing = true;
					EyouApi.getInstance().eyouPay(activity, payParam);
					// The listener is registered right after eyouPay starts, and each tap replaces
					// it.
					EyouApi.getInstance().setOnGooglePayListener(activity, new OnGooglePayListener() {
						
						@Override
						public void onSuccess() {
							// Clearing the flag makes a repeated success callback dismiss and
							// claim only once.
							if(purchasing){
								purchasing = false;
								LogUtil.d("Zero google pay success");
								if(dialog!=null){
									dialog.dismiss();
								}
								// The claim runs through the handler, so it happens on the
								// handler's looper after the dismiss, whatever thread the callback
								// arrived on.
								Message msg = handler.obtainMessage();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}
						
						@Override
						public void onFaile() {
							LogUtil.d("Zero google pay fail");
						}
					});
				}else if(purchaseStatus.equals("1")){//已经购买未领取
					EyouToast.showToRes(activity, "purchased_tip_text");
				}
			}
		}
	}
	
	/**
	 * Message codes: 1 carries an image URL in obj to display, and 2 triggers the free-purchase
	 * claim.
	 */
	class PurchaseHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				String imgURL = (String)msg.obj;
				imageLoader.displayImage(imgURL, activityImage, displayOptions);
				break;
			case 2:
				LogUtil.d("purchase success");
				EyouApi.getInstance().freePuchase(activity, payParam);
				break;
			}
		}
	}
}

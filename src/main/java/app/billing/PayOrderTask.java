/*
 * Shows one player's payment page in a WebView dialog. The constructor stores the server, role and
 * user identifiers and the game id from configuration. It then calls initDialog, which builds and
 * shows the dialog and loads the page, so start only has to create an instance. The WebViewClient
 * sends app-launch schemes to external apps and sms: links to sendSms, and loads everything else
 * in place. The cancel button, a back press with no history, a failed app launch or the page
 * calling closeJs all end in close, which notifies the listener and tears down the WebView and
 * dialog.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.gp.listener.CloseListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayOrderTask {

	private Dialog dialog;
	private Activity activity;
	private String gameId, userId, roleId, serverId;
	private WebView webView;
	private WebSettings webSettings;

	private ImageView logoView;

	/**
	 * Added unchanged as the Ctext query parameter of the order URL.
	 */
	private String ctext;

	/**
	 * 取消按钮
	 */
	private Button cancelButton;

	/**
	 * 进度条
	 */
	private ProgressBar progressBar;

	/**
	 * May be null; close checks it before calling onClose.
	 */
	private CloseListener listener;

	/**
	 * gameId is read from the shared configuration for this activity, not taken from the caller.
	 * initDialog runs last, so every field used in the URL is already set.
	 */
	public PayOrderTask(Activity activity, String serverId, String roleId, String userId, String ctext) {

		this.activity = activity;
		this.gameId = EyouConfig.getInstance(activity).gameId;

		this.userId = userId;
		this.roleId = roleId;
		this.serverId = serverId;

		this.ctext = ctext;

		initDialog();
	}

	/**
	 * Window attributes and the no-title feature are applied before setContentView, as Android
	 * requires. The dialog is shown before its views are looked up, and the WebView is configured
	 * before the first loadUrl.
	 */
	public void initDialog() {

		// 初始化Dialog
		dialog = new Dialog(
				activity,
				MResource.getIdByName(activity, "style", "custom_dialog"));

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取窗口属性对象
		params.windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim"); // 设置窗口显示和消失时的动画
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 设置软键盘的显示方式
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_molpay"));

		dialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// Both key-down and key-up arrive here with repeat count 0. When the page has
				// history the press is consumed by goBack. Otherwise close runs only on release
				// and false is returned, so the dialog's own back handling still runs.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					 if (webView!=null&&webView.canGoBack()) {
						webView.goBack();
						return true;
					} else {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							LogUtil.d("postCountPayTask");
							close();
						}
						}

				}
				return false;
			}

		});
		dialog.show();
		cancelButton = dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel"));
		webView = dialog.findViewById(MResource.getIdByName(activity, "id", "web_molpay"));
		progressBar = dialog.findViewById(MResource.getIdByName(activity, "id", "web_progress"));
		logoView = dialog.findViewById(MResource.getIdByName(activity, "id", "morelogo"));

		// Defaults to true when the preference was never saved, so the logo is hidden only when it
		// was stored as false.
		boolean boolean1 = (Boolean) SharedPreferencesUtils.getParam(activity,"isshow", true);
		if (!boolean1){
			logoView.setVisibility(View.GONE);
		}else {
			logoView.setVisibility(View.VISIBLE);
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // 低版本先不自动加载图片，页面加载完成后再开启
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		webView.requestFocusFromTouch();
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// The page can use the ncp object after the next page load. The first load below already
		// has it.
		webView.addJavascriptInterface(new JsBridge(), "ncp");
		webSettings.setBuiltInZoomControls(true);
		// 设置使用够缩放的功能
		webSettings.setPluginState(WebSettings.PluginState.ON);
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				EyouToast.showToast(activity,
						MResource.getIdByName(activity, "string", "loading_error"));
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// The bar is shown when a page starts or a URL is intercepted, filled by
			// onProgressChanged, and hidden here.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				// Only false on devices below KitKat, where images were switched off at setup.
				// Once switched on, it stays on for later pages.
				if (!webView.getSettings().getLoadsImagesAutomatically()) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
			}

			public void onPageStarted(WebView view, String url,
									  Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
													String url) {
				// Shown before branching, even for links that leave the WebView. It then stays
				// visible until some later page finishes.
				progressBar.setVisibility(View.VISIBLE);
				// 拦截微信支付的中转地址
				LogUtil.d("---->url:" + url);
				// A WebView cannot load these schemes, so they go to whichever installed app
				// handles them, and true stops the WebView from trying. If no app resolves the
				// intent, a toast asks the user to check and the dialog closes.
				if (url.startsWith("weixin:") || url.startsWith("alipayqr:")
						|| url.startsWith("alipays:")) {
					// 调起微信支付页面
					try {
						LogUtil.d("启动微信客户端-------");
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse(url));
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						EyouToast.showToast(activity, "请检查是否安装客户端");
						close();
					}
					return true;
				} else if (url.startsWith("sms:")) {
					sendSms(url);
					return true;
				}else if(url.startsWith("https://wx.tenpay.com")) {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", "http://shop.merchant.example");
					view.loadUrl(url, extraHeaders);
					return true;
				} else {
					LogUtil.d("http-------");
					// Any other URL is loaded in this same WebView, and true is returned, so
					// navigation stays inside the dialog.
					view.loadUrl(url);
					return true;
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});

		// The host depends on whether the zalbezo_type string resource contains "eyou". Both
		// branches send the same query with ctype=1 and the identifiers appended as given, without
		// URL encoding.
		String order = "";
		if (activity.getResources().getString(MResource.getIdByName(activity, "string", "zalbezo_type")).contains("eyou")){
			order = "https://mpay.paysdk.example/index.php/Home/Index/index?gameid=" + gameId + "&serverid="+serverId+"&uid="+userId+"&roleid="+roleId
                    +"&ctype=1&Ctext="+ctext;
		}else {
			order = "https:/mpay.altpay.example/index.php/Home/Index/index?gameid=" + gameId + "&serverid="+serverId+"&uid="+userId+"&roleid="+roleId
					+"&ctype=1&Ctext="+ctext;
		}
		LogUtil.d(order);
		webView.loadUrl(order);

	}

	/**
	 * Creating the object is enough: the constructor shows the dialog and starts the load, so no
	 * reference needs to be kept.
	 */
	public  static void start(Activity activity, String serverId, String roleId, String userId, String ctext){
		new PayOrderTask(activity, serverId,roleId, userId,ctext);

	}

	/**
	 * 关闭支付界面
	 */

	public void close() {
		// The listener is told before teardown. The WebView is emptied and destroyed before the
		// dialog is dismissed. A destroyed WebView must not be used again, so this instance cannot
		// be reopened.
		if (listener!=null){
			listener.onClose();
		}

		if (dialog != null) {
			webView.reload();
			webView.removeAllViews();
			webView.destroy();
			dialog.dismiss();
		}
	}

	/**
	 * 发送短信
	 * @param smsUrl
     */
	protected void sendSms(String smsUrl) {
		// Turns an sms: link into a SENDTO intent with recipient and optional body.
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		String smsBody;
		// For example, "sms:12345?body=Hi%20there" splits into ["sms", "12345",
		// "body=Hi%20there"], giving number "12345". For a bare "sms:" the trailing empty part is
		// dropped, the length is 1, and the intent gets a plain "smsto:".
		String[] split = smsUrl.split("[:?]");
		String number = split.length > 1 ? split[1] : "";

		if (!TextUtils.isEmpty(number)) {
			smsIntent.setData(Uri.parse("smsto:" + number));
		} else {
			smsIntent.setData(Uri.parse("smsto:"));
		}

		if (smsUrl.contains("body=")) {
			// Everything after the first "body=" is kept, so "Hi%20there" decodes to "Hi there".
			// If decoding throws, the raw text is kept. An empty body adds no extra.
			String[] bodySplit = smsUrl.split("body=");
			smsBody = bodySplit.length > 1 ? bodySplit[1] : "";
			try {
				smsBody = URLDecoder.decode(smsBody, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(smsBody))
				smsIntent.putExtra("sms_body", smsBody);
		}

		// Starting the intent only when an app resolves it avoids ActivityNotFoundException;
		// otherwise a toast is shown.
		if (smsIntent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(smsIntent);
		} else {
			EyouToast.showToast(activity, "No SMS app found.");

		}
	}

	final class JsBridge {
		@JavascriptInterface
		public void closeJs() {
			// The page calls in on the JavaBridge thread; the WebView is only touched on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					close();
				}
			});
		}
	}
	
	
}

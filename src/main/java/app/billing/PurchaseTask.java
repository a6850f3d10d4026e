/*
 * Keeps at most one shared payment WebView dialog, obtained through getInstance and displayed with
 * show, because building the dialog does not show it. The constructor stores the identifiers and
 * calls initDialog, which configures the WebView and loads a page whose query string is
 * Base64-encoded into one parameter. Navigation is routed with special cases for app-launch
 * schemes, sms: links and plain http, and the page calls back through JsBridge. close tears down
 * the dialog on the UI thread and clears the shared instance, so the next getInstance builds a
 * fresh one.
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
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.crypto.Base64Encoder;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PurchaseTask {

	private Dialog dialog;
	private Activity activity;
	private String gameId, userId, roleId, serverId;
	private OnCallBackListener listener;
	private WebView webView;
	private WebSettings webSettings;

	private String ctext;

	/**
	 * Cleared only inside the runnable that close posts to the UI thread.
	 */
	private static PurchaseTask instance;

	/**
	 * The arguments are used only when no instance exists. While one is open, later calls get it
	 * back with its original identifiers and listener. The recheck inside the lock stops two
	 * racing callers from both constructing it.
	 */
	public static PurchaseTask getInstance(Activity activity, String serverId, String roleId, String userId, String ctext, OnCallBackListener listener) {
		if (instance == null) {
			synchronized (PurchaseTask.class) {
				if (instance == null) {
					instance = new PurchaseTask(activity, serverId, roleId, userId, ctext, listener);
				}
			}
		}
		return instance;
	}

	/**
	 * Does nothing once close has run, because close sets dialog to null.
	 */
	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Public, so calling it directly creates a dialog that bypasses the shared instance.
	 */
	public PurchaseTask(Activity activity, String serverId, String roleId, String userId, String ctext, OnCallBackListener listener) {
		this.listener = listener;
		this.activity = activity;
		this.gameId = EyouConfig.getInstance(activity).gameId;
		this.userId = userId;
		this.roleId = roleId;
		this.serverId = serverId;

		this.ctext = ctext;

		initDialog();
	}

	public void initDialog() {

		// 初始化Dialog
		dialog = new Dialog(activity,
				MResource.getIdByName(activity, "style", "custom_dialog"));

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取窗口属性对象
		params.windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim"); // 设置窗口显示和消失时的动画
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 设置软键盘的显示方式
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_web"));

		dialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// On key-down and key-up with repeat count 0, page history is walked first. close
				// runs only on release when there is nothing to go back to, and false lets the
				// dialog handle the key too.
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
		webView = dialog.findViewById(MResource.getIdByName(activity, "id", "web"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // 低版本先不自动加载图片，页面加载完成后再开启
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		webView.requestFocusFromTouch();
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Page scripts reach JsBridge as the android object from the next page load.
		webView.addJavascriptInterface(new JsBridge(), "android");
		webSettings.setBuiltInZoomControls(true);
		// 设置使用够缩放的功能
		webView.setBackgroundColor(0);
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

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// False only below KitKat, where images were disabled at setup, and re-enabled
				// once the first page finishes.
				if (!webView.getSettings().getLoadsImagesAutomatically()) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
													String url) {
				// //拦截微信支付的中转地址
				if (url.startsWith("weixin:") || url.startsWith("alipayqr:")
						|| url.startsWith("alipays:")) {
					// 调起微信支付页面
					try {
						LogUtil.d("启动微信客户端-------");
						Intent intent = new Intent("android.intent.action.VIEW",
								android.net.Uri.parse(url));
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						EyouToast.showToast(activity, "请检查是否安装客户端");
						close();
					}
					return true;
				} else if (url.startsWith("sms:")) {
					sendSms(url);
					return true;
				} else if (url.startsWith("http:")) {
					LogUtil.d("---->url:" + url.replace("http:", "https:"));
					view.loadUrl(url.replace("http:", "https:"));
					return true;
				} else {
					// Other URLs load in this WebView, and true is returned, so navigation stays
					// in the dialog.
					view.loadUrl(url);
					return true;
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		// A query such as "gameid=7&serverid=3&uid=u&roleid=r&ctype=2&Ctext=x" is encoded and
		// appended after "secret=". getBytes uses the platform default charset.
		String url = "https://sdk-web.paysdk.example/pay/indonesia?secret=";
		String string = "gameid=" + gameId
				+ "&serverid=" + serverId
				+ "&uid=" + userId
				+ "&roleid=" + roleId
				+ "&ctype=2&Ctext=" + ctext;

		String base64 = Base64Encoder.encode(string.getBytes());

		url = url + base64;

		LogUtil.d(url);
		// Set just before loading, so the page receives this desktop browser user agent instead of
		// the WebView default.
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.103 Safari/537.36");
		webView.loadUrl(url);

	}

	/**
	 * 关闭支付界面
	 */

	public void close() {
		// Posted to the UI thread because the bridge calls close from the JavaScript thread. A
		// second close skips the teardown, since dialog is already null, but still clears
		// instance.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					webView.reload();
					webView.removeAllViews();
					webView.destroy();
					dialog.dismiss();
					dialog = null;
				}
				instance = null;
			}
		});
	}

	final class JsBridge {
		@JavascriptInterface
		public void closeJs() {
			LogUtil.d("closeJs");
			close();
		}

		@JavascriptInterface
		public void googlepay() {
			if (listener != null) {
				listener.onSuccess("");
			}
			close();
		}
	}

	/**
	 * Same parsing as the order dialog: the part before "?" or the second ":" is the recipient,
	 * and the text after "body=" is URL-decoded into sms_body. A toast is shown when no app
	 * resolves the intent.
	 */
	protected void sendSms(String smsUrl) {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		String smsBody;
		String[] split = smsUrl.split("[:?]");
		String number = split.length > 1 ? split[1] : "";

		if (!TextUtils.isEmpty(number)) {
			smsIntent.setData(Uri.parse("smsto:" + number));
		} else {
			smsIntent.setData(Uri.parse("smsto:"));
		}

		if (smsUrl.contains("body=")) {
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

		if (smsIntent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(smsIntent);
		} else {
			EyouToast.showToast(activity, "No SMS app found.");
		}
	}
}

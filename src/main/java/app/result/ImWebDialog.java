/*
 * Shows an in-game chat page inside a dialog WebView. The six-argument constructor stores the
 * session values and opens the dialog straight away. showDialog configures the WebView, exposes
 * JsBridge to page script as "android", and loads the page with a "secret" query parameter. That
 * parameter holds the AES-encrypted, URL-encoded JSON of the game, server, user and role ids plus
 * a Base64 token. File-chooser requests from the page are parked in static callbacks while the
 * activity opens the gallery with request code 2. The host must route that result to
 * handleActivityResult, which completes or cancels the callbacks.
 */
package app.result;

import app.crypto.AesCipher;
import app.crypto.Base64Encoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImWebDialog {

	private static final String CHAT_PAGE = "https://chat.example/player/dist/index.html";
    
	// 保存文件选择请求的回调
    private static ValueCallback<Uri> pendingUriCallback;
    /**
     * Both callbacks are static and shared by every instance, so handleActivityResult on any
     * instance, including one built with the single-argument constructor, completes the page's
     * chooser.
     */
    private static ValueCallback<Uri[]> pendingUrisCallback;
	private Dialog dialog;

	private WebView webView;

	private String gameId;
	private String userId;
	private String serverId;
	private String roleId;
	/**
	 * Its bytes, in the default charset, are Base64-encoded into the token parameter; showDialog
	 * calls getBytes on it, so it must be non-null.
	 */
	private String tokenSeed;
	private String extraData;

	private Activity activity;

	/**
	 * Builds an instance with no session values and shows nothing; because showDialog dereferences
	 * tokenSeed, it must not be called on such an instance.
	 */
	public ImWebDialog(Activity activity) {
		super();
		this.activity = activity;
	}

	public ImWebDialog(Activity activity, String serverId, String roleId,
			String uid, String token, String extra) {
		super();
		this.activity = activity;
		// The game id comes from the config singleton for this activity, not from the caller.
		this.gameId = EyouConfig.getInstance(activity).gameId;
		this.userId = uid;
		this.roleId = roleId;
		this.serverId = serverId;
		this.extraData = extra;
		this.tokenSeed = token;

		showDialog();
	}

	@SuppressLint("JavascriptInterface")
	public void showDialog() {

		// Styles, the layout and the view id are resolved by resource name at runtime through
		// MResource.
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));

		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_web"));
		// A back-key release that is not a repeat tells the page setNotifyState('true') and then
		// dismisses the dialog. Returning false lets default back handling continue.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				//点击回退按钮关闭对话框
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0//防止抖动
						&& event.getAction() == KeyEvent.ACTION_UP) {
					LogUtil.d("setOnKeyListener");
					webView.loadUrl("javascript:setNotifyState('true')");
					dismissDialog();
				}
				return false;
			}
		});
		dialog.show();

		webView = dialog.findViewById(MResource.getIdByName(activity, "id", "web"));
		
		webView.setWebChromeClient(new ChromeClient());   //HTML中内容响应出来
		WebSettings webSettings = webView.getSettings();

        // 基本功能设置
        webSettings.setAllowFileAccess(true);


        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        // Registered before any page loads, so scripts can use the android object as soon as the
        // page starts.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebViewClient(new WebViewClient() {
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // fb: links are handed to an external app; if no app can handle them, the exception
               // is swallowed and the link is ignored.
               if (url.startsWith("fb:")) {
                   /**
                    * 启动FB客户端
                    */
            	   LogUtil.d("启动FB客户端-------");
                   try {
                       activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                   } catch (ActivityNotFoundException e) {

                   }
                   return true;
               }
               // Every other URL loads in the same WebView, and returning true stops a second,
               // default load.
               view.loadUrl(url);
               return true;
           }

           @Override
           public void onPageStarted(WebView view, String url, Bitmap favicon) {
               super.onPageStarted(view, url, favicon);
           }

           @Override
           public void onPageFinished(WebView view, String url) {
               super.onPageFinished(view, url);
           }
        });


        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gameid", gameId);
        map.put("serverid", serverId);
        map.put("uid", userId);
        map.put("roleid", roleId);
        // ctype, Ctext and OS are fixed values sent with each request.
        map.put("ctype", "1");
        map.put("Ctext", "");
        map.put("OS", "1");
        map.put("token", Base64Encoder.encode(tokenSeed.getBytes()));
        JSONObject json = new JSONObject(map);
        // encryptSecret returns "" on failure, which leaves the page with an empty secret.
        // Single-argument URLEncoder.encode uses the platform default charset.
        final String url = CHAT_PAGE + "?secret=" + URLEncoder.encode(encryptSecret(json.toString()).trim());

        // The page load is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {

               @Override
               public void run() {
                   webView.loadUrl(url);
               }

           });
	}
	
	// 清理待处理的回调
    public static void clearPendingCallbacks() {
        // Passing null tells WebView the choice was cancelled; without it, the page could not open
        // another chooser.
        if (pendingUrisCallback != null) {
            pendingUrisCallback.onReceiveValue(null);
            pendingUrisCallback = null;
        }
        if (pendingUriCallback != null) {
            pendingUriCallback.onReceiveValue(null);
            pendingUriCallback = null;
        }
    }
    
	// 打开相册选择图片
    public void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 must match the case handled in handleActivityResult.
        activity.startActivityForResult(intent, 2);
    }

    // 文件选择结果处理方法
    public void deliverFileResult(Uri resultUri) {
        // The array callback is served first if both are set; if neither is set, a toast is shown
        // and the URI is dropped.
        if (pendingUrisCallback != null) {
            pendingUrisCallback.onReceiveValue(new Uri[]{resultUri});
            pendingUrisCallback = null;
        } else if (pendingUriCallback != null) {
            pendingUriCallback.onReceiveValue(resultUri);
            pendingUriCallback = null;
        } else {
        	EyouToast.showToast(activity, "无法获取数据");
        }
    }

	/**
	 * Only request code 2 is handled, and resultCode is ignored. Example: the user backs out of
	 * the gallery, data is null, and clearPendingCallbacks sends null to the page.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
        LogUtil.d("onActivityResult" + requestCode + "resultCode" + resultCode);
	    switch(requestCode){
	        case 2:{
	            if(data != null){
                    Uri resultUri = data.getData();
                    if (resultUri != null) {
                        deliverFileResult(resultUri);
                    } else {
                        EyouToast.showToast(activity, "获取数据为空");
                        clearPendingCallbacks();
                    }
	            } else {
	                clearPendingCallbacks();
	            }
	        }
	        break;
	    }
	}
	
	/**
	 * Unlike dismissDialog, which only hides the dialog, this destroys the WebView on the UI
	 * thread, so this instance's page cannot be shown again.
	 */
	public void closeIm(){
		LogUtil.d("点击了");
		
		if(activity != null){	
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(null != dialog && webView != null){
						webView.removeAllViews();
						webView.destroy();
						dialog.dismiss();
					}
				}
			});
		}
	}

	public void dismissDialog(){
		if(null != dialog){
			dialog.dismiss();
		}
	}

	/**
	 * Returns the trimmed ciphertext, or "" on any exception.
	 */
	private String encryptSecret(String secret) {
		try {
			AesCipher aes = new AesCipher();
			return aes.encrypt(secret).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	


	/**
	 * The new instance is not kept, so afterwards only the back key or page script can close the
	 * dialog.
	 */
	public static void show(Activity act, String serverId, String roleId,
			String uid, String token, String extra) {
		new ImWebDialog(act, serverId, roleId, uid, token, extra);
	}

	private static boolean isChatOrigin(String origin) {
		if (origin == null) {
			return false;
		}
		Uri page = Uri.parse(CHAT_PAGE);
		Uri from = Uri.parse(origin);
		return page.getScheme().equalsIgnoreCase(from.getScheme())
				&& page.getHost().equalsIgnoreCase(from.getHost())
				&& page.getPort() == from.getPort();
	}

	/**
	 * WebView calls these methods on its own background thread, which is why smsnotify posts its
	 * work to the UI thread.
	 */
	final class JsBridge {
		@JavascriptInterface
		public void closeJs() {
			LogUtil.d("closeJs");
			dismissDialog();
		}
		
		@JavascriptInterface
		public void smsnotify(){
			
			// 标记收到新消息
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Marks that a new message exists, then refreshes the floating view so it can
					// show that state.
					SharedPreferencesUtils.setParam(activity, "isnew", true);
					FloatManager.getInstance(activity).upUIView();
				}
			});
			LogUtil.d("收到新消息了");
		}
	    
		@JavascriptInterface
		public void closeIM() {
			LogUtil.d("closeIM");
			closeIm();
		}
	}

	class ChromeClient extends WebChromeClient {

		@Override
	    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
	        // 聊天页面直接允许，不弹框
	        callback.invoke(origin, isChatOrigin(origin), false);
	        super.onGeolocationPermissionsShowPrompt(origin, callback);
	    }
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		// 打开相册选择文件
	    @Override
	    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
	    	// Returning true promises WebView that the stored callback will be invoked later, by
	    	// deliverFileResult or clearPendingCallbacks.
	    	pendingUrisCallback = filePathCallback;
	    	openImagePicker();
			return true;
	    }
	    
	    // 旧版WebView的文件选择回调
	    public void openFileChooser(ValueCallback<Uri> valueCallback){
	    	// These overloads carry no @Override because they are not public WebChromeClient API;
	    	// older WebView versions call them by signature.
	    	pendingUriCallback = valueCallback;
	    	openImagePicker();
	    }
	    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture){
	    	pendingUriCallback = valueCallback;
	    	openImagePicker();
	    }
		
	}
}

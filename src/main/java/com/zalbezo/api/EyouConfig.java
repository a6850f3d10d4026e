/*
 * Holds the server settings the SDK uses: base host lists, app identity read from string
 * resources, relative endpoint paths and a key fetched from the server. It is a process-wide
 * singleton whose public fields stay null until initConfig runs, apart from stApiUrl and gameType,
 * which have defaults. initConfig picks the host list from channel metadata, logs the signing-key
 * hash, reads resources, sets the paths and finally starts an asynchronous request whose callback
 * fills googleKey. Endpoint fields hold only relative paths that are joined to gameUrl, as
 * requestGoogleKey does.
 */
package com.zalbezo.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 封装配置信息
 *
 */

public class EyouConfig {
	
	/**
	 * Built by the first getInstance call, using that caller's context.
	 */
	private static EyouConfig instance;
	/**
	 * Replaced by the application context inside initConfig, so the long-lived singleton does not
	 * keep whatever context was passed in first.
	 */
	private Context appContext;
	/**
	 * This and the endpoint fields below hold relative paths set in initConfig; a request URL is
	 * gameUrl plus the path.
	 */
	public String registerApi;
	public String googleLoginApi;
	public String editPwdApi;
	public String googleKeyApi;
	public String getPwdApi;
	public String phoneCodeApi;
	public String checkBindPhoneApi;
	public String bindPhoneApi;
	public String userBindApi;
	public String coverApi;

	public String authorizeApi;
	public String upgradeApi;
	/**
	 * The only endpoint that is a full URL, so it is usable without initConfig or gameUrl.
	 */
	public String stApiUrl="https://api.mirror-one.example/stapiurl.php";
	public String payBlApi;
	public String localCurrencyApi;
	public String gameUrl;
	public String gameId;
	public String clientSecret;
	/**
	 * Filled later, in the requestGoogleKey callback, so it stays null from initConfig until the
	 * server responds or fails.
	 */
	public String googleKey;

	public String checkFacebookApi;
	public String storeFacebookApi;
	public String fbLikeApi;
	public String fbShareApi;
	public String fbInviteApi;
	public String shareButtonApi;

	public String activeInfoApi;
	public String pushHdInfoApi;
	public String currencyCode;
	/**
	 * Always three entries after initConfig, taken from one of two fixed host lists.
	 */
	public ArrayList<String> baseUrls;
	public String gameType="";//游戏类型

	public String freeBuyInfoApi;
	public String freeBuyRefundApi;
	public String googleCallbackApi;
	
	
	public void setBaseUrls(ArrayList<String> baseUrls) {
		this.baseUrls = baseUrls;
	}
	
	public ArrayList<String> getBaseUrls(){
		return baseUrls;
		
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}
	
	public String getGameUrl(){
		return gameUrl;
		
	}
	
	/**
	 * Public, so instances can be built directly, separate from the shared one returned by
	 * getInstance.
	 */
	public EyouConfig(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * The context is used only when the instance is first created; contexts passed on later calls
	 * are ignored.
	 */
	public static EyouConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (EyouConfig.class) {
				if(instance == null){
					instance = new EyouConfig(context);
				}
			}
		}
		return instance;
	}

	public void initConfig() {
		baseUrls= new ArrayList<>();
		// A missing "eyouchannel" value becomes "egoogle", which falls through to the default host
		// list below.
		String channel = ZalbeZoUtil.getDatainfo(appContext,"eyouchannel")==null?"egoogle":ZalbeZoUtil.getDatainfo(appContext,"eyouchannel");
		// The "other" channel repeats one host in all three slots; every other channel gets three
		// different hosts.
		if (channel.equals("other")) {
		baseUrls.add(0, "https://api.channel-host.example/");
		baseUrls.add(1, "https://api.channel-host.example/");
		baseUrls.add(2, "https://api.channel-host.example/");
		} else {
		baseUrls.add(0, "https://api.primary-host.example/");
		baseUrls.add(1, "https://api.mirror-one.example/");
		baseUrls.add(2, "https://api.mirror-two.example/");
		}

		// Must come before the resource reads below, which all use the swapped-in application
		// context.
		appContext = appContext.getApplicationContext();
		logKeyHash(appContext);
		gameUrl = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "zalbezo_url"));
		gameId = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "zalbezo_id"));
		clientSecret = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "zalbezo_client_secret"));
		appContext.getResources().getString(MResource.getIdByName(appContext, "string", "zalbezo_gm_key"));
		String code = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "currency_code"));
		currencyCode = code == null?"USD":code;//default is USD
		try {
			// Only this lookup is guarded: any exception leaves gameType as "", which makes
			// isEyouType report false.
			gameType = appContext.getResources().getString(MResource.getIdByName(appContext, "string", "zalbezo_type"));
		} catch (Exception e) {
			gameType="";
		}
		
		authorizeApi = "authorize.php";
		registerApi = "reg.php";
		pushHdInfoApi = "pushHdInfo.php";
		checkFacebookApi = "checkfacebook.php";
		storeFacebookApi = "storefacebook.php";
		fbLikeApi = "fblike.php";
		fbShareApi = "fbshare.php";
		fbInviteApi = "fbinvite.php";
		localCurrencyApi = "getlocalcurrency.php";
		getPwdApi = "getmypwd.php";
		googleLoginApi = "googlelogin.php";
		googleKeyApi = "googlekey.php";
		upgradeApi = "upgrade.php";
		activeInfoApi = "activeinfo.php";
		
		// The only relative path here without a ".php" suffix.
		payBlApi = "paybl";
		
		phoneCodeApi = "getPhonecode.php";
		userBindApi = "userbind.php";
		bindPhoneApi = "bindphone.php";
		editPwdApi = "editpwd.php";
		shareButtonApi = "buttonshare.php";
		checkBindPhoneApi ="checkbindphone.php";
		coverApi = "cover.php";
		freeBuyInfoApi = "v2/activity/free_buy_info.php";
		freeBuyRefundApi="v2/activity/free_buy_refund.php";
		googleCallbackApi="v2/payment/google_callback.php";

		// Called last because the request URL is built from gameUrl and googleKeyApi, which are
		// only set above.
		requestGoogleKey(appContext,gameId);
	}

	// 外部接口GM key
	public void requestGoogleKey(final Context context,String gid) {
		// Sends the game id and the app package name as "buildid".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gameid", gid);
		map.put("buildid", context.getPackageName());
		EyouHttpUtil.post(getGameUrl()+googleKeyApi, map, new EyouCallBack() {
			@Override
			public void onResponse(String response, int i) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("Status");
					// Only a "Status" of "1" counts as success; any other value, including a
					// missing field, takes the fallback branch.
					if (("1").equals(status)) {
						String json = jsonObject.optString("googlekey");
						// Caching the key under "key" lets onError below reuse it when a later
						// request fails.
						SharedPreferencesUtils.setParam(context, "key",json);
						googleKey=json==null?(String) SharedPreferencesUtils.getParam(context, "key", context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_gm_key"))):json;
					}else{
						// On a non-success status the bundled resource key is used, not the
						// previously cached one.
						googleKey=context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_gm_key"));
					}
				} catch (JSONException e) {
					// Unparseable JSON leaves googleKey unchanged, so it stays null on a first
					// run.
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Call call, Exception e, int i) {
				LogUtil.d("getGoogleKey error" + e);
				// On a network error, the last cached key is used. The bundled "zalbezo_gm_key"
				// is used only when nothing was ever cached.
				googleKey=(String) SharedPreferencesUtils.getParam(context, "key", context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_gm_key")));
			}
		});
	}

	/**
	 * For each signing certificate, takes a SHA-1 digest ("SHA") of its bytes and logs it
	 * Base64-encoded; lookup and digest errors are silently ignored and log nothing.
	 */
	public void logKeyHash(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				LogUtil.d("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

}

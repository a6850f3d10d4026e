/*
 * Hosts a Unity player as the activity's only content view and forwards every lifecycle callback
 * after creation, plus configuration, focus, new-intent and activity-result events, to a platform
 * SDK delegate. Game code calls in through GameCallInto, CallIntFunc, CallBoolFunc and
 * CallStringFunc with a JSON string holding "module" and "func" keys. Each entry point routes on
 * module and then func. SDKPlatform requests go to the delegate along with the full JSON, while
 * device features such as battery, brightness, cutout insets and WAV-to-MP3 conversion are handled
 * locally. Parse and lookup errors are caught, so the typed calls fall back to 0, false or "".
 */
package Common;

import Device.BatteryData;
import Device.SystemBright;

import Lame.LameUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class EngineActivity extends Activity {

    /**
     * Created in onCreate; every lifecycle, focus and input method below dereferences it, so none
     * of them may run before onCreate.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Ensures the crash-report user is set only once per activity instance, on the first
     * SubmitExtendData call that carries both server_name and role_name.
     */
    protected boolean set_report_user = false;
    /**
     * Receives every lifecycle callback except onCreate, and every SDKPlatform call. onStart,
     * onResume and the rest call it unconditionally, so it must be non-null by the time those
     * callbacks arrive.
     */
    protected PlatformBase mSdkDelegate;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 28 and above, the window is told never to lay out into the display cutout, so
        // Unity renders only in the area outside the notch. This is applied to the window before
        // super.onCreate and setContentView.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;

            getWindow().setAttributes(lp);
        }
        super.onCreate(savedInstanceState);

        // The player becomes the whole content view and takes focus so that key events reach it
        // first.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();


        try {
            // If the app declares no meta-data, appInfo.metaData is null and the getString call
            // throws; the catch below only logs the error, and startup continues.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String appId = appInfo.metaData.getString("MSC_APPKEY");
        } catch (Exception e) {
            Log.e("ChatSpeaker", e.toString());
        }
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The player quits before the delegate is told, and super.onDestroy runs last.
        mUnityPlayer.quit();
        mSdkDelegate.onDestroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        // Order on pause is delegate, then framework, then player. onResume below uses the same
        // order, so the player is paused last and resumed last.
        mSdkDelegate.onPause();
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        mSdkDelegate.onResume();
        super.onResume();
        mUnityPlayer.resume();
    }

    /**
     * Only the delegate is notified here; the Unity player has no start or stop hooks in this
     * activity.
     */
    @Override protected void onStart()
    {
        mSdkDelegate.onStart();
        super.onStart();

    }

    @Override protected void onRestart(){
        mSdkDelegate.onRestart();
        super.onRestart();
    }

    @Override protected void onStop()
    {
        mSdkDelegate.onStop();
        super.onStop();
    }

    /**
     * The delegate sees the new intent before the framework handles it.
     */
    public void onNewIntent(Intent intent){
        mSdkDelegate.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * The delegate gets the result first, so any result meant for the game's SDK has to be
     * recognised there.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSdkDelegate.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The player is notified after super applies the new configuration, and the delegate is
        // notified last.
        mUnityPlayer.configurationChanged(newConfig);
        mSdkDelegate.onConfigurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        mSdkDelegate.onWindowFocusChanged(hasFocus);
    }

    // Multiple-key events are injected straight into Unity.
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events, such as committed text, skip normal dispatch and go to Unity.
        // Other key events go through super, which ends up in onKeyDown or onKeyUp below and still
        // reaches the player.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Empty hook that receives the raw JSON for PhonePhoto requests; a subclass can override it to
     * handle them.
     */
    public void GameCallIntoCustom(String param){
    };

    /**
     * Example: {"module":"SystemBright","func":"SetBright","bright":120} reaches
     * SystemBright.SetBright(this, 120). Modules with empty branches are accepted and silently
     * ignored.
     */
    public void GameCallInto(String param)
    {
        Log.i("GameCallInto","GameCallInto:" + param);
        try {
            JSONObject jsonObject = new JSONObject(param);
            String module = jsonObject.getString("module");
            String func = jsonObject.getString("func");
            // The delegate gets func plus the raw JSON string, so it can read any extra keys
            // itself.
            if(module.equals("SDKPlatform")){
                mSdkDelegate.callMethodCallback(func, param);
                // Example: server_name "s1" and role_name "hero" produce the crash-report user
                // "s1,hero". If either key is missing, getString throws after the delegate call
                // has already run, and the flag stays set.
                if(func.equals("SubmitExtendData") && !set_report_user){
                    set_report_user = true;
                    EngineCallback.SetCrashReportUser(jsonObject.getString("server_name")
                            + "," + jsonObject.getString("role_name"));
                }
            }
            else if(module.equals("PhonePhoto")){
                GameCallIntoCustom(param);
            }
            else if(module.equals("SDKBudly")){

            }
            else if (module.equals("SDKIFLYTEK")){
            }else if(module.equals("BatteryModule")){
                // Each BatteryModule call re-registers the battery receiver; the level reaches the
                // game later through EngineCallback, not as a return value.
                BatteryData.InitBatteryState(this);
            }else if(module.equals("ChatSpeaker")){
                if(func.equals("StartRecord")){

                }else if(func.equals("StopRecord")){

                }else if(func.equals("CancelRecord")){

                }else if(func.equals("SetLanguage")){

                }else if(func.equals("SetParamter")){

                }else if(func.equals("Convert")){
                    // Both paths are required; a missing key throws before conversion, and no
                    // finish message is logged.
                    String wavPath = jsonObject.getString("wavPath");
                    String mp3Path = jsonObject.getString("mp3Path");
                    LameUtil.convertmp3(wavPath,mp3Path);
                    Log.i("Lame", "Convert Finished!!!");
                }
            }else if(module.equals("SystemBright")){
                if(func.equals("SetBright")){
                    int bright = jsonObject.getInt("bright");
                    SystemBright.SetBright(this,bright);
                }
            }
        }catch(java.lang.Exception e){
            // Any failure, including malformed JSON or a missing module or func key, is only
            // logged; nothing is reported back to the game.
            Log.e("GameCallInto",e.toString());
        }
    }

    /**
     * Returns 0 for an unknown module or func, for any exception, and whenever no cutout value
     * applies.
     */
    public int CallIntFunc(String param){
        try {
            JSONObject jsonObject = new JSONObject(param);
            String module = jsonObject.getString("module");
            String func = jsonObject.getString("func");
            if(module.equals("SDKPlatform")){
                return mSdkDelegate.CallIntFunc(func, param);
            }
            else if(module.equals("SDKBudly")){


            }
            else if (module.equals("SDKIFLYTEK")){
            }else if(module.equals("SystemBright")){
                if(func.equals("GetBright")){
                    return SystemBright.getSystemBrightness(this);
                }
            } else if(module.equals("SystemData")){
                // Despite the name, GetSafeTop returns the largest of the four cutout insets.
                // Example: a portrait notch with top 80 and the other insets 0 gives 80; in
                // landscape, left 90 with the rest 0 gives 90.
                if(func.equals("GetSafeTop")){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    {
                        // getRootWindowInsets is null while the decor view is not attached; the
                        // resulting exception is caught and 0 is returned. Below API 28 this
                        // branch is skipped and 0 is returned as well.
                        WindowInsets windowinsets = this.getWindow().getDecorView().getRootWindowInsets();
                        DisplayCutout displayCutout = windowinsets.getDisplayCutout();
                        if(null != displayCutout){
                            int nRet = displayCutout.getSafeInsetTop();
                            int nBottom = displayCutout.getSafeInsetBottom();
                            int nLeft = displayCutout.getSafeInsetLeft();
                            int nRight = displayCutout.getSafeInsetRight();
                            if(nBottom > nRet){
                                nRet = nBottom;
                            }
                            if(nLeft > nRet){
                                nRet = nLeft;
                            }
                            if(nRight > nRet){
                                nRet = nRight;
                            }
                            return nRet;
                        }
                    }
                }
            }
        }catch(java.lang.Exception e){

        }
        return 0;
    }

    /**
     * Boxed Boolean; every failure or unhandled module yields false rather than null.
     */
    public Boolean CallBoolFunc(String param){
        try {
            JSONObject jsonObject = new JSONObject(param);
            String module = jsonObject.getString("module");
            String func = jsonObject.getString("func");
            if(module.equals("SDKPlatform")){
                return mSdkDelegate.CallBoolFunc(func, param);
            }
            else if(module.equals("SDKBudly")){


            }
            else if (module.equals("SDKIFLYTEK")){
            }
        }catch(java.lang.Exception e){

        }
        return false;
    }

    /**
     * Returns "" for unknown requests and for any exception.
     */
    public String CallStringFunc(String param){
        try {
            JSONObject jsonObject = new JSONObject(param);
            String module = jsonObject.getString("module");
            String func = jsonObject.getString("func");
            if(module.equals("SDKPlatform")){
                return mSdkDelegate.CallStringFunc(func, param);
            }
            else if(module.equals("SDKBudly")){


            }
            else if (module.equals("SDKIFLYTEK")){
            }
            else if (module.equals("SDKSystem")){
                if(func.equals("GetIMEI")){

                    // Without phone-state permission, getDeviceId throws a SecurityException,
                    // which is caught and turns into "".
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    return tm.getDeviceId();
                }
            }
        }catch(java.lang.Exception e){

        }
        return "";
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    /**
     * Key presses, touches and generic motion such as joystick or mouse input go straight to the
     * player, and its return value tells the framework whether the event was consumed.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
}

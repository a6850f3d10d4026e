/*
 * Posts Facebook profile values held in a map to the game server, but only when they differ from
 * the copy last saved in shared preferences. uploadIfChanged treats missing optional fields as
 * empty strings, compares thirteen keys with their stored values and returns early on a full
 * match. Only a server reply with Status "1" saves the values, so after an error or any other
 * status the next call uploads again.
 */
package com.zalbezo.facebook;

import android.content.Context;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook information shall be synchronized to the service side
 */
public class FacebookUserInfoSync {

    private Context context;
    private HashMap<String, String> params;

    /**
     * The map is kept by reference and read again when the server responds, so changes made to it
     * in between change what gets saved.
     */
    public FacebookUserInfoSync(Context context ,HashMap<String , String> params){
        this.params = params;
        this.context = context;
    }

    public void uploadIfChanged(){
        if(params == null || params.isEmpty()) return;

        // These three are not defaulted, so if one is missing its null never equals the stored
        // value and the upload goes ahead.
        String client_secret = params.get("Client_secret");
        String client_id = params.get("Client_id");
        String id = params.get("id");
        String email = params.get("email");

        // Missing optional fields count as empty, matching the "" default passed to getParam: with
        // no email in the map and none stored, email alone does not force an upload.
        if(email == null){
            email = "";
        }
        String first_name = params.get("first_name");
        if(first_name == null){
            first_name = "";
        }
        String gender = params.get("gender");
        if(gender == null){
            gender = "";
        }
        String last_name = params.get("last_name");
        if(last_name == null){
            last_name = "";
        }
        String link = params.get("link");
        if(link == null){
            link = "";
        }
        String locale = params.get("locale");
        if(locale == null){
            locale = "";
        }
        String name = params.get("name");
        if(name == null){
            name = "";
        }

        String timezone = params.get("timezone");
        if(timezone == null){
            timezone = "";
        }

        String verified = params.get("verified");
        if(verified == null){
            verified = "";
        }

        String updated_time = params.get("updated_time");
        if(updated_time == null){
            updated_time = "";
        }
        // Skip only when all thirteen values match; e.g. a locale changed from "en_US" to "fr_FR"
        // fails its check and the whole map is posted.
        if(getParam("Client_secret","").equals(client_secret) &&
            getParam("Client_id","").equals(client_id) &&
            getParam("id","").equals(id) &&
            getParam("email","").equals(email) &&
            getParam("first_name","").equals(first_name) &&
            getParam("gender","").equals(gender) &&
            getParam("last_name","").equals(last_name) &&
            getParam("link","").equals(link) &&
            getParam("locale","").equals(locale) &&
            getParam("name","").equals(name) &&
            getParam("timezone","").equals(timezone) &&
            getParam("verified","").equals(verified) &&
            getParam("updated_time","").equals(updated_time))
        {
            return;
        }
        // The target is the game URL joined to storeFacebookApi; request errors are ignored, so
        // nothing is stored.
        EyouHttpUtil.post(EyouConfig.getInstance(context).getGameUrl() + EyouConfig.getInstance(context).storeFacebookApi, params, new EyouCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if(response == null) return;
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("Status");
                    if ("1".equals(status)) {
                        // The raw map values are saved, not the empty-string defaults used in the
                        // comparison.
                        setParam("Client_secret",params.get("Client_secret"));
                        setParam("Client_id",params.get("Client_id"));
                        setParam("id",params.get("id"));
                        setParam("email",params.get("email"));
                        setParam("first_name",params.get("first_name"));
                        setParam("gender",params.get("gender"));
                        setParam("last_name",params.get("last_name"));
                        setParam("link",params.get("link"));
                        setParam("locale",params.get("locale"));
                        setParam("name",params.get("name"));
                        setParam("timezone",params.get("timezone"));
                        setParam("verified",params.get("verified"));
                        setParam("updated_time",params.get("updated_time"));
                    } else if ("0".equals(status)) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the stored value under key, passing value as the default, and casts the result to
     * String.
     */
    private String getParam(String key, String value){
        return (String) SharedPreferencesUtils.getParam(context, key, value);
    }

    private void setParam(String key, String value){
        SharedPreferencesUtils.setParam(context,key, value);
    }
}

/*
 * Handles the reply to AccountApiClient.checkUpgrade by caching UI flags from the JSON and
 * possibly showing an update prompt. The prompt's confirm button is a StoreLinkListener holding
 * urlBuildid, which uses this object's context to open the link.
 */
package com.zalbezo.api;

import android.content.Context;
import android.content.DialogInterface;

import com.zalbezo.lang.CustomDialog.LanguageDialogBuilder;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class UpgradeCallback implements EyouCallBack {
    final Context context;

    UpgradeCallback(AccountApiClient accountApiClient, Context context) {
        this.context = context;
    }

    public void onError(Call call, Exception e, int id) {
        LogUtil.d("UpGradeGame error" + e);
    }

    public void onResponse(String response, int id) {
        try {
            // The flags are stored before Status is checked, so even a failed reply overwrites
            // them, with "" for any absent field. Only a reply that is not JSON leaves them
            // untouched, and the response is logged in every case.
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("Status");
            String description = jsonObject.optString("uprDesc");
            String buildid = jsonObject.optString("urlBuildid");
            String sw = jsonObject.optString("switch");
            String isupdate = jsonObject.optString("isUpdate");
            String isShowFloat = jsonObject.optString("isShowFloat");
            String isShowContact = jsonObject.optString("isShowContact");
            String isLoginBtn = jsonObject.optString("isLoginBtn");
            // 是否显示登录按钮
            SharedPreferencesUtils.setParam(context, "isLoginBtn", isLoginBtn);
            SharedPreferencesUtils.setParam(context, "isShowFloat", isShowFloat);
            SharedPreferencesUtils.setParam(context, "isShowContact", isShowContact);
            // 是否显示谷歌登录按钮
            String googleloginflag = jsonObject.optString("googleloginflag");
            SharedPreferencesUtils.setParam(context, "googleloginflag", googleloginflag);
            // The dialog appears only when both Status and switch are "1", showing uprDesc as its
            // message.
            if (status.equals("1") && sw.equals("1")) {
                LanguageDialogBuilder mBottomDialog = new LanguageDialogBuilder(context);
                mBottomDialog.setMessage(description);
                mBottomDialog.setPositiveButton(new StoreLinkListener(this, buildid));

                // isUpdate "0" adds a button that dismisses the dialog. Any other value leaves
                // only the confirm button that opens the link.
                if (isupdate.equals("0")) {
                    mBottomDialog.setNegativeButton(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }

                mBottomDialog.create().show();
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        LogUtil.d("response" + response);
    }
}

/*
 * Handles the server's reply to the order request made in requestOrder. A reply with status 1 and
 * code 100 yields the order id, sku and amount, and starts a details query for that one sku,
 * answered by SkuQueryListener. Any other reply, a failed request or unparsable JSON ends the pay
 * through notifyFailure.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.zalbezo.gp.listener.FailListener;
import com.zalbezo.tool.EyouToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class OrderCallback implements FailListener {
    final GooglePayHelper helper;
    final Activity activity;

    OrderCallback(GooglePayHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onFaile() {
        this.helper.notifyFailure();
    }

    @Override
    public void onSuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.optString("status");
            String codeString = jsonObject.optString("code");
            String message = jsonObject.optString("message");
            if (status.equals("1") && codeString.equals("100")) {
                // data is read as a string and parsed again, which works whether the server sends
                // a nested object or JSON text; a missing data field gives an empty string and a
                // JSONException.
                JSONObject data = new JSONObject(jsonObject.optString("data"));
                String ey_order_id = data.optString("ey_order_id");
                String sku = data.optString("sku");
                String amt = data.optString("amount");

                List<String> skuList = new ArrayList<>();
                skuList.add(sku);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                helper.billingClient.querySkuDetailsAsync(params.build(), new SkuQueryListener(this, ey_order_id, amt));
            } else {
                helper.notifyFailure();
                EyouToast.showToast(activity, "" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            helper.notifyFailure();
        }


    }
}

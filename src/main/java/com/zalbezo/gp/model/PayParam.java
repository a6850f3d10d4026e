/*
 * Holds the string fields of one purchase request, each starting as an empty string, with a getter
 * and setter for each field; the order id is read and written through getCoOrderId and
 * setCoOrderId. checkParam tells whether the seven required fields are filled in before the
 * request is used. All fields are public, so callers can also set them directly and skip the
 * setters.
 */
package com.zalbezo.gp.model;

import com.zalbezo.tool.LogUtil;

public class PayParam {
    public String serverId;
    public String roleid;
    public String sdkuid;
    public String product;
    public String amount;
    public String cpOrderId;
    public String googleSku;
    public String cpNotifyUrl;
    public String ctext;

    /**
     * Every field starts as an empty string instead of null, so a new instance fails checkParam
     * until all seven checked fields have been set.
     */
    public PayParam() {
        serverId = "";
        roleid = "";
        sdkuid = "";
        product = "";
        amount = "";
        cpOrderId = "";
        googleSku = "";
        cpNotifyUrl = "";
        ctext = "";
    }

    public void setCpNotifyUrl(String url) {
        cpNotifyUrl = url;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getSdkuid() {
        return sdkuid;
    }

    public void setSdkuid(String sdkuid) {
        this.sdkuid = sdkuid;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCoOrderId() {
        return cpOrderId;
    }

    /**
     * Writes the cpOrderId field, which getCoOrderId reads back.
     */
    public void setCoOrderId(String coOrderId) {
        this.cpOrderId = coOrderId;
    }

    public String getGoogleSku() {
        return googleSku;
    }

    public void setGoogleSku(String googleSku) {
        this.googleSku = googleSku;
    }

    public String getCtext() {
        return ctext;
    }

    public void setCtext(String ctext) {
        this.ctext = ctext;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Returns false when any of the seven listed fields is null or blank; cpNotifyUrl and ctext are
     * never checked.
     */
    public boolean checkParam() {
        if (isNullOrEmpty(serverId)
                || isNullOrEmpty(roleid)
                || isNullOrEmpty(sdkuid)
                || isNullOrEmpty(product)
                || isNullOrEmpty(amount)
                || isNullOrEmpty(cpOrderId)
                || isNullOrEmpty(googleSku)
        ) {
            // Logs a single message without saying which field failed, then reports failure.
            LogUtil.d("参数不能为null");
            return false;
        }
        return true;
    }

    /**
     * Null is tested first, so trim is never called on null. Trimming means a value of only
     * whitespace, such as "  ", counts as empty.
     */
    public boolean isNullOrEmpty(String value) {
        return value == null || "".equals(value.trim());
    }
}

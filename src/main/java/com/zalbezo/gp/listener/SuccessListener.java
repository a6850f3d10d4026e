/*
 * One no-argument onSuccess; EyouToast.show calls it after its delay.
 */
package com.zalbezo.gp.listener;

public interface SuccessListener {
    void onSuccess();
}

/*
 * Acts as a host activity that lets nothing be touched while the shared PermissionManager runs
 * permission requests. It starts the manager when created and on each new intent, and passes
 * permission and activity results back to it. Every call goes through the PermissionRequester
 * singleton, so all of them reach the same manager.
 */
package com.zalbezo.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class AcpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_NOT_TOUCHABLE stops this window from taking touch events, so the activity takes no
        // input of its own.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Starts the manager only on first creation. After the activity is recreated,
        // savedInstanceState is non-null, which keeps the request from starting twice.
        if (savedInstanceState == null) {
            PermissionRequester.getInstance(this).getManager().start(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PermissionRequester.getInstance(this).getManager().start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.getInstance(this).getManager().onRequestPermissionsResult(
                requestCode, permissions, grantResults);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionRequester.getInstance(this).getManager().onActivityResult(
                requestCode, resultCode, data);
    }


}

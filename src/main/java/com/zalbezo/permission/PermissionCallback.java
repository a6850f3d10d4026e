package com.zalbezo.permission;

import java.util.List;

/**
 * Outcome of a request: onGranted, or onDenied with the refused permissions.
 */
public interface PermissionCallback {
    /**
     * 授权成功
     */
    void onGranted();

    /**
     * 授权失败
     *
     * @param permissions 失败权限
     */
    void onDenied(List<String> permissions);
}

/*
 * Routes a server response to the matching callback or to a default UI reaction. The response is
 * checked in layers: a null response means a network failure, otherwise ReturnInfo.Code is read,
 * and for code "1" BusinessInfo.Code decides between business success and failure. Each branch
 * uses its callback when one was supplied and otherwise shows a status screen or a toast on the
 * activity. A caller calls handle after constructing the object.
 */
package com.quaralia.frame.util;

import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.theme.ThemeManager;
import com.google.gson.JsonObject;

/**
 * 根据服务端返回的JSONObject数据，判断概念，然后执行或者回调处理
 */
public class ResultHandler {

    BaseActivity activity;
    JsonObject response;

    BusinessSuccessCallback onBusinessSuccess;
    BusinessFailCallback onBusinessFail;
    NetworkErrorCallback onNetworkError;
    ReturnSuccessCallback onReturnSuccess;

    public ResultHandler(BaseActivity activity, JsonObject response, BusinessSuccessCallback onBusinessSuccess, BusinessFailCallback onBusinessFail, NetworkErrorCallback onNetworkError, ReturnSuccessCallback onReturnSuccess) {
        this.activity = activity;
        this.response = response;
        this.onBusinessSuccess = onBusinessSuccess;
        this.onBusinessFail = onBusinessFail;
        this.onNetworkError = onNetworkError;
        this.onReturnSuccess = onReturnSuccess;
    }

    public void handle() {
        // A null response is treated as no network: the wifi icon and the no-network message are
        // shown unless onNetworkError is set.
        if (response == null) {
            if (onNetworkError == null) {
                activity.showStatus(ThemeManager.getWifiIconRes(), ThemeManager.getNoNetworkMessage());
            } else {
                onNetworkError.deal();
            }
        } else {
            // The response must contain a ReturnInfo object with a Code. Return codes other than
            // "0" and "1", and business codes other than "0" and "1", do nothing.
            JsonObject retInfo = response.get("ReturnInfo").getAsJsonObject();
            String retCode = retInfo.get("Code").getAsString();
            if (retCode.equals("0")) {
                if (onReturnSuccess == null) {
                    String retDesc = retInfo.get("Description").getAsString();
                    activity.showStatus(ThemeManager.getServerIconRes(), retDesc);
                } else {
                    onReturnSuccess.deal();
                }
            } else if (retCode.equals("1")) {
                JsonObject businessInfo = response.getAsJsonObject("BusinessInfo");

                String bizCode = businessInfo.get("Code").getAsString();
                if (bizCode.equals("1")) {
                    // A business success with no callback does nothing, unlike the other branches,
                    // which fall back to a status screen or a toast.
                    if (onBusinessSuccess != null) {
                        onBusinessSuccess.deal();
                    }
                } else if (bizCode.equals("0")) {
                    String bizDesc = businessInfo.get("Description").getAsString();
                    if (onBusinessFail == null) {
                        showToast(bizDesc);
                    } else {
                        onBusinessFail.onFailure(bizDesc);
                    }
                }
            }
        }
    }

    public void showToast(String message) {
        ToastHelper.showShort(activity, message);
    }

    public interface BusinessSuccessCallback {
        void deal();
    }

    public interface BusinessFailCallback {
        void onFailure(String description);
    }

    public interface NetworkErrorCallback {
        void deal();
    }

    public interface ReturnSuccessCallback {
        void deal();
    }
}

/*
 * Success passes the raw ApiResponse, error a message string, failure no data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiResponse;

public interface IUpdatePassword {
    void onSuccessUpdatePassword(ApiResponse apiResponse);
    void onErrorUpdatePassword(String message);
    void onFailureUpdatePassword();
}

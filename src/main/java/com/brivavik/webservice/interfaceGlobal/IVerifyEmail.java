/*
 * Success passes the raw ApiResponse, error a message string, failure no data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiResponse;

public interface IVerifyEmail {
    void onSuccessVerifyEmail(ApiResponse apiResponse);
    void onErrorVerifyEmail(String message);
    void onFailureVerifyEmail();
}

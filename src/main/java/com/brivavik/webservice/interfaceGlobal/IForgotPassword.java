/*
 * Success hands over the raw ApiResponse, error a message string, failure no data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiResponse;

public interface IForgotPassword {
    void onSuccessForgotPassword(ApiResponse apiResponse);
    void onErrorForgotPassword(String message);
    void onFailureForgotPassword();
}

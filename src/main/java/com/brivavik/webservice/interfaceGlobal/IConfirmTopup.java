/*
 * Outcome callbacks: success passes the raw ApiResponse, error a message, failure no data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiResponse;

public interface IConfirmTopup {
    void onSuccessConfirmTopup(ApiResponse apiResponse);
    void onErrorConfirmTopup(String message);
    void onFailureConfirmTopup();
}

/*
 * Success passes an ApiResponse and error a message; no failure callback.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiResponse;

public interface IWizard {
    void onSuccessWizard(ApiResponse apiResponse);
    void onErrorWizard(String message);
}

/*
 * Error passes both an ApiError and a message string; success passes ApiResponse, failure nothing.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;

public interface ILoginByFB {
    void onSuccessLoginByFB(ApiResponse apiResponse);
    void onErrorLoginByFB(ApiError apiError, String message);
    void onFailureLoginByFB();
}

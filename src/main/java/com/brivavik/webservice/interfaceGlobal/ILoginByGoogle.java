/*
 * Error carries an ApiError together with a message string; success carries an ApiResponse and
 * failure carries nothing.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;

public interface ILoginByGoogle {
    void onSuccessLoginByGoogle(ApiResponse apiResponse);
    void onErrorLoginByGoogle(ApiError apiError, String message);
    void onFailureLoginByGoogle();
}

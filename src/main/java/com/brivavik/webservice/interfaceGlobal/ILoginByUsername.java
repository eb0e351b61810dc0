/*
 * Success receives an ApiResponse; error receives only a message string, with no ApiError; failure
 * receives nothing.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiResponse;

public interface ILoginByUsername {
    void onSuccessLoginByUsername(ApiResponse apiResponse);
    void onErrorLoginByUsername(String message);
    void onFailureLoginByUsername();
}

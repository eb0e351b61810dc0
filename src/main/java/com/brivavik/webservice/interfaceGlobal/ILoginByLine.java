/*
 * Success gets an ApiResponse; error gets an ApiError and a message string; failure gets no
 * arguments at all.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;

public interface ILoginByLine {
    void onSuccessLoginByLine(ApiResponse apiResponse);
    void onErrorLoginByLine(ApiError apiError, String message);
    void onFailureLoginByLine();
}

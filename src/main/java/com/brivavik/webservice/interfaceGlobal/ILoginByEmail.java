/*
 * Success receives the raw ApiResponse, error a message string, failure no arguments.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiResponse;

public interface ILoginByEmail {
    void onSuccessLoginByEmail(ApiResponse apiResponse);
    void onErrorLoginByEmail(String message);
    void onFailureLoginByEmail();
}

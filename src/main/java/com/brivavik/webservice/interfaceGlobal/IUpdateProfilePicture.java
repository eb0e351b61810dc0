/*
 * Success passes the raw ApiResponse, error a message string, and failure arrives without any
 * data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiResponse;

public interface IUpdateProfilePicture {
    void onSuccessUpdateProfilePicture(ApiResponse apiResponse);
    void onErrorUpdateProfilePicture(String message);
    void onFailureUpdateProfilePicture();
}

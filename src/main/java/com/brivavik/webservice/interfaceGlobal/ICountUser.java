/*
 * Success receives an ApiResponse; both error and failure callbacks carry no arguments.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiResponse;

public interface ICountUser {
    void onSuccessCountUser(ApiResponse apiResponse);
    void onErrorCountUser();
    void onFailureCountUser();
}

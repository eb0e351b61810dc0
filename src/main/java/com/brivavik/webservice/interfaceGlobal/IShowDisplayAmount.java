/*
 * Success passes the raw ApiResponse, error a message string, failure no data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiResponse;

public interface IShowDisplayAmount {
    void onSuccessShowAmount(ApiResponse apiResponse);
    void onErrorShowAmount(String message);
    void onFailureShowAmount();
}

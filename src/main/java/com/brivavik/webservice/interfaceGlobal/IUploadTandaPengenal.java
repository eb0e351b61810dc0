/*
 * Success passes the raw ApiResponse, error a message string, and failure no data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.webservice.ApiResponse;

public interface IUploadTandaPengenal {
    void onSuccessTandaPengenal(ApiResponse apiResponse);
    void onErrorTandaPengenal(String message);
    void onFailureTandaPengenal();
}

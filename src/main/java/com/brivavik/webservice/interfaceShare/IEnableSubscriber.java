/*
 * Callbacks for enabling a subscriber: success receives the whole ApiResponse typed with a share
 * ride schema, not only its data.
 */
package com.brivavik.webservice.interfaceShare;

import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.ApiResponse;

public interface IEnableSubscriber {
    void onSuccessEnableSubscriber(ApiResponse<ShareRideSchema> data);
    void onErrorEnableSubscriber(String error);
    void onFailureEnableSubscriber();
}

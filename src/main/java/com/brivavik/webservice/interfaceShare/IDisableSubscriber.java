/*
 * Callbacks for disabling a subscriber: success receives the whole ApiResponse typed with a share
 * ride schema, not only its data.
 */
package com.brivavik.webservice.interfaceShare;

import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.ApiResponse;

public interface IDisableSubscriber {
    void onSuccessDisableSubscriber(ApiResponse<ShareRideSchema> data);
    void onErrorDisableSubscriber(String error);
    void onFailureDisableSubscriber();
}

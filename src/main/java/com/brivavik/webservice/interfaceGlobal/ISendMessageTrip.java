/*
 * Success delivers a single TripMessageSchema, error a message string, failure no data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.TripMessageSchema;

public interface ISendMessageTrip {
    void onSuccessSendMessageTrip(TripMessageSchema tripMessageSchema);
    void onErrorSendMessageTrip(String message);
    void onFailureSendMessageTrip();
}

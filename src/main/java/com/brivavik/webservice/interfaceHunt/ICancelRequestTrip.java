/*
 * Callbacks for cancelling a trip request: success gets message and data strings.
 */
package com.brivavik.webservice.interfaceHunt;

public interface ICancelRequestTrip {
    void onSuccessCancelRequest(String message, String data);
    void onErrorCancelRequest(String error);
    void onFailureCancelRequest();
}

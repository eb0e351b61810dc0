/*
 * Callbacks for rejecting a trip request: success gets message and data strings, error a string.
 */
package com.brivavik.webservice.interfaceShare;

public interface IRejectRequestTrip {
    void onSuccessRejectRequestTrip(String message, String data);
    void onErrorRejectRequestTrip(String error);
    void onFailureRejectRequestTrip();
}

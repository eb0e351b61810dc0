/*
 * Callbacks for accepting a trip request: success gets message and data strings, error one string.
 */
package com.brivavik.webservice.interfaceShare;

public interface IAcceptRequestTrip {
    void onSuccessAcceptRequestTrip(String message, String data);
    void onErrorAcceptRequestTrip(String error);
    void onFailurAcceptRequestTrip();
}

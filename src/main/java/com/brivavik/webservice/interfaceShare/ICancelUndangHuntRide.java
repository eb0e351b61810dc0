/*
 * Callbacks for cancelling an Undang hunt ride: success gets message and data strings, error a
 * string.
 */
package com.brivavik.webservice.interfaceShare;

public interface ICancelUndangHuntRide {
    void onSuccessCancelUndangHuntRide(String message, String data);
    void onErrorCancelUndangHuntRide(String error);
    void onFailureCancelUndangHuntRide();
}

/*
 * Callbacks for an Undang hunt ride call: success gets message and data strings.
 */
package com.brivavik.webservice.interfaceShare;

public interface IUndangHuntRide {
    void onSuccessUndangHuntRide(String message, String data);
    void onErrorUndangHuntRide(String error);
    void onFailureUndangHuntRide();
}

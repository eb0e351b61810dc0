/*
 * Callbacks for kicking a hunt ride: success gets message and data strings.
 */
package com.brivavik.webservice.interfaceShare;

public interface IKickHuntRide {
    void onSuccessKickHuntRide(String message, String data);
    void onErrorKickHuntRide(String error);
    void onFailureKickHuntRide();
}

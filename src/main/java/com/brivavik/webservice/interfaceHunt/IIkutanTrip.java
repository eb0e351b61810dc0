/*
 * Callbacks for an Ikutan trip call: success gets message and data strings.
 */
package com.brivavik.webservice.interfaceHunt;

public interface IIkutanTrip {
    void onSuccessIkutanTrip(String message, String data);
    void onErrorIkutanTrip(String error);
    void onFailureIkutanTrip();
}

/*
 * Callbacks for a fare lookup: success gets the fare as an int.
 */
package com.brivavik.webservice.interfaceHunt;

public interface IFareTrip {
    void onSuccessGetFareTrip(int fare);

    void onErrorGetFareTrip(String error);

    void onFailureGetFareTrip();
}

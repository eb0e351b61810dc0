/*
 * Callbacks for creating a trip: success carries no data, error a message.
 */
package com.brivavik.webservice.interfaceShare;

public interface ICreateTrip {
    void onSuccessCreateTrip();

    void onErrorCreateTrip(String error);

    void onFailureCreteTrip();

}

/*
 * Callbacks for leaving a trip: success carries no data, error a string.
 */
package com.brivavik.webservice.interfaceHunt;

public interface ILeaveTrip {
    void onSuccessLeaveTrip();
    void onErrorLeaveTrip(String error);
    void onFailureLeaveTrip();
}

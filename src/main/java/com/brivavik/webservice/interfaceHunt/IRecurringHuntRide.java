/*
 * Callbacks for creating a recurring hunt ride: success carries no data, error a string.
 */
package com.brivavik.webservice.interfaceHunt;

public interface IRecurringHuntRide {
    void onSuccessCreateRecurring();
    void onErrorCreateRecurring(String error);
    void onFailureCreateRecurring();
}

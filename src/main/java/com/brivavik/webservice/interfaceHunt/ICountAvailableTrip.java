/*
 * Callbacks for an available trip count: success gets an int, error a string.
 */
package com.brivavik.webservice.interfaceHunt;

public interface ICountAvailableTrip {
    void onSuccessAvailableTrip(int data);
    void onErrorAvailableTrip(String error);
    void onFailureAvailableTrip();
}

/*
 * Callbacks that report a boolean match flag on success, or an error message.
 */
package com.brivavik.webservice.interfaceHunt;

public interface ILastCheckTripDetailHunt {
    void onSucessLashCheckTripDetail(boolean match);

    void onErrorLastCheckTripDetail(String message);
}

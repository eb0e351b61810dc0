/*
 * One success callback with no arguments and no error or failure method.
 */
package com.brivavik.webservice.interfaceShare;

public interface ILastCheckTripDetailShare {
    void onSucessLashCheckTripDetail();
}

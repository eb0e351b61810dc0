/*
 * Declares success, error-with-message and failure callbacks plus an Object-typed setter, without
 * setup or progress.
 */
package com.brivavik.webservice.interfaceView.trip;

public interface IViewFareTrip {

    void viewSuccessFareAvailableTrip();
    void viewErrorFareAvailableTrip(String msg);
    void viewFailureFareAvailableTrip();
    void setItemsFareAvailableTrip(Object mData);
}

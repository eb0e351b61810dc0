/*
 * Declares success, error-with-message and failure callbacks plus an Object-typed setter, with no
 * setup or progress methods.
 */
package com.brivavik.webservice.interfaceView.trip;

public interface IViewBaseFareTrip {

    void viewSuccessBaseFareTrip();
    void viewErrorBaseFareTrip(String msg);
    void viewFailureBaseFareTrip();
    void setItemsBaseFareTrip(Object mData);
}

/*
 * Declares success, error-with-message and failure callbacks plus an Object-typed setter, with no
 * setup or progress methods.
 */
package com.brivavik.webservice.interfaceView.trip;

public interface IViewCountAvailableTrip {

    void viewSuccessCountAvailableTrip();
    void viewErrorCountAvailableTrip(String msg);
    void viewFailureCountAvailableTrip();
    void setItemsCountAvailableTrip(Object mData);
}

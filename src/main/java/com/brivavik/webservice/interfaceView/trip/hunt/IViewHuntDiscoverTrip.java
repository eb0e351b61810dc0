/*
 * Declares success, error-with-message, failure and progress callbacks plus an Object-typed
 * setter, without an initView setup method.
 */
package com.brivavik.webservice.interfaceView.trip.hunt;

public interface IViewHuntDiscoverTrip {

    void viewSuccessDiscoverTrip();
    void viewErrorDiscoverTrip(String msg);
    void viewFailureDiscoverTrip();
    void showProgress();
    void hideProgress();
    void setItemsDiscoverTrip(Object mData);
}

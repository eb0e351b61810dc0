/*
 * Declares success, error-with-message, failure and progress callbacks plus an Object-typed
 * setter, without an initView setup method.
 */
package com.brivavik.webservice.interfaceView.trip.hunt;

public interface IViewHuntCariTrip {

    void viewSuccessSearchTrip();
    void viewErrorSearchTrip(String msg);
    void viewFailureSearchTrip();
    void showProgress();
    void hideProgress();
    void setItemsSearchTrip(Object mData);
}

/*
 * Declares setup, success, error-with-message, failure and item-setter callbacks, with both inline
 * and dialog progress show/hide pairs.
 */
package com.brivavik.webservice.interfaceView.trip;

public interface IViewRecurringTrip {

    void initView();
    void viewSuccessRecurring();
    void viewErrorRecurring(String msg);
    void viewFailureRecurring();
    void showProgress();
    void hideProgress();
    void showProgressDialog();
    void hideProgressDialog();
    void setItems(Object mData);
}

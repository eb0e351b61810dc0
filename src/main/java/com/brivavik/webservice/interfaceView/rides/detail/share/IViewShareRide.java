/*
 * Declares setup, success, error-with-message, failure and progress toggling callbacks plus an
 * Object-typed setItemShareRide setter.
 */
package com.brivavik.webservice.interfaceView.rides.detail.share;

public interface IViewShareRide {

    void initView();
    void viewSuccessShareRide();
    void viewErrorShareRide(String msg);
    void viewFailureShareRide();
    void showProgress();
    void hideProgress();
    void setItemShareRide(Object mData);
}

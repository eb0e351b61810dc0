/*
 * Has signatures identical to IViewShareRide, so a class implementing both interfaces supplies one
 * shared body for each method.
 */
package com.brivavik.webservice.interfaceView.rides.detail.share.detail.hunt;

public interface IViewHuntRide {

    void initView();
    void viewSuccessShareRide();
    void viewErrorShareRide(String msg);
    void viewFailureShareRide();
    void showProgress();
    void hideProgress();
    void setItemShareRide(Object mData);
}

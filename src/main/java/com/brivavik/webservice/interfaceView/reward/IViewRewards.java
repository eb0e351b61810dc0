/*
 * Declares setup, success, error-with-message, failure and progress toggling callbacks plus an
 * Object-typed item setter.
 */
package com.brivavik.webservice.interfaceView.reward;

public interface IViewRewards {

    void initView();
    void viewSuccessRewards();
    void viewErrorRewards(String msg);
    void viewFailureRewards();
    void showProgress();
    void hideProgress();
    void setItems(Object mData);
}

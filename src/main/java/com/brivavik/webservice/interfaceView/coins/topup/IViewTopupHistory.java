/*
 * Declares setup, success, error-with-message, failure and progress toggling callbacks plus an
 * Object-typed item setter.
 */
package com.brivavik.webservice.interfaceView.coins.topup;

public interface IViewTopupHistory {

    void initView();
    void viewSuccessTopupHistory();
    void viewErrorTopupHistory(String msg);
    void viewFailureTopupHistory();
    void showProgress();
    void hideProgress();
    void setItems(Object mData);
}

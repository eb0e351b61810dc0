/*
 * Declares setup, success, error-with-message, failure and progress toggling callbacks plus an
 * Object-typed setItemsVoucher setter.
 */
package com.brivavik.webservice.interfaceView.reward;

public interface IViewVoucher {

    void initView();
    void viewSuccessVoucher();
    void viewErrorVoucher(String msg);
    void viewFailureVoucher();
    void showProgress();
    void hideProgress();
    void setItemsVoucher(Object mData);
}

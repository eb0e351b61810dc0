/*
 * Declares the same data-load callbacks as IView, plus a second show/hide pair for a progress
 * dialog alongside the inline one.
 */
package com.brivavik.webservice.interfaceView.profile;

public interface IViewProfile {

    void initView();
    void viewSuccessData();
    void viewErrorData(String msg);
    void viewFailureData();
    void showProgress();
    void hideProgress();
    void showProgressDialog();
    void hideProgressDialog();
    void setItems(Object mData);
}

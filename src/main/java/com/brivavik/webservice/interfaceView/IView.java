/*
 * Declares setup, success, error-with-message, failure, untyped item delivery and progress
 * show/hide callbacks for one view.
 */
package com.brivavik.webservice.interfaceView;

public interface IView {

    void initView();
    void viewSuccessData();
    void viewErrorData(String msg);
    void viewFailureData();
    void setItems(Object mData);
    void showProgress();
    void hideProgress();
}

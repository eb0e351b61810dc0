/*
 * Declares setup, success, error-with-message, failure and progress toggling callbacks plus an
 * Object-typed item setter.
 */
package com.brivavik.webservice.interfaceView.message;

public interface IViewMessage {

    void initView();
    void viewSuccessMessages();
    void viewErrorMessages(String msg);
    void viewFailureMessages();
    void setItems(Object mData);
    void showProgress();
    void hideProgress();
}

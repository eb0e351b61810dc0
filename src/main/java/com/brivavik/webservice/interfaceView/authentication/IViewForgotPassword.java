/*
 * Declares setup, progress-dialog toggling, and success and error callbacks that each receive a
 * String, with no failure callback.
 */
package com.brivavik.webservice.interfaceView.authentication;

public interface IViewForgotPassword {

    void initView();
    void viewSuccessForgotPassword(String message);
    void viewErrorForgotPassword(String msg);
    void showProgressDialog();
    void hideProgressDialog();
}

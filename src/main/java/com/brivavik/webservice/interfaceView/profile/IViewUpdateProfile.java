/*
 * Declares success, error-with-message and failure callbacks, progress-dialog toggling and an
 * Object-typed setter, but no setup method.
 */
package com.brivavik.webservice.interfaceView.profile;

public interface IViewUpdateProfile {

    void viewSuccessUpdateProfile();
    void viewErrorUpdateProfile(String msg);
    void viewFailureUpdateProfile();
    void hideProgressDialog();
    void showProgressDialog();
    void setItemsProfile(Object mData);
}

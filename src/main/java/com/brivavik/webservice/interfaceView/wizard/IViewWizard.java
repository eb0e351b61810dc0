/*
 * Declares setup, progress-dialog toggling, a success callback that receives the ApiResponse, and
 * an error callback with a message.
 */
package com.brivavik.webservice.interfaceView.wizard;

import com.brivavik.webservice.ApiResponse;

public interface IViewWizard {

    void initView();
    void viewSuccessWizard(ApiResponse data);
    void viewErrorWizard(String msg);
    void showProgressDialog();
    void hideProgressDialog();
}

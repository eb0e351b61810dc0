/*
 * Declares setup, success, error-with-message and failure callbacks, an untyped item setter, and
 * two separate show/hide pairs: inline progress and dialog.
 */
package com.brivavik.webservice.interfaceView.coins.topup;

public interface IViewBank {

    void initView();
    void viewSuccessShowBank();
    void viewErrorShowBank(String msg);
    void viewFailureShowBank();
    void showProgress();
    void hideProgress();
    void showProgressDialog();
    void hideProgressDialog();
    void setItems(Object mData);
}

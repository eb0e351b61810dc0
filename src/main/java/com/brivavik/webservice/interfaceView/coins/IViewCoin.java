/*
 * Declares setup, success, error-with-message, failure and progress callbacks plus an untyped
 * setItemCoin setter.
 */
package com.brivavik.webservice.interfaceView.coins;

public interface IViewCoin {

    void initView();
    void viewSuccessCoins();
    void viewErrorCoins(String msg);
    void viewFailureCoins();
    void setItemCoin(Object mData);
    void showProgress();
    void hideProgress();
}

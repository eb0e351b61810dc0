/*
 * Declares setup, success, error-with-message, failure and progress callbacks plus an Object-typed
 * setter for reward food counter data.
 */
package com.brivavik.webservice.interfaceView.reward;

public interface IViewRewardFoodCounter {

    void initView();
    void viewSuccessRewardFoodCounters();
    void viewErrorRewardFoodCounters(String msg);
    void viewFailureFoodCounters();
    void showProgress();
    void hideProgress();
    void setItemsRewardFoodCounters(Object mData);
}

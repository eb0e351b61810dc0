/*
 * Declares success, error-with-message and failure callbacks plus an Object-typed setter, with no
 * setup or progress methods.
 */
package com.brivavik.webservice.interfaceView.coins;

public interface IViewTopupPackage {

    void viewSuccessTopupPackage();
    void viewErrorTopupPackage(String msg);
    void viewFailureTopupPackage();
    void setItemsTopupPackage(Object mData);
}

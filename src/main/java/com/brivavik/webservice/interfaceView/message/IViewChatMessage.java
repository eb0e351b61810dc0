/*
 * Declares setup, error, failure and progress callbacks; unlike most siblings, success itself
 * receives an Object payload, besides setItems.
 */
package com.brivavik.webservice.interfaceView.message;

public interface IViewChatMessage {

    void initView();
    void viewSuccessChatMessages(Object mData);
    void viewErrorChatMessages(String msg);
    void viewFailureChatMessages();
    void setItems(Object mData);
    void showProgress();
    void hideProgress();
}

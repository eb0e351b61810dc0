/*
 * Declares success, error-with-message and failure callbacks plus an Object-typed setter, with no
 * setup or progress methods.
 */
package com.brivavik.webservice.interfaceView.message;

public interface IViewSendChatMessage {

    void viewSuccessSendChat();
    void viewErrorSendChat(String msg);
    void viewFailureSendChat();
    void setItemsSendChat(Object mData);
}

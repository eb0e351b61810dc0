/*
 * Declares only a no-argument success callback and an Object-typed setter.
 */
package com.brivavik.webservice.interfaceView.message;

public interface IViewChatId {

    void viewSuccessChatId();
    void setItemsChatId(Object mData);
}

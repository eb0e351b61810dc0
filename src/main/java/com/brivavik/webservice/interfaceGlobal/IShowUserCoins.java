/*
 * Success passes a boxed Integer, which can be null; error passes a message.
 */
package com.brivavik.webservice.interfaceGlobal;

public interface IShowUserCoins {
    void onSuccessShowUserCoins(Integer coins);
    void onErrorShowUserCoins(String message);
    void onFailureShowUserCoins();
}

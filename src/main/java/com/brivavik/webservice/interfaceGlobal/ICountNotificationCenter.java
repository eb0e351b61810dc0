/*
 * Single success callback receiving an int; no error or failure callback is declared.
 */
package com.brivavik.webservice.interfaceGlobal;

public interface ICountNotificationCenter {
    void onSuccessCountNotifCenter(int unreadNotifikasi);
}

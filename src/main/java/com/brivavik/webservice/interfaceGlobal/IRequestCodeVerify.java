/*
 * Success and failure take no arguments; only error carries a message string.
 */
package com.brivavik.webservice.interfaceGlobal;

public interface IRequestCodeVerify {
    void onSuccessRequestCode();
    void onErrorRequestCode(String message);
    void onFailureRequestCode();
}

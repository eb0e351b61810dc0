/*
 * Three outcome callbacks, none of which carries any argument.
 */
package com.brivavik.webservice.interfaceGlobal;

public interface IUpdateFCM {
    void onSuccessUpdateFCM();
    void onErrorUpdateFCM();
    void onFailureUpdateFCM();
}

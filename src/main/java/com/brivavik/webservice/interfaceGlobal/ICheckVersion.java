/*
 * Single callback that receives an integer config value on success only.
 */
package com.brivavik.webservice.interfaceGlobal;

public interface ICheckVersion {
    void onSuccessCheckVersion(int config);
}

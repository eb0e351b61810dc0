/*
 * One callback that receives an unread total as a plain int, with no error method.
 */
package com.brivavik.webservice.interfaceGlobal.message;

public interface ICountUnread {
    void onSuccessCountUnread(int total);
}

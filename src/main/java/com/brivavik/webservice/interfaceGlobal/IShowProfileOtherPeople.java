/*
 * Success delivers one UserSchema, error a message string, and failure takes no arguments.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.UserSchema;

public interface IShowProfileOtherPeople {
    void onSucessShowProfileOtherPeople(UserSchema userSchema);
    void onErrorShowProfileOtherPeople(String message);
    void onFailureShowProfileOtherPeople();
}

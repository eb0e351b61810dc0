package com.brivavik.webservice.interfaceGlobal.message;

import com.brivavik.schema.BuddyMessageSchema;

import java.util.List;

/**
 * Callbacks for buddy messages: success receives a list, error a message string, failure nothing.
 */
public interface IMessage {
    void onSuccessMessages(List<BuddyMessageSchema> data);
    void onErrorMessages(String error);
    void onFailureMessages();
}

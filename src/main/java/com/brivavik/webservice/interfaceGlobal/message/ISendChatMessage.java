package com.brivavik.webservice.interfaceGlobal.message;

import com.brivavik.schema.ChatMessageSchema;

/**
 * Callbacks for sending a chat message: success receives the message schema, error a string,
 * failure nothing.
 */
public interface ISendChatMessage {
    void onSuccessSendChatMessage(ChatMessageSchema data);
    void onErrorSendChatMessage(String error);
    void onFailureSendChatMessage();

}

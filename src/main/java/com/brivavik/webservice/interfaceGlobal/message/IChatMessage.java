/*
 * Callbacks for a chat message list: success receives the list, error a string, failure no
 * argument.
 */
package com.brivavik.webservice.interfaceGlobal.message;

import com.brivavik.schema.ChatMessageSchema;

import java.util.List;

public interface IChatMessage {
    void onSuccessChatMessages(List<ChatMessageSchema> list);
    void onErrorChatMessages(String s);
    void onFailureChatMessages();
}

/*
 * One callback that receives a chat message schema, with no error or failure method.
 */
package com.brivavik.webservice.interfaceGlobal.message;

import com.brivavik.schema.ChatMessageSchema;

public interface IChatId {
    void onSuccessChatId(ChatMessageSchema chatMessageSchema);
}

package com.brivavik.webservice.interfaceGlobal.message;

import com.brivavik.schema.BuddyMessageSchema;

import java.util.List;

/**
 * One callback that receives a list of buddy message schemas, with no error path.
 */
public interface IOnlineMessage {
    void onSuccessOnlineMessage(List<BuddyMessageSchema> listBuddyMessage);
}

/*
 * Success delivers a list of RewardSchema, error a message string, failure no data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.RewardSchema;

import java.util.List;

public interface IListReward {
    void onSucessShowRewards(List<RewardSchema> rewardSchemas);
    void onErrorShowRewards(String message);
    void onFailureShowRewards();
}

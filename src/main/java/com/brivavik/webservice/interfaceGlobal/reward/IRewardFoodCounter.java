/*
 * Callbacks for the reward food counter: success receives a food schema list, error a message,
 * failure no argument.
 */
package com.brivavik.webservice.interfaceGlobal.reward;

import com.brivavik.schema.FoodSchema;

import java.util.List;

public interface IRewardFoodCounter {
    void onSucessRewardFoodCounter(List<FoodSchema> data);
    void onErrorRewardFoodCounter(String error);
    void onFailureRewardFoodCounter();
}

/*
 * Base for reward records, holding int constants for reward kinds, a nullable Integer flag that
 * subclasses inherit, and a helper that picks subtitle visibility.
 */
package com.brivavik.schema;

import android.view.View;

public abstract class MyRewardSchema {

    public static int REWARD_GLOBAL = 1,
            REWARD_FOOD_FASILKOM = 2,
            REWARD_FOOD_CUMLAUDE = 3,
            REWARD_VOUCHER = 4;

    Integer flagReward;

    /**
     * Gives View.VISIBLE for any non-null subtitle, even an empty one, and View.GONE only for
     * null.
     */
    public static int visibleSubTitle(RewardSchema rewardSchema) {
        return rewardSchema.getSubtitle() != null ? View.VISIBLE : View.GONE;
    }

    public Integer getFlagReward() {
        return flagReward;
    }

    public void setFlagReward(Integer flagReward) {
        this.flagReward = flagReward;
    }
}

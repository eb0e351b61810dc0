/*
 * Requests the reward food counter list with the caller's query map and the stored token, then
 * passes the outcome to an IViewRewardFoodCounter. This class only hides progress and has no call
 * that shows it. Each callback clears the progress indicator first and then delivers the list, an
 * error message or a failure notice. The request is sent even when the view is null; results are
 * then dropped.
 */
package com.brivavik.presenter.reward;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.FoodSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.reward.IRewardFoodCounter;
import com.brivavik.webservice.interfaceView.reward.IViewRewardFoodCounter;

import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class PresenterFoodCounter implements IRewardFoodCounter {
    private Context context;
    private IViewRewardFoodCounter iView;
    private Activity activity;

    public PresenterFoodCounter(Activity activity, IViewRewardFoodCounter iView) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.iView = iView;
    }

    public void requestFoodCounter(CompositeSubscription subscription, Map<String, String> map) {
        // The Activity goes to the service call, while the token is read through the application
        // context.
        ServiceGlobal.getRewardsFoodCounter(activity, this, subscription, map, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSucessRewardFoodCounter(List<FoodSchema> list) {
        if (iView != null) {
            // Progress is hidden before the list is set, so the view updates its content with the
            // indicator already gone.
            iView.hideProgress();
            iView.setItemsRewardFoodCounters(list);
            iView.viewSuccessRewardFoodCounters();
        }
    }

    @Override
    public void onErrorRewardFoodCounter(String message) {
        if (iView != null) {
            iView.hideProgress();
            iView.viewErrorRewardFoodCounters(message);
        }
    }

    @Override
    public void onFailureRewardFoodCounter() {
        if (iView != null) {
            iView.hideProgress();
            iView.viewFailureFoodCounters();
        }
    }
}

/*
 * Loads the list of rewards for an IViewRewards, filtered by the caller's query map. The
 * constructor shows progress and initialises the view immediately, so a presenter should be
 * created just before requestRewards is called. ServiceGlobal answers through the three
 * IListReward callbacks, and each of them hides that progress. requestRewards itself does not
 * check the view, so a null view still triggers a request.
 */
package com.brivavik.presenter.reward;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.RewardSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IListReward;
import com.brivavik.webservice.interfaceView.reward.IViewRewards;

import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter Rewards
 */
public class PresenterRewards implements IListReward {
    private Context context;
    private IViewRewards iView;
    private Activity activity;

    public PresenterRewards(Activity activity, IViewRewards iView) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.iView = iView;

        // Progress starts here rather than in requestRewards, so creating the presenter alone puts
        // the view into its loading state.
        if (iView != null) {
            iView.showProgress();
            iView.initView();
        }
    }

    public void requestRewards(CompositeSubscription subscription, Map<String, String> map) {
        ServiceGlobal.getRewards(activity, this, subscription, map, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSucessShowRewards(List<RewardSchema> list) {
        if (iView != null) {
            // Items and the success state are applied first and the indicator is hidden last; the
            // error and failure paths hide it before reporting.
            iView.setItems(list);
            iView.viewSuccessRewards();
            iView.hideProgress();
        }
    }

    @Override
    public void onErrorShowRewards(String message) {
        if (iView != null) {
            iView.hideProgress();
            iView.viewErrorRewards(message);
        }
    }

    @Override
    public void onFailureShowRewards() {
        if (iView != null) {
            iView.hideProgress();
            iView.viewFailureRewards();
        }
    }
}

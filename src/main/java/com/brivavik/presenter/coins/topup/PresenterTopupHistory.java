/*
 * Fetches a user's top-up transaction history through ServiceGlobal and reports the result to an
 * IViewTopupHistory. The request carries the caller's user ID and query map plus the stored access
 * token. The constructor shows progress and initialises the view. Each of the three callbacks
 * hides progress first and then delivers the list, the error message or the failure. A null view
 * disables both the request and the callbacks.
 */
package com.brivavik.presenter.coins.topup;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.TransactionSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.ITopupHistory;
import com.brivavik.webservice.interfaceView.coins.topup.IViewTopupHistory;

import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class PresenterTopupHistory implements ITopupHistory {

    private Activity activity;
    private IViewTopupHistory iView;
    private Context context;

    public PresenterTopupHistory(Activity activity, IViewTopupHistory iView){
        this.activity = activity;
        context = activity.getApplicationContext();
        this.iView = iView;

        if (iView != null){
            iView.showProgress();
            iView.initView();
        }

    }

    public void requestTopupHistory(String userID, Map<String, String> param, CompositeSubscription compositeSubscription){
        if (iView != null) {
            ServiceGlobal.getTopupHistory(activity, this, compositeSubscription, userID, param,
                    AuthenticationPreference.getAccessToken(context));
        }
    }

    /**
     * Unlike PresenterCoin, progress is always hidden on success, and before the items are set.
     */
    @Override
    public void onSuccessTopupHistory(List<TransactionSchema> list) {
        if (iView != null) {
            iView.hideProgress();
            iView.setItems(list);
            iView.viewSuccessTopupHistory();
        }
    }

    @Override
    public void onErrorTopupHistory(String message) {
        if (iView != null) {
            iView.hideProgress();
            iView.viewErrorTopupHistory(message);
        }
    }

    @Override
    public void onFailureTopupHistory() {
        if (iView != null) {
            iView.hideProgress();
            iView.viewFailureTopupHistory();
        }
    }
}

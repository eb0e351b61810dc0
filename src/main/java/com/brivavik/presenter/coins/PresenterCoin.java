/*
 * Fetches the user's coin balance through ServiceGlobal and passes the result to an IViewCoin. The
 * presenter is itself the callback for that request. The constructor shows progress and
 * initialises the view, requestCoin starts the call with the stored access token, and one of the
 * three callbacks ends it. Every view call, the request included, is guarded by a null check, so a
 * null view makes the presenter do nothing.
 */
package com.brivavik.presenter.coins;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowUserCoins;
import com.brivavik.webservice.interfaceView.coins.IViewCoin;

import rx.subscriptions.CompositeSubscription;

public class PresenterCoin implements IShowUserCoins {

    private Activity activity;
    private Context context;
    private IViewCoin iView;
    /**
     * When false, a successful result leaves the progress indicator showing, while the error and
     * failure paths hide it either way.
     */
    private boolean enableStopLoading;

    public PresenterCoin(Activity activity, IViewCoin iView, boolean enableStopLoading){
        this.activity = activity;
        context = activity.getApplicationContext();
        this.iView = iView;
        this.enableStopLoading = enableStopLoading;

        if (iView != null) {
            iView.showProgress();
            iView.initView();
        }
    }

    public void requestCoin(String userID, CompositeSubscription compositeSubscription){
        if (iView != null) ServiceGlobal.showUserCoins(activity, this, compositeSubscription ,
                userID, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSuccessShowUserCoins(Integer coins) {
        if (iView != null) {
            iView.setItemCoin(coins);
            iView.viewSuccessCoins();
            if (enableStopLoading) {
                iView.hideProgress();
            }
        }
    }

    @Override
    public void onErrorShowUserCoins(String message) {
        if (iView != null) {
            iView.hideProgress();
            iView.viewErrorCoins(message);
        }
    }

    @Override
    public void onFailureShowUserCoins() {
        if (iView != null) {
            iView.hideProgress();
            iView.viewFailureCoins();
        }
    }
}

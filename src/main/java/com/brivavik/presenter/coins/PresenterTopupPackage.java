/*
 * Loads the list of top-up packages through ServiceGlobal and passes either the list or the error
 * to an IViewTopupPackage. Unlike the coin presenter, it sends no access token and never shows or
 * hides progress, so the view has to manage any loading state itself. The request and the
 * callbacks are all skipped when the view is null.
 */
package com.brivavik.presenter.coins;

import android.app.Activity;
import android.content.Context;

import com.brivavik.schema.TopupPackageSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowTopupPackage;
import com.brivavik.webservice.interfaceView.coins.IViewTopupPackage;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class PresenterTopupPackage implements IShowTopupPackage {

    private Activity activity;
    private Context context;
    private IViewTopupPackage iView;

    public PresenterTopupPackage(Activity activity, IViewTopupPackage iView){
        this.activity = activity;
        context = activity.getApplicationContext();
        this.iView = iView;
    }

    public void requestTopupPackage(CompositeSubscription compositeSubscription){
        if (iView != null) ServiceGlobal.showTopupPackage(activity, this, compositeSubscription);
    }

    /**
     * The list goes to the view before the success signal, so the items are already set when the
     * view is notified.
     */
    @Override
    public void onSucessShowTopupPackage(List<TopupPackageSchema> list) {
        if (iView != null) {
            iView.setItemsTopupPackage(list);
            iView.viewSuccessTopupPackage();
        }
    }

    @Override
    public void onErrorShowTopupPackage(String message) {
        if (iView != null) iView.viewErrorTopupPackage(message);
    }

    @Override
    public void onFailureShoTopupPackage() {
        if (iView != null) iView.viewFailureTopupPackage();
    }
}

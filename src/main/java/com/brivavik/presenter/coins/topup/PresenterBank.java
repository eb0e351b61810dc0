/*
 * Requests top-up methods through ServiceGlobal with a parameter map and the stored access token,
 * and reports the result to an IViewBank. progressType is fixed at construction and chooses the
 * loading indicator. The constructor opens that indicator, and only one of the three callbacks
 * closes it again. Unlike the other presenters, the request takes no subscription container. With
 * a null view nothing is shown or requested.
 */
package com.brivavik.presenter.coins.topup;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.MethodTopUpSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowBank;
import com.brivavik.webservice.interfaceView.coins.topup.IViewBank;

import java.util.List;
import java.util.Map;

public class PresenterBank implements IShowBank {

    private Activity activity;
    private Context context;
    private IViewBank iView;
    // 1 = progress bar, 0 = progress dialog
    private int progressType;

    /**
     * A progressType other than 0 or 1 shows no indicator, and the callbacks then hide none
     * either; with 2, for example, the view's progress is never touched.
     */
    public PresenterBank(Activity activity, IViewBank iView, int progressType){
        this.iView = iView;
        this.activity = activity;
        context = activity.getApplicationContext();
        this.progressType = progressType;

        if (iView != null) {

            if (progressType == 1){
                showProgressBar();
            }

            else if (progressType == 0){
                showProgressDialog();
            }
        }
    }

    /**
     * Only bar mode calls initView, so in dialog mode the view is not initialised by this
     * presenter.
     */
    private void showProgressBar(){
        iView.showProgress();
        iView.initView();
    }

    private void showProgressDialog(){
        iView.showProgressDialog();
    }

    public void requestBank(Map<String, String> param){
        if (iView != null) {
            ServiceGlobal.showBank(activity, this, param, AuthenticationPreference.getAccessToken(context));
        }
    }

    /**
     * Items are set and success is signalled before the indicator is closed, the reverse of the
     * error and failure paths.
     */
    @Override
    public void onSucessShowBank(List<MethodTopUpSchema> list) {
        if (iView != null) {
            iView.setItems(list);
            iView.viewSuccessShowBank();

            if (progressType == 1){
                iView.hideProgress();
            }

            else if (progressType == 0){
                iView.hideProgressDialog();
            }
        }
    }

    /**
     * The indicator matching progressType is closed before the error message is passed on, in the
     * same order as onFailureShowBank.
     */
    @Override
    public void onErrorShowBank(String message) {
        if (iView != null) {
            if (progressType == 1){
                iView.hideProgress();
            }

            else if (progressType == 0){
                iView.hideProgressDialog();
            }

            iView.viewErrorShowBank(message);
        }
    }

    @Override
    public void onFailureShowBank() {
        if (iView != null) {
            if (progressType == 1){
                iView.hideProgress();
            }

            else if (progressType == 0){
                iView.hideProgressDialog();
            }

            iView.viewFailureShowBank();
        }
    }
}

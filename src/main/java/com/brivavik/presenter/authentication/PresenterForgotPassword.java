/*
 * Sends a forgot-password request. forgotPassword shows a progress dialog and passes the API
 * handle and form fields to ServiceGlobal with this presenter as the callback, and the callbacks
 * hide the dialog and report to the view. When the view is null nothing is sent or shown.
 */
package com.brivavik.presenter.authentication;

import android.app.Activity;
import android.content.Context;

import com.brivavik.webservice.API;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IForgotPassword;
import com.brivavik.webservice.interfaceView.authentication.IViewForgotPassword;

import java.util.Map;

public class PresenterForgotPassword implements IForgotPassword {

    private Activity activity;

    private Context context;

    private IViewForgotPassword iView;

    public PresenterForgotPassword(Activity activity, IViewForgotPassword iView){
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.iView = iView;

        if(this.iView != null)
            this.iView.initView();

    }

    public void forgotPassword(API api, Map<String, String> field){
        if(iView == null)
            return;

        iView.showProgressDialog();
        ServiceGlobal.forgotPassword(activity, this, api, field);
    }

    @Override
    public void onSuccessForgotPassword(ApiResponse data) {
        if(iView == null)
            return;

        // The message is taken from the response. It is shown before the dialog is hidden, the
        // reverse of the order on the error path.
        iView.viewSuccessForgotPassword(data.getMessage());
        iView.hideProgressDialog();
    }

    @Override
    public void onErrorForgotPassword(String message) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewErrorForgotPassword(message);
    }

    @Override
    public void onFailureForgotPassword() {
        if(iView == null)
            return;

        // Failure only dismisses the dialog; the view gets no failure call.
        iView.hideProgressDialog();
    }
}

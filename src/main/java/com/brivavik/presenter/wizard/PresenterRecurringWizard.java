/*
 * Presenter that sends a recurring-wizard schema to the web service and passes the outcome to a
 * view. The constructor keeps the activity, its application context and the view, then calls
 * initView on the view at once. createRecurringWizard shows a progress dialog and calls
 * ServiceGlobal.saveWizard with itself as the IWizard callback and the stored access token. The
 * result comes back through onSuccessWizard or onErrorWizard, which hide the dialog and forward
 * the response or the error text.
 */
package com.brivavik.presenter.wizard;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.RecurringWizardSchema;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IWizard;
import com.brivavik.webservice.interfaceView.wizard.IViewWizard;

public class PresenterRecurringWizard implements IWizard {
    private Activity activity;
    private Context context;
    private IViewWizard iView;

    public PresenterRecurringWizard(Activity activity, IViewWizard iView){
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.iView = iView;
        // The view is used before any null check, so a null iView makes the constructor throw
        // NullPointerException, although the later methods guard against null.
        iView.initView();
    }

    public void createRecurringWizard(RecurringWizardSchema recurringWizardSchema){
        if(iView!=null) {
            iView.showProgressDialog();
            ServiceGlobal.saveWizard(activity,this,  recurringWizardSchema,  AuthenticationPreference.getAccessToken(context));
        }
    }

    @Override
    public void onSuccessWizard(ApiResponse apiResponse) {
        if(iView!=null) {
            iView.hideProgressDialog();
            iView.viewSuccessWizard(apiResponse);
        }
    }

    @Override
    public void onErrorWizard(String error) {
        if(iView!=null) {
            iView.hideProgressDialog();
            iView.viewErrorWizard(error);
        }
    }
}

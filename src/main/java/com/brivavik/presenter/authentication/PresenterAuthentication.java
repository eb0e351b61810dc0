/*
 * Runs every sign-in and sign-up route of an authentication screen through one view. Each request
 * method shows a progress dialog and hands its form fields or user to the matching ServiceGlobal
 * call, with this presenter as the callback. Each callback hides the dialog and reports to the
 * view with a numeric code naming the route: 0 email, 1 username, 2 Google, 3 Facebook, 4 Line and
 * 5 regular registration. This lets the view tell which attempt answered. With a null view nothing
 * is sent or shown.
 */
package com.brivavik.presenter.authentication;

import android.app.Activity;
import android.content.Context;

import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.ILoginByEmail;
import com.brivavik.webservice.interfaceGlobal.ILoginByFB;
import com.brivavik.webservice.interfaceGlobal.ILoginByGoogle;
import com.brivavik.webservice.interfaceGlobal.ILoginByLine;
import com.brivavik.webservice.interfaceGlobal.ILoginByUsername;
import com.brivavik.webservice.interfaceGlobal.IRegisterRegular;
import com.brivavik.webservice.interfaceView.authentication.IViewAuthentication;

import java.util.Map;

/**
 * Each of the six interfaces brings a success, error and failure callback, eighteen in all, and
 * all of them are implemented below.
 */
public class PresenterAuthentication implements
        ILoginByEmail, ILoginByFB, ILoginByGoogle, ILoginByLine, ILoginByUsername, IRegisterRegular {

    private Activity activity;

    private Context context;

    private IViewAuthentication iView;

    /**
     * initView runs only when a view is given; no progress is shown until a request starts.
     */
    public PresenterAuthentication(Activity activity, IViewAuthentication iView){
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.iView = iView;

        if(this.iView != null)
            this.iView.initView();
    }

    public void loginEmail(Map<String, String> field){
        if(iView == null)
            return;

        // The null check comes before both the dialog and the request, so without a view no login
        // call is made.
        iView.showProgressDialog();
        ServiceGlobal.loginByEmail(activity, this, field);
    }

    public void loginUsername(Map<String, String> field){
        if(iView == null)
            return;

        iView.showProgressDialog();
        ServiceGlobal.loginByUsername(activity, this, field);
    }

    public void loginGoogle(Map<String, String> field){
        if(iView == null)
            return;

        iView.showProgressDialog();
        // Google, Facebook and Line go through separate SSO calls but share the same view methods,
        // told apart only by the code passed back.
        ServiceGlobal.loginBySSOGoogle(activity, this, field);
    }

    public void loginFacebook(Map<String, String> field){
        if(iView == null)
            return;

        iView.showProgressDialog();
        ServiceGlobal.loginBySSOFB(activity, this, field);
    }

    public void loginLine(Map<String, String> field){
        if(iView == null)
            return;

        iView.showProgressDialog();
        ServiceGlobal.loginBySSOLine(activity, this, field);
    }

    public void register(UserSchema user){
        if(iView == null)
            return;

        iView.showProgressDialog();
        // Registration takes a whole UserSchema instead of a field map, and its result is reported
        // under code 5.
        ServiceGlobal.registerRegular(activity, this, user);
    }

    @Override
    public void onSuccessLoginByEmail(ApiResponse data) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        // Code 0 marks the email route; the raw ApiResponse is passed unchanged so the view reads
        // its own fields.
        iView.viewSuccessAuthentication(0, data);
    }

    @Override
    public void onErrorLoginByEmail(String message) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        // The email callback carries only a message, so the ApiError slot is null; the view
        // receives a null error object for codes 0, 1 and 5.
        iView.viewErrorAuthentication(0, null, message);
    }

    @Override
    public void onFailureLoginByEmail() {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewFailureAuthentication(0);
    }

    @Override
    public void onSuccessLoginByUsername(ApiResponse data) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewSuccessAuthentication(1, data);
    }

    @Override
    public void onErrorLoginByUsername(String message) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewErrorAuthentication(1, null, message);
    }

    @Override
    public void onFailureLoginByUsername() {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewFailureAuthentication(1);
    }

    @Override
    public void onSuccessLoginByGoogle(ApiResponse data) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewSuccessAuthentication(2, data);
    }

    @Override
    public void onErrorLoginByGoogle(ApiError data, String message) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        // Social logins return an ApiError alongside the message, and it is forwarded as is, here
        // under code 2.
        iView.viewErrorAuthentication(2, data, message);
    }

    @Override
    public void onFailureLoginByGoogle() {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewFailureAuthentication(2);
    }

    @Override
    public void onSuccessLoginByFB(ApiResponse data) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewSuccessAuthentication(3, data);
    }

    @Override
    public void onErrorLoginByFB(ApiError data, String message) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewErrorAuthentication(3, data, message);
    }

    @Override
    public void onFailureLoginByFB() {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewFailureAuthentication(3);
    }

    @Override
    public void onSuccessLoginByLine(ApiResponse data) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewSuccessAuthentication(4, data);
    }

    @Override
    public void onErrorLoginByLine(ApiError data, String message) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewErrorAuthentication(4, data, message);
    }

    @Override
    public void onFailureLoginByLine() {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewFailureAuthentication(4);
    }

    @Override
    public void onSuccessRegisterRegular(ApiResponse<UserSchema> data) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        // Registration success carries a typed ApiResponse of UserSchema but reaches the view
        // through the same method as the logins, under code 5.
        iView.viewSuccessAuthentication(5, data);
    }

    @Override
    public void onErrorRegisterRegular(String message) {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        iView.viewErrorAuthentication(5, null, message);
    }

    @Override
    public void onFailureRegisterRegular() {
        if(iView == null)
            return;

        iView.hideProgressDialog();
        // Failure gives the view only the route code, with no message or response.
        iView.viewFailureAuthentication(5);
    }
}

/*
 * Screen where a user enters an email address to request a password reset. onCreate injects the
 * API client and only then creates the presenter. The presenter drives the view through the
 * interface callbacks: initView binds the email field and the button, and the progress dialog is
 * shown and hidden around the request. A button press validates the email format, wraps it as
 * {"email": text} and passes it with the API client to the presenter, which reports back through
 * the success or error callback.
 */
package com.brivavik.page.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.extension.MyApplication;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.presenter.authentication.PresenterForgotPassword;
import com.brivavik.webservice.API;
import com.brivavik.webservice.interfaceView.authentication.IViewForgotPassword;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ForgotPasswordActivity extends MyActivity implements IViewForgotPassword {

    /**
     * The field is package-visible so the generated members injector can assign it.
     */
    @Inject
    API apiClient;

    private EditText tvEmail;

    private MaterialDialog md;

    private PresenterForgotPassword presenter;

    public static void openForgotPassword(Activity act) {
        Intent intent = new Intent(act, ForgotPasswordActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // md exists only once showProgressDialog has run, so it may still be null here.
        if (md != null) md.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).appComponent().inject(this);
        setContentView(R.layout.loginregister_activity_forgot_password);

        presenter = new PresenterForgotPassword(this, this);
    }

    private void initForgotPassword() {
        tvEmail = (EditText) findViewById(R.id.editText_forgot_email);

        findViewById(R.id.button_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when the email passes validation; otherwise the field
                // shows an error.
                if (validationForgotPass()) handleForgotPassword();
            }
        });
    }

    public boolean validationForgotPass() {
        boolean valid = true;

        // An empty or malformed address fails this pattern, and the error message is attached to
        // the field.
        if (!Patterns.EMAIL_ADDRESS.matcher(tvEmail.getText()).matches()) {
            valid = false;
            tvEmail.setError(getResources().getString(R.string.register_validate_format_email));
        }

        return valid;
    }

    private void handleForgotPassword() {
        Map<String, String> data = new HashMap<>();
        data.put("email", tvEmail.getText().toString());

        presenter.forgotPassword(apiClient, data);
    }

    @Override
    public void initView() {
        initForgotPassword();
    }

    @Override
    public void showProgressDialog() {
        // Each call builds a new dialog and overwrites md.
        md = MyMaterialDialog.createLoading(this, getResources().getString(R.string.loading_text), false).build();
        MyMaterialDialog.show(md);
    }

    @Override
    public void hideProgressDialog() {
        // This assumes showProgressDialog ran earlier; otherwise md is null.
        md.dismiss();
    }

    @Override
    public void viewSuccessForgotPassword(String message) {
        // After success the button is hidden, so the same request cannot be sent again from this
        // screen.
        findViewById(R.id.button_forgot_password).setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void viewErrorForgotPassword(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}

/*
 * Builds the sign-in screen and starts each sign-in path. The form path checks the fields and
 * sends an MD5-hashed password. Facebook goes through its login button and CallbackManager, Google
 * through a sign-in intent whose result comes back to onActivityResult, and LINE through its SDK
 * future. Each path ends in one call on the static presenter. Its IViewAuthentication callbacks
 * then store the user and go to MainActivity, pass an unknown SSO account to registration, or show
 * an error. Failed requests sign out of the provider first, so the next attempt asks again.
 */
package com.brivavik.page.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.MyConverterMD5;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.google.SignIn;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.MainActivity;
import com.brivavik.presenter.authentication.PresenterAuthentication;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.interfaceView.authentication.IViewAuthentication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;

/**
 * Sign-in by email or username (a name with '@' is an email) and password, or by Google,
 * Facebook or LINE. On success the token and the user are stored and MainActivity routes on.
 *
 * RegisterActivity makes its own LoginActivity by reflection and calls doLoginFacebook,
 * doLoginGoogle or doLoginLine on it when an SSO email is already registered. That object is never
 * started, so these methods use only static state: the presenter of the started screen
 * (instance), whose callbacks then run on that screen.
 */
public class LoginActivity extends MyActivity implements GoogleApiClient.OnConnectionFailedListener, IViewAuthentication {

    /**
     * Request code that marks the Google sign-in result in onActivityResult; every other code goes
     * to the Facebook CallbackManager.
     */
    private static final int RC_GET_TOKEN = 9001;

    /**
     * Points at the running login screen between onCreate and finish, and is null otherwise.
     */
    public static LoginActivity instance = null;

    /**
     * Replaced on every onCreate, so it reports to the login screen created last; it is shared
     * with objects that never ran onCreate.
     */
    private static PresenterAuthentication presenter;

    /**
     * The SSO account of the last SSO sign-in, handed to the register screen when it is unknown.
     */
    private static UserSchema ssoUser;

    private EditText editTextUser;
    private EditText editTextPassword;
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager callbackManager;
    /**
     * Handler on the thread that ran initView; LINE results are posted to it before they touch the
     * UI.
     */
    private Handler mainThread;
    /**
     * The loading dialog from showProgressDialog, dismissed in hideProgressDialog and again in
     * onDestroy.
     */
    private MaterialDialog md;

    /**
     * Starts the login screen from any activity, with no extras.
     */
    public static void openLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A Facebook account without an email cannot register by SSO.
     */
    public static void emptyEmailFB(Activity activity) {
        // Logging out drops the Facebook session, so the next Facebook sign-in asks for the
        // account again.
        LoginManager.getInstance().logOut();
        Toast.makeText(activity.getApplicationContext(), R.string.login_activity_facebook_empty_email, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // The SDK is set up before the layout is inflated because the layout holds the Facebook
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.login_activity);

        // The presenter gets this screen as both its context and its view, so its callbacks land
        // here.
        presenter = new PresenterAuthentication(this, this);
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish, so a closed screen is no longer reachable through instance.
        instance = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // md exists only after showProgressDialog has run; dismissing it here keeps the dialog
        // from outliving the window.
        if (md != null) {
            md.dismiss();
        }
    }

    @Override
    public void initView() {
        editTextUser = (EditText) findViewById(R.id.editText_login_user);
        editTextPassword = (EditText) findViewById(R.id.editText_login_password);

        initFacebook();
        initGoogle();
        LineSdkContextManager.initialize(this);
        // Set here, before the LINE button gets its listener below, so a LINE result always has a
        // handler to post to.
        mainThread = new Handler(Looper.myLooper());

        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked before any request, so empty input never reaches the
                // server.
                if (validationLogin()) {
                    doLogin();
                }
            }
        });

        findViewById(R.id.textView_login_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPasswordActivity.openForgotPassword(LoginActivity.this);
            }
        });

        findViewById(R.id.textView_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.openRegister(LoginActivity.this);
            }
        });

        findViewById(R.id.button_login_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_GET_TOKEN);
            }
        });

        findViewById(R.id.button_login_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLineLogin();
            }
        });
    }

    private boolean validationLogin() {
        boolean isValid = true;

        // The user name is trimmed, so spaces alone count as empty; the password is not trimmed.
        if (editTextUser.getText().toString().trim().isEmpty()) {
            editTextUser.setError(getResources().getString(R.string.login_activity_validate_required_user));
            isValid = false;
        }

        if (editTextPassword.getText().toString().isEmpty()) {
            editTextPassword.setError(getResources().getString(R.string.register_validate_required_password));
            isValid = false;
        }

        return isValid;
    }

    private void doLogin() {
        // Trimmed the same way as in validationLogin, so the value that was checked is the one
        // sent.
        String user = editTextUser.getText().toString().trim();
        Map<String, String> field = new HashMap<>();
        // The typed password goes into the body only after passing through MyConverterMD5.md5.
        field.put("password", MyConverterMD5.md5(editTextPassword.getText().toString()));

        // Any '@' makes the name an email, e.g. "ana@site" goes to loginEmail and "ana" goes to
        // loginUsername; both bodies carry the same password field.
        if (user.contains("@")) {
            field.put("email", user);
            presenter.loginEmail(field);
        } else {
            field.put("username", user);
            presenter.loginUsername(field);
        }
    }

    private void initFacebook() {
        // Starts from a logged-out Facebook state, so the button opens a fresh login.
        LoginManager.getInstance().logOut();
        callbackManager = CallbackManager.Factory.create();

        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        // The email permission is requested together with the public profile; emptyEmailFB covers
        // accounts that give no email.
        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");
        loginButton.setReadPermissions(permissionNeeds);

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the Facebook user id and access token are passed on; doLoginFacebook builds
                // the request from them.
                doLoginFacebook(loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                // Cancel and error show the same message and leave the screen as it is.
                Toast.makeText(getApplicationContext(), R.string.login_activity_facebook_failure, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), R.string.login_activity_facebook_failure, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initGoogle() {
        // enableAutoManage ties the client to this activity's lifecycle and reports failures to
        // onConnectionFailed; the sign-in options come from SignIn.getGSO.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, new SignIn().getGSO(this))
                .build();

        mGoogleApiClient.connect();
    }

    private void handleLineLogin() {
        LineSdkContextManager.getSdkContext()
                .getAuthManager()
                .login(this)
                .addFutureListener(new LineLoginFutureListener() {
                    @Override
                    public void loginComplete(final LineLoginFuture future) {
                        // SUCCESS keeps the LINE tokens and signs in; CANCELED and every other
                        // outcome only show a message.
                        switch (future.getProgress()) {
                            case SUCCESS:
                                // The tokens are saved to the private "lineauth" preferences
                                // before the server sign-in, whatever its result.
                                getSharedPreferences("lineauth", MODE_PRIVATE)
                                        .edit()
                                        .putString("mid", future.getAccessToken().mid)
                                        .putString("accesstoken", future.getAccessToken().accessToken)
                                        .putString("refreshtoken", future.getAccessToken().refreshToken)
                                        .putLong("expire", future.getAccessToken().expire)
                                        .apply();

                                // The listener may run off the UI thread, so the sign-in is posted
                                // to mainThread.
                                mainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        doLoginLine(future.getAccessToken().mid, future.getAccessToken().accessToken);
                                    }
                                });
                                break;
                            case CANCELED:
                                handlerLine(MyStaticVar.LINE_LOGIN_CANCEL);
                                break;
                            default:
                                handlerLine(MyStaticVar.LINE_LOGIN_FAILED);
                                break;
                        }
                    }
                });
    }

    /**
     * flagHandlerLine picks the message: LINE_LOGIN_CANCEL shows the cancel text, and any other
     * value shows the failure text.
     */
    private void handlerLine(final int flagHandlerLine) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (flagHandlerLine == MyStaticVar.LINE_LOGIN_CANCEL) {
                    Toast.makeText(getApplicationContext(), R.string.login_activity_line_cancel, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.login_activity_line_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RC_GET_TOKEN results come from the Google intent; everything else is passed to
        // Facebook's CallbackManager, which checks its own request codes.
        if (requestCode == RC_GET_TOKEN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A null or unsuccessful result, including the user backing out of the account picker,
            // shows the Google failure message.
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                // The account email is what doLoginGoogle sends as the Google id; an account
                // without one goes to SignIn.unableGetGoogleProfile instead.
                if (acct.getEmail() != null && !acct.getEmail().equals("")) {
                    doLoginGoogle(acct.getEmail(), acct.getIdToken());
                } else {
                    SignIn.unableGetGoogleProfile(getApplicationContext(), SignIn.authenticationLogin);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.login_activity_google_failure, Toast.LENGTH_LONG).show();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Connection failures of the auto-managed client are ignored here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    // ----- SSO sign-in; see the class comment on why these use only static state -----

    public void doLoginFacebook(String fbId, String token) {
        // The credential carries only the provider id; ssoField attaches it and the token to a new
        // ssoUser.
        UserSchema.CredentialSchema credential = new UserSchema().new CredentialSchema();
        credential.setFbId(fbId);
        presenter.loginFacebook(ssoField("fbId", fbId, token, credential));
    }

    public void doLoginGoogle(String googleId, String token) {
        UserSchema.CredentialSchema credential = new UserSchema().new CredentialSchema();
        credential.setGoogleId(googleId);
        Map<String, String> field = ssoField("googleId", googleId, token, credential);
        // This must come after ssoField, which replaces ssoUser. The Google id here is the account
        // email, so it is kept as the user's email too.
        ssoUser.setEmail(googleId);
        presenter.loginGoogle(field);
    }

    public void doLoginLine(String mId, String token) {
        UserSchema.CredentialSchema credential = new UserSchema().new CredentialSchema();
        credential.setmId(mId);
        presenter.loginLine(ssoField("mId", mId, token, credential));
    }

    /**
     * The request body of an SSO sign-in: the account id under idKey and its token as "tokenId",
     * as in the register request. Keeps the account in ssoUser.
     */
    private static Map<String, String> ssoField(String idKey, String id, String token, UserSchema.CredentialSchema credential) {
        // Each attempt makes a new UserSchema instead of editing the previous one, so nothing from
        // an earlier provider is carried over.
        ssoUser = new UserSchema();
        ssoUser.setCredential(credential);
        ssoUser.setTokenId(token);

        Map<String, String> field = new HashMap<>();
        // Worked case: ssoField("mId", "u1", "t1", c) returns a map holding mId=u1 and tokenId=t1.
        field.put(idKey, id);
        field.put("tokenId", token);
        return field;
    }

    private void signOutSSO(int requestId) {
        // Email and username sign-ins match none of these ids, so nothing is signed out for them.
        if (requestId == MyStaticVar.LOGIN_FB) {
            LoginManager.getInstance().logOut();
        } else if (requestId == MyStaticVar.LOGIN_GOOGLE) {
            // Uses the client built in initGoogle, so it needs the screen on which initView ran.
            SignIn.signOutGoogle(mGoogleApiClient);
        } else if (requestId == MyStaticVar.LOGIN_LINE) {
            LineSdkContextManager.getSdkContext().getAuthManager().logout();
        }
    }

    // ----- IViewAuthentication -----

    @Override
    public void showProgressDialog() {
        // A new loading dialog is built for each request and kept in md for hideProgressDialog and
        // onDestroy.
        md = MyMaterialDialog.createLoading(this, getResources().getString(R.string.loading_text), false).build();
        MyMaterialDialog.show(md);
    }

    @Override
    public void hideProgressDialog() {
        md.dismiss();
    }

    @Override
    public void viewSuccessAuthentication(Integer requestId, ApiResponse response) {
        // The result is written out as JSON and read back as UserSchema, which maps whatever type
        // getResult returns onto the schema's fields.
        UserSchema user = new Gson().fromJson(new Gson().toJson(response.getResult()), UserSchema.class);
        // readAccessToken is given the whole response, not just its result part.
        user.readAccessToken(getApplicationContext(), response);
        AuthenticationPreference.setUser(getApplicationContext(), user);

        // Only Google sign-ins set this flag; other providers leave its stored value as it is.
        if (requestId == MyStaticVar.LOGIN_GOOGLE) {
            AuthenticationPreference.setloginRegisterByGoogle(getApplicationContext(), true);
        }

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP closes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Any open register screen is closed as well, so going back does not return to it.
        if (RegisterActivity.instance != null) {
            RegisterActivity.instance.finish();
        }
        finish();
    }

    /**
     * An SSO account that the server does not know goes on to the register screen. Any other
     * error shows the server's message and stays here.
     */
    @Override
    public void viewErrorAuthentication(Integer requestId, ApiError error, String errorMessage) {
        // Sign-out runs first for every error, so even the register path starts from a signed-out
        // provider.
        signOutSSO(requestId);

        // Only request ids at or above LOGIN_GOOGLE take the register path, and only when the
        // message equals the not-registered text from resources; ssoUser carries the account built
        // by ssoField.
        if (requestId >= MyStaticVar.LOGIN_GOOGLE
                && getResources().getString(R.string.login_activity_sso_not_registered_endpoint).equals(errorMessage)) {
            RegisterActivity.openRegisterNotFound(this, requestId, ssoUser);
        } else {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void viewFailureAuthentication(Integer requestId) {
        // A failed request also signs out of the provider before the generic failure message is
        // shown.
        signOutSSO(requestId);
        Toast.makeText(getApplicationContext(), R.string.login_activity_failure, Toast.LENGTH_LONG).show();
    }
}

/*
 * Runs account sign-up on one screen, either from a typed form or from a Facebook, Google or LINE
 * sign-in whose profile is turned into a registration request. initView, declared by
 * IViewAuthentication, sets up the SDKs and buttons. Each provider callback fills shared fields
 * (credential, tokenId, photoURL, selectedGender) and then calls handleFormRegisterBySSO, which
 * sets RegisterSSOBy, builds a UserSchema through checkDoRegister and hands it to the presenter.
 * The presenter's result callbacks read RegisterSSOBy again to choose analytics labels, sign-outs
 * and, for an already-registered email, a login through LoginActivity. A separate user-count
 * request fills a banner through the ICountUser callbacks.
 */
package com.brivavik.page.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.brivavik.R;
import com.brivavik.helper.MyConverterMD5;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyString;
import com.brivavik.lib.google.SignIn;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.preferences.TrackerCampaignPreference;
import com.brivavik.page.MainActivity;
import com.brivavik.page.tj.BrowserActivity;
import com.brivavik.presenter.authentication.PresenterAuthentication;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.ICountUser;
import com.brivavik.webservice.interfaceView.authentication.IViewAuthentication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.api.ApiRequestFuture;
import jp.line.android.sdk.api.ApiRequestFutureListener;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;
import jp.line.android.sdk.model.Profile;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, ICountUser, IViewAuthentication {

    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to separate
     * Google results from everything else, which goes to the Facebook callbackManager.
     */
    private static final int RC_GET_TOKEN = 9002;

    private EditText tvName;
    private EditText tvUsername;
    private EditText tvEmail;
    private EditText tvPassword;
    private TextView tvRePassword;
    private TextView rbMale;
    private TextView rbFemale;

    /**
     * Static and shared: initGoogle builds it, and the sign-in button, initLogout,
     * onActivityResult and the error callbacks all read it.
     */
    public static GoogleApiClient mGoogleApiClient;
    private String gender;
    private String photoURL;

    private LoginActivity loginActivity;

    Typeface font;

    private Activity activity;
    private Context context;

    /**
     * Second Google client built by initGoogleTesting and registered in SignIn.clients under
     * tokenUIID.
     */
    public GoogleApiClient mGoogleApiClientTesting;
    public String tokenUIID;
    /**
     * Provider token copied into every UserSchema built: the Facebook access token, the Google ID
     * token or the LINE access token.
     */
    private String tokenId;
    /**
     * Provider user id (Facebook user id, Google email or LINE mid); the schema builders put it
     * into the CredentialSchema slot picked by RegisterSSOBy.
     */
    private String credential;
    private String mId;
    /**
     * Set only by setUserSchemaRegisterSSO; setUserSchemaForm builds a local of the same name.
     * emailRegistered reads this field, so it needs an SSO build to have run first.
     */
    private UserSchema userSchemaRegister;
    private String sso_email;
    /**
     * Set in onCreate and cleared in finish, so it refers to this activity only while it is live.
     */
    public static RegisterActivity instance = null;
    private String sso_name;
    /**
     * Created in initPreLine on the calling thread's looper; LINE callbacks post through it so
     * toasts and registration run on that thread.
     */
    private Handler mainThread;
    /**
     * Class name from the "prev_act" extra, loaded reflectively in onCreate to create
     * loginActivity.
     */
    private String loginActivityString;
    private Class<?> loginActivityClass;

    private AccessTokenTracker accessTokenTracker;

    private boolean mIsResolving = false;

    private UserSchema user;

    /**
     * Loading dialog from showProgressDialog; each call replaces it, and the hide, success, error
     * and destroy paths dismiss the latest one.
     */
    private MaterialDialog md;
    private PresenterAuthentication presenter;

    /**
     * Clearing the static reference after finishing keeps instance from pointing at a finished
     * activity.
     */
    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    private CallbackManager callbackManager;

    /**
     * Null until a gender is known. It holds the checked radio button's index, a Facebook gender
     * mapped to 0 or 1, or the Google Person gender. validationRegisterRegular rejects null.
     */
    private Integer selectedGender;
    private TextView textViewPrivacy;
    private CheckBox checkBoxPrivacy;
    /**
     * Mirrors the privacy checkbox; the form cannot pass validation while this is false.
     */
    private boolean enablePrivacy = false;
    private boolean mShouldResolve = false;

    private static boolean firstTime = true;

    /**
     * Intent extra keys written by openRegisterNotFound.
     */
    private static String USER_SCHEMA = "userSchema";
    private static String LOGIN_SSOBY = "loginSSOby";

    MixpanelAPI mixpanel;

    /**
     * Resets the static firstTime flag and constructs a LoginActivity object directly rather than
     * starting one through an Intent.
     */
    public static LoginActivity newInstance() {
        firstTime = true;
        return new LoginActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a still-showing loading dialog from outliving the activity's
        // window.
        if(md != null){
            md.dismiss();
        }

    }

    /**
     * Passes the provider code and the user serialized to JSON with Gson. REORDER_TO_FRONT brings
     * an existing RegisterActivity forward instead of stacking a new one. No "prev_act" is added,
     * so onCreate leaves loginActivity null for this entry.
     */
    public static void openRegisterNotFound(Activity activity, int loginSsoBy, UserSchema userSchema) {
        Intent intent = new Intent(activity, RegisterActivity.class);

        intent.putExtra(LOGIN_SSOBY, loginSsoBy);
        intent.putExtra(USER_SCHEMA, new Gson().toJson(userSchema));
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        activity.startActivity(intent);
    }

    /**
     * 0 for the email form, 1 Facebook, 2 Google, 3 LINE; the schema builders and every result
     * callback branch on it.
     */
    private int RegisterSSOBy = 0;
    /**
     * When true, checkDoRegister takes the form path regardless of RegisterSSOBy;
     * handleFormRegisterBySSO and the email-layout click reset it to false.
     */
    private boolean loginNotRegistered = false;

    /**
     * Records the caller's canonical class name so onCreate can create a LoginActivity from it for
     * the login fallback.
     */
    public static void openRegister(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("prev_act", activity.getClass().getCanonicalName());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        context = getApplicationContext();

        instance = this;

        // The Facebook SDK is initialized before setContentView because the inflated layout
        // contains a Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.content_register);

        // Typeface loaded from assets under "font/" plus a string resource; initFacebook applies
        // it to the login button.
        font = Typeface.createFromAsset(getAssets(), "font/" + getResources().getString(R.string.ProximaNovaFont));

        if (getIntent().getExtras() != null) {
            try {
                // With no "prev_act" extra, the default "" reaches Class.forName, which throws
                // ClassNotFoundException; the catch below leaves loginActivity null, and
                // emailRegistered checks for that.
                loginActivityString = getIntent().getExtras().getString("prev_act", "");
                loginActivityClass = Class.forName(loginActivityString);
                loginActivity = (LoginActivity) loginActivityClass.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        user = new UserSchema();

        // The presenter gets this activity as both context and view, so its results come back
        // through the IViewAuthentication callbacks below.
        presenter = new PresenterAuthentication(this, this);
    }

    /**
     * Clears Facebook, Google and LINE sessions so a new provider sign-in starts without a
     * leftover account; the Google and LINE buttons call it first.
     */
    public void initLogout() {
        LoginManager.getInstance().logOut();
        SignIn.signOutGoogle(mGoogleApiClient);
        handleLineLogout();
    }

    /**
     * callbackManager must exist before initFacebook registers the button callback and before
     * onActivityResult forwards non-Google results to it.
     */
    public void initPreFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        LoginManager.getInstance().logOut();
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Must run before any LINE flow, because handleLineProfile and handlerLine post to mainThread.
     */
    public void initPreLine() {
        LineSdkContextManager.initialize(this);

        mainThread = new Handler(Looper.myLooper());
    }

    /**
     * Requests the public_profile and email read permissions; results go to the callback field
     * once onActivityResult forwards them.
     */
    public void initFacebook() {
        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setTextSize(16);
        loginButton.setTypeface(font);
        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");
        loginButton.setReadPermissions(permissionNeeds);

        loginButton.registerCallback(callbackManager, callback);
    }

    /**
     * enableAutoManage ties connect and disconnect to this activity's lifecycle and sends failures
     * to onConnectionFailed; the Plus API lets getCurrentPerson supply a gender.
     */
    public void initGoogle() {
        GoogleSignInOptions gso = new SignIn().getGSO(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();

        mGoogleApiClient.connect();
    }

    public void initGoogleTesting() {
        // The auto-managed regular client is released before a second one is registered for this
        // activity with the same default client id.
        mGoogleApiClient.stopAutoManage(this);
        mGoogleApiClient.disconnect();

        GoogleSignInOptions gso = new SignIn().getGSOTesting(this);

        mGoogleApiClientTesting = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();

        mGoogleApiClientTesting.connect();

        // A random UUID keys the testing client in SignIn.clients; initTokenUUID returns it.
        tokenUIID = UUID.randomUUID().toString();

        SignIn.clients.put(tokenUIID, mGoogleApiClientTesting);
    }

    //get token UUID for testing login google
    public String initTokenUUID() {
        // Null until initGoogleTesting has run.
        return tokenUIID;
    }

    private void initRegisterRegular() {

        tvName = (EditText) findViewById(R.id.editText_register_name);
        tvUsername = (EditText) findViewById(R.id.editText_register_username);
        tvEmail = (EditText) findViewById(R.id.editText_register_email);
        tvPassword = (EditText) findViewById(R.id.editText_register_password);
        tvRePassword = (TextView) findViewById(R.id.editText_register_repassword);
        rbMale = (RadioButton) findViewById(R.id.radioButton_male);
        rbFemale = (RadioButton) findViewById(R.id.radioButton_female);
        checkBoxPrivacy = (CheckBox) findViewById(R.id.chb_privacy);
        textViewPrivacy = (TextView) findViewById(R.id.textView_privacy);

        String stringUnformatted = getResources().getString(R.string.register_form_privacy);
        // The resource stores its tags escaped as &lt; and &gt;; unescaping them lets
        // Html.fromHtml render the markup before spans are placed.
        String stringHtml = stringUnformatted.replace("&lt;", "<").replace("&gt;", ">");
        SpannableString spannableStringHtml = new SpannableString(Html.fromHtml(stringHtml));
        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                BrowserActivity.openBrowser(RegisterActivity.this, BrowserActivity.TERMS);
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                BrowserActivity.openBrowser(RegisterActivity.this, BrowserActivity.PRIVACY);
            }
        };

        String ketentuan = getResources().getString(R.string.register_form_privacy_ketentuan);
        String kebijakanPrivacy = getResources().getString(R.string.register_form_privacy_kebijakan_privacy);

        // Each span covers the first occurrence of its phrase in the rendered text. Both phrase
        // resources must appear verbatim there, or indexOf returns -1 and setSpan throws
        // IndexOutOfBoundsException.
        spannableStringHtml.setSpan(clickableSpanTerms, spannableStringHtml.toString().indexOf(ketentuan), spannableStringHtml.toString().indexOf(ketentuan) + ketentuan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringHtml.setSpan(clickableSpanPrivacy, spannableStringHtml.toString().indexOf(kebijakanPrivacy), spannableStringHtml.toString().indexOf(kebijakanPrivacy) + kebijakanPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textViewPrivacy.setText(spannableStringHtml);
        // LinkMovementMethod is what makes taps on the ClickableSpans reach their onClick
        // handlers.
        textViewPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_gender);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Stores the checked button's position in the group, so the layout's child order
                // defines the value sent: a first child gives 0 and a second gives 1, matching the
                // Facebook mapping.
                selectedGender = ((RadioGroup) findViewById(R.id.radioGroup_gender)).indexOfChild(findViewById(checkedId));
            }
        });

        checkBoxPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                enablePrivacy = b;
            }
        });

        Button buttonRegister = (Button) findViewById(R.id.button_register);
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;

                // Only the email form is validated; after an SSO attempt RegisterSSOBy is
                // non-zero, so this button skips validation and checkDoRegister takes the SSO
                // path.
                if (RegisterSSOBy == 0) {
                    isValid = validationRegisterRegular();
                }

                if (isValid) {
                    doRegister(RegisterActivity.this,checkDoRegister());
                }
            }
        });
    }

    /**
     * Every check runs without stopping early, so all field errors and toasts show at once.
     * Username and the repeated password are not checked.
     */
    public boolean validationRegisterRegular() {
        boolean isValid = true;

        if (tvName.getText().toString().isEmpty()) {
            tvName.setError(getResources().getString(R.string.register_validate_required_name));
            isValid = false;
        }

        // An empty field fails this pattern as well, so it also enforces a required email.
        if (!Patterns.EMAIL_ADDRESS.matcher(tvEmail.getText()).matches()) {
            tvEmail.setError(getResources().getString(R.string.register_validate_format_email));
            isValid = false;
        }

        if (tvPassword.getText().toString().isEmpty()) {
            tvPassword.setError(getResources().getString(R.string.register_validate_required_password));
            isValid = false;
        }

        if (selectedGender == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_validate_required_gender), Toast.LENGTH_LONG).show();
            isValid = false;
        }

        if (!enablePrivacy) {
            isValid = false;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_validate_privacy), Toast.LENGTH_LONG).show();
        }

        return isValid;
    }

    /**
     * On success a Graph "me" request is issued with the new token; the profile fields are only
     * handled once that async request completes.
     */
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {

            AccessToken fbAccessToken = loginResult.getAccessToken();

            GraphRequest request;
            request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {

                            // A Graph error shows a toast and stops; no registration is attempted.
                            if (response.getError() != null) {
                                Toast.makeText(getApplicationContext(), "Error facebook", Toast.LENGTH_LONG).show();
                            } else {

                                String email = object.optString("email");
                                String name = object.optString("name");
                                String firstName = object.optString("first_name");
                                gender = object.optString("gender");

                                // Genders matching neither resource string leave selectedGender
                                // unchanged, which may still be null.
                                if (gender.equals(getResources().getString(R.string.male_gender)))
                                    selectedGender = 0;
                                else if (gender.equals(getResources().getString(R.string.female_gender)))
                                    selectedGender = 1;

                                // Profile picture URL built from a format resource and the
                                // Facebook user id.
                                photoURL = getResources().getString(R.string.register_fb_picture_path, loginResult.getAccessToken().getUserId());

                                handleFBRegister(email, name, firstName);
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // Fields requested from Graph; a field that is not returned reaches the callback as ""
            // through optString.
            parameters.putString("fields", "id,name,first_name,link,email,picture,gender");
            request.setParameters(parameters);
            request.executeAsync();

        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), R.string.register_facebook_failure, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(FacebookException error) {
        }
    };

    /**
     * Reads the user id and token from AccessToken.getCurrentAccessToken. An empty email routes to
     * LoginActivity.emptyEmailFB instead of registering, and the first name is passed as the
     * username argument.
     */
    private void handleFBRegister(String email, String name, String firstName) {
        credential = AccessToken.getCurrentAccessToken().getUserId();
        tokenId = AccessToken.getCurrentAccessToken().getToken();

        if (!email.equals("")) {
            handleFormRegisterBySSO(1, name, firstName, email);
        } else {
            LoginActivity.emptyEmailFB(this);
        }
    }

    public void handleGoogleRegister(GoogleSignInAccount acct, Person person) {
        String emailGoogle = acct.getEmail();
        String tokenIdGoogle = acct.getIdToken();
        // String.valueOf turns a missing photo URL into the text "null", which the schema builders
        // filter out.
        photoURL = String.valueOf(acct.getPhotoUrl());

        if (person != null) {
            selectedGender = person.getGender();
        }

        if (emailGoogle != null && !emailGoogle.equals("")) {
            credential = emailGoogle;
            tokenId = tokenIdGoogle;
            // Username is the display name with spaces removed; for example, "A B" becomes "AB".
            handleFormRegisterBySSO(2, acct.getDisplayName(), acct.getDisplayName().replace(" ", ""), acct.getEmail());
        } else {
            // A null or empty Google email stops registration and reports through
            // SignIn.unableGetGoogleProfile.
            SignIn.unableGetGoogleProfile(context, SignIn.authenticationRegister);
        }
    }

    private void handleLineRegister() {
        LineSdkContextManager.getSdkContext()
                .getAuthManager()
                .login(this)
                .addFutureListener(new LineLoginFutureListener() {
                    @Override
                    public void loginComplete(LineLoginFuture future) {
                        switch (future.getProgress()) {
                            case SUCCESS:
                                // Token parts are saved to the "lineauth" preferences before the
                                // profile is requested, so they persist even if the profile call
                                // fails.
                                getSharedPreferences("lineauth", MODE_PRIVATE)
                                        .edit()
                                        .putString("mid", future.getAccessToken().mid)
                                        .putString("accesstoken", future.getAccessToken().accessToken)
                                        .putString("refreshtoken", future.getAccessToken().refreshToken)
                                        .putLong("expire", future.getAccessToken().expire)
                                        .apply();

                                tokenId = future.getAccessToken().accessToken;
                                handleLineProfile();
                                break;
                            case CANCELED:
                                // Flag 0 shows the cancel message, and any other outcome shows the
                                // failure message through flag 1.
                                handlerLine(0);
                                break;
                            default:
                                handlerLine(1);
                                break;
                        }
                    }
                });
    }

    private void handleLineLogout(){
        LineSdkContextManager.getSdkContext().getAuthManager().logout();
    }

    /**
     * Fetches the LINE profile with the stored token. The callback can arrive off the UI thread,
     * so registration is posted to mainThread. LINE supplies no email, so "" is passed, which
     * passes the null check in handleFormRegisterBySSO.
     */
    private void handleLineProfile(){
        LineSdkContextManager.getSdkContext()
                .getApiClient()
                .getMyProfile(new ApiRequestFutureListener<Profile>() {
                    @Override
                    public void requestComplete(ApiRequestFuture<Profile> future) {
                        switch (future.getStatus()){
                            case SUCCESS:
                                Profile profile = future.getResponseObject();
                                credential = profile.mid;
                                mId = profile.mid;
                                photoURL = profile.pictureUrl.replace("https","http");
                                mainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleFormRegisterBySSO(3, profile.displayName, profile.displayName, "");
                                    }
                                });
                                break;
                            case FAILED:
                                handlerLine(1);
                                break;
                            default:
                                handlerLine(1);
                                break;
                        }
                    }
                });
    }

    /**
     * Shows a toast on mainThread: 0 for cancel and 1 for failure; any other value shows nothing.
     */
    private void handlerLine(final int flagHandlerLine){
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if(flagHandlerLine==0){
                    Toast.makeText(getApplicationContext(), R.string.register_line_cancel, Toast.LENGTH_LONG).show();
                }else if(flagHandlerLine==1){
                    Toast.makeText(getApplicationContext(), R.string.register_line_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shared entry for all three providers. It switches to SSO mode, capitalizes the display name
     * with MyString.firstCapWords, and sends the request right away. Only a null email blocks it;
     * an empty one, as from LINE, goes through.
     */
    public void handleFormRegisterBySSO(int sso, String sso_user, String sso_username, String sso_email) {
        loginNotRegistered = false;
        this.RegisterSSOBy = sso;
        this.sso_name = MyString.firstCapWords(sso_user);
        this.sso_email = sso_email;

        if(this.sso_email==null){
            Toast.makeText(context, R.string.register_email_not_supply, Toast.LENGTH_LONG).show();
        }else{
            UserSchema userSchemaRegister;
            userSchemaRegister = checkDoRegister();
            doRegister(this, userSchemaRegister);
        }
    }

    /**
     * Chooses the builder. The form builder runs when loginNotRegistered is true or the mode is 0,
     * and the SSO builder runs otherwise; for example, a Facebook sign-in (mode 1, flag false)
     * reaches setUserSchemaRegisterSSO. A fresh CredentialSchema is made on each call.
     */
    public UserSchema checkDoRegister() {
        UserSchema userSchemaRegister = null;
        UserSchema.CredentialSchema credential = new UserSchema().new CredentialSchema();

        if (loginNotRegistered) {
            userSchemaRegister = setUserSchemaForm(credential);
        } else {
            if(!loginNotRegistered && RegisterSSOBy == 0){
                userSchemaRegister = setUserSchemaForm(credential);
            }else{
                userSchemaRegister = setUserSchemaRegisterSSO(credential);
            }
        }

        return userSchemaRegister;
    }

    /**
     * Reads the form views, so initRegisterRegular must have run first. The password is hashed
     * with MyConverterMD5.md5 before it is placed in the schema. In mode 0 no provider id is set
     * on the credential.
     */
    private UserSchema setUserSchemaForm(UserSchema.CredentialSchema credential) {
        if (RegisterSSOBy == 1) {
            credential.setFbId(this.credential);
        } else if (RegisterSSOBy == 2) {
            credential.setGoogleId(this.credential);
        } else if (RegisterSSOBy == 3) {
            credential.setmId(this.credential);
        }

        UserSchema userSchemaRegister = new UserSchema();

        userSchemaRegister.setName(MyString.firstCapWords(tvName.getText().toString()));
        userSchemaRegister.setUsername(tvUsername.getText().toString());
        userSchemaRegister.setEmail(tvEmail.getText().toString());
        userSchemaRegister.setPassword(MyConverterMD5.md5(tvPassword.getText().toString()));
        userSchemaRegister.setGender(selectedGender);
        userSchemaRegister.setCredential(credential);
        userSchemaRegister.setTokenId(tokenId);

        ///origin
        String origin = validateUtcCampaign();
        // An origin is attached only when the stored tracker campaign has a value under the
        // campaign key.
        if(origin!=null){
            userSchemaRegister.setOrigin(origin);
        }
        ///origin

        if (photoURL != null && !photoURL.equals("null")) {
            userSchemaRegister.setPhotoURL(photoURL);
        }

        return userSchemaRegister;
    }

    /**
     * Builds the provider request with an empty username and password. Gender is sent as null even
     * when a provider supplied one, and the result is kept in the userSchemaRegister field for
     * emailRegistered.
     */
    private UserSchema setUserSchemaRegisterSSO(UserSchema.CredentialSchema credential) {
        if (RegisterSSOBy == 1) {
            credential.setFbId(this.credential);
        } else if (RegisterSSOBy == 2) {
            credential.setGoogleId(this.credential);
        } else if (RegisterSSOBy == 3) {
            credential.setmId(this.credential);
        }

        userSchemaRegister = new UserSchema();

        userSchemaRegister.setName(this.sso_name);
        userSchemaRegister.setUsername("");
        userSchemaRegister.setEmail(this.sso_email);
        userSchemaRegister.setPassword("");
        userSchemaRegister.setGender(null);
        userSchemaRegister.setCredential(credential);
        userSchemaRegister.setTokenId(tokenId);

        ///origin
        String origin = validateUtcCampaign();
        if(origin!=null){
            userSchemaRegister.setOrigin(origin);
        }
        ///origin

        if (photoURL != null && !photoURL.equals("null")) {
            userSchemaRegister.setPhotoURL(photoURL);
        }

        return userSchemaRegister;
    }

    /**
     * The tracker preference holds a JSON object, which is parsed with Gson into a map. The value
     * under the campaign key resource is returned, or null when the key is absent or the
     * preference is empty.
     */
    private String validateUtcCampaign(){
        String utmCampaign = null;
        if((!TrackerCampaignPreference.getTrackerCampaign(context).equals(""))){
            String trackerCampaignString = TrackerCampaignPreference.getTrackerCampaign(context);
            Map<String,String> utmCampaignMap = new Gson().fromJson(trackerCampaignString, HashMap.class);

            if(utmCampaignMap.get(getResources().getString(R.string.tracker_utm_campaign))!=null){
                utmCampaign = utmCampaignMap.get(getResources().getString(R.string.tracker_utm_campaign));
            }else{
                utmCampaign = null;
            }
        }
        return utmCampaign;
    }

    /**
     * Delegates to the presenter, whose outcome comes back through viewSuccessAuthentication,
     * viewErrorAuthentication or viewFailureAuthentication.
     */
    public void doRegister(Activity activity, UserSchema userSchema) {

        presenter.register(userSchema);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google results are parsed here; every other request code is forwarded to Facebook's
        // callbackManager, which needs initPreFacebook to have run.
        if (requestCode == RC_GET_TOKEN) {
            GoogleSignInResult result;
            result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A null or unsuccessful Google result only shows a toast.
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                // The Person comes from the static Google client; when it is null,
                // handleGoogleRegister keeps the current selectedGender.
                handleGoogleRegister(acct, new SignIn().getCurrentPerson(mGoogleApiClient));
            } else {
                Toast.makeText(getApplicationContext(), R.string.register_google_failure, Toast.LENGTH_LONG).show();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    public void initView() {
        // Order matters: initPreFacebook creates the callbackManager that initFacebook registers,
        // and initPreLine creates the handler used by the LINE flow.
        initPreFacebook();
        initPreLine();
        initFacebook();
        initGoogle();
        initRegisterRegular();
        // Shows the fallback banner until the count request answers through the ICountUser
        // callbacks.
        showCountUser("0");
        ServiceGlobal.getCountUser(this,this);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signs out of every provider first, so the Google intent starts without a
                // previously selected account.
                initLogout();
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(RegisterActivity.mGoogleApiClient);
                startActivityForResult(signInIntent, RC_GET_TOKEN);
            }
        });

        findViewById(R.id.register_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initLogout();
                handleLineRegister();
            }
        });

        findViewById(R.id.linearLayout_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to form mode so the register button validates and builds from the
                // fields, then reveals the form.
                loginNotRegistered = false;
                RegisterSSOBy = 0;

                findViewById(R.id.linearLayout_regular).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showProgressDialog() {
        md = MyMaterialDialog.createLoading(this, getResources().getString(R.string.loading_text), false).build();
        MyMaterialDialog.show(md);
    }

    @Override
    public void hideProgressDialog() {
        md.dismiss();
    }

    @Override
    public void viewSuccessAuthentication(final Integer requestId, final ApiResponse response) {
        // Stores the token and user, then reads the user back from preferences.
        AuthenticationPreference.setAccessToken(context, response.getToken());
        AuthenticationPreference.setUser(context, (UserSchema) response.getResult());
        UserSchema user = AuthenticationPreference.getLoggedInUser(context);

        // Analytics label follows RegisterSSOBy; Google sign-ups also record a flag in
        // AuthenticationPreference.
        if (RegisterSSOBy == 1) {
            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Facebook").putSuccess(true));
        } else if (RegisterSSOBy == 2) {
            AuthenticationPreference.setloginRegisterByGoogle(context, true);
            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Google").putSuccess(true));
        } else if (RegisterSSOBy == 3) {
            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Line").putSuccess(true));
        } else {
            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Email").putSuccess(true));
        }

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity so it comes to the
        // front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);


        // The try block absorbs the exception thrown when LoginActivity.instance is null, so
        // registration still completes without a live login screen.
        try {
            LoginActivity.instance.finish();
        } catch (Exception e) {
        }

        md.dismiss();

        Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_LONG).show();

        finish();
    }

    @Override
    public void viewErrorAuthentication(Integer requestId, ApiError error, String errorMessage) {
        // Facebook is always logged out, while Google is signed out only in mode 2.
        LoginManager.getInstance().logOut();
        if (RegisterSSOBy == 2) {
            SignIn.signOutGoogle(mGoogleApiClient);
        }

        // The three already-registered messages are compared with resource strings. In form mode
        // the message is shown. In SSO mode, emailRegistered tries to log in with the same
        // provider instead. The dialog is dismissed only in the final branch.
        if (
            errorMessage.equals(getResources().getString(R.string.register_email_already_registered_endpoint))
                    || errorMessage.equals(getResources().getString(R.string.register_email_already_registered_endpoint_google))
                    || errorMessage.equals(getResources().getString(R.string.register_email_already_registered_endpoint_fb))
        ) {

            if (RegisterSSOBy == 0) {
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            } else {
                emailRegistered();
            }
        } else {
            md.dismiss();
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void viewFailureAuthentication(Integer requestId) {
        LoginManager.getInstance().logOut();
        if (RegisterSSOBy == 2) {
            SignIn.signOutGoogle(mGoogleApiClient);
        }

        // Network-level failure shows a generic toast after the same provider sign-outs as the
        // error path.
        Toast.makeText(getApplicationContext(), R.string.register_regular_failure, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessCountUser(ApiResponse response) {
        // Gson delivers the untyped count as a Double, which is truncated to an int; for example,
        // 1234.0 becomes "1234".
        String countUserTemp = String.valueOf(((Double) response.getResult()).intValue());
        showCountUser(countUserTemp);

    }

    @Override
    public void onErrorCountUser() {
        showCountUser("0");

    }

    @Override
    public void onFailureCountUser() {
        showCountUser("0");

    }

    /**
     * Counts of zero or less, including the "0" from the error paths, show a fixed word instead of
     * a number.
     */
    private void showCountUser(String countUser){
        if(Integer.parseInt(countUser)>0)
            ((TextView) findViewById(R.id.text_count_user)).setText(getResources().getString(R.string.register_count_user, countUser));
        else
            ((TextView) findViewById(R.id.text_count_user)).setText(getResources().getString(R.string.register_count_user, "ribuan"));
    }

    /**
     * Takes the provider id and token from the last SSO schema and calls the matching
     * LoginActivity login; GoogleId holds whichever provider's id applies. Nothing runs in mode 0
     * or when loginActivity is null.
     */
    public void emailRegistered() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_email_already_registered_toast), Toast.LENGTH_LONG).show();

        String GoogleId = null;
        if (RegisterSSOBy == 1) {
            GoogleId = userSchemaRegister.getCredential().getFbId();
        } else if (RegisterSSOBy == 2) {
            GoogleId = userSchemaRegister.getCredential().getGoogleId();
        } else if (RegisterSSOBy == 3) {
            GoogleId = userSchemaRegister.getCredential().getmId();
        }

        String token_id = userSchemaRegister.getTokenId();

        if (RegisterSSOBy == 1) {
            if (loginActivity != null)
                loginActivity.doLoginFacebook(GoogleId, token_id);
        } else if (RegisterSSOBy == 2) {
            if (loginActivity != null)
                loginActivity.doLoginGoogle(GoogleId, token_id);
        } else if (RegisterSSOBy == 3) {
            if (loginActivity != null)
                loginActivity.doLoginLine(GoogleId, token_id);
        }
    }

}

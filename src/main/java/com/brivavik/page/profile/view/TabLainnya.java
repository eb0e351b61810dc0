/*
 * Shows the logged-in user's photo, name and coin balance above a menu of rows that open other
 * screens, switch the user's role, report a bug or log out. onCreate sets up the toolbar, the coin
 * presenter, the "_id" extra and a Google API client. Each onResume re-reads the stored user,
 * shows its cached coin count at once, then asks PresenterCoin for a fresh count, which arrives
 * through setItemCoin followed by viewSuccessCoins. The role switch goes through
 * PresenterUpdateProfile: on success its callbacks save the user, show a toast and broadcast
 * "changeRole"; on error or failure they reload the stored user. Both presenters share the static
 * subscription, which onDestroy unsubscribes.
 */
package com.brivavik.page.profile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.instabug.library.Instabug;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.google.SignIn;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.preferences.VersionPreference;
import com.brivavik.lib.receiver.DashboardReceiver;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.page.authentication.LoginActivity;
import com.brivavik.page.coins.CoinsActivity;
import com.brivavik.page.reward.RewardActivity;
import com.brivavik.page.tj.BrowserActivity;
import com.brivavik.presenter.coins.PresenterCoin;
import com.brivavik.presenter.profile.PresenterUpdateProfile;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.interfaceView.coins.IViewCoin;
import com.brivavik.webservice.interfaceView.profile.IViewUpdateProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.subscriptions.CompositeSubscription;

public class TabLainnya extends MyActivity implements GoogleApiClient.OnConnectionFailedListener, IViewCoin, IViewUpdateProfile {

    private CircleImageView imageViewUser;
    private TextView textViewUsername;
    private TextView textViewKoin;
    private LinearLayout linearLayoutProfile;
    private LinearLayout linearLayoutKoin;
    private LinearLayout linearLayoutReward;
    private LinearLayout linearLayoutChangeRole;
    private LinearLayout linearLayoutBantuan;
    private LinearLayout linearLayoutReportBug;
    private LinearLayout linearLayoutFAQ;
    private LinearLayout linearLayoutPrivacy;
    private LinearLayout linearLayoutTerms;
    private LinearLayout linearLayoutKolaborasi;
    private LinearLayout linearLayoutLogout;
    /**
     * Static and shared with the presenters; each onCreate replaces it, so only the latest
     * instance's requests are in it.
     */
    public static CompositeSubscription subscription;
    private Activity activity;
    private Context context;
    private String _id;
    private UserSchema userSchema;
    private PresenterCoin presenter;
    /**
     * Holds the count from setItemCoin until viewSuccessCoins puts it on screen.
     */
    private int coin;
    /**
     * Loading dialog built by showProgressDialog; onDestroy dismisses it if one was ever created.
     */
    private MaterialDialog md;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_lainnya);
        activity = this;
        context = getApplicationContext();
        // Created before any presenter call so that requestCoin and updateProfile have a
        // subscription to join.
        subscription = new CompositeSubscription();

        // Presenter
        presenter = new PresenterCoin(this, this, true);

        // Marks this screen as the current activity; onResume sets it again after another screen
        // has been on top, and onDestroy clears it.
        MyStaticVar.CUR_ACTIVITY = this;

        // Toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle("");
            mToolbar.setTitleTextAppearance(this, R.style.titleAppBar);

            TextView titleToolbar = (TextView) findViewById(R.id.textview_title);
            titleToolbar.setText(getResources().getString(R.string.title_activity_lainnya));

            setSupportActionBar(mToolbar);
        }

        // Hides the up arrow; onOptionsItemSelected still maps a home press to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        Bundle bundle = getIntent().getExtras();

        // Falls back to an empty string when the extras have no "_id" key; this id is passed to
        // every screen opened from the menu and to the coin request.
        _id = bundle.getString("_id", "");
        userSchema = AuthenticationPreference.getLoggedInUser(context);

        // init google api client
        initGoogle();
    }

    @Override
    public void onDestroy() {
        if (md != null) md.dismiss();

        subscription.unsubscribe();
        MyStaticVar.CUR_ACTIVITY = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyStaticVar.CUR_ACTIVITY = this;

        // Re-read on every resume so that user data saved to preferences while another screen was
        // open shows up here.
        userSchema = AuthenticationPreference.getLoggedInUser(context);
        initProfileInformation();
        // Shows the stored coin count at once; requestCoin below may replace it with a fresh one.
        initKoinInformation(userSchema.getCoins());

        TextView textVersion = (TextView) findViewById(R.id.text_version);
        // Fills the version hint string with the stored version name.
        textVersion.setText(getResources().getString(R.string.tab_lainnya_hint_version, VersionPreference.getVersionName(getApplicationContext())));

        presenter.requestCoin(_id, subscription);
    }

    @Override
    public void initView() {
        linearLayoutProfile = (LinearLayout) findViewById(R.id.linearLayout_profile);
        linearLayoutKoin = (LinearLayout) findViewById(R.id.linearLayout_koin);
        linearLayoutReward = (LinearLayout) findViewById(R.id.linearLayout_reward);
        linearLayoutChangeRole = (LinearLayout) findViewById(R.id.linearLayout_role);
        linearLayoutBantuan = (LinearLayout) findViewById(R.id.linearLayout_bantuan);
        linearLayoutReportBug = (LinearLayout) findViewById(R.id.linearLayout_report_bug);
        linearLayoutFAQ = (LinearLayout) findViewById(R.id.linearLayout_faq);
        linearLayoutPrivacy = (LinearLayout) findViewById(R.id.linearLayout_privacy);
        linearLayoutTerms = (LinearLayout) findViewById(R.id.linearLayout_terms);
        linearLayoutKolaborasi = (LinearLayout) findViewById(R.id.linearLayout_kolaborasi);
        linearLayoutLogout = (LinearLayout) findViewById(R.id.linearLayout_logout);
        imageViewUser = (CircleImageView) findViewById(R.id.img_profpic);
        textViewUsername = (TextView) findViewById(R.id.text_username);
        textViewKoin = (TextView) findViewById(R.id.text_koin);


        linearLayoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.openProfile(TabLainnya.this, _id);
            }
        });
        linearLayoutKoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinsActivity.openCoins(TabLainnya.this, _id);
            }
        });
        linearLayoutReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardActivity.openReward(TabLainnya.this, _id);
            }
        });
        linearLayoutChangeRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new presenter is built on each tap; its callbacks come back to this activity
                // through the IViewUpdateProfile methods.
                PresenterUpdateProfile presenterUpdateProfile = new PresenterUpdateProfile(TabLainnya.this, TabLainnya.this, true);
                int role = 1;
                // Toggles the role: 0 becomes 1, any nonzero value such as 1 or 2 becomes 0, and a
                // null role becomes 0.
                if(userSchema.getRole() != null) role = userSchema.getRole() != 0 ? 0 : 1;
                else role = 0;

                // Changes the in-memory user before the request; viewErrorUpdateProfile and
                // viewFailureUpdateProfile undo this by reloading the stored user.
                userSchema.setRole(role);
                presenterUpdateProfile.updateProfile(subscription, userSchema);
            }
        });
        linearLayoutBantuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.openBrowser(TabLainnya.this, BrowserActivity.BANTUAN);
            }
        });
        linearLayoutReportBug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Instabug.invoke();
            }
        });
        linearLayoutFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.openBrowser(TabLainnya.this, BrowserActivity.FAQ);
            }
        });
        linearLayoutPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.openBrowser(TabLainnya.this, BrowserActivity.PRIVACY);
            }
        });
        linearLayoutTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.openBrowser(TabLainnya.this, BrowserActivity.TERMS);
            }
        });
        linearLayoutKolaborasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.openBrowser(TabLainnya.this, BrowserActivity.KOLABORASI);
            }
        });
        linearLayoutLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built with cancelable(false), so a tap outside or the back key does not close
                // it; only the Yes and Cancel buttons do.
                MaterialDialog materialDialog = MyMaterialDialog.createConfirmation(TabLainnya.this, getResources().getString(R.string.logout_content_messsage),
                        getResources().getString(R.string.confirmation_yes),
                        getResources().getString(R.string.confirmation_cancel))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Google sign-out happens only for users who registered with
                                // Google, using the client connected in initGoogle.
                                if (AuthenticationPreference.getloginRegisterByGoogle(context))
                                {
                                    SignIn.signOutGoogle(mGoogleApiClient);
                                }
                                // The Facebook SDK is initialized before LoginManager is used to
                                // log out.
                                FacebookSdk.sdkInitialize(getApplicationContext());
                                // Clears the stored login before the login screen opens.
                                AuthenticationPreference.logout(context);
                                LoginManager.getInstance().logOut();
                                startActivity(new Intent(TabLainnya.this, LoginActivity.class));
                                // Finishing removes this screen, so back from LoginActivity does
                                // not return to it.
                                finish();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // Cancel only closes the dialog; nothing is changed.
                                super.onNegative(dialog);
                            }
                        }).cancelable(false).build();
                MyMaterialDialog.show(materialDialog);
            }
        });
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setItemCoin(Object data) {
        // Unboxes the presenter's Object as an Integer; any other type throws ClassCastException,
        // and null throws NullPointerException.
        coin = (int) data;
    }

    @Override
    public void viewSuccessCoins() {
        initKoinInformation(coin);
    }

    @Override
    public void viewErrorCoins(String message) {

    }

    @Override
    public void viewFailureCoins() {

    }


    private void initProfileInformation() {
        // Picasso loads the stored photo URL into the round image; if loading fails, the launcher
        // icon is shown.
        Picasso.with(TabLainnya.this)
                .load(userSchema.getPhotoURL())
                .error(R.mipmap.ic_launcher)
                .into(imageViewUser);
        textViewUsername.setText(userSchema.getUsername());
    }

    private void initKoinInformation(Integer coin) {
        // Skips the update while textViewKoin is not bound yet; String.valueOf on a null Integer
        // would show "null".
        if (textViewKoin != null) textViewKoin.setText(String.valueOf(coin));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // Google Sign-In API
    GoogleApiClient mGoogleApiClient;

    /**
     * The sign-in options come from SignIn.getGSO. enableAutoManage ties the client to this
     * activity's lifecycle and sends connection failures to onConnectionFailed.
     */
    public void initGoogle()
    {
        GoogleSignInOptions gso = new SignIn().getGSO(this);

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        // Connects at once so the client is ready if the user logs out.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged; a later Google sign-out then runs on a client that
        // is not connected.
        Log.d("google", "onConnectionFailed:" + connectionResult);
    }

    @Override
    public void showProgressDialog() {
        // Not cancelable; hideProgressDialog or onDestroy dismisses it.
        md = MyMaterialDialog.createLoading(this, getResources().getString(R.string.loading_text), false).build();
        MyMaterialDialog.show(md);
    }

    @Override
    public void hideProgressDialog() {
        // Expects showProgressDialog to have run first, since md is only set there.
        md.dismiss();
    }

    @Override
    public void setItemsProfile(Object data) {
        // Saves the server's user as the stored one, so the next onResume reads the new role.
        AuthenticationPreference.setUser(context, (UserSchema) data);
        // A role of 0 picks R.string.trip_saya_pengendara and any other role picks
        // R.string.trip_saya_penumpang; the chosen label goes into the label_change_role toast.
        @StringRes int ID_roleNow = (((UserSchema)data).getRole() == 0) ? R.string.trip_saya_pengendara : R.string.trip_saya_penumpang;
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.label_change_role, getResources().getString(ID_roleNow)), Toast.LENGTH_LONG).show();
    }

    @Override
    public void viewSuccessUpdateProfile() {
        Bundle bundle = new Bundle();
        // Each receiver reads its action from its own key, so the dashboard and trip receivers get
        // separate bundles, both holding "changeRole".
        bundle.putString(DashboardReceiver.KEY_ACTION_DASHBOARD, "changeRole");
        DashboardReceiver.changeRole(getApplicationContext(), bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putString(TripReceiver.KEY_ACTION_RECEIVER, "changeRole");


        // Both trip lists, active and finished, are told about the new role.
        TripReceiver.changeRoleMyAktif(getApplicationContext(), bundle1);
        TripReceiver.changeRoleMySelesai(getApplicationContext(), bundle1);
    }

    @Override
    public void viewErrorUpdateProfile(String message) {
        // Drops the role change made in memory before the request by reloading the stored user.
        userSchema = AuthenticationPreference.getLoggedInUser(context);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void viewFailureUpdateProfile() {
        userSchema = AuthenticationPreference.getLoggedInUser(context);
        // Failure gets a fixed connection message, while error shows the server's message.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.failure_connection_empty_data), Toast.LENGTH_LONG).show();
    }
}

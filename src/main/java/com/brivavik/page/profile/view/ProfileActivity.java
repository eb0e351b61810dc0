/*
 * Shows a user's profile screen, loaded by the id passed in the "_id" extra. onCreate closes the
 * screen when the id is empty; otherwise fetchData asks the presenter for the profile under the
 * shared static subscription. The presenter reports back through the IViewProfile callbacks:
 * showProgress, then setItems stores the user, then viewSuccessData, viewErrorData or
 * viewFailureData. On success loadData fills the header, the verification progress and its click
 * routes, then loadOwn inflates the two-tab card. The same fetch runs again on a pull-to-refresh,
 * on a "TJProfile" broadcast, and on an OK result for request codes 1 to 4.
 */
package com.brivavik.page.profile.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.lib.google.SignIn;
import com.brivavik.lib.image.ZoomImage;
import com.brivavik.lib.layout.SlidingTabLayout;
import com.brivavik.lib.layout.WrapContentViewPager;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.authentication.LoginActivity;
import com.brivavik.page.authentication.RegisterActivity;
import com.brivavik.page.coins.CoinsShareActivity;
import com.brivavik.page.profile.update.UpdateInstitutionActivity;
import com.brivavik.page.profile.update.UpdatePictureActivity;
import com.brivavik.page.profile.update.UpdateProfileActivity;
import com.brivavik.page.profile.update.UpdateVerifyEmailActivity;
import com.brivavik.page.profile.update.UpdateVerifyMobileActivity;
import com.brivavik.presenter.profile.PresenterProfile;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.interfaceView.profile.IViewProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.subscriptions.CompositeSubscription;

public class ProfileActivity extends MyActivity implements GoogleApiClient.OnConnectionFailedListener, MyFragment.BackHandlerInterface, IViewProfile {
    /**
     * Set in onCreate and cleared in finish, so other screens can reach the open profile through
     * it.
     */
    public static ProfileActivity instance = null;
    /**
     * Created anew in each onCreate and unsubscribed in onDestroy; every profile request is added
     * to it through the presenter.
     */
    public static CompositeSubscription subscription;
    /**
     * Replaced each time loadOwn inflates the card, so it always points at the most recent tab
     * pager.
     */
    public static WrapContentViewPager pager;
    GoogleApiClient mGoogleApiClient;
    UserSchema user;
    boolean isOwn = false;
    MyFragment selectedFragment = null;
    private String _id;
    private Activity activity;
    private Context context;
    /**
     * These three flags and ttlVerification are recomputed from the user on each loadData; the
     * click listener on the verification message reads them later to pick a route.
     */
    private boolean phoneVerification;
    private boolean institutionVerification;
    private boolean emailVerification;
    private int ttlVerification;
    private ProfilePagerAdapter adapter;
    private Activity prevActivity;
    private String prevActivityString;
    private Class<?> prevActivityClass;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressActivity progressActivity;
    private PresenterProfile presenter;

    /**
     * A "TJProfile" broadcast reloads the profile currently shown, using the id read in onCreate.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchData(_id);
        }
    };

    /**
     * Puts the profile id and the canonical class name of previousActivity into the intent;
     * onBackPressed later resolves that name to choose where back leads.
     */
    public static void openProfileFromRegister(Activity activitySource, String _id, Activity previousActivity) {
        Intent intent = new Intent(activitySource, ProfileActivity.class);
        intent.putExtra("_id", _id);
        intent.putExtra("previousActivity", previousActivity.getClass().getCanonicalName());

        if (activitySource.getClass() == RegisterActivity.class || activitySource.getClass() == LoginActivity.class) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        activitySource.startActivity(intent);
    }

    /**
     * Puts only the profile id in the intent, with no previousActivity extra, so back from a
     * screen opened this way always just finishes.
     */
    public static void openProfile(Activity activitySource, String _id) {
        Intent intent = new Intent(activitySource, ProfileActivity.class);
        intent.putExtra("_id", _id);

        if (activitySource.getClass() == RegisterActivity.class || activitySource.getClass() == LoginActivity.class) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        activitySource.startActivity(intent);
    }

    /**
     * Opens the profile and then closes UpdateInstitutionActivity and CoinsShareActivity when
     * their static instances are set, so back from the profile does not land on either of them.
     * Exceptions thrown while finishing them are swallowed.
     */
    public static void openProfileToKoin(Activity activitySource, String _id, Activity previousActivity) {
        Intent intent = new Intent(activitySource, ProfileActivity.class);
        intent.putExtra("_id", _id);
        intent.putExtra("previousActivity", previousActivity.getClass().getCanonicalName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activitySource.startActivity(intent);

        if (UpdateInstitutionActivity.instance != null) {
            try {
                UpdateInstitutionActivity.instance.finish();
            } catch (Exception e) {
            }
        }

        if (CoinsShareActivity.instance != null) {
            try {
                CoinsShareActivity.instance.finish();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void finish() {
        // Clearing instance here, not in onDestroy, drops the static reference as soon as the
        // screen is closed on purpose.
        super.finish();

        instance = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("TJProfile");
        // The receiver's debug-unregister flag records whether it is registered, so a second
        // onStart does not register it twice; onDestroy clears the flag when it unregisters.
        if (!broadcastReceiver.getDebugUnregister()) {
            registerReceiver(broadcastReceiver, filter);
            broadcastReceiver.setDebugUnregister(true);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any profile request still running so its callbacks do not touch the views of a
        // destroyed screen.
        subscription.unsubscribe();

        MyStaticVar.CUR_ACTIVITY = null;

        if (broadcastReceiver != null) {
            // Unregisters only when onStart recorded a registration; an exception from
            // unregisterReceiver is ignored.
            if (broadcastReceiver.getDebugUnregister()) {
                try {
                    unregisterReceiver(broadcastReceiver);
                    broadcastReceiver.setDebugUnregister(false);
                } catch (Exception e) {
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_home);
        activity = this;
        context = getApplicationContext();
        // Must exist before fetchData below, because the presenter adds its request to this
        // subscription.
        subscription = new CompositeSubscription();
        MyStaticVar.CUR_ACTIVITY = this;

        instance = this;
        // The presenter needs the activity both as context and as the IViewProfile that receives
        // its callbacks.
        presenter = new PresenterProfile(this, this, 1);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_activity_profile);
            toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initGoogle();
        // A missing "_id" extra falls back to an empty string, which the check below treats as an
        // error and closes the screen.
        _id = getIntent().getExtras().getString("_id", "");

        if (_id.equals("")) {
            handleError();
        } else {
            fetchData(_id);
        }

        // swipeRefreshLayout is assigned only in initView, so that method must already have run by
        // this point.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData(_id);
            }
        });
    }

    /**
     * Every reload goes through here: the first load, a pull, a broadcast and returning with an OK
     * result.
     */
    private void fetchData(String _id) {
        presenter.userProfile(_id, subscription);
    }

    /**
     * Requires setItems to have stored a user and showProgress to have assigned progressActivity.
     * It can run more than once, on each successful reload, and sets every listener again each
     * time.
     */
    public void loadData() {
        progressActivity.setVisibility(View.GONE);
        final TextView tvVerficationNumber = (TextView) findViewById(R.id.text_verification_number_value);
        final ProgressBar pVerification = (ProgressBar) findViewById(R.id.progressVerification);
        final TextView tvVerificationMessage = (TextView) findViewById(R.id.text_verification_message);

        ImageView imageView_info = (ImageView) findViewById(R.id.imageView_info_verification);
        imageView_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), R.string.verification_info, Toast.LENGTH_LONG).show();
            }
        });

        ImageView imgProfpic = (CircleImageView) findViewById(R.id.img_profpic);
        ImageView imgVerification = (ImageView) findViewById(R.id.img_verification);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvUsername = (TextView) findViewById(R.id.tv_username);
        TextView tvJoindate = (TextView) findViewById(R.id.tv_joindate);
        TextView tvTotalRide = (TextView) findViewById(R.id.tv_totalrides);
        TextView tvUserRating = (TextView) findViewById(R.id.tv_userrating);

        //progress
        this.ttlVerification = MyUserVerification.progressVerification(this.user);
        this.phoneVerification = MyUserVerification.isPhoneVerification(this.user);
        this.institutionVerification = MyUserVerification.isInstitutionVerification(this.user);
        this.emailVerification = MyUserVerification.isEmailVerification(this.user);

        tvVerficationNumber.setText(this.ttlVerification + " " + getResources().getString(R.string.verification_persen));
        pVerification.setProgress(this.ttlVerification);
        // The returned index either marks the profile as fully verified, which hides the progress
        // block, or selects the hint text from array_verification_step.
        Integer indexMessage = MyUserVerification.displayTextProgressVerification(
                user, phoneVerification, institutionVerification, emailVerification);

        if (indexMessage.intValue() == MyUserVerification.VERIFICATION_COMPLETE) {
            ((LinearLayout) findViewById(R.id
                    .linearLayout_verification_progress)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) findViewById(R.id
                    .linearLayout_verification_progress)).setVisibility(View.VISIBLE);

            String[] arrStep = getResources().getStringArray(R.array.array_verification_step);
            String txtVerification = arrStep[indexMessage.intValue()];

            // For the email step the user's address is appended to the hint, so the user can see
            // which inbox to check.
            if (indexMessage.intValue() == MyUserVerification.VERIFICATION_EMAIL)
                tvVerificationMessage.setText(Html.fromHtml(txtVerification + " " + this.user.getEmail()));
            else
                tvVerificationMessage.setText(Html.fromHtml(txtVerification));
        }

        // Clicking the hint opens the next step still missing. Phone comes first: phone status 0
        // opens UpdateProfileActivity with request code 2, status 1 opens mobile verification, and
        // any other status does nothing. Institution comes next, and a missing ID card image also
        // leads there.
        tvVerificationMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!phoneVerification) {
                    if (user.getPhoneStatus() == 0) {
                        Intent profUpdate = new Intent(ProfileActivity.this, UpdateProfileActivity.class);
                        profUpdate.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        profUpdate.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(profUpdate, 2);
                    } else if (user.getPhoneStatus() == 1) {
                        Answers.getInstance().logCustom(new CustomEvent("Phone verification").putCustomAttribute("Step", "1 - link"));
                        UpdateVerifyMobileActivity.openVerifyMobile(ProfileActivity.this);
                    }
                } else if (!institutionVerification && phoneVerification) {
                    UpdateInstitutionActivity.openUpdateInstitution(ProfileActivity.this);
                } else if (institutionVerification && phoneVerification) {
                    if (user.getInstitution().getIdCardImg() == null) {
                        UpdateInstitutionActivity.openUpdateInstitution(ProfileActivity.this);
                    } else {
                        if (user.getVerificationStatus() == 2 && !emailVerification) {
                            String emailUrl = "";
                            String eemail = user.getEmail();

                            if (eemail.indexOf("@live.com") != -1 || eemail.indexOf("@outlook.com") != -1 || eemail.indexOf("@hotmail.com") != -1) {
                                emailUrl = "https://www.live.com";
                            } else if (eemail.indexOf("@yahoo.com") != -1 || eemail.indexOf("@ymail.com") != -1) {
                                emailUrl = "https://mail.yahoo.com";
                            } else if (eemail.indexOf("@gmail.com") != -1) {
                                emailUrl = "https://mail.google.com/mail/u/0/#search/in%3Aanywhere+from%3Asupport%40mail%2Eexample";
                            } else {
                                emailUrl = "";
                            }

                            // An address at any other domain leaves emailUrl empty, so the click
                            // does nothing and logs no event.
                            if (!emailUrl.equals("")) {
                                Answers.getInstance().logCustom(new CustomEvent("Email verification"));
                                UpdateVerifyEmailActivity.openEmail(ProfileActivity.this, emailUrl);
                            }
                        }
                    }
                }
            }
        });

        // If the photo fails to load, the launcher icon is shown instead.
        Picasso.with(this)
                .load(user.getPhotoURL())
                .error(R.mipmap.ic_launcher)
                .into(imgProfpic);

        tvName.setText(user.getName());
        tvUsername.setText("@" + user.getUsername());
        imgProfpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomImage.showPicker(ProfileActivity.this, user.getPhotoURLFull());
            }
        });

        // The creation time is read at a fixed offset of UTC+7 before it is shortened to month and
        // year.
        DateTime createDate = new DateTime(user.getCreatedAt(), DateTimeZone.forOffsetHours(7));
        tvJoindate.setText(new MyDateTimeConverter(createDate).getShortMonthAndYear());
        tvTotalRide.setText(String.valueOf(user.getCountRide()));
        // Rounds the rating to one decimal, so 4.66 shows as "4.7"; the decimal separator follows
        // the device's default locale.
        tvUserRating.setText(String.format("%.1f", user.getUserRating()));
        imgVerification.setVisibility(user.visibleVerifyBadge(user));

        CardView cardContent = (CardView) findViewById(R.id.card_view);

        //own profile only
        AuthenticationPreference.setUser(context, this.user);

        isOwn = true;
        // Rebuilds the options menu so that it picks up the new isOwn value.
        invalidateOptionsMenu();

        loadOwn(cardContent);

        ImageView profPic = (ImageView) findViewById(R.id.img_chng_picture);

        profPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePictureActivity.openUploadPicture(ProfileActivity.this, _id);
            }
        });

        ImageView editProf = (ImageView) findViewById(R.id.img_edt_profile);
        editProf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone status 0 or 2 opens profile editing with request code 2, whose OK result
                // triggers a reload in onActivityResult. Status 1 opens mobile verification first,
                // and any other status does nothing.
                if (user.getPhoneStatus() == 0 || user.getPhoneStatus() == 2) {
                    Intent profUpdate = new Intent(ProfileActivity.this, UpdateProfileActivity.class);

                    profUpdate.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    profUpdate.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(profUpdate, 2);
                } else if (user.getPhoneStatus() == 1) {
                    Answers.getInstance().logCustom(new CustomEvent("Phone verification").putCustomAttribute("Step", "1 - link"));
                    UpdateVerifyMobileActivity.openVerifyMobile(ProfileActivity.this);
                }
            }
        });
    }

    /**
     * Hides the card and then shows it again, so it always ends up visible.
     */
    public void finishLoadData(CardView card) {
        card.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);
    }

    public void loadOwn(CardView cardContent) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Passing the card as root attaches the inflated layout to it; the copy of an earlier
        // loadData run (a refresh or a TJProfile broadcast) goes first.
        cardContent.removeAllViews();
        View viewRootProf = inflater.inflate(R.layout.profile_own_card, cardContent);

        // The order of the titles gives the order of the tabs; its length, two, also sets the
        // adapter's page count.
        final CharSequence Titles[] = {getResources().getString(R.string.profile_tab_identitas), getResources().getString(R.string.profile_tab_testimoni)};

        pager = (WrapContentViewPager) viewRootProf.findViewById(R.id.pager);
        SlidingTabLayout tabs = (SlidingTabLayout) viewRootProf.findViewById(R.id.tabs);
        adapter = new ProfilePagerAdapter(this, getSupportFragmentManager(), Titles, Titles.length);
        // A limit equal to the page count keeps both tab pages alive while the user swipes between
        // them.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setAdapter(adapter);

        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.accentColor1);
            }
        });
        tabs.setTitleTextColor(getResources().getColorStateList(R.color.blackselector));
        // The tabs are bound to the pager only after the adapter is set, so the strip reads its
        // titles from that adapter.
        tabs.setViewPager(pager);

        finishLoadData(cardContent);
    }

    /**
     * Every error path ends the same way, by closing the screen.
     */
    public void handleError() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // update profile changes
        if ((requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4) && resultCode == RESULT_OK) {
            fetchData(this._id);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow takes the same route as the hardware back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // previousActivity is a canonical class name written by openProfileFromRegister or
        // openProfileToKoin; an empty value means the screen was opened without one.
        prevActivityString = getIntent().getExtras().getString("previousActivity", "");
        if (prevActivityString.equals("")) {
            finish();
        } else {
            try {
                // The name is loaded and instantiated only so that its class can be compared
                // below; any of the three exceptions leaves prevActivity unchanged.
                prevActivityClass = Class.forName(prevActivityString);
                prevActivity = (Activity) prevActivityClass.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Any previous class other than these three, or one that could not be loaded, just
            // finishes the activity.
            if (prevActivity == null || prevActivity.getClass() == ProfileActivity.class) {
                finish();
            } else if (prevActivity.getClass() == CoinsShareActivity.class) {
                CoinsShareActivity.openShareCoin(this);
                finish();
            } else if (prevActivity.getClass() == RegisterActivity.class) {
                // Coming from registration, back leads to the dashboard for the signed-in user
                // instead of to the register screen.
                DashboardTab.openDashboardTab(this, AuthenticationPreference.getLoggedInUser(context).getId());
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void setSelectedFragment(MyFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    public void initGoogle() {
        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // connection failures to onConnectionFailed.
        GoogleSignInOptions gso = new SignIn().getGSO(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure is only logged; the profile screen works without the client.
        Log.d("google", "onConnectionFailed:" + connectionResult);
    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        // Pull-to-refresh stays off until a load fails; viewErrorData and viewFailureData turn it
        // on so the user can retry.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void showProgress() {
        // progressActivity is assigned only here, so showProgress must run before hideProgress or
        // any of the view callbacks, which all use it.
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading(progressActivity);
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgress() {
        progressActivity.setVisibility(View.GONE);
    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void setItems(Object items) {
        // The presenter passes the profile as an Object, and it is cast to UserSchema here;
        // viewSuccessData reads the stored user afterwards.
        user = (UserSchema) items;
    }

    @Override
    public void viewSuccessData() {
        // After a success the pull gesture is turned off again and any running refresh spinner is
        // stopped.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);

        // This runs before the null check, so a null result is stored as well before the screen
        // closes.
        AuthenticationPreference.setUser(context, user);

        if (user == null) {
            handleError();
        } else {
            progressActivity.setVisibility(View.GONE);
            loadData();
        }
    }

    @Override
    public void viewErrorData(String message) {
        // An error keeps the screen open and turns the pull gesture on, so that a pull calls
        // fetchData again.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);

        progressActivity.setVisibility(View.VISIBLE);
        // The presenter's message is shown under a fixed error header.
        ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity,
                getResources().getDrawable(R.mipmap.ic_launcher),
                getResources().getString(R.string.profile_user_header_eror),
                message);
    }

    @Override
    public void viewFailureData() {
        // Unlike viewErrorData, a failure shows fixed connection texts, because no message comes
        // back from the presenter.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);

        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity,
                getResources().getDrawable(R.mipmap.ic_launcher),
                getResources().getString(R.string.profile_user_empty_connection),
                getResources().getString(R.string.failure_connection_empty_data));
    }
}

/*
 * Hosts the app's tab bar as a TabActivity and runs a chain of server checks at launch. onCreate
 * reads the logged-in user and then takes one of two paths: it unpacks a trip deep link into a
 * bundle for the first tab, or it reads the launch extras. Either way it builds the tabs with
 * initTab and asks for the app version. From there each callback starts the next step: version,
 * then announcement, then recurring trips, then the active trip. onResume and onPause pair the
 * receiver registration and the message service, while broadcasts and server counts toggle the
 * badges on the message and notification tabs.
 */
package com.brivavik.page;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.preferences.AnnouncementPreference;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.preferences.VersionPreference;
import com.brivavik.lib.receiver.DashboardReceiver;
import com.brivavik.lib.service.FCM;
import com.brivavik.lib.service.MessageOnlineService;
import com.brivavik.page.announcement.AnnouncementActivity;
import com.brivavik.page.authentication.RegisterActivity;
import com.brivavik.page.message.MessageActivity;
import com.brivavik.page.mytrip.MyTripActivity;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.page.profile.view.ProfileNotificationActivity;
import com.brivavik.page.profile.view.TabLainnya;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.brivavik.page.rides.newride.NewHuntRideActivity;
import com.brivavik.page.rides.newride.NewShareRideActivity;
import com.brivavik.page.wizard.WizardActivity;
import com.brivavik.presenter.announcement.PresenterAnnouncement;
import com.brivavik.presenter.message.PresenterCountUnread;
import com.brivavik.presenter.trip.PresenterRecurringTrip;
import com.brivavik.schema.AnnouncementSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.ICheckVersion;
import com.brivavik.webservice.interfaceGlobal.ICountNotificationCenter;
import com.brivavik.webservice.interfaceGlobal.ILastNotifCheck;
import com.brivavik.webservice.interfaceGlobal.IShowActiveTrip;
import com.brivavik.webservice.interfaceView.announcement.IViewAnnouncement;
import com.brivavik.webservice.interfaceView.message.IViewCountUnread;
import com.brivavik.webservice.interfaceView.trip.IViewRecurringTrip;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * Implements every callback interface itself, so each service and presenter call below passes this
 * as both the context and the listener.
 */
public class DashboardTab extends TabActivity implements
        ICheckVersion,
        ICountNotificationCenter,
        ILastNotifCheck,
        IShowActiveTrip,
        IViewAnnouncement,
        IViewCountUnread,
        IViewRecurringTrip {
    /**
     * Set in onCreate and onResume and cleared only in finish, so it points at the latest instance
     * that ran those.
     */
    public static DashboardTab instance = null;
    /**
     * Every request in this class is added to this set; each onCreate replaces it with a new one.
     */
    public static CompositeSubscription compositeSubscription;
    /**
     * Keeps this instance's own set, because by the time onDestroy runs the static field may
     * already hold a newer instance's set.
     */
    private CompositeSubscription ownSubscription;

    /**
     * Assigned in initTab from getTabHost.
     */
    public static TabHost tabHost;
    /**
     * Index of the selected tab. The change listener and the receiver keep it in step, and
     * updateTabRole reselects it after a rebuild.
     */
    private int CUR_TAB = 0;
    /**
     * False while code selects or adds tabs itself, so the change listener skips the service
     * start/stop and the notification check.
     */
    private boolean tabOnClick = true;
    public static boolean isForeground = true;
    /**
     * Both first-tab indexes are 0 because initTab adds only one of the two tabs, chosen by role,
     * so whichever is present sits at index 0.
     */
    public static int TAB_CARI_TRIP = 0;
    public static int TAB_BUAT_TRIP = 0;
    /**
     * These indexes also index views, since createTabView appends views in setupTab call order:
     * first tab, message, trip saya, notif, lainnya.
     */
    public static int TAB_MESSAGE = 1;
    public static int TAB_TRIP_SAYA = 2;
    public static int TAB_NOTIF = 3;
    public static int TAB_LAINNYA = 4;
    /**
     * Label of the selected tab; tabs are tagged with their label text.
     */
    private String tabIdCurrent;

    /**
     * Indicator views in tab order. The list is static so updateBadgeMessage can run without an
     * instance, but it still needs initTab to have filled it.
     */
    private static List<View> views;
    /**
     * Trip fields from a deep link, attached to a first-tab intent only when isRequest or isOffer
     * matches.
     */
    private Bundle bundleTrip;
    private UserSchema userSchema;
    /**
     * User id passed to the trip saya, notif and lainnya tabs and to the notification count check.
     */
    private String _id;

    private MessageOnlineService messsageService;
    /**
     * Whether the notification tab shows its badge; createTabView and updateBadgeNotification both
     * read it.
     */
    private boolean lastNotifCenter = false;
    private String accessToken;

    private String[] uriArray;

    /**
     * Index of the path segment that names the link type. A path of /request-trip/x split on "/"
     * gives ["", "request-trip", "x"], so index 1 is the first real segment.
     */
    private int URI_TYPE = 1;
    private boolean isRequest = false;
    private boolean isOffer = false;

    private Activity activity;
    private Context context;
    private String action;
    private String data;

    /**
     * Captured once in onCreate, so the dismiss date and the announcement openedAt both use the
     * launch time, not the moment of a tap.
     */
    DateTime dateTimeNow;

    /**
     * Filled by setItems before viewSuccessRecurring reads it.
     */
    private int sizeRecurringTrip = 0;

    /**
     * UI Variable
     */
    private MaterialDialog md;

    /**
     * Opens the dashboard for a user id. Coming from RegisterActivity, the task is cleared and a
     * new one started, so back cannot return to registration. From anywhere else, CLEAR_TOP
     * removes activities above an existing dashboard. Both paths skip the animation.
     */
    public static void openDashboardTab(Activity act, String _id) {
        Intent i = new Intent(act, DashboardTab.class);
        i.putExtra("_id", _id);
        if (act.getClass() == RegisterActivity.class) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        } else {
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        act.startActivity(i);
    }

    /**
     * Same flags as the non-register path, plus a currentTab extra that openFromApp selects; for
     * example, 3 selects TAB_NOTIF.
     */
    public static void openDashboardTabNotif(Activity act, String _id, int tab) {
        Intent i = new Intent(act, DashboardTab.class);
        i.putExtra("_id", _id);
        i.putExtra("currentTab", tab);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        act.startActivity(i);
    }

    /**
     * Receives the TJDashboard action while registered between onResume and onPause. checkRead
     * shows the notification badge and readAll hides it. changeRole reloads the user and rebuilds
     * the tabs on the first tab. Any other value is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getString(DashboardReceiver.KEY_ACTION_DASHBOARD).equals("checkRead")) {
                lastNotifCenter = true;
                CUR_TAB = tabHost.getCurrentTab();
                updateBadgeNotification();
            } else if (intent.getExtras().getString(DashboardReceiver.KEY_ACTION_DASHBOARD).equals("readAll")) {
                lastNotifCenter = false;
                CUR_TAB = tabHost.getCurrentTab();
                updateBadgeNotification();
            } else if (intent.getExtras().getString(DashboardReceiver.KEY_ACTION_DASHBOARD).equals("changeRole")) {
                // context here is the receiver's parameter, not the field.
                userSchema = AuthenticationPreference.getLoggedInUser(context);
                CUR_TAB = TAB_CARI_TRIP;
                updateTabRole();
            }
        }
    };

    @Override
    public void onPause() {
        // The service is stopped on every pause; onResume restarts it only when the message tab is
        // current.
        stopMessageService();
        if (broadcastReceiver != null) {
            // The debug-unregister flag serves as a registered marker set in onResume, so the
            // receiver is unregistered once per registration. Any exception from unregistering is
            // swallowed.
            if (broadcastReceiver.getDebugUnregister()) {
                try {
                    unregisterReceiver(broadcastReceiver);
                    broadcastReceiver.setDebugUnregister(false);
                } catch (Exception e) {

                }
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the service stopped in onPause, matching the tab listener, which keeps it
        // running only on the message tab.
        if (CUR_TAB == TAB_MESSAGE) {
            startMessageService();
        }

        // Restores the static reference that onStop clears.
        MyStaticVar.CUR_DASHBOARD_TAB_ACTIVITY = this;

        instance = this;

        IntentFilter intentFilter = new IntentFilter("TJDashboard");
        // Registers only when not already marked, so repeated resumes never register twice.
        if (!broadcastReceiver.getDebugUnregister()) {
            registerReceiver(broadcastReceiver, intentFilter);
            broadcastReceiver.setDebugUnregister(true);
        }

        // On every resume, fetches the notification count and the unread message count; their
        // callbacks refresh the two badges. userSchema must be set, which onCreate does.
        ServiceGlobal.getCheckNotificationCenter(this, this, compositeSubscription, _id, AuthenticationPreference.getAccessToken(this));

        PresenterCountUnread presenterCountUnread = new PresenterCountUnread(this, this);
        presenterCountUnread.countUnread(userSchema.getId(), compositeSubscription);
    }

    @Override
    protected void onDestroy() {
        if (md != null) {
            md.dismiss();
        }
        // Cancels only this instance's requests, through its own subscription set.
        ownSubscription.unsubscribe();

        MyStaticVar.CUR_ACTIVITY = null;
        MyStaticVar.CUR_DASHBOARD_TAB_ACTIVITY = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onResume sets this again when the dashboard returns.
        MyStaticVar.CUR_DASHBOARD_TAB_ACTIVITY = null;
    }

    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    /**
     * Shows the message tab badge when the stored unread count is above zero and hides it
     * otherwise. It reads the static views list, so initTab must have run first.
     */
    public static void updateBadgeMessage(Context context) {
        if (AuthenticationPreference.getCountMessage(context) > 0) {
            views.get(TAB_MESSAGE).findViewById(R.id.img_tab_badge).setVisibility(View.VISIBLE);
        } else {
            views.get(TAB_MESSAGE).findViewById(R.id.img_tab_badge).setVisibility(View.GONE);
        }
    }

    /**
     * Builds one intent per tab, then adds the tabs in a fixed order so their indexes match the
     * TAB constants. Role null or 1 adds the cari tab; role 0 adds the buat tab. updateTabRole
     * calls this again after clearAllTabs.
     */
    private void initTab() {
        tabHost = getTabHost();

        /**
         * Tab cari
         */
        Intent requestTab = new Intent(this, NewHuntRideActivity.class);
        // Deep-link trip data reaches the cari tab only for a request-trip link.
        if (isRequest && bundleTrip != null) {
            requestTab.putExtras(bundleTrip);
        }

        /**
         * Tab buat trip
         */
        Intent newShareTab = new Intent(this, NewShareRideActivity.class);
        // Deep-link trip data reaches the buat tab only for an offer-trip link.
        if (isOffer && bundleTrip != null) {
            newShareTab.putExtras(bundleTrip);
        }

        /**
         * Tab messages
         */
        Intent messageTab = new Intent(this, MessageActivity.class);

        /**
         * Tab tripsaya
         */
        Intent tripsayaTab = new Intent(this, MyTripActivity.class);
        tripsayaTab.putExtra("_id", _id);

        /**
         * Tab notif
         */
        Intent notifiTab = new Intent(this, ProfileNotificationActivity.class);
        notifiTab.putExtra("_id", _id);

        /**
         * Tab lainnya
         */
        Intent otherTab = new Intent(this, TabLainnya.class);
        otherTab.putExtra("_id", _id);

        // Recreated before any setupTab call, so each rebuild starts the indexes at 0 and drops
        // old indicators.
        views = new ArrayList<View>();

        if (userSchema.getRole() == null || (userSchema.getRole() == 1)) {
            setupTab(new TextView(this), getResources().getString(R.string.tab_trip_cari), getResources().getDrawable(R.drawable.icon_tab_caritrip), requestTab);
        } else if (userSchema.getRole() == 0) {
            setupTab(new TextView(this), getResources().getString(R.string.tab_trip_buat), getResources().getDrawable(R.drawable.icon_tab_buattrip), newShareTab);
        }

        setupTab(new TextView(this), getResources().getString(R.string.tab_trip_message), getResources().getDrawable(R.drawable.icon_tab_message), messageTab);
        setupTab(new TextView(this), getResources().getString(R.string.tab_trip_trip_saya), getResources().getDrawable(R.drawable.icon_tab_tripsaya), tripsayaTab);
        setupTab(new TextView(this), getResources().getString(R.string.tab_trip_notifikasi), getResources().getDrawable(R.drawable.icon_tab_notifikasi), notifiTab);
        setupTab(new TextView(this), getResources().getString(R.string.tab_trip_lainnya), getResources().getDrawable(R.drawable.icon_tab_lainnya), otherTab);

        // Matches the tag, which is the label text, to set CUR_TAB and run that tab's side effect.
        // The message tab starts the message service and every other tab stops it; the notif tab
        // also sends the check time to the server. Nothing runs while tabOnClick is false.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                if (s.equals(getResources().getString(R.string.tab_trip_cari)) && tabOnClick) {
                    tabIdCurrent = s;
                    CUR_TAB = TAB_CARI_TRIP;
                    stopMessageService();
                } else if (s.equals(getResources().getString(R.string.tab_trip_buat)) && tabOnClick) {
                    tabIdCurrent = s;
                    CUR_TAB = TAB_BUAT_TRIP;
                    stopMessageService();
                } else if (s.equals(getResources().getString(R.string.tab_trip_message)) && tabOnClick) {
                    tabIdCurrent = s;
                    CUR_TAB = TAB_MESSAGE;
                    startMessageService();
                } else if (s.equals(getResources().getString(R.string.tab_trip_trip_saya)) && tabOnClick) {
                    tabIdCurrent = s;
                    CUR_TAB = TAB_TRIP_SAYA;
                    stopMessageService();
                } else if (s.equals(getResources().getString(R.string.tab_trip_notifikasi)) && tabOnClick) {
                    tabIdCurrent = s;
                    CUR_TAB = TAB_NOTIF;
                    // Reloads the stored user before sending; onSuccessLastNotifCheck later saves
                    // the returned user and hides the badge.
                    userSchema = AuthenticationPreference.getLoggedInUser(context);
                    // The check time sent is the moment the tab was tapped.
                    userSchema.setLastNotifCheck(new DateTime().toString());
                    ServiceGlobal.lastNotifCheck(DashboardTab.this, DashboardTab.this, compositeSubscription, userSchema, accessToken);
                    stopMessageService();
                } else if (s.equals(getResources().getString(R.string.tab_trip_lainnya)) && tabOnClick) {
                    tabIdCurrent = s;
                    CUR_TAB = TAB_LAINNYA;
                    stopMessageService();
                }
            }
        });
    }

    /**
     * Uses the label as both tag and indicator text, which the change listener relies on. The
     * second setContent call replaces the factory, so the tab hosts its intent's activity.
     */
    private void setupTab(final View view, final String tag, final Drawable icon, Intent intent) {
        View tabview = createTabView(tabHost.getContext(), tag, icon);

        TabHost.TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return view;
            }
        });
        setContent.setContent(intent);
        tabHost.addTab(setContent);
    }

    private View createTabView(Context context, final String tag, Drawable icon) {
        // Inflated without a parent because the TabSpec takes it as the indicator. Each call
        // appends the view to views, so call order fixes the badge indexes.
        View view = LayoutInflater.from(context).inflate(R.layout.tj_tab_indicator, null);

        TextView textTab = (TextView) view.findViewById(R.id.text_tab);
        ImageView imgTab = (ImageView) view.findViewById(R.id.img_tab);

        textTab.setText(tag);
        imgTab.setImageDrawable(icon);

        // Only the notification badge is set here, from lastNotifCenter; the message badge is set
        // later by updateBadgeMessage.
        if (tag.equals(context.getResources().getString(R.string.tab_trip_notifikasi))) {
            ImageView imgBadge = (ImageView) view.findViewById(R.id.img_tab_badge);
            if (lastNotifCenter == true)
                imgBadge.setVisibility(View.VISIBLE);
            else
                imgBadge.setVisibility(View.GONE);
        }

        views.add(view);

        return view;
    }

    private void updateTab() {
        tabOnClick = false;
        tabHost.setCurrentTab(CUR_TAB);
        tabOnClick = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_tab);

        activity = this;
        // Application context used by the preference reads below and by the tab listener.
        context = getApplicationContext();

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        compositeSubscription = new CompositeSubscription();
        // Keeps this instance's set apart from the static field for onDestroy.
        ownSubscription = compositeSubscription;

        MyStaticVar.CUR_DASHBOARD_TAB_ACTIVITY = this;

        instance = this;

        userSchema = AuthenticationPreference.getLoggedInUser(context);
        accessToken = AuthenticationPreference.getAccessToken(context);
        // Starts the FCM service each time the dashboard is created.
        startService(new Intent(this, FCM.class));

        dateTimeNow = new DateTime();

        // A VIEW intent with data means the app was opened from a trip link; any other launch goes
        // through openFromApp.
        action = getIntent().getAction();
        data = getIntent().getDataString();

        tabIdCurrent = getResources().getString(R.string.tab_trip_cari);

        if(Intent.ACTION_VIEW.equals(action) && data != null) {
            // On this path the id always comes from the stored user, never from an extra.
            _id = AuthenticationPreference.getLoggedInUser(context).getId();

            Uri uri = Uri.parse(data);
            uriArray = uri.getPath().split("/");

            // from and to may repeat; all their values are copied in query order, so
            // ?from=a&from=b gives [a, b].
            List<String> from = uri.getQueryParameters("from");
            List<String> to = uri.getQueryParameters("to");

            ArrayList<String> fromArray = new ArrayList<String>();
            for (int i = 0; i < from.size(); i++) {
                fromArray.add(i, from.get(i));
            }

            ArrayList<String> toArray = new ArrayList<String>();
            for (int i = 0; i < to.size(); i++) {
                toArray.add(i, to.get(i));
            }

            // Bundle keys and query parameter names come from the same resource strings; a
            // parameter missing from the link is stored as null.
            bundleTrip = new Bundle();
            bundleTrip.putStringArrayList(getResources().getString(R.string.trip_path_from), fromArray);
            bundleTrip.putStringArrayList(getResources().getString(R.string.trip_path_to), toArray);
            bundleTrip.putString(getResources().getString(R.string.trip_path_fromPlace),
                    uri.getQueryParameter(getResources().getString(R.string.trip_path_fromPlace)));
            bundleTrip.putString(getResources().getString(R.string.trip_path_fromAddr),
                    uri.getQueryParameter(getResources().getString(R.string.trip_path_fromAddr)));
            bundleTrip.putString(getResources().getString(R.string.trip_path_toPlace),
                    uri.getQueryParameter(getResources().getString(R.string.trip_path_toPlace)));
            bundleTrip.putString(getResources().getString(R.string.trip_path_toAddr),
                    uri.getQueryParameter(getResources().getString(R.string.trip_path_toAddr)));
            bundleTrip.putString(getResources().getString(R.string.trip_path_date),
                    uri.getQueryParameter(getResources().getString(R.string.trip_path_date)));
            bundleTrip.putString(getResources().getString(R.string.trip_path_time),
                    uri.getQueryParameter(getResources().getString(R.string.trip_path_time)));

            // The length check guards against a path with no first segment, which sets neither
            // flag and leaves CUR_TAB at 0.
            if(uriArray.length > URI_TYPE && uriArray[URI_TYPE].equals("request-trip")) {
                isRequest = true;
                tabIdCurrent = getResources().getString(R.string.tab_trip_cari);
                CUR_TAB = TAB_CARI_TRIP;
            } else if(uriArray.length > URI_TYPE && uriArray[URI_TYPE].equals("offer-trip")) {
                isOffer = true;
                tabIdCurrent = getResources().getString(R.string.tab_trip_buat);
                CUR_TAB = TAB_BUAT_TRIP;
            }

            // build the tabs so the trip bundle reaches the new ride screen
            initTab();
        } else {
            openFromApp();
        }

        // Starts the launch chain on both entry paths; onSuccessCheckVersion continues it.
        ServiceGlobal.checkVersion(this, this, compositeSubscription);
    }

    /**
     * Normal launch: takes _id from the extra when present, otherwise from the stored user, builds
     * the tabs, then selects the currentTab extra if given. With extras but no currentTab, the -1
     * default leaves the TabHost on its first tab.
     */
    private void openFromApp() {
        if(getIntent().getExtras() != null && getIntent().getExtras().getString("_id") != null) {
            _id = getIntent().getExtras().getString("_id", "");
        } else {
            _id = AuthenticationPreference.getLoggedInUser(context).getId();
        }

        initTab();

        if (getIntent().getExtras() != null) {
            CUR_TAB = getIntent().getExtras().getInt("currentTab", -1);
            if (CUR_TAB != -1)
                tabHost.setCurrentTab(CUR_TAB);
        }

        // Shows the badge from the count already stored, before the fresh count requested in
        // onResume arrives.
        updateBadgeMessage(getApplicationContext());
    }

    /**
     * Shows or hides the badge on the indicator at index TAB_NOTIF according to lastNotifCenter.
     */
    private void updateBadgeNotification() {
        if (lastNotifCenter == true) {
            views.get(TAB_NOTIF).findViewById(R.id.img_tab_badge).setVisibility(View.VISIBLE);
        } else if (lastNotifCenter == false) {
            views.get(TAB_NOTIF).findViewById(R.id.img_tab_badge).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every tab after a role change so the first tab matches the new role, then selects
     * CUR_TAB. tabOnClick stays off throughout, so adding and selecting tabs triggers no listener
     * side effects.
     */
    private void updateTabRole() {
        tabOnClick = false;
        if (tabHost != null) {
            tabHost.clearAllTabs();
        }
        initTab();
        tabHost.invalidate();
        tabHost.setCurrentTab(CUR_TAB);
        tabOnClick = true;
    }

    /**
     * Start of the launch chain: version check, then announcement, then recurring trips, then the
     * active trip. A mandatory update shows a dialog that cannot be cancelled. An optional update
     * prompts only when the stored dismiss date reports expiry, else the chain continues. With no
     * update the dismiss date is cleared and the chain continues.
     */
    @Override
    public void onSuccessCheckVersion(int status) {
        if (status == VersionPreference.APPVERSION_MANDATORY_UPDATE_REQUIRED) {
            dialogUpdate(status);
        } else if (status == VersionPreference.APPVERSION_UPDATE_AVAILABLE) {
            if (VersionPreference.getExpiredDismissDateVersion(getApplicationContext())) {
                dialogUpdate(status);
            } else {
                checkAnnouncement();
            }
        } else {
            VersionPreference.setExpiredDismissDateVersion(getApplicationContext(), "");
            checkAnnouncement();
        }
    }

    /**
     * Builds the update prompt. An optional update gets both buttons; a mandatory one gets only
     * the update button and cannot be cancelled. The image and text are laid out in code in
     * pixels, for example a 300 by 300 image with 50 px top padding.
     */
    private void dialogUpdate(int status) {
        String txtMsg = "";
        String txtPositive = "";
        String txtNegative = "";
        boolean isCancelable = true;
        if (status == VersionPreference.APPVERSION_UPDATE_AVAILABLE) {
            txtMsg = getResources().getString(R.string.version_check_info_available);
            txtPositive = getResources().getString(R.string.confirmation_update);
            txtNegative = getResources().getString(R.string.confirmation_nanti_aja);
        } else if (status == VersionPreference.APPVERSION_MANDATORY_UPDATE_REQUIRED) {
            txtMsg = getResources().getString(R.string.version_check_info_required);
            txtPositive = getResources().getString(R.string.confirmation_update);
            isCancelable = false;
        }

        LinearLayout.LayoutParams params;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        ImageView imgIllustration = new ImageView(this);
        imgIllustration.setImageDrawable(getResources().getDrawable(R.drawable.onboarding_2));
        imgIllustration.setLayoutParams(params);
        imgIllustration.getLayoutParams().width = 300;
        imgIllustration.getLayoutParams().height = 300;
        imgIllustration.setPadding(0, 50, 0, 0);

        TextView textConfirm = new TextView(this);
        textConfirm.setText(txtMsg);
        textConfirm.setGravity(Gravity.CENTER_HORIZONTAL);
        textConfirm.setPadding(32, 80, 32, 0);

        root.addView(imgIllustration);
        root.addView(textConfirm);

        MaterialDialog md = MyMaterialDialog.createConfirmation(this,
                root,
                txtPositive,
                txtNegative).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // Opens the store listing and finishes the dashboard, so the rest of the chain
                // does not run.
                goToUpdate();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                // Dismissing stores the dismiss time and skips the announcement step, going
                // straight to recurring trips, which look up the active trip themselves.
                VersionPreference.setExpiredDismissDateVersion(getApplicationContext(), dateTimeNow.toString());

                checkRecurringTrip();
            }
        }).cancelable(isCancelable).build();
        MyMaterialDialog.show(md);
    }

    /**
     * Requests one single-type announcement; viewSuccessAnnouncements, viewErrorAnnouncements or
     * viewFailureAnnouncements continues the chain.
     */
    private void checkAnnouncement() {
        PresenterAnnouncement presenterAnnouncement = new PresenterAnnouncement(DashboardTab.this, DashboardTab.this);
        presenterAnnouncement.requestAnnouncement(compositeSubscription, AnnouncementSchema.ANNOUNCEMENT_TYPE_SINGLE);
    }

    /**
     * Loads the user's recurring trips; setItems records their count, then viewSuccessRecurring
     * picks the next step.
     */
    private void checkRecurringTrip() {
        PresenterRecurringTrip presenterRecurringTrip = new PresenterRecurringTrip(DashboardTab.this, DashboardTab.this, 0);
        presenterRecurringTrip.recurringTrip(userSchema.getId(), compositeSubscription);
    }

    /**
     * A positive count turns the badge on for a normal launch and records the selected tab. For a
     * deep-link launch the flag is left as it was and the badge is only redrawn from it. A zero
     * count never clears the badge here.
     */
    @Override
    public void onSuccessCountNotifCenter(int count) {
        if (count > 0) {
            if (!isRequest && !isOffer) {
                tabHost.getTabWidget();
                lastNotifCenter = true;
                CUR_TAB = tabHost.getCurrentTab();
            }

            updateBadgeNotification();
        }

        if (isRequest || isOffer) {
            updateBadgeNotification();
        }
    }

    @Override
    public void onSuccessLastNotifCheck(UserSchema userSchema) {
        AuthenticationPreference.setUser(this, userSchema);
        lastNotifCenter = false;
        updateBadgeNotification();
    }

    /**
     * Only the first active trip is opened. The first segment of its path picks the screen:
     * "request/abc" splits to "request" and opens the hunt detail with "0"; anything else opens
     * the share detail with "1". The URI is the social_pattern_app_trip string plus the entry. An
     * empty list does nothing.
     */
    @Override
    public void onSuccessShowActiveTrip(List<String> listTrip) {
        if (listTrip.size() > 0) {
            if (listTrip.get(0).split("/")[0].equals("request")) {
                DetailTripTabHunt.openDetailByURI(this, getResources().getString(R.string.social_pattern_app_trip) + listTrip.get(0), String.valueOf(0), null);
            } else {
                DetailTripTabShare.openDetailByURI(this, getResources().getString(R.string.social_pattern_app_trip) + listTrip.get(0), String.valueOf(1), null);
            }
        }
    }

    public void goToUpdate() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brivavik"));
        startActivity(i);
        finish();
    }

    @Override
    public void initView() {
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showProgressDialog() {
        // Replaces md with a loading dialog; hideProgressDialog dismisses whatever md holds, so it
        // needs a prior show.
        md = MyMaterialDialog.createLoading(this, getResources().getString(R.string.loading_text), false).build();
        MyMaterialDialog.show(md);
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void hideProgressDialog() {
        md.dismiss();
    }


    /**
     * Callback Presenter Announcement
     */
    @Override
    public void viewSuccessAnnouncements(List<AnnouncementSchema> data) {
        // Decides whether to show the announcement. The saved preference is parsed as a JSON array
        // whose first object is the last one shown. With no saved value or a different _id, the
        // new data.get(0) is shown. With the same _id, the saved copy is shown again only after
        // more than 3 calendar days. data must hold at least one item.
        AnnouncementSchema announcementSchema = null;
        Boolean isCallDialog = true;
        if (!AnnouncementPreference.getAnnouncementSchema(this.getApplicationContext()).equals("")) {
            try {
                JSONArray jsonArraySavedAnnouncement = null;
                JSONObject jsonObjSavedAnnouncement = null;

                jsonArraySavedAnnouncement = new JSONArray(AnnouncementPreference.getAnnouncementSchema(this.getApplicationContext()));
                jsonObjSavedAnnouncement = jsonArraySavedAnnouncement.getJSONObject(0);

                if (data.get(0).get_id().equals(jsonObjSavedAnnouncement.getString("_id"))) {
                    // Example: opened on the 1st and checked on the 5th gives 4 days, so it shows
                    // again; checked on the 4th gives 3, which is not above 3, so it is skipped.
                    if (Days.daysBetween(new DateTime(jsonObjSavedAnnouncement.getString("openedAt")).toLocalDate(), dateTimeNow.toLocalDate()).getDays() > 3) {
                        isCallDialog = true;
                        announcementSchema = new Gson().fromJson(String.valueOf(jsonObjSavedAnnouncement), AnnouncementSchema.class);
                    } else {
                        isCallDialog = false;
                        announcementSchema = null;
                    }
                } else {
                    isCallDialog = true;
                    announcementSchema = data.get(0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A saved value that cannot be parsed skips the announcement and moves straight on
                // to recurring trips.
                isCallDialog = false;
                announcementSchema = null;
            }
        } else {
            isCallDialog = true;
            announcementSchema = data.get(0);
        }
        openAnnouncement(isCallDialog, announcementSchema);
    }

    @Override
    public void viewErrorAnnouncements(String message) {
        // Error and failure both move on to recurring trips, so the chain keeps going.
        checkRecurringTrip();
    }

    @Override
    public void viewFailureAnnouncements() {
        checkRecurringTrip();
    }

    /**
     * When showing, replaces the saved announcement with this one stamped with the launch time, so
     * the next launch's 3-day check counts from now. It then opens AnnouncementActivity with the
     * save flag false, and this branch does not call checkRecurringTrip. When not showing, the
     * chain moves on at once.
     */
    private void openAnnouncement(Boolean isCall, AnnouncementSchema announcementSchema) {
        if (isCall) {
            try {
                AnnouncementPreference.removeAnnouncementSchema(this.getApplicationContext());

                announcementSchema.setOpenedAt(dateTimeNow.toString());
                AnnouncementPreference.setAnnouncementSchema(this.getApplicationContext(), new JSONObject(new Gson().toJson(announcementSchema)));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Bundle extra = new Bundle();
            String jsonAnnouncement = new Gson().toJson(announcementSchema);
            extra.putString(AnnouncementActivity.BUNDLE_KEY_SCHEMA, jsonAnnouncement);
            extra.putBoolean(AnnouncementActivity.BUNDLE_KEY_SAVE_ANNOUNCEMENT, false);
            AnnouncementActivity.openAnnouncement(this, extra);
        } else {
            checkRecurringTrip();
        }
    }

    /**
     * Callback Presenter Recurring
     */
    @Override
    public void setItems(Object data) {
        // data must be a List; only its size is kept.
        sizeRecurringTrip = ((List) data).size();
    }

    @Override
    public void viewSuccessRecurring() {
        // With trips, the chain goes on to the active trip or the profile; with none, the wizard
        // opens.
        if (sizeRecurringTrip > 0) {
            myRecurringExist();
        } else {
            myRecurringEmpty();
        }
    }

    /**
     * Error and failure end the chain here with no next step.
     */
    @Override
    public void viewErrorRecurring(String message) {

    }

    @Override
    public void viewFailureRecurring() {

    }

    private void myRecurringExist() {
        // A verification status of 2 or higher reselects CUR_TAB, with listener side effects since
        // tabOnClick is true, and then fetches the active trip. A lower status opens the profile
        // instead.
        if (userSchema.getVerificationStatus() >= 2) {
            tabHost.setCurrentTab(CUR_TAB);
            ServiceGlobal.showActiveTrip(this, this, compositeSubscription, userSchema.getId(), accessToken);
        } else {
            ProfileActivity.openProfile(this, userSchema.getId());
        }
    }

    private void myRecurringEmpty() {
        WizardActivity.openWizard(this);
    }

    @Override
    public void setItemsCountUnread(Object object) {
        // object must be an Integer; viewSuccessCountUnread then redraws the badge from this
        // stored value.
        AuthenticationPreference.setCountMessage(getApplicationContext(), (Integer) object);
    }

    @Override
    public void viewSuccessCountUnread() {
        updateBadgeMessage(getApplicationContext());
    }

    /**
     * Service
     */
    private void startMessageService() {
        // Starting a service that is already running delivers another start command to it rather
        // than creating a second instance.
        Intent intent = new Intent(this, MessageOnlineService.class);
        startService(intent);
    }

    private void stopMessageService() {
        Intent intent = new Intent(this, MessageOnlineService.class);
        stopService(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // isForeground follows window focus, so a dialog or another window covering the dashboard
        // also clears it.
        if(!hasFocus) {
            isForeground = false;
        } else {
            isForeground = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // Back also stops the message service before the dashboard leaves.
        isForeground = false;
        stopMessageService();
        super.onBackPressed();
    }
}

/*
 * Shows one of five fixed web pages in a WebView, with a matching toolbar title. The page is
 * chosen either from a VIEW intent whose data URI exactly matches one of the built URLs, or from
 * the integer "typeBrowser" extra that openBrowser sets. The help page is loaded from a separately
 * built URL that carries the logged-in user's name, email, username and gender as query
 * parameters. The page loads once on start and again on each pull-to-refresh. MyWebChromeClient
 * reports load progress to setValue, which stops the refresh spinner at 100.
 */
package com.brivavik.page.tj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.UserSchema;

public class BrowserActivity extends MyActivity {

    /**
     * Page type codes passed as the "typeBrowser" extra; FAQ is 0, which is also the default when
     * the extra is absent.
     */
    public static int   FAQ                   = 0;
    public static int   PRIVACY               = 1;
    public static int   TERMS                 = 2;
    public static int   BANTUAN               = 3;
    public static int   KOLABORASI            = 4;

    /**
     * Built in onCreate by appending a path to the social_host_webview string resource, and
     * compared against incoming URIs.
     */
    private        String URL_FAQ;
    private        String URL_PRIVACY;
    private        String URL_TERMS;
    private        String URL_BANTUAN;
    private        String URL_KOLABORASI;

    private int       typeBrowser;
    private String    action;
    private String    data;

    private WebView           webView;
    private Activity          activity;
    private Context           context;
    private UserSchema        userSchema;
    private String            url;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts this screen for one page type. FLAG_ACTIVITY_NO_HISTORY keeps it off the back stack
     * once the user leaves, and REORDER_TO_FRONT brings an existing instance forward instead of
     * stacking another one.
     */
    public static void openBrowser(Activity activity, int typeBrowser) {

        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("typeBrowser", typeBrowser);

        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tj_browser_activity);
        activity = this;
        context = getApplicationContext();

        URL_FAQ = getResources().getString(R.string.social_host_webview) + "faq";
        URL_PRIVACY = getResources().getString(R.string.social_host_webview) + "privacy-policy";
        URL_TERMS = getResources().getString(R.string.social_host_webview) + "terms-of-service";
        URL_KOLABORASI = getResources().getString(R.string.social_host_webview) + "kolaborasi";
        // The trailing "?" is kept only for matching an incoming URI; the help URL actually loaded
        // is rebuilt below.
        URL_BANTUAN = getResources().getString(R.string.social_host_webview) + "bantuan.html?";

        typeBrowser = getIntent().getIntExtra("typeBrowser", 0);

        action = getIntent().getAction();
        data = getIntent().getDataString();

        userSchema = AuthenticationPreference.getLoggedInUser(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // A VIEW intent with data takes precedence, and the typeBrowser extra is then ignored.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {

            Uri uri = Uri.parse(data);

            // Uri.compareTo compares the string forms, so only an exact match counts. A URI with
            // an extra slash or extra query matches nothing, which leaves the layout's title in
            // place and url null.
            if (uri.compareTo(Uri.parse(URL_FAQ)) == 0) {
                toolbar.setTitle(R.string.title_activity_faq);
            } else if (uri.compareTo(Uri.parse(URL_PRIVACY)) == 0) {
                toolbar.setTitle(R.string.title_activity_privacy);
            } else if (uri.compareTo(Uri.parse(URL_TERMS)) == 0) {
                toolbar.setTitle(R.string.title_activity_terms);
            } else if (uri.compareTo(Uri.parse(URL_BANTUAN)) == 0) {
                toolbar.setTitle(R.string.title_activity_bantuan);
            } else if (uri.compareTo(Uri.parse(URL_KOLABORASI)) == 0) {
                toolbar.setTitle(R.string.title_activity_kolaborasi);
            }

            // Repeats the same comparisons as the title chain to pick which URL to load.
            if (uri.compareTo(Uri.parse(URL_FAQ)) == 0) {
                url = URL_FAQ;
            } else if (uri.compareTo(Uri.parse(URL_PRIVACY)) == 0) {
                url = URL_PRIVACY;
            } else if (uri.compareTo(Uri.parse(URL_TERMS)) == 0) {
                url = URL_TERMS;
            } else if (uri.compareTo(Uri.parse(URL_BANTUAN)) == 0) {

                // userSchema is dereferenced with no null check, so this branch needs a logged-in
                // user.
                String name = userSchema.getName();
                String email = userSchema.getEmail();
                String username = userSchema.getUsername();
                String gender = null;

                if (userSchema.getGender() != null) {
                    gender = userSchema.getGender().toString();
                }

                // Uses the www host resource rather than the host the URI was matched against.
                // appendQueryParameter percent-encodes each value, so a space in a name becomes
                // %20.
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("https")
                        .authority(getResources().getString(R.string.social_host_www_webview))
                        .appendPath("bantuan.html")
                        .appendQueryParameter("name", name)
                        .appendQueryParameter("email", email)
                        .appendQueryParameter("username", username)
                        .appendQueryParameter("app", "android");

                // Gender is added only when the user has one, as its toString form.
                if (gender != null) builder.appendQueryParameter("gender", gender);

                url = builder.build().toString();

            } else if (uri.compareTo(Uri.parse(URL_KOLABORASI)) == 0) {
                url = URL_KOLABORASI;
            }

        } else {

            // With no VIEW intent, the integer type selects the page. A value outside 0 to 4 sets
            // no title and leaves url null.
            if (typeBrowser == FAQ) {
                toolbar.setTitle(R.string.title_activity_faq);
            } else if (typeBrowser == PRIVACY) {
                toolbar.setTitle(R.string.title_activity_privacy);
            } else if (typeBrowser == TERMS) {
                toolbar.setTitle(R.string.title_activity_terms);
            } else if (typeBrowser == BANTUAN) {
                toolbar.setTitle(R.string.title_activity_bantuan);
            } else if (typeBrowser == KOLABORASI) {
                toolbar.setTitle(R.string.title_activity_kolaborasi);
            }

            if (typeBrowser == FAQ) {
                url = URL_FAQ;
            } else if (typeBrowser == PRIVACY) {
                url = URL_PRIVACY;
            } else if (typeBrowser == TERMS) {
                url = URL_TERMS;
            } else if (typeBrowser == BANTUAN) {

                String name = userSchema.getName();
                String email = userSchema.getEmail();
                String username = userSchema.getUsername();
                String gender = null;

                if (userSchema.getGender() != null) {
                    gender = userSchema.getGender().toString();
                }

                Uri.Builder builder = new Uri.Builder();
                builder.scheme("https")
                        .authority(getResources().getString(R.string.social_host_www_webview))
                        .appendPath("bantuan.html")
                        .appendQueryParameter("name", name)
                        .appendQueryParameter("email", email)
                        .appendQueryParameter("username", username)
                        .appendQueryParameter("app", "android");

                if (gender != null) builder.appendQueryParameter("gender", gender);

                url = builder.build().toString();

            } else if (typeBrowser == KOLABORASI) {
                url = URL_KOLABORASI;
            }

        }

        // The colour is applied after the title is chosen and before the toolbar becomes the
        // action bar.
        toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();

    }

    /**
     * Binds the WebView and the refresh layout, configures the WebView, and triggers the first
     * load.
     */
    private void initView() {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        webView = (WebView) findViewById(R.id.webView);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        webView.setWebChromeClient(new MyWebChromeClient());

        // The cache and history are cleared on each open, so pages are fetched again rather than
        // served from earlier visits.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Appends a suffix from resources to the WebView's default user agent, leaving the default
        // part intact.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + getResources().getString(R.string.user_agent_suffix));

        // Pulling down reloads the same url chosen in onCreate.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                webView.loadUrl(url);
            }
        });
        // The first load is queued on the view's message queue, so it runs after onCreate returns
        // and after this method has finished setting up the WebView.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Only a value of 100 has an effect, hiding the spinner; values in between are ignored.
     */
    public void setValue(int progress) {

        if (progress == 100) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Forwards every progress update to the activity before the default handling.
            BrowserActivity.this.setValue(progress);
            super.onProgressChanged(view, progress);
        }

    }

}

/*
 * Builds share texts in Indonesian for rides and the app, and hands them to the system share or
 * email chooser. The ride overloads join fixed phrases, place names and a departure label from
 * getRelativeTime, then append a link made of two string resources and the ride's URI. Every text
 * share ends in share(Activity, String). The activity itself only shows a layout with a toolbar
 * and an up arrow.
 */
package com.brivavik.page.tj;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.ShareRideSchema;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ShareActivity extends MyActivity {

    private ActionBar toolbar;
    private Toolbar theToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tj_activity_share);

        theToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (theToolbar != null) {
            theToolbar.setTitle(R.string.title_sharehandler);
            setSupportActionBar(theToolbar);
        }
        toolbar = getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Every menu item is reported as handled, and only Home triggers an action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
            return true;

        }

        return true;

    }

    /**
     * Shows the ride's custom fare text when it has one, otherwise the numeric fare followed by "
     * coins". The link follows the trailing space that getRelativeTime leaves.
     */
    public static void share(Activity activity, HuntRideSchema huntRideSchema) {

        String content = "Siapa mau? Rewards ";

        if (huntRideSchema.hasCustomFare()) content += huntRideSchema.getCustomFare();
        else content += huntRideSchema.getFare() + " coins";

        content += " untuk perjalanan dari ";
        content += huntRideSchema.getFrom().getPlace() + " ke " + huntRideSchema.getTo().getPlace() + " | ";
        content += getRelativeTime(huntRideSchema.getDeptTime());

        String url = activity.getResources().getString(R.string.social_host_app);
        url += activity.getResources().getString(R.string.social_pattern_huntride);
        url += huntRideSchema.getUri();

        share(activity, content + url);

    }

    /**
     * Same layout as the hunt-ride text, but it opens with the seat count and uses the share-ride
     * URL pattern.
     */
    public static void share(Activity activity, ShareRideSchema shareRideSchema) {

        String content = "Yuk! Ada " + shareRideSchema.getSeats() + " kursi kosong untuk perjalanan dari ";
        content += shareRideSchema.getFrom().getPlace() + " ke " + shareRideSchema.getTo().getPlace() + " | ";
        content += getRelativeTime(shareRideSchema.getDeptTime());

        String url = activity.getResources().getString(R.string.social_host_app);
        url += activity.getResources().getString(R.string.social_pattern_shareride);
        url += shareRideSchema.getUri();

        share(activity, content + url);

    }

    /**
     * The caller's url is appended directly after the app host and share path resources, with no
     * separator added.
     */
    public static void shareBrivaVik(Activity activity, String url) {

        String content = activity.getResources().getString(R.string.share_tj_app) + " ";
        content += activity.getResources().getString(R.string.social_host_app);
        content += activity.getResources().getString(R.string.share_tj_app_path);

        share(activity, content + url);

    }

    /**
     * Sends plain text through ACTION_SEND, wrapped in a chooser titled "Share".
     */
    public static void share(Activity activity, String shareText) {

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(sharingIntent, "Share"));

    }

    /**
     * The message/rfc822 type narrows the chooser to apps that handle email. The recipient,
     * subject and body come from string resources, with body filled into the content template. If
     * no app can handle it, a long toast is shown instead.
     */
    public static void shareUseEmail(Activity activity, String body) {

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getResources().getString(R.string.tj_email)});
        email.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.email_subject, activity.getResources().getString(R.string.email_subject_verify)));
        email.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.email_content_text, body));

        try {
            activity.startActivity(Intent.createChooser(email, activity.getResources().getString(R.string.email_header)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, activity.getResources().getString(R.string.email_app_no_installed), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Labels the departure as "Hari ini" on the same calendar day and "Besok" on the next one, and
     * otherwise as day, Indonesian month name and year, then adds " jam HH:mm ". A departure
     * tomorrow at 7:05 gives "Besok jam 07:05 ".
     */
    private static String getRelativeTime(String deptTime) {

        String content = "";

        String[] months = new String[]{"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember"};
        DateTime now = new DateTime(DateTimeZone.forOffsetHours(7));
        // The departure and "now" both use a fixed UTC+7 offset.
        DateTime time = new DateTime(deptTime, DateTimeZone.forOffsetHours(7));

        // Day of year is checked together with the year, so the same day number in another year is
        // not taken as today.
        if (time.dayOfYear().get() == now.dayOfYear().get() && time.year().get() == now.year().get()) {
            content = "Hari ini";
        } else if (time.year().get() == now.plusDays(1).year().get() && (time.dayOfYear().get() == now.plusDays(1).dayOfYear().get())) {
            content = "Besok";
        } else {
            // The month index runs 1 to 12, so it is shifted to the array's 0 to 11 range.
            content = time.getDayOfMonth() + " " + months[time.getMonthOfYear() - 1] + " " + time.getYear();
        }

        content += " jam ";

        // Hours and minutes below 10 get a leading zero, so 9 becomes "09".
        content += (time.getHourOfDay() < 10  ? "0" : "") + time.getHourOfDay() + ":";
        content += (time.getMinuteOfHour() < 10 ? "0" : "") + time.getMinuteOfHour() + " ";

        return content;

    }

}

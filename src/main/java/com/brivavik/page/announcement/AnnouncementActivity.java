/*
 * Shows a single announcement with an image, a title, a description and an optional link. The
 * announcement comes from the launching intent, either as Gson JSON of the schema or as an id. For
 * an id, the content is hidden and the presenter fetches the announcement, then calls back
 * viewSuccessAnnouncement, viewErrorAnnouncement or viewFailureAnnouncement. On success the schema
 * may be stored with an opened-at time before it is shown. The CompositeSubscription given to the
 * presenter is unsubscribed when the activity is destroyed.
 */
package com.brivavik.page.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.lib.preferences.AnnouncementPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.presenter.announcement.PresenterAnnouncementId;
import com.brivavik.schema.AnnouncementSchema;
import com.brivavik.webservice.interfaceView.announcement.IViewAnnouncementId;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class AnnouncementActivity extends Activity implements IViewAnnouncementId {
    /**
     * These are the extra keys openAnnouncement callers use: a JSON schema, or an id together with
     * the save flag.
     */
    public static String BUNDLE_KEY_SCHEMA          = "keyAnnouncementSchema";
    public static String BUNDLE_KEY_ANNOUNCEMENT_ID = "idAnnouncement";
    public static String BUNDLE_KEY_SAVE_ANNOUNCEMENT = "saveAnnouncement";

    private Activity activity;
    private Context context;
    private PresenterAnnouncementId presenterAnnouncement;
    private CompositeSubscription subscription;
    private ProgressActivity progressActivity;

    private LinearLayout linearLayoutContent;
    private RelativeLayout relativeLayoutDetail;
    private ImageView imageAnnouncement;
    private ImageView imageClose;
    private TextView textTitle;
    private TextView textMessage;

    private AnnouncementSchema announcementSchema;
    private String announcementId;
    private boolean saveAnnouncement;

    /**
     * The bundle is copied into the intent as extras, and onCreate reads those extras without a
     * null check.
     */
    public static void openAnnouncement(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, AnnouncementActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(65536);
        intent.addFlags(131072);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes everything held in the composite that was handed to the presenter, before
        // the activity is torn down.
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so these calls come ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.announcement_activity);
        // Touches outside the window do not close it, so the close icon or back is the way out.
        setFinishOnTouchOutside(false);
        activity = this;
        context = getApplicationContext();
        subscription = new CompositeSubscription();
        // Gson returns null for a missing JSON string, and that null schema is what selects the
        // fetch-by-id path below.
        announcementSchema = new Gson().fromJson(getIntent().getExtras().getString(BUNDLE_KEY_SCHEMA),
                AnnouncementSchema.class);

        // This defaults to false when the extra is absent, in which case nothing is stored on
        // success.
        saveAnnouncement = getIntent().getExtras().getBoolean(BUNDLE_KEY_SAVE_ANNOUNCEMENT);

        // Views must be bound before listeners are attached and before showProgress or showData
        // touch them.
        initView();
        initAction();

        // Fetch path: the progress view is shown and the content stays hidden until a callback
        // arrives.
        if (announcementSchema == null) {
            showProgress();
            linearLayoutContent.setVisibility(View.GONE);
            announcementId = getIntent().getExtras().getString(BUNDLE_KEY_ANNOUNCEMENT_ID);
            presenterAnnouncement = new PresenterAnnouncementId(this, this);
            presenterAnnouncement.requestAnnouncement(subscription, announcementId);
        }

        if (announcementSchema != null) {
            showData();
        }
    }

    private void initView() {
        linearLayoutContent     = (LinearLayout) findViewById(R.id.linearLayout_content);
        imageAnnouncement       = (ImageView) findViewById(R.id.img_announcement);
        imageClose              = (ImageView) findViewById(R.id.img_close);
        textTitle               = (TextView) findViewById(R.id.text_title);
        textMessage             = (TextView) findViewById(R.id.text_message);
        relativeLayoutDetail    = (RelativeLayout) findViewById(R.id.relativeLayout_detail);
    }

    public void showProgress() {
        // progressActivity is looked up only here, so hideProgress and the error callbacks rely on
        // showProgress having run first, which happens only on the fetch path.
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading(this, progressActivity);
    }

    public void hideProgress() {
        progressActivity.setVisibility(View.GONE);
    }

    private void initAction() {
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        relativeLayoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schema's URL is opened with a VIEW intent, and showData makes this row
                // visible when that URL is non-null.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        announcementSchema.getUrl()
                ));

                startActivity(browserIntent);
            }
        });
    }

    @Override
    public void viewSuccessAnnouncement(AnnouncementSchema schema) {
        // With the save flag set, the stored announcement is replaced by this one, stamped with
        // the current time as a Joda ISO string. A JSONException is only logged, and the
        // announcement is still shown.
        if (saveAnnouncement) {
            DateTime currentTime = new DateTime();
            AnnouncementPreference.removeAnnouncementSchema(getApplicationContext());
            schema.setOpenedAt(currentTime.toString());

            try {
                AnnouncementPreference.setAnnouncementSchema(getApplicationContext(),
                        new JSONObject(new Gson().toJson(schema)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        hideProgress();
        linearLayoutContent.setVisibility(View.VISIBLE);
        // The field must hold the fetched schema before showData, because showData reads it.
        announcementSchema = schema;
        showData();
    }

    @Override
    public void viewErrorAnnouncement(String errors) {
        // The server's error text is shown in the progress view's error state, and the content
        // stays hidden.
        ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity,
                context.getResources().getDrawable(R.mipmap.ic_launcher),
                context.getResources().getString(R.string.announcement_header_eror),
                errors);
    }

    @Override
    public void viewFailureAnnouncement() {
        // A connection failure shows fixed header and body strings instead of a server message.
        ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity,
                context.getResources().getDrawable(R.mipmap.ic_launcher),
                context.getResources().getString(R.string.announcement_header_empty_connection),
                context.getResources().getString(R.string.failure_connection_empty_data));
    }

    private void showData() {
        // Picasso loads the image URL asynchronously into the image view.
        Picasso.with(this)
                .load(announcementSchema.getImage())
                .into(imageAnnouncement);

        textTitle.setText(announcementSchema.getTitle());
        textMessage.setText(announcementSchema.getDescription());

        if (announcementSchema.getUrl() != null) {
            relativeLayoutDetail.setVisibility(View.VISIBLE);
        }
    }
}

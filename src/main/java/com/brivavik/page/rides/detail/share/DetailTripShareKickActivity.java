/*
 * Shows a profile card for one passenger on a shared ride. The caller passes the ride as Gson JSON
 * in the intent, along with the index of the passenger's onboard entry. onCreate decodes the
 * extras, works out whether the logged-in user owns the share ride or one of its hunt rides, and
 * picks the user to show; showData then fills the views from that state. From this card the viewer
 * can open the user's profile, open a trip chat whose embedded rides depend on the ownership found
 * earlier, or, as the ride owner, remove the passenger. Removal runs through an input dialog, then
 * a loading dialog that sends ServiceOffer.kickHuntRide, then one of three result callbacks that
 * close that dialog.
 */
package com.brivavik.page.rides.detail.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.page.message.ChatActivity;
import com.brivavik.page.rides.newride.TripProfileActivity;
import com.brivavik.presenter.rides.detail.share.PresenterShareRide;
import com.brivavik.presenter.rides.detail.share.detail.hunt.PresenterHuntRide;
import com.brivavik.schema.BuddyMessageSchema;
import com.brivavik.schema.ChatMessageSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceOffer;
import com.brivavik.webservice.interfaceShare.IKickHuntRide;
import com.brivavik.webservice.interfaceView.rides.detail.share.IViewShareRide;
import com.brivavik.webservice.interfaceView.rides.detail.share.detail.hunt.IViewHuntRide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Acts as the listener for the kick result and as the view for both presenters, but only the kick
 * callbacks and initView contain code here.
 */
public class DetailTripShareKickActivity extends Activity implements IKickHuntRide, IViewShareRide, IViewHuntRide {

    /**
     * Both presenters are used only for their checkIsOwner tests in onCreate.
     */
    private PresenterShareRide presenterShareRide;
    private PresenterHuntRide presenterHuntRide;

    private ShareRideSchema shareRideSchema;
    /**
     * chooseHunt is the index of the onboard entry on display, read from the intent.
     * chooseHuntOwner is the index of the entry whose hunt ride belongs to the viewer, and it
     * keeps its default of 0 when no entry matches.
     */
    private int chooseHunt, chooseHuntOwner;
    /**
     * Exactly one chat builder is picked from these flags, and isOwnerShareRide also decides
     * whether the kick button can show.
     */
    private boolean isOwnerShareRide, isOwnerHuntRide;
    private UserSchema userSchema;
    /**
     * Holds the loading dialog captured in onShow. All three kick callbacks dismiss it, so the
     * request must only be sent once the dialog is showing.
     */
    private DialogInterface dialogInterface;
    private String accessToken;

    private DateTime dtEndpoint;
    /**
     * Taken when the activity is constructed, so the last-online label is measured against that
     * moment, not against the time of display.
     */
    private DateTime dateTimeNow = new DateTime();

    /**
     * Encodes the ride as JSON and the position as a string, because onCreate reads the position
     * back with getString and parseInt; starts this activity for a result with request code 1.
     */
    public static void OpenKick(Activity activity, ShareRideSchema model, int pos) {
        Intent intent = new Intent(activity, DetailTripShareKickActivity.class);
        intent.putExtra("shareRide", new Gson().toJson(model));
        intent.putExtra("position", String.valueOf(pos));
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 1);
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so these calls come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rides_detail_share_kick_activity);
        // A tap outside the window closes the activity, which fits the dialog-like card this
        // layout presents.
        setFinishOnTouchOutside(true);

        presenterShareRide = new PresenterShareRide(this, this, false);
        presenterHuntRide = new PresenterHuntRide(this, this, false);
        shareRideSchema = new Gson().fromJson(getIntent().getExtras().getString("shareRide"), ShareRideSchema.class);
        // If the extra is missing it falls back to "", and parseInt then throws, so callers have
        // to pass a position as OpenKick does.
        chooseHunt = Integer.parseInt(getIntent().getExtras().getString("position", ""));

        // Ownership is checked against the logged-in user's id. Hunt-ride ownership is looked for
        // only when the viewer does not own the share ride.
        isOwnerShareRide = presenterShareRide.checkIsOwner(AuthenticationPreference.getLoggedInUser(this).getId(), shareRideSchema);
        if (!isOwnerShareRide) {
            for (int i = 0; i < shareRideSchema.getOnboard().size(); i++) {
                // The loop runs over every entry without breaking, so when several entries match,
                // chooseHuntOwner ends up as the last matching index.
                boolean owner = presenterHuntRide.checkIsOwner(AuthenticationPreference.getLoggedInUser(this).getId(), shareRideSchema.getOnboard().get(i).getHuntride());
                if (owner) {
                    chooseHuntOwner = i;
                    // Repeats the check that has just passed, so this sets the flag to true.
                    isOwnerHuntRide = presenterHuntRide.checkIsOwner(AuthenticationPreference.getLoggedInUser(this).getId(), shareRideSchema.getOnboard().get(i).getHuntride());
                }
            }
        }
        accessToken = AuthenticationPreference.getAccessToken(DetailTripShareKickActivity.this);

        // Prefers the user embedded on the onboard entry and falls back to the user embedded in
        // that entry's hunt ride.
        if (shareRideSchema.getOnboard().get(chooseHunt).getUser() != null) {
            userSchema = shareRideSchema.getOnboard().get(chooseHunt).getUser();
        }
        else if (shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getUser() != null) {
            userSchema = shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getUser();
        }
        showData();
    }

    /**
     * Fills the card from userSchema and sets which action buttons appear; it relies on onCreate
     * having set userSchema, chooseHunt and the ownership flags.
     */
    private void showData() {
        if (userSchema.getPhotoURL() != null) {
            // Picasso loads the photo asynchronously and shows ic_profpic if loading fails. With a
            // null URL no load starts and the layout's own image remains.
            Picasso.with(this).load(userSchema.getPhotoURL()) .error(R.drawable.ic_profpic) .into((CircleImageView) findViewById(R.id.img_profpic));
        }
        if (MyUserVerification.isInstitutionVerification(userSchema)) {
            ((TextView) findViewById(R.id.text_institution)).setText(userSchema.getInstitutionName());
        }
        int institutionVisibility;
        // The institution row is hidden unless the user passes institution verification, so an
        // unverified user never shows an institution name.
        institutionVisibility = MyUserVerification.isInstitutionVerification(userSchema) ? View.VISIBLE : View.GONE;
        ((TextView) findViewById(R.id.text_institution)).setVisibility(institutionVisibility);
        ((TextView) findViewById(R.id.text_name)).setText(userSchema.getName());
        ((TextView) findViewById(R.id.tv_totalrides)).setText(String.valueOf(userSchema.getCountRide()));
        ((TextView) findViewById(R.id.tv_userrating)).setText(String.format("%.1f", userSchema.getUserRating()));
        // The last-online time comes from the newest per-platform access time or, failing that,
        // from the account creation time.
        dtEndpoint = lastOnline();
        String strLastOnline = timeLastOnline(dtEndpoint, dateTimeNow);
        ((TextView) findViewById(R.id.text_last_online)).setText(getResources().getString(R.string.last_online_user, strLastOnline));

        if (isOwnerShareRide) {
            // The kick button shows only to the share-ride owner, and only while the selected hunt
            // ride's status is below 2.
            if (shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getStatus() >= 2) {
                ((LinearLayout) findViewById(R.id.linearLayout_kick)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) findViewById(R.id.linearLayout_kick)).setVisibility(View.VISIBLE);
            }
        } else {
            ((LinearLayout) findViewById(R.id.linearLayout_kick)).setVisibility(View.GONE);
        }

        // Chat is hidden when the selected passenger is the viewer, since that would be a chat
        // with themselves.
        if (shareRideSchema.getOnboard().get(chooseHunt).getUserId().equals(AuthenticationPreference.getLoggedInUser(this).getId())) {
            ((LinearLayout) findViewById(R.id.linearLayout_chat)).setVisibility(View.GONE);
        }
    }

    /**
     * When lastAccess is absent, uses createdAt. Otherwise it collects whichever of the android,
     * ios and web times are set, sorts them ascending and takes the last one. For example, android
     * at 10:00 and web at 12:00 on the same day gives 12:00.
     */
    private DateTime lastOnline(){
        DateTime dt;
        if (userSchema.getLastAccess() == null) {
            dt = new DateTime(userSchema.getCreatedAt());
        } else {
            ArrayList<DateTime> dateTimes = new ArrayList<>();
            if (userSchema.getLastAccess().getAndroid() != null) { dateTimes.add(new DateTime(userSchema.getLastAccess().getAndroid())); }
            if (userSchema.getLastAccess().getIos() != null) { dateTimes.add(new DateTime(userSchema.getLastAccess().getIos())); }
            if (userSchema.getLastAccess().getWeb() != null) { dateTimes.add(new DateTime(userSchema.getLastAccess().getWeb())); }
            Collections.sort(dateTimes);
            dt = dateTimes.get(dateTimes.size() - 1);
        }
        return dt;
    }

    /**
     * Counts calendar days between the two local dates rather than 24-hour spans, so 23:50
     * yesterday against 00:10 today gives 1 and shows "yesterday". A count of 0 shows the time
     * with a ":" separator. Any other count shows the date with a short month name and the year.
     */
    private String timeLastOnline(DateTime timeEndpoint, final DateTime dateTimeNow) {
        String result;
        MyDateTimeConverter dateTimeConverter = new MyDateTimeConverter(timeEndpoint);
        int daysBetween = Days.daysBetween(timeEndpoint.toLocalDate(), dateTimeNow.toLocalDate()).getDays();
        switch (daysBetween) {
            case 0: result = dateTimeConverter.getTime(":");break;
            case 1: result = getResources().getString(R.string.label_yesterday); break;
            default: result = dateTimeConverter.getDateWithShortMonthNameYear();
        }
        return result;
    }

    /**
     * Used when the viewer owns the share ride. The "from" side is the viewer's offer (label_offer
     * plus the share URI) and the "to" side is the selected passenger's hunt ride.
     */
    private void chatisOwnerShareRide(){
        BuddyMessageSchema buddyMessageSchema = new BuddyMessageSchema();
        buddyMessageSchema.setUser(userSchema);
        buddyMessageSchema.setUserId(userSchema.getId());

        ChatMessageSchema chatMessageSchema1 = new ChatMessageSchema();
        // The embedded ride classes are inner classes, so each one needs an enclosing
        // ChatMessageSchema instance to be created.
        ChatMessageSchema.FromUserEmbeddedRide fromUserEmbeddedRide = chatMessageSchema1.new FromUserEmbeddedRide();
        fromUserEmbeddedRide.setUri(getResources().getString(R.string.label_offer) + shareRideSchema.getUri());
        fromUserEmbeddedRide.setFrom(shareRideSchema.getFrom().getPlace());
        fromUserEmbeddedRide.setTo(shareRideSchema.getTo().getPlace());

        ChatMessageSchema chatMessageSchema2 = new ChatMessageSchema();
        ChatMessageSchema.ToUserEmbeddedRide toUserEmbeddedRide = chatMessageSchema2.new ToUserEmbeddedRide();
        toUserEmbeddedRide.setUri(getResources().getString(R.string.label_request) + shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getUri());
        toUserEmbeddedRide.setFrom(shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getFrom().getPlace());
        toUserEmbeddedRide.setTo(shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getTo().getPlace());

        ChatMessageSchema chatMessageSchema = new ChatMessageSchema();
        chatMessageSchema.setFromUserEmbeddedRide(fromUserEmbeddedRide);
        chatMessageSchema.setToUserEmbeddedRide(toUserEmbeddedRide);

        // ChatActivity receives the chat partner and the pair of embedded rides as JSON strings.
        ChatActivity.openChatTrip(DetailTripShareKickActivity.this, new Gson().toJson(buddyMessageSchema), new Gson().toJson(chatMessageSchema));
    }

    /**
     * Used when the viewer owns a hunt ride on the same share ride. The "from" side is the
     * viewer's own hunt ride at chooseHuntOwner and the "to" side is the selected passenger's hunt
     * ride.
     */
    private void chatisOwnerHuntRide(){
        BuddyMessageSchema buddyMessageSchema = new BuddyMessageSchema();
        buddyMessageSchema.setUser(userSchema);
        buddyMessageSchema.setUserId(userSchema.getId());

        ChatMessageSchema chatMessageSchema1 = new ChatMessageSchema();
        ChatMessageSchema.FromUserEmbeddedRide fromUserEmbeddedRide = chatMessageSchema1.new FromUserEmbeddedRide();
        fromUserEmbeddedRide.setUri(getResources().getString(R.string.label_request) + shareRideSchema.getOnboard().get(chooseHuntOwner).getHuntride().getUri());
        fromUserEmbeddedRide.setFrom(shareRideSchema.getOnboard().get(chooseHuntOwner).getHuntride().getFrom().getPlace());
        fromUserEmbeddedRide.setTo(shareRideSchema.getOnboard().get(chooseHuntOwner).getHuntride().getTo().getPlace());

        ChatMessageSchema chatMessageSchema2 = new ChatMessageSchema();
        ChatMessageSchema.ToUserEmbeddedRide toUserEmbeddedRide = chatMessageSchema2.new ToUserEmbeddedRide();
        toUserEmbeddedRide.setUri(getResources().getString(R.string.label_request) + shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getUri());
        toUserEmbeddedRide.setFrom(shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getFrom().getPlace());
        toUserEmbeddedRide.setTo(shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getTo().getPlace());

        ChatMessageSchema chatMessageSchema = new ChatMessageSchema();
        chatMessageSchema.setFromUserEmbeddedRide(fromUserEmbeddedRide);
        chatMessageSchema.setToUserEmbeddedRide(toUserEmbeddedRide);

        ChatActivity.openChatTrip(DetailTripShareKickActivity.this, new Gson().toJson(buddyMessageSchema), new Gson().toJson(chatMessageSchema));
    }

    /**
     * Used when the viewer owns neither ride. Both sides are filled from the selected passenger's
     * hunt ride.
     */
    private void chatNotOwner(){
        BuddyMessageSchema buddyMessageSchema = new BuddyMessageSchema();
        buddyMessageSchema.setUser(userSchema);
        buddyMessageSchema.setUserId(userSchema.getId());

        ChatMessageSchema chatMessageSchema1 = new ChatMessageSchema();
        ChatMessageSchema.FromUserEmbeddedRide fromUserEmbeddedRide = chatMessageSchema1.new FromUserEmbeddedRide();
        fromUserEmbeddedRide.setUri(getResources().getString(R.string.label_request) + shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getUri());
        fromUserEmbeddedRide.setFrom(shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getFrom().getPlace());
        fromUserEmbeddedRide.setTo(shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getTo().getPlace());

        ChatMessageSchema chatMessageSchema2 = new ChatMessageSchema();
        ChatMessageSchema.ToUserEmbeddedRide toUserEmbeddedRide = chatMessageSchema2.new ToUserEmbeddedRide();
        toUserEmbeddedRide.setUri(getResources().getString(R.string.label_request) + shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getUri());
        toUserEmbeddedRide.setFrom(shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getFrom().getPlace());
        toUserEmbeddedRide.setTo(shareRideSchema.getOnboard().get(chooseHunt).getHuntride().getTo().getPlace());

        ChatMessageSchema chatMessageSchema = new ChatMessageSchema();
        chatMessageSchema.setFromUserEmbeddedRide(fromUserEmbeddedRide);
        chatMessageSchema.setToUserEmbeddedRide(toUserEmbeddedRide);

        ChatActivity.openChatTrip(DetailTripShareKickActivity.this, new Gson().toJson(buddyMessageSchema), new Gson().toJson(chatMessageSchema));
    }

    /**
     * Runs in two stages. An input dialog collects a note, then a loading dialog is shown and the
     * request goes out. The false argument to input disallows empty input, so the user must type a
     * note before confirming.
     */
    public void kickHuntRide(final String name, final String huntrideId, final String accessToken) {
        MyMaterialDialog.show(MyMaterialDialog.createInput(this, getResources().getString(R.string.ridedetails_kick_comment_title), String.format(getResources().getString(R.string.ridedetails_kick_comment_ifo), name), getResources().getString(R.string.ridedetails_kick_yes), getResources().getString(R.string.confirmation_cancel))
                .input("", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, final CharSequence input) {
                        MyMaterialDialog.show(MyMaterialDialog.createLoading(DetailTripShareKickActivity.this, getResources().getString(R.string.ridedetails_kicking), true) .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // Sending the request from onShow makes sure dialogInterface is
                                // set before any result callback can run.
                                dialogInterface = dialog;
                                Map<String, String> mapParam = new HashMap<>();
                                // The request identifies the share ride on this screen and the
                                // hunt ride to remove, and carries the typed note.
                                mapParam.put("sharerideId", shareRideSchema.getId());
                                mapParam.put("huntrideId", huntrideId);
                                mapParam.put("note", input.toString());
                                ServiceOffer.kickHuntRide(DetailTripShareKickActivity.this, DetailTripShareKickActivity.this, mapParam, accessToken);
                            }
                        }) .build());
                    }
                }) .build());
    }

    /**
     * After dismissing the loading dialog, it broadcasts OFFER_KICK_HUNTRIDE_TRIP through
     * TripDetailReceiver so listening ride screens learn of the removal, then closes this card.
     */
    @Override
    public void onSuccessKickHuntRide(String shareRideId, String huntRideId) {
        dialogInterface.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_KICK_HUNTRIDE_TRIP);
        TripDetailReceiver.shareAction(getApplicationContext(), bundle);
        finish();
    }

    /**
     * Shows the server's message and leaves the card open, so the owner can try the kick again.
     */
    @Override
    public void onErrorKickHuntRide(String message) {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * A connection failure shows a generic message instead of a server message.
     */
    @Override
    public void onFailureKickHuntRide() {
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }

    /**
     * Attaches the click handlers for the profile, chat and kick rows. It uses findViewById, so it
     * only works once setContentView has run.
     */
    @Override
    public void initView() {

        ((LinearLayout) findViewById(R.id.linearLayoutProfile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TripProfileActivity.openProfile(DetailTripShareKickActivity.this, userSchema.getId(), userSchema.getUsername());
            }
        });

        ((LinearLayout) findViewById(R.id.linearLayout_chat)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share-ride ownership is checked first, so a viewer who owns the share ride
                // always gets the offer-to-request chat.
                if (isOwnerShareRide) {
                    chatisOwnerShareRide();
                } else if (isOwnerHuntRide) {
                    chatisOwnerHuntRide();
                } else {
                    chatNotOwner();
                }
            }
        });

        ((LinearLayout) findViewById(R.id.linearLayout_kick)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the selected entry's hunt ride id and the access token read in onCreate.
                kickHuntRide(userSchema.getName(), shareRideSchema.getOnboard().get(chooseHunt).getHuntrideId(), accessToken);
            }
        });
    }

    /**
     * This and the remaining view callbacks have empty bodies, so progress and share-ride results
     * from the presenters change nothing on this screen.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setItemShareRide(Object data) {

    }

    @Override
    public void viewSuccessShareRide() {

    }

    @Override
    public void viewErrorShareRide(String error) {

    }

    @Override
    public void viewFailureShareRide() {

    }
}

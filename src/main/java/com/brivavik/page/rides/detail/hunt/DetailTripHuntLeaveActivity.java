/*
 * Shows the profile summary of the onboard user of a hunt ride and lets the current user leave
 * that trip. openLeave serializes the ride to JSON and starts the activity for a result, and
 * onCreate parses it back and fills the views. The leave button opens a note dialog, then a
 * loading dialog. That loading dialog's show listener stores the dialog and sends the leave
 * request with this activity as the ILeaveTrip callback. Each of the three callbacks dismisses the
 * stored dialog, so the request must only start once that dialog is showing.
 */
package com.brivavik.page.rides.detail.hunt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.page.rides.newride.TripProfileActivity;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.ILeaveTrip;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class DetailTripHuntLeaveActivity extends Activity implements ILeaveTrip {

    /**
     * Parsed from the "huntRide" extra in onCreate; its onboard user supplies every displayed
     * field and the profile target.
     */
    private HuntRideSchema huntRideSchema;
    /**
     * Assigned only in the loading dialog's show listener; all three result callbacks dismiss it.
     */
    private DialogInterface dialogInterface;
    private String accessToken;

    /**
     * Writes the ride as Gson JSON under "huntRide", the key onCreate reads, and starts the
     * activity for a result with request code 4.
     */
    public static void openLeave(Activity activity, HuntRideSchema huntRideSchema) {
        Intent goLeaveTrip = new Intent(activity, DetailTripHuntLeaveActivity.class);
        goLeaveTrip.putExtra("huntRide", new Gson().toJson(huntRideSchema));
        // setFlags replaces all flags, so it must come before addFlags; in the reverse order the
        // reorder flag would be wiped.
        goLeaveTrip.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        goLeaveTrip.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(goLeaveTrip, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why these calls
        // precede super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.rides_detail_hunt_leave_activity);

        // Touches outside the window do not finish the activity, so the user has to leave or back
        // out explicitly.
        setFinishOnTouchOutside(false);

        // Requires the "huntRide" extra written by openLeave; started any other way, getExtras()
        // or the parsed schema is missing and the lookups below fail.
        huntRideSchema = new Gson().fromJson(getIntent().getExtras().getString("huntRide"), HuntRideSchema.class);

        accessToken = AuthenticationPreference.getAccessToken(this);

        // Without a photo URL the layout's own image stays; with one, a failed load falls back to
        // ic_profpic.
        if (huntRideSchema.getOnboard().getUser().getPhotoURL() != null) {
            Picasso.with(this)
                    .load(huntRideSchema.getOnboard().getUser().getPhotoURL())
                    .error(R.drawable.ic_profpic)
                    .into((CircleImageView) findViewById(R.id.img_profpic));
        }

        ((TextView) findViewById(R.id.text_name)).setText(huntRideSchema.getOnboard().getUser().getName());
        ((TextView) findViewById(R.id.text_username)).setText("@" + huntRideSchema.getOnboard().getUser().getUsername());
        ((TextView) findViewById(R.id.tv_totalrides)).setText(String.valueOf(huntRideSchema.getOnboard().getUser().getCountRide()));
        ((TextView) findViewById(R.id.tv_userrating)).setText(String.format("%.1f", huntRideSchema.getOnboard().getUser().getUserRating()));

        ((Button) findViewById(R.id.button_profile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the onboard user's profile by id and username.
                TripProfileActivity.openProfile(DetailTripHuntLeaveActivity.this, huntRideSchema.getOnboard().getUser().getId(), huntRideSchema.getOnboard().getUser().getUsername());
            }
        });

        ((Button) findViewById(R.id.button_leave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The name only fills the confirmation text of the dialog.
                String name = huntRideSchema.getOnboard().getUser().getName();
                String sharerideId = huntRideSchema.getOnboard().getSharerideId();
                leaveTrip(name, sharerideId, accessToken);
            }
        });
    }

    /**
     * Two dialogs run in sequence: an input dialog for a note, and after confirmation a loading
     * dialog that carries the request. Passing false to input disallows an empty note.
     */
    public void leaveTrip(String name, final String sharerideId, final String accessToken) {
        MaterialDialog materialDialog = MyMaterialDialog.createInput(
                this,
                getResources().getString(R.string.ridedetails_kick_comment_title),
                String.format(getResources().getString(R.string.ridedetails_leavetrip_confirmation), name),
                getResources().getString(R.string.ridedetails_leavetrip),
                getResources().getString(R.string.confirmation_cancel))
                .input("", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, final CharSequence input) {
                        // The request is started from onShow, so dialogInterface is set before any
                        // callback can try to dismiss it.
                        MyMaterialDialog.show(
                                MyMaterialDialog.createLoading(DetailTripHuntLeaveActivity.this,
                                        getResources().getString(R.string.ridedetails_kicking),
                                        true)
                                        .showListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {
                                                dialogInterface = dialog;

                                                // The request body carries the hunt ride id and the
                                                // typed note, e.g. {huntrideId: ride id, note:
                                                // "late"}.
                                                Map<String, String> options = new HashMap<>();
                                                options.put("huntrideId", huntRideSchema.getId());
                                                options.put("note", input.toString());

                                                // The activity is passed twice, as the context and
                                                // as the ILeaveTrip receiving the result.
                                                ServiceHunt.leaveTrip(
                                                        DetailTripHuntLeaveActivity.this,
                                                        DetailTripHuntLeaveActivity.this,
                                                        options,
                                                        accessToken);
                                            }
                                        }).build());
                    }
                }).build();
        // Only the input dialog is shown here; nothing is sent until the user confirms it.
        MyMaterialDialog.show(materialDialog);

    }

    /**
     * Reports HUNT_LEAVE_TRIP through TripDetailReceiver and then finishes. No result is set, so
     * the caller's onActivityResult sees RESULT_CANCELED.
     */
    @Override
    public void onSuccessLeaveTrip() {
        // This closes the loading dialog that stayed open while the request ran.
        dialogInterface.dismiss();

        Bundle bundle = new Bundle();
        bundle.putString(TripDetailReceiver.KEY_ACTION_HUNT, DetailTripTabHunt.HUNT_LEAVE_TRIP);
        TripDetailReceiver.huntAction(getApplicationContext(), bundle);
        finish();
    }

    @Override
    public void onErrorLeaveTrip(String message) {
        // Shows the message passed to the callback; the activity stays open so the user can try
        // again.
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureLeaveTrip() {
        // A connection failure has no message of its own, so a fixed string resource is shown
        // instead.
        dialogInterface.dismiss();
        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }
}

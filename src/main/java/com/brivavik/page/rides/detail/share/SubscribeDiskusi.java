/*
 * A dialog that turns a user's subscription to a shared ride's discussion on or off. It needs two
 * arguments: "sharerideSchema" as JSON and "enable" as a boolean. newInstance must run first,
 * because it fills the static context used by the click handler and the callbacks. Pressing Yes
 * sends an enable or disable request through ServiceOffer, depending on the switch. A success
 * updates DetailTripShareDiskusiFragment's static button and ride, then closes the dialog. Errors
 * and connection failures only show a toast, so the dialog stays open and Yes can be pressed
 * again.
 */
package com.brivavik.page.rides.detail.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceOffer;
import com.brivavik.webservice.interfaceShare.IDisableSubscriber;
import com.brivavik.webservice.interfaceShare.IEnableSubscriber;

import java.util.HashMap;
import java.util.Map;

public class SubscribeDiskusi extends DialogFragment implements IDisableSubscriber, IEnableSubscriber {

    private ShareRideSchema shareRideSchema;
    /**
     * Starts from the "enable" argument, then follows the switch. Its value at the moment Yes is
     * pressed picks the endpoint.
     */
    private boolean enableSubscribe = false;
    /**
     * Captured in onCreateDialog. Cancel, both success callbacks and onDestroy dismiss through it.
     */
    private Dialog dialog;

    /**
     * Static, so every instance shares the values from the most recent newInstance call.
     */
    private static Activity activity;
    private static Context context;
    private View rootView;

    private Switch switchSubscribe;
    private TextView buttonYes, buttonNo;

    /**
     * An instance method, so an existing object is needed to call it. The returned dialog has no
     * arguments, so the caller must still call setArguments.
     */
    public SubscribeDiskusi newInstance(Activity activity) {
        SubscribeDiskusi subscribeDiskusi = new SubscribeDiskusi();

        SubscribeDiskusi.activity = activity;
        SubscribeDiskusi.context = activity.getApplicationContext();
        return subscribeDiskusi;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, and onCreateDialog runs before
        // DialogFragment attaches the view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trip_subscribe_fragment, container, false);

        // The bundle is required: a missing bundle throws at data.getString. A missing "enable"
        // key reads as false.
        Bundle data = getArguments();
        Gson gson = new Gson();

        // Gson returns null when the key is absent, which would then fail at getId when Yes is
        // pressed.
        shareRideSchema = gson.fromJson(data.getString("sharerideSchema"), ShareRideSchema.class);
        enableSubscribe = data.getBoolean("enable");

        initView();
        // The listener is already attached, but it only copies the same value back into
        // enableSubscribe.
        switchSubscribe.setChecked(enableSubscribe);

        return rootView;
    }

    private void initView() {
        switchSubscribe = (Switch) rootView.findViewById(R.id.switch_subscribe);
        buttonYes = (TextView) rootView.findViewById(R.id.button_yes);
        buttonNo = (TextView) rootView.findViewById(R.id.button_batal);

        switchSubscribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableSubscribe = isChecked;
            }
        });

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request names the shared ride and the logged-in user as subscriber. The
                // dialog stays open until a callback reports the outcome.
                Map<String, String> mapParam = new HashMap<String, String>();
                mapParam.put("sharerideId", shareRideSchema.getId());
                mapParam.put("subscriber", AuthenticationPreference.getLoggedInUser(context).getId());
                if (enableSubscribe) {
                    ServiceOffer.enableSubscriber(getActivity(), SubscribeDiskusi.this, mapParam, AuthenticationPreference.getAccessToken(context));
                } else {
                    ServiceOffer.disableSubscriber(getActivity(), SubscribeDiskusi.this, mapParam, AuthenticationPreference.getAccessToken(context));
                }
            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without contacting the server, so the discussion's subscription state is
                // left unchanged.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onSuccessEnableSubscriber(ApiResponse<ShareRideSchema> data) {
        // Enabling shows the off icon and disabling shows the on icon. Both replace the shared
        // ride in DetailTripShareDiskusiFragment with the server result. The static button is
        // gone once the discussion's view is destroyed.
        if (DetailTripShareDiskusiFragment.buttonSubscribe != null) {
            DetailTripShareDiskusiFragment.buttonSubscribe.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_notif_off));
        }
        DetailTripShareDiskusiFragment.srs = data.getResult();
        Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }

    @Override
    public void onErrorEnableSubscriber(String message) {
        // The server's message is shown, and the dialog remains open for another attempt.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureEnableSubscriber() {
        // A fixed connection-failure string is shown, because this callback receives no message.
        Toast.makeText(context, context.getResources().getString(R.string.failure_connection_empty_data), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessDisableSubscriber(ApiResponse<ShareRideSchema> data) {
        if (DetailTripShareDiskusiFragment.buttonSubscribe != null) {
            DetailTripShareDiskusiFragment.buttonSubscribe.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_notif_on));
        }
        DetailTripShareDiskusiFragment.srs = data.getResult();
        Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }

    @Override
    public void onErrorDisableSubscriber(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureDisableSubscriber() {
        Toast.makeText(context, context.getResources().getString(R.string.failure_connection_empty_data), Toast.LENGTH_LONG).show();
    }
}

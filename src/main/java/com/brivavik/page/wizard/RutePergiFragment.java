/*
 * Shows the outbound-route step of a wizard hosted by WizardActivity: it inflates the layout,
 * binds the origin, destination and optional train-station rows, and fills them from the host's
 * recurringSchema and recurringSchemaKeretaPergi objects. All state lives in the host, reached
 * through the static parent field, so this fragment only reads that state and calls back into the
 * host to resize the page and recheck the next button. A receiver registered in onCreateView and
 * removed in onDestroyView refreshes the view whenever an intent with action TJFragmentRutePergi
 * is broadcast to the host. Station rows open PlaceKeretaActivity, passing the host's
 * STASIUN_BERANGKAT_PERGI or STASIUN_TUJUAN_PERGI value.
 */
package com.brivavik.page.wizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.page.profile.update.UpdateInstitutionActivity;
import com.brivavik.page.wizard.kereta.PlaceKeretaActivity;

public class RutePergiFragment extends MyFragment {
    /**
     * Set by newInstance and again from the hosting activity when the view is created, and shared
     * by every instance of this fragment.
     */
    static WizardActivity parent;
    private TextView textViewRutePergiName;
    private View view;
    private TextView textViewFrom;
    private TextView textViewTo;
    private TextView textViewStasiunBerangkat;
    private TextView textViewStasiunTujuan;
    private LinearLayout linearLayoutFrom;
    private LinearLayout linearLayoutTo;
    private LinearLayout linearLayoutStasiunBerangkat;
    private LinearLayout linearLayoutStasiunTujuan;
    private LinearLayout linearLayoutStasiun;
    private ImageView imageViewDotted;
    /**
     * Static, so it points to the switch of whichever instance last ran initView.
     */
    public static Switch swichKereta;


    /**
     * Stores the activity in the shared static parent and creates the fragment without an
     * arguments bundle; onCreateView replaces parent with getActivity() later.
     */
    public static RutePergiFragment newInstance(WizardActivity activity) {
        RutePergiFragment fragment = new RutePergiFragment();
        parent = activity;
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver's debug-unregister flag is used as a marker that it is currently registered
        // with parent. Clearing it lets the next onCreateView register again; if
        // unregisterReceiver throws, the exception is swallowed and the flag stays set.
        if (broadcastReceiver!=null && broadcastReceiver.getDebugUnregister()){
            try {
                parent.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            }catch (Exception e){

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // parent must be set before anything below, since registration, initView and showDataView
        // all go through it.
        parent = (WizardActivity) getActivity();
        view = inflater.inflate(R.layout.wizard_rute_berangkat_fragment, container, false);
        IntentFilter filter = new IntentFilter("TJFragmentRutePergi");
        // Registering only when the flag is clear avoids a second registration of the same
        // receiver when the view is recreated while it is still registered.
        if (!broadcastReceiver.getDebugUnregister()){
            parent.registerReceiver(broadcastReceiver, filter);
            broadcastReceiver.setDebugUnregister(true);
        }
        // initView has to come first, because showDataView writes into the views it looks up.
        initView();
        showDataView();
        return view;
    }

    /**
     * Each matching broadcast reruns showDataView, so changes the host makes to the schemas appear
     * without recreating the view.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            showDataView();
        }
    };

    private void initView() {
        textViewRutePergiName = (TextView)view.findViewById(R.id.text_rute_pergi_name);
        textViewFrom = (TextView)view.findViewById(R.id.text_from);
        textViewTo = (TextView)view.findViewById(R.id.text_to);
        textViewStasiunBerangkat = (TextView)view.findViewById(R.id.text_stasiun_berangkat);
        textViewStasiunTujuan = (TextView)view.findViewById(R.id.text_stasiun_tujuan);
        linearLayoutFrom = (LinearLayout)view.findViewById(R.id.linearLayout_from);
        linearLayoutTo = (LinearLayout)view.findViewById(R.id.linearLayout_to);
        linearLayoutStasiunBerangkat = (LinearLayout)view.findViewById(R.id.linearLayout_stasiun_berangkat);
        linearLayoutStasiunTujuan = (LinearLayout)view.findViewById(R.id.linearLayout_stasiun_tujuan);
        imageViewDotted = (ImageView)view.findViewById(R.id.img_dotted);
        linearLayoutStasiun = (LinearLayout)view.findViewById(R.id.linearLayout_stasiun);
        swichKereta = (Switch)view.findViewById(R.id.switch_kereta);
        // The host's helper receives the origin and destination views and their layouts; what it
        // attaches to them is decided there.
        parent.wizardHelper.initWizardTrip(textViewFrom, textViewTo
                , linearLayoutFrom, linearLayoutTo);

        // Type 0 hides the train switch and all station rows, and type 1 shows them; a null or any
        // other type leaves the layout's own visibility untouched.
        if (parent.recurringSchema.getType() != null && parent.recurringSchema.getType() == 0) {
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relativeLayout_switch_kereta);
            layout.setVisibility(View.GONE);
            linearLayoutStasiun.setVisibility(View.GONE);
            linearLayoutStasiunBerangkat.setVisibility(View.GONE);
            linearLayoutStasiunTujuan.setVisibility(View.GONE);
        }else if (parent.recurringSchema.getType() != null && parent.recurringSchema.getType() == 1){
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relativeLayout_switch_kereta);
            layout.setVisibility(View.VISIBLE);
            linearLayoutStasiun.setVisibility(View.VISIBLE);
            linearLayoutStasiunBerangkat.setVisibility(View.VISIBLE);
            linearLayoutStasiunTujuan.setVisibility(View.VISIBLE);
        }

        // Checked shows the station block, hides the dotted image and asks the host for the taller
        // minimum height; unchecked reverses all three. In both cases the host then rechecks
        // whether the next button may be enabled.
        swichKereta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    linearLayoutStasiun.setVisibility(View.VISIBLE);
                    imageViewDotted.setVisibility(View.GONE);
                    parent.updateMinimumHeight(parent.minimumHeight650);
                }else {
                    linearLayoutStasiun.setVisibility(View.GONE);
                    imageViewDotted.setVisibility(View.VISIBLE);
                    parent.updateMinimumHeight(parent.minimumHeight500);
                }
                parent.checkEnableButtonRutePergi();
            }
        });

        // Both station rows open the same picker; only the host constant passed differs, telling
        // outbound departure apart from outbound destination.
        linearLayoutStasiunBerangkat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaceKeretaActivity.openPlaceStasiun(parent, parent.STASIUN_BERANGKAT_PERGI);
            }
        });
        linearLayoutStasiunTujuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaceKeretaActivity.openPlaceStasiun(parent, parent.STASIUN_TUJUAN_PERGI);
            }
        });

    }

    private void showDataView() {
        // Stays null when institutionType is null or matches neither user constant, and is then
        // passed to the format string as it is.
        String tipePengguna = null;
        if (parent.institutionType != null && parent.institutionType == UpdateInstitutionActivity.USER_MAHASISWA){
            tipePengguna = parent.getResources().getString(R.string.trips_label_kampus);
        } else if (parent.institutionType != null && parent.institutionType == UpdateInstitutionActivity.USER_PEKERJA){
            tipePengguna = parent.getResources().getString(R.string.trips_label_kantor);
        }
        textViewRutePergiName.setText(parent.getString(R.string.wizard_rute_pergi_message_penumpang, tipePengguna));
        // Origin and destination are written only when both are set, so a half-filled schema
        // leaves the earlier text in place.
        if (parent.recurringSchema.getFrom() != null && parent.recurringSchema.getTo() != null) {
            textViewFrom.setText(parent.recurringSchema.getFrom().getPlace());
            textViewTo.setText(parent.recurringSchema.getTo().getPlace());
        }

        showDataStasiun();

        // setChecked fires the listener above only when the state changes; the block below repeats
        // its work so the page is also laid out when the state is unchanged.
        swichKereta.setChecked(parent.enableSwitchKeretaPergi);
        if (parent.enableSwitchKeretaPergi){
            parent.updateMinimumHeight(parent.minimumHeight650);
            linearLayoutStasiun.setVisibility(View.VISIBLE);
            imageViewDotted.setVisibility(View.GONE);
        }else {
            parent.updateMinimumHeight(parent.minimumHeight500);
            linearLayoutStasiun.setVisibility(View.GONE);
            imageViewDotted.setVisibility(View.VISIBLE);
            // On pager index 4 the taller height wins even with the switch off: for example,
            // switch off and index 4 gives updateMinimumHeight(minimumHeight500) and then
            // updateMinimumHeight(minimumHeight650), so the second call is the one that stays.
            if (parent.indexPagerView == 4){
                parent.updateMinimumHeight(parent.minimumHeight650);
            }
        }

        parent.checkEnableButtonRutePergi();
    }

    /**
     * A missing station clears the text and shows a label as hint, so a stale station name does
     * not linger after the schema is reset.
     */
    private void showDataStasiun(){
        if (parent.recurringSchemaKeretaPergi.getFrom() != null){
            textViewStasiunBerangkat.setText(parent.recurringSchemaKeretaPergi.getFrom().getPlace());
        }else {
            textViewStasiunBerangkat.setText(null);
            textViewStasiunBerangkat.setHint(parent.getString(R.string.trips_label_stasiun_berangkat));
        }

        if (parent.recurringSchemaKeretaPergi.getTo() != null){
            textViewStasiunTujuan.setText(parent.recurringSchemaKeretaPergi.getTo().getPlace());
        }else {
            textViewStasiunTujuan.setText(null);
            textViewStasiunTujuan.setHint(parent.getString(R.string.trips_label_stasiun_tujuan));
        }
    }

    /**
     * This fragment keeps no back-press state, so it always returns false.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * No tag text is supplied for this fragment.
     */
    @Override
    public String getTagText() {
        return null;
    }
}

/*
 * Fragment for the return-route step of the wizard: it shows the from/to places held in the parent
 * activity's return-route schema and, when the train switch is on, the return departure and
 * destination stations. All data and control state live on the WizardActivity stored statically by
 * newInstance, so newInstance must run before the view is created. onCreateView registers a
 * receiver on the parent for the "TJFragmentRutePulang" action that re-renders the screen via
 * showDataView, and onDestroyView unregisters it. The receiver's debug-unregister flag is used
 * here to record whether it is currently registered. The switch handler and showDataView both set
 * the station section's visibility and the parent's minimum height, then ask the parent to recheck
 * the route button.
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

public class RutePulangFragment extends MyFragment
{
    private View view;

    /**
     * Static, so it is shared by every instance; each newInstance call overwrites it with the
     * latest activity.
     */
    static WizardActivity parent;
    /**
     * Public and static so it is reachable outside this fragment; each initView call rebinds it to
     * the newest inflated switch.
     */
    public static Switch swichKereta;
    private ImageView imageViewDotted;
    private LinearLayout linearLayoutFrom;
    private LinearLayout linearLayoutTo;
    private LinearLayout linearLayoutStasiun;
    private LinearLayout linearLayoutStasiunBerangkat;
    private LinearLayout linearLayoutStasiunTujuan;
    private TextView textViewRutePulangName;
    private TextView textViewFrom;
    private TextView textViewTo;
    private TextView textViewStasiunBerangkat;
    private TextView textViewStasiunTujuan;

    /**
     * The parent goes into a static field rather than the arguments bundle, so initView and
     * showDataView rely on this call having been made first.
     */
    public static RutePulangFragment newInstance(WizardActivity parent)
    {
        RutePulangFragment rutePulang = new RutePulangFragment();
        RutePulangFragment.parent = parent;

        return rutePulang;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only when the flag says the receiver was registered; any exception thrown by
        // the unregister call is swallowed, and the flag is then left unchanged.
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                parent.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {}
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.wizard_rute_pulang_fragment, container,false);

        IntentFilter filter = new IntentFilter("TJFragmentRutePulang");
        // The flag prevents a second registration if the view is recreated while the receiver is
        // still registered.
        if(!broadcastReceiver.getDebugUnregister()) {
            parent.registerReceiver(broadcastReceiver, filter);
            broadcastReceiver.setDebugUnregister(true);
        }

        // initView must run first because showDataView writes into the views it looks up.
        initView();
        showDataView();

        return view;
    }

    /**
     * Created with the fragment instance, so it already exists when onCreateView checks its flag;
     * each matching broadcast re-reads the parent's schemas into the views.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDataView();
        }
    };

    private void initView(){
        textViewRutePulangName = (TextView) view.findViewById(R.id.text_rute_pulang_name);
        textViewFrom = (TextView) view.findViewById(R.id.text_from);
        textViewTo = (TextView) view.findViewById(R.id.text_to);
        textViewStasiunBerangkat = (TextView) view.findViewById(R.id.text_stasiun_berangkat);
        textViewStasiunTujuan = (TextView) view.findViewById(R.id.text_stasiun_tujuan);
        linearLayoutFrom = (LinearLayout) view.findViewById(R.id.linearLayout_from);
        linearLayoutTo = (LinearLayout) view.findViewById(R.id.linearLayout_to);
        linearLayoutStasiunBerangkat = (LinearLayout) view.findViewById(R.id.linearLayout_stasiun_berangkat);
        linearLayoutStasiunTujuan = (LinearLayout) view.findViewById(R.id.linearLayout_stasiun_tujuan);
        imageViewDotted = (ImageView) view.findViewById(R.id.img_dotted);
        linearLayoutStasiun = (LinearLayout) view.findViewById(R.id.linearLayout_stasiun);
        swichKereta = (Switch) view.findViewById(R.id.switch_kereta);

        // The parent's helper sets up the from/to text and row views.
        parent.wizardHelper.initWizardTrip(textViewFrom, textViewTo, linearLayoutFrom, linearLayoutTo);

        // Type 0 hides every train control and type 1 shows them; a null or any other type leaves
        // the layout's own visibility.
        if(parent.recurringSchema.getType()!=null && parent.recurringSchema.getType()== 0){
            RelativeLayout relativeLayoutSwitchKereta = (RelativeLayout) view.findViewById(R.id.relativeLayout_switch_kereta);
            relativeLayoutSwitchKereta.setVisibility(View.GONE);
            linearLayoutStasiun.setVisibility(View.GONE);
            linearLayoutStasiunBerangkat.setVisibility(View.GONE);
            linearLayoutStasiunTujuan.setVisibility(View.GONE);
        } else if(parent.recurringSchema.getType()!=null && parent.recurringSchema.getType()== 1){
            RelativeLayout relativeLayoutSwitchKereta = (RelativeLayout) view.findViewById(R.id.relativeLayout_switch_kereta);
            relativeLayoutSwitchKereta.setVisibility(View.VISIBLE);
            linearLayoutStasiun.setVisibility(View.VISIBLE);
            linearLayoutStasiunBerangkat.setVisibility(View.VISIBLE);
            linearLayoutStasiunTujuan.setVisibility(View.VISIBLE);
        }

        // Checked adds the station section and the 650 height and hides the dotted image;
        // unchecked reverses this with the 500 height. Either way the parent rechecks whether the
        // step can proceed.
        swichKereta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    parent.updateMinimumHeight(WizardActivity.minimumHeight650);
                    linearLayoutStasiun.setVisibility(View.VISIBLE);
                    imageViewDotted.setVisibility(View.GONE);
                } else {
                    parent.updateMinimumHeight(WizardActivity.minimumHeight500);
                    linearLayoutStasiun.setVisibility(View.GONE);
                    imageViewDotted.setVisibility(View.VISIBLE);
                }
                parent.checkEnableButtonRutePulang();
            }
        });

        linearLayoutStasiunBerangkat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constant tells the station picker which slot to fill, here the return
                // departure station; the tujuan row below passes the destination constant.
                PlaceKeretaActivity.openPlaceStasiun(parent, WizardActivity.STASIUN_BERANGKAT_PULANG);
            }
        });

        linearLayoutStasiunTujuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaceKeretaActivity.openPlaceStasiun(parent, WizardActivity.STASIUN_TUJUAN_PULANG);
            }
        });

    }

    private void showDataView(){
        String institutionName = null;
        // Picks the campus or office label from the parent's institution type; for any other type
        // the argument stays null.
        if(parent.institutionType== UpdateInstitutionActivity.USER_MAHASISWA){
            institutionName = parent.getString(R.string.trips_label_kampus);
        } else if(parent.institutionType==UpdateInstitutionActivity.USER_PEKERJA){
            institutionName  = parent.getString(R.string.trips_label_kantor);
        }

        textViewRutePulangName.setText(parent.getString(R.string.wizard_rute_pulang_message_penumpang, institutionName));

        // The place texts are updated only when both ends exist, so one missing end leaves the old
        // texts in place.
        if(parent.recurringSchemaRutePulang.getFrom()!=null && parent.recurringSchemaRutePulang.getTo()!=null){
            parent.recurringSchemaRutePulang.setFrom(parent.recurringSchemaRutePulang.getFrom());
            parent.recurringSchemaRutePulang.setTo(parent.recurringSchemaRutePulang.getTo());
            textViewFrom.setText(parent.recurringSchemaRutePulang.getFrom().getPlace());
            textViewTo.setText(parent.recurringSchemaRutePulang.getTo().getPlace());
        }

        // Both stations present forces the switch flag on; this method never sets it back to
        // false.
        if(parent.recurringSchemaKeretaPulang.getFrom()!=null && parent.recurringSchemaKeretaPulang.getTo()!=null){
            parent.enableSwitchKeretaPulang = true;
        }

        showDataStasiun();
        // setChecked fires the switch listener only if the state changes, so the explicit branch
        // below covers the case where it does not.
        swichKereta.setChecked(parent.enableSwitchKeretaPulang);

        if(parent.enableSwitchKeretaPulang){
            parent.updateMinimumHeight(WizardActivity.minimumHeight650);
            linearLayoutStasiun.setVisibility(View.VISIBLE);
            imageViewDotted.setVisibility(View.GONE);
        } else {
            parent.updateMinimumHeight(WizardActivity.minimumHeight500);
            linearLayoutStasiun.setVisibility(View.GONE);
            imageViewDotted.setVisibility(View.VISIBLE);
            // pager page 6 keeps the taller height
            if(WizardActivity.indexPagerView==6){
                parent.updateMinimumHeight(WizardActivity.minimumHeight650);
            }
        }
        // Runs after the views and height are settled so the parent evaluates the button against
        // the current data.
        parent.checkEnableButtonRutePulang();
    }

    /**
     * For a missing station the text is cleared so the hint shows through; a station picked
     * earlier does not linger after being removed.
     */
    private void showDataStasiun(){
        if(parent.recurringSchemaKeretaPulang.getFrom()!=null){
            textViewStasiunBerangkat.setText(parent.recurringSchemaKeretaPulang.getFrom().getPlace());
        } else {
            textViewStasiunBerangkat.setText(null);
            textViewStasiunBerangkat.setHint(parent.getString(R.string.trips_label_stasiun_berangkat));
        }

        if(parent.recurringSchemaKeretaPulang.getTo()!=null){
            textViewStasiunTujuan.setText(parent.recurringSchemaKeretaPulang.getTo().getPlace());
        } else {
            textViewStasiunTujuan.setText(null);
            textViewStasiunTujuan.setHint(parent.getString(R.string.trips_label_stasiun_tujuan));
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String getTagText() {
        return null;
    }
}

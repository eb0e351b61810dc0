/*
 * Runs an eight-page flow that collects an institution type, a role type, a vehicle and two
 * recurring routes with schedules, then submits them as one RecurringWizardSchema through
 * PresenterRecurringWizard. The static indexPagerView and the instance field indexStepView hold
 * the position. nextPage, the skip link and onBackPressed change them, and addStepView then
 * redraws the four-label StepsView, moves the NonSwipeableViewPager and sets the buttons for the
 * new page. Four RecurringSchema fields, public so the pages can reach them, hold the entered
 * data: recurringSchema and recurringSchemaRutePulang for the two routes, and
 * recurringSchemaKeretaPergi and recurringSchemaKeretaPulang for station pairs that
 * onActivityResult fills in. refreshData copies picked places into them. The checkEnableButton
 * methods decide whether Next counts as usable, and WizardReceiver calls ask the pages to redraw
 * from the shared state.
 */
package com.brivavik.page.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.lib.layout.NonSwipeableViewPager;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.receiver.WizardReceiver;
import com.brivavik.lib.stepsview.StepsView;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.creator.creatorwizard.CreateWizardActivity;
import com.brivavik.page.wizard.cek_kembali.PergiFragment;
import com.brivavik.page.wizard.cek_kembali.PulangFragment;
import com.brivavik.presenter.profile.PresenterUpdateProfile;
import com.brivavik.presenter.wizard.PresenterRecurringWizard;
import com.brivavik.schema.RecurringSchema;
import com.brivavik.schema.RecurringWizardSchema;
import com.brivavik.schema.StasiunSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.interfaceView.profile.IViewUpdateProfile;
import com.brivavik.webservice.interfaceView.wizard.IViewWizard;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import rx.subscriptions.CompositeSubscription;

/**
 * Implements IViewUpdateProfile for the institution update sent from page 0 and IViewWizard for
 * the final submit; the MyFragment.BackHandlerInterface hook is left empty because back handling
 * stays in onBackPressed.
 */
public class WizardActivity extends CreateWizardActivity implements MyFragment.BackHandlerInterface, IViewUpdateProfile, IViewWizard {
    /**
     * Static; onCreate replaces it and onDestroy unsubscribes it, and nextPage hands it to
     * PresenterUpdateProfile.updateProfile, so that request is among those cancelled when the
     * activity is destroyed.
     */
    public static CompositeSubscription subscription;

    private StepsView mStepsView;
    private LinearLayout linearLayoutContent;
    private NonSwipeableViewPager pager;
    private WizardPagerAdapter adapter;
    /**
     * Loading dialog from showProgressDialog; it stays null until the first request starts, which
     * is why onDestroy checks it before dismissing.
     */
    private MaterialDialog md;
    private Activity activity;
    /**
     * Application context taken in onCreate, used for AuthenticationPreference lookups and for
     * most WizardReceiver calls.
     */
    private Context context;

    private ImageView imageViewBack, imageViewNext;
    private TextView textViewSkip;
    private String accessToken;
    /**
     * The four step labels set in initView; addStepView wraps indexStepView by this array's
     * length.
     */
    private String[] listStep;
    private PresenterRecurringWizard presenter;
    /**
     * recurringSchema is the first route and also carries the role type, vehicle and schedule;
     * recurringSchemaRutePulang is the second route, which refreshData seeds as the first route
     * reversed; the two Kereta schemas hold station pairs written in onActivityResult. onCreate
     * creates all four and stamps each with the logged-in user's id.
     */
    public RecurringSchema recurringSchema,recurringSchemaKeretaPergi,recurringSchemaKeretaPulang,
            recurringSchemaRutePulang;
    public UserSchema userSchema;
    /**
     * First word of the logged-in user's name, with the second word appended when the first is at
     * most three characters long; computed once in onCreate.
     */
    public String name;

    public int countDayEnablePergi = 0;
    public int countDayEnablePulang = 0;
    /**
     * institutionType is the choice on page 0; addStepView and checkValidateButton check it, and
     * nextPage writes it into the profile. tabPositionCurrentPage records which review tab
     * refreshData last wrote for.
     */
    public Integer institutionType, tabPositionCurrentPage;

    /**
     * addStepView asks WizardReceiver to redraw the review page only when this is true; this class
     * only reads it.
     */
    public boolean openedPageCekKembali = false;
    /**
     * Set by the skip link on pages 3 and 5 and cleared when the user steps back over the skipped
     * trip. They decide which schema refreshData fills on page 7, which trips checkValidateButton
     * checks there and which trips the submit includes.
     */
    public boolean enableSkipPergi = false, enableSkipPulang = false;
    /**
     * Whether each trip uses the train. onActivityResult turns a flag on when a station is picked,
     * navigation reloads it from the page's switch, and the submit splits a trip into two legs
     * only when its flag is true.
     */
    public boolean enableSwitchKeretaPergi = false, enableSwitchKeretaPulang = false;

    /**
     * indexStepView is the highlighted label, and addStepView shows it modulo the label count; it
     * moves only when a section is entered or left. maxStepView is the page count given to
     * WizardPagerAdapter and matches pages 0 to 7.
     */
    private int indexStepView = 0, maxStepView = 8;
    /**
     * Static, so it keeps its value across instances of the activity; viewSuccessWizard resets it
     * to 0 before finishing.
     */
    public static int indexPagerView = 0;
    private int FIRST_PAGE = 0,NEXT_PAGE = 1,BACK_PAGE = -1;
    /**
     * Pager positions of the eight pages in flow order; nextPage, onBackPressed, addStepView and
     * updateMinimumHeight branch on them.
     */
    public static final int PAGE_PERSONAL_INSTITUTION = 0;
    public static final int PAGE_PERSONAL_ROLE = 1,PAGE_PERSONAL_VEHICLE = 2;
    public static final int PAGE_RUTE_BERANGKAT = 3,PAGE_RUTE_BERANGKAT_JADWAL = 4;
    public static final int PAGE_RUTE_PULANG = 5,PAGE_RUTE_PULANG_JADWAL = 6;
    public static final int PAGE_CEK_KEMBALI = 7;

    /**
     * Request codes for the station picker; onActivityResult matches them to choose which end of
     * which Kereta schema to set.
     */
    public static int STASIUN_BERANGKAT_PERGI = 1,STASIUN_TUJUAN_PERGI = 2;
    public static int STASIUN_BERANGKAT_PULANG = 3,STASIUN_TUJUAN_PULANG = 4;

    /**
     * Tab positions inside CekKembali.pager that refreshData compares against to pick the target
     * route on the review page.
     */
    public static int PAGE_PERGI_CEK_KEMBALI = 0;
    public static int PAGE_PULANG_CEK_KEMBALI = 1;

    public static NestedScrollView nestedScrollView;

    /**
     * Minimum content heights in pixels for updateMinimumHeight; this class passes
     * minimumHeight500, minimumHeight550 and minimumHeight3000.
     */
    public static int minimumHeight500 = 500;
    public static int minimumHeight550 = 550;
    public static int minimumHeight650 = 650;
    public static int minimumHeight800 = 700;
    public static int minimumHeight1000 = 850;
    //untuk jadwal mingguan mentok ke bawah
    public static int minimumHeight3000 = 3000;

    /**
     * Starts the wizard from another activity with the window transition animation turned off.
     */
    public static void openWizard(Activity activity) {
        Intent i = new Intent(activity, WizardActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(i);
    }


    @Override
    public void onDestroy() {
        // Closes a loading dialog that may still be showing, then unsubscribes the shared
        // subscription so pending requests are cancelled before the activity goes away.
        if(md != null)md.dismiss();
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = getApplicationContext();
        // A fresh CompositeSubscription is needed per instance, because one that has been
        // unsubscribed immediately unsubscribes anything added to it later.
        subscription = new CompositeSubscription();
        presenter = new PresenterRecurringWizard(this, this);
        recurringSchema = new RecurringSchema();
        recurringSchemaKeretaPergi = new RecurringSchema();
        recurringSchemaKeretaPulang = new RecurringSchema();
        recurringSchemaRutePulang = new RecurringSchema();
        recurringSchema.setUserId(AuthenticationPreference.getLoggedInUser(context).getId());
        recurringSchemaKeretaPergi.setUserId(AuthenticationPreference.getLoggedInUser(context).getId());
        recurringSchemaKeretaPulang.setUserId(AuthenticationPreference.getLoggedInUser(context).getId());
        recurringSchemaRutePulang.setUserId(AuthenticationPreference.getLoggedInUser(context).getId());

        // Splits the full name on runs of whitespace. "Ab Cdef Gh" gives "Ab Cdef" because the
        // first word has two characters, "Abcd Efg" gives "Abcd", and a one-word name keeps just
        // that word.
        String[] namaFull = AuthenticationPreference.getLoggedInUser(context).getName().split("\\s+");
        name = namaFull[0];
        if ((namaFull[0].length() <= 3) && (namaFull.length > 1)) {
            name += " " + namaFull[1];
        }

    }

    @Override
    public void setContentView() {
        // Layout hook; it supplies wizard_activity, whose views initViewPager and initStepView
        // look up by id.
        setContentView(R.layout.wizard_activity);
    }

    /**
     * Copies the places held in wizardHelper.hrs into whichever schema belongs to the current
     * page. Each end is copied only when it is non-null, so a place already stored stays when the
     * helper has nothing new for it. Fresh From and To objects are built each time, so the schemas
     * never share those objects with wizardHelper.hrs.
     */
    @Override
    public void refreshData() {
        //data recurring berangkat
        if (indexPagerView == PAGE_RUTE_BERANGKAT) {
            // Page 3: the picked places become the ends of the first route.
            if (wizardHelper.hrs.getFrom() != null) {
                // From and To are inner classes, so a throwaway RecurringSchema supplies the
                // enclosing instance; the new From is then attached to recurringSchema, not to
                // that throwaway.
                RecurringSchema.From from = new RecurringSchema().new From();
                from.setLonlat(wizardHelper.hrs.getFrom().getLonlat());
                from.setAddress(wizardHelper.hrs.getFrom().getAddress());
                from.setPlace(wizardHelper.hrs.getFrom().getPlace());
                recurringSchema.setFrom(from);
            }

            if (wizardHelper.hrs.getTo() != null) {
                RecurringSchema.To to = new RecurringSchema().new To();
                to.setLonlat(wizardHelper.hrs.getTo().getLonlat());
                to.setAddress(wizardHelper.hrs.getTo().getAddress());
                to.setPlace(wizardHelper.hrs.getTo().getPlace());
                recurringSchema.setTo(to);
            }

            // Whenever both ends of the first route are known, the second route is rebuilt as its
            // reverse, replacing any earlier return ends: a first route from A to B gives a second
            // route from B to A.
            if (recurringSchema != null) {
                if ((recurringSchema.getFrom() != null) && (recurringSchema.getTo() != null)) {
                    RecurringSchema.From from = new RecurringSchema().new From();
                    from.setLonlat(recurringSchema.getTo().getLonlat());
                    from.setAddress(recurringSchema.getTo().getAddress());
                    from.setPlace(recurringSchema.getTo().getPlace());
                    RecurringSchema.To to = new RecurringSchema().new To();
                    to.setLonlat(recurringSchema.getFrom().getLonlat());
                    to.setAddress(recurringSchema.getFrom().getAddress());
                    to.setPlace(recurringSchema.getFrom().getPlace());
                    recurringSchemaRutePulang.setFrom(from);
                    recurringSchemaRutePulang.setTo(to);
                }
            }

            // Recomputes the Next icon now that an end may have changed.
            checkEnableButtonRutePergi();
        }
        //data recurring pulang
        else if (indexPagerView == PAGE_RUTE_PULANG) {
            // Page 5: the picked places go to the second route only, leaving the first route
            // unchanged.
            if (wizardHelper.hrs.getFrom() != null) {
                RecurringSchema.From from = new RecurringSchema().new From();
                from.setLonlat(wizardHelper.hrs.getFrom().getLonlat());
                from.setAddress(wizardHelper.hrs.getFrom().getAddress());
                from.setPlace(wizardHelper.hrs.getFrom().getPlace());
                recurringSchemaRutePulang.setFrom(from);
            }

            if (wizardHelper.hrs.getTo() != null) {
                RecurringSchema.To to = new RecurringSchema().new To();
                to.setLonlat(wizardHelper.hrs.getTo().getLonlat());
                to.setAddress(wizardHelper.hrs.getTo().getAddress());
                to.setPlace(wizardHelper.hrs.getTo().getPlace());
                recurringSchemaRutePulang.setTo(to);
            }

            checkEnableButtonRutePulang();
        }
        //data cek kembali
        else if (indexPagerView == PAGE_CEK_KEMBALI) {
            //skip tab pergi
            if (enableSkipPergi && !enableSkipPulang) {
                // With the first trip skipped, only the second route is in the plan, so it
                // receives the places.
                if (wizardHelper.hrs.getFrom() != null) {
                    RecurringSchema.From from = new RecurringSchema().new From();
                    from.setLonlat(wizardHelper.hrs.getFrom().getLonlat());
                    from.setAddress(wizardHelper.hrs.getFrom().getAddress());
                    from.setPlace(wizardHelper.hrs.getFrom().getPlace());
                    recurringSchemaRutePulang.setFrom(from);
                }

                if (wizardHelper.hrs.getTo() != null) {
                    RecurringSchema.To to = new RecurringSchema().new To();
                    to.setLonlat(wizardHelper.hrs.getTo().getLonlat());
                    to.setAddress(wizardHelper.hrs.getTo().getAddress());
                    to.setPlace(wizardHelper.hrs.getTo().getPlace());
                    recurringSchemaRutePulang.setTo(to);
                }
            }
            //skip tab pulang
            else if (!enableSkipPergi && enableSkipPulang) {
                // With the second trip skipped, the places belong to the first route.
                if (wizardHelper.hrs.getFrom() != null) {
                    RecurringSchema.From from = new RecurringSchema().new From();
                    from.setLonlat(wizardHelper.hrs.getFrom().getLonlat());
                    from.setAddress(wizardHelper.hrs.getFrom().getAddress());
                    from.setPlace(wizardHelper.hrs.getFrom().getPlace());
                    recurringSchema.setFrom(from);
                }

                if (wizardHelper.hrs.getTo() != null) {
                    RecurringSchema.To to = new RecurringSchema().new To();
                    to.setLonlat(wizardHelper.hrs.getTo().getLonlat());
                    to.setAddress(wizardHelper.hrs.getTo().getAddress());
                    to.setPlace(wizardHelper.hrs.getTo().getPlace());
                    recurringSchema.setTo(to);
                }
            }
            else if (!enableSkipPergi && !enableSkipPulang) {
                // With neither trip skipped, the review tab now showing decides the target: tab 0
                // writes recurringSchema, and any other tab writes recurringSchemaRutePulang.
                tabPositionCurrentPage = CekKembali.pager.getCurrentItem();
                if (tabPositionCurrentPage == PAGE_PERGI_CEK_KEMBALI) {
                    if (wizardHelper.hrs.getFrom() != null) {
                        RecurringSchema.From from = new RecurringSchema().new From();
                        from.setLonlat(wizardHelper.hrs.getFrom().getLonlat());
                        from.setAddress(wizardHelper.hrs.getFrom().getAddress());
                        from.setPlace(wizardHelper.hrs.getFrom().getPlace());
                        recurringSchema.setFrom(from);
                    }

                    if (wizardHelper.hrs.getTo() != null) {
                        RecurringSchema.To to = new RecurringSchema().new To();
                        to.setLonlat(wizardHelper.hrs.getTo().getLonlat());
                        to.setAddress(wizardHelper.hrs.getTo().getAddress());
                        to.setPlace(wizardHelper.hrs.getTo().getPlace());
                        recurringSchema.setTo(to);
                    }
                }
                else {
                    if (wizardHelper.hrs.getFrom() != null) {
                        RecurringSchema.From from = new RecurringSchema().new From();
                        from.setLonlat(wizardHelper.hrs.getFrom().getLonlat());
                        from.setAddress(wizardHelper.hrs.getFrom().getAddress());
                        from.setPlace(wizardHelper.hrs.getFrom().getPlace());
                        recurringSchemaRutePulang.setFrom(from);
                    }

                    if (wizardHelper.hrs.getTo() != null) {
                        RecurringSchema.To to = new RecurringSchema().new To();
                        to.setLonlat(wizardHelper.hrs.getTo().getLonlat());
                        to.setAddress(wizardHelper.hrs.getTo().getAddress());
                        to.setPlace(wizardHelper.hrs.getTo().getPlace());
                        recurringSchemaRutePulang.setTo(to);
                    }
                }
                // Only this branch asks WizardReceiver to redraw the review page after the copy.
                WizardReceiver.updateDisplayDataCekKembali(getApplicationContext(),null);
            }
        }
    }

    /**
     * Binds the step bar and the three navigation controls. Back goes through onBackPressed so the
     * arrow and the system back key share one path, and Next goes through nextPage, which
     * validates before moving.
     */
    private void initStepView() {
        mStepsView = (StepsView) findViewById(R.id.stepsView);
        imageViewBack = (ImageView) findViewById(R.id.img_back);
        imageViewNext = (ImageView) findViewById(R.id.img_next);
        textViewSkip = (TextView) findViewById(R.id.text_skip);

        imageViewBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imageViewNext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });

        // The skip link is visible only on pages 3 and 5. Skipping the first trip clears its
        // route, schedule and stations and jumps two pages, past its schedule page, so 3 becomes
        // 5. Skipping the second trip jumps from 5 to 7, but it is refused with a dialog when the
        // first trip was already skipped, so at least one trip stays in the plan.
        textViewSkip.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //halaman pergi
                if (indexPagerView == PAGE_RUTE_BERANGKAT) {
                    //answers
                    Answers.getInstance().logCustom(new CustomEvent("Skip wizard")
                            .putCustomAttribute("Skip", "Pergi"));

                    enableSkipPergi = true;
                    enableSwitchKeretaPergi = false;
                    if (recurringSchema.getFrom() != null) {
                        recurringSchema.setFrom(null);
                    }
                    if (recurringSchema.getTo() != null) {
                        recurringSchema.setTo(null);
                    }
                    if (recurringSchema.getDeptTime() != null) {
                        recurringSchema.setDeptTime(null);
                    }
                    if (recurringSchema.getEndDate() != null) {
                        recurringSchema.setEndDate(null);
                    }
                    if (recurringSchema.getDays() != null) {
                        recurringSchema.setDays(null);
                    }
                    // display is false, so the station pair is only cleared and no redraw is
                    // requested.
                    removeDataStasiunPergi(false,true);
                    // One step forward and two pages forward, past the schedule page of the
                    // skipped trip.
                    indexStepView++;
                    indexPagerView++;
                    indexPagerView++;
                    addStepView(NEXT_PAGE);
                }
                //halaman pulang
                else if (indexPagerView == PAGE_RUTE_PULANG) {
                    if (enableSkipPergi) {
                        // The dialog has a single button that only closes it, and the page stays
                        // on 5.
                        MyMaterialDialog.MyDialogBuilder builder =
                                MyMaterialDialog.createConfirmation(WizardActivity.this,
                                        getResources().getString(R.string.wizard_dialog_cant_skip),
                                        getResources().getString(R.string.confirmation_yes), "");
                        MaterialDialog dialog = builder.callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        }).cancelable(false).build();
                        MyMaterialDialog.show(dialog);
                    }
                    else {
                        //answers
                        Answers.getInstance().logCustom(new CustomEvent("Skip wizard")
                                .putCustomAttribute("Skip", "Pulang"));

                        // Clears a leftover schedule on recurringSchema only when both of its ends
                        // are empty, then clears the second trip's stations without a redraw.
                        removeDataRuteBerangkatSkip();
                        removeDataStasiunPulang(false,true);
                        enableSwitchKeretaPulang = false;
                        enableSkipPulang = true;
                        indexStepView++;
                        indexPagerView++;
                        indexPagerView++;
                        addStepView(NEXT_PAGE);
                    }
                }
            }
        });
    }

    /**
     * Finds the scroll container and the pager and gives the pager an adapter sized to maxStepView
     * pages; this must run before the first addStepView, which moves this pager.
     */
    private void initViewPager() {
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        linearLayoutContent = (LinearLayout) findViewById(R.id.linearLayout_content);
        pager = (NonSwipeableViewPager) findViewById(R.id.pager);

        adapter = new WizardPagerAdapter(getSupportFragmentManager(), this, maxStepView);
        pager.setAdapter(adapter);
    }

    /**
     * Redraws everything that depends on indexPagerView, so callers change the indices first and
     * then call this. The step bar marks indexStepView modulo the four labels as done; for
     * example, 5 shows as 1. The view scrolls to the top, the pager moves to the page, and each
     * page case sets the back arrow, the content height and the Next icon from what is already
     * filled in.
     */
    private void addStepView(int direction) {
        mStepsView.setCompletedPosition(indexStepView % listStep.length)
                .setLabels(listStep)
                .setBarColorIndicator(getResources().getColor(R.color.material_blue_grey_800))
                .setProgressColorIndicator(getResources().getColor(R.color.tjGreen))
                .setLabelColorIndicator(getResources().getColor(R.color.material_blue_grey_800))
                .drawView();

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        scrollView.fullScroll(NestedScrollView.FOCUS_UP);
        scrollView.setNestedScrollingEnabled(true);

        //update viewpager
        pager.setCurrentItem(indexPagerView);

        switch (indexPagerView) {
            case PAGE_PERSONAL_INSTITUTION:
                imageViewBack.setVisibility(View.GONE);
                updateMinimumHeight(minimumHeight550);
                if (institutionType == null) {
                    disableButtonNext();
                }
                else {
                    enableButtonNext();
                }

                // For a verified user whose institution already has a type, indexStepView is
                // bumped and nextPage is tried at once; nextPage still requires institutionType
                // before it sends the profile update and moves on.
                if(MyUserVerification.isInstitutionVerification(userSchema)) {
                    if(userSchema.getInstitution().getType() != null) {
                        indexStepView++;
                        nextPage();
                    }
                }
                break;
            case PAGE_PERSONAL_ROLE:
                // When a verified user's institution already has a type, page 1 is the first page
                // shown, so the back arrow is hidden and onBackPressed closes the app from here.
                if(MyUserVerification.isInstitutionVerification(userSchema)) {
                    if(userSchema.getInstitution().getType() != null) {
                        imageViewBack.setVisibility(View.GONE);
                    }
                    else {
                        imageViewBack.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    imageViewBack.setVisibility(View.VISIBLE);
                }
                updateMinimumHeight(minimumHeight500);
                if(recurringSchema == null) {
                    disableButtonNext();
                }
                else {
                    // Next becomes usable once a role type is chosen.
                    if (recurringSchema.getType() == null) {
                        disableButtonNext();
                    } else {
                        enableButtonNext();
                    }
                }
                break;
            case PAGE_PERSONAL_VEHICLE:
                imageViewBack.setVisibility(View.VISIBLE);
                updateMinimumHeight(minimumHeight500);
                // Next needs a vehicle choice.
                if (recurringSchema.getVehicle() == null) {
                    disableButtonNext();
                } else {
                    enableButtonNext();
                }
                break;
            case PAGE_RUTE_BERANGKAT:
                imageViewBack.setVisibility(View.VISIBLE);
                // getType() may still be null here, e.g. when the activity is recreated on this
                // page. Type 0 forces the outbound train off and drops its station data.
                if (Integer.valueOf(0).equals(recurringSchema.getType())) {
                    enableSwitchKeretaPergi = false;
                    recurringSchemaKeretaPergi.setFrom(null);
                    recurringSchemaKeretaPergi.setTo(null);
                }
                updateMinimumHeight(minimumHeight500);
                //method enable button
                checkEnableButtonRutePergi();
                break;
            case PAGE_RUTE_BERANGKAT_JADWAL:
                // The schedule page gets the 3000-pixel minimum, and Next needs either a departure
                // time or an end date.
                updateMinimumHeight(minimumHeight3000);
                if ((recurringSchema.getDeptTime() == null) && (recurringSchema.getEndDate() == null)) {
                    disableButtonNext();
                } else {
                    enableButtonNext();
                }
                break;
            case PAGE_RUTE_PULANG:
                // Same handling as page 3, applied to the second trip: with type 0, its train flag
                // is cleared and its station pair dropped.
                if (Integer.valueOf(0).equals(recurringSchema.getType())) {
                    enableSwitchKeretaPulang = false;
                    recurringSchemaKeretaPulang.setFrom(null);
                    recurringSchemaKeretaPulang.setTo(null);
                }
                updateMinimumHeight(minimumHeight500);
                //method enable button
                checkEnableButtonRutePulang();
                break;
            case PAGE_RUTE_PULANG_JADWAL:
                // Checks recurringSchemaRutePulang, the second route, the same way page 4 checks
                // the first.
                updateMinimumHeight(minimumHeight3000);
                if ((recurringSchemaRutePulang.getDeptTime() == null) &&
                        (recurringSchemaRutePulang.getEndDate() == null)
                        ) {
                    disableButtonNext();
                } else {
                    enableButtonNext();
                }
                break;
            case PAGE_CEK_KEMBALI:
                // The review page always shows Next as usable; the real check runs in
                // checkValidateButton when it is pressed.
                updateMinimumHeight(minimumHeight500);
                enableButtonNext();
                break;
        }

        // The skip link exists only on the two route pages.
        if ((indexPagerView == PAGE_RUTE_BERANGKAT) || (indexPagerView == PAGE_RUTE_PULANG)) {
            textViewSkip.setVisibility(View.VISIBLE);
        }
        else {
            textViewSkip.setVisibility(View.GONE);
        }

        // Asks the route page that has just become visible to redraw from the current schemas; the
        // review page is redrawn only once openedPageCekKembali is set, and through the pager's
        // context.
        if(indexPagerView == PAGE_RUTE_BERANGKAT) {
            WizardReceiver.updateDisplayDataPergi(getApplicationContext(),null);
        }
        else if(indexPagerView == PAGE_RUTE_PULANG){
            WizardReceiver.updateDisplayDataPulang(getApplicationContext(),null);
        }
        else if(indexPagerView == PAGE_CEK_KEMBALI) {
            if(openedPageCekKembali) {
                WizardReceiver.updateDisplayDataCekKembali(pager.getContext(),null);
            }
        }
    }

    /**
     * Decides whether nextPage may move on, using the same conditions addStepView uses for the
     * Next icon. Route pages defer to checkEnableButtonRutePergi and checkEnableButtonRutePulang,
     * which also update the icon. On page 7 only the trips not skipped are checked, and with
     * neither skipped the second trip is checked only if the first passes. Any case that does not
     * return, including page 7 with both skip flags set, ends in true.
     */
    private boolean checkValidateButton() {
        boolean status = false;
        switch (indexPagerView) {
            case PAGE_PERSONAL_INSTITUTION:
                if (institutionType == null) {
                    status = false;
                } else {
                    status = true;
                }
                return status;
            case PAGE_PERSONAL_ROLE:
                if (recurringSchema.getType() == null) {
                    status = false;
                } else {
                    status = true;
                }
                return status;
            case PAGE_PERSONAL_VEHICLE:
                if (recurringSchema.getVehicle() == null) {
                    status = false;
                } else {
                    status = true;
                }
                return status;
            case PAGE_RUTE_BERANGKAT:
                return checkEnableButtonRutePergi();

            case PAGE_RUTE_BERANGKAT_JADWAL:
                // Either value is enough; the check fails only when deptTime and endDate are both
                // null.
                if ((recurringSchema.getDeptTime() == null) && (recurringSchema.getEndDate() == null)) {
                    status = false;
                } else {
                    status = true;
                }
                return status;
            case PAGE_RUTE_PULANG:
                return checkEnableButtonRutePulang();
            case PAGE_RUTE_PULANG_JADWAL:
                if ((recurringSchemaRutePulang.getDeptTime() == null) &&
                        (recurringSchemaRutePulang.getEndDate() == null)
                        ) {
                    status = false;
                } else {
                    status = true;
                }
                return status;
            case PAGE_CEK_KEMBALI:
                if((enableSkipPergi) && (!enableSkipPulang)) {
                    return checkEnableButtonRutePulang();
                }
                else if((!enableSkipPergi) && (enableSkipPulang)) {
                    return checkEnableButtonRutePergi();
                }
                else if((!enableSkipPergi) && (!enableSkipPulang)) {
                    status = checkEnableButtonRutePergi();
                    if(status) {
                        status = checkEnableButtonRutePulang();
                    }
                    return status;
                }
                break;
        }
        return true;
    }

    /**
     * Does nothing unless checkValidateButton passes. On pages 0 to 6 it runs that page's side
     * effect, adds one page and redraws, and some cases add an extra page or step first. On page 7
     * it builds the list of routes and submits it; the page changes only later, in
     * viewSuccessWizard.
     */
    private void nextPage() {
        if(checkValidateButton()) {
            if (indexPagerView <= 6) {
                switch (indexPagerView) {
                    case PAGE_PERSONAL_INSTITUTION:
                        // Page 0: the chosen type goes into the user's existing institution when
                        // the user is verified, and into a new one otherwise, and the updated user
                        // is sent with the shared subscription. The page advances right after the
                        // request is issued, and setItemsProfile stores the returned user.
                        UserSchema.InstitutionSchema institutionSchema;
                        if(MyUserVerification.isInstitutionVerification(userSchema)) {
                            institutionSchema = userSchema.getInstitution();
                        }
                        else {
                            institutionSchema = new UserSchema().new InstitutionSchema();
                        }
                        institutionSchema.setType(institutionType);
                        PresenterUpdateProfile profile = new PresenterUpdateProfile(this, this, false);
                        userSchema.setInstitution(institutionSchema);
                        profile.updateProfile(subscription, userSchema);
                        break;
                    case PAGE_PERSONAL_ROLE:
                        // checkValidateButton has already required a non-null type, so this
                        // unboxing comparison has a value. Type 1 skips the vehicle page: page 1
                        // plus this increment plus the common one lands on page 3, and the step
                        // moves to the route label.
                        if (recurringSchema.getType() == 1) {
                            indexStepView++;
                            indexPagerView++;
                        }
                        break;
                    case PAGE_PERSONAL_VEHICLE:
                        // Leaving the vehicle page also leaves the first section, so the step
                        // label moves on.
                        indexStepView++;
                        break;
                    case PAGE_RUTE_BERANGKAT:
                        // When the fragment's switch view exists, its state replaces the flag;
                        // with the switch off, the station pair is cleared and the page is told to
                        // redraw.
                        if(RutePergiFragment.swichKereta != null) {
                            enableSwitchKeretaPergi = RutePergiFragment.swichKereta.isChecked();
                        }
                        if (!enableSwitchKeretaPergi) {
                            removeDataStasiunPergi(true,false);
                        }
                        break;
                    case PAGE_RUTE_BERANGKAT_JADWAL:
                        // Each schedule page ends a section, so leaving it advances the step
                        // label.
                        indexStepView++;
                        break;
                    case PAGE_RUTE_PULANG:
                        if(RutePulangFragment.swichKereta != null) {
                            enableSwitchKeretaPulang = RutePulangFragment.swichKereta.isChecked();
                        }

                        if (!enableSwitchKeretaPulang) {
                            removeDataStasiunPulang(true,false);
                        }
                        break;
                    case PAGE_RUTE_PULANG_JADWAL:
                        indexStepView++;
                        break;
                    case PAGE_CEK_KEMBALI:
                        indexStepView++;
                        break;
                }

                // Common advance by one page, after any extra jump added above.
                indexPagerView += 1;
                addStepView(NEXT_PAGE);
            }
            else if (indexPagerView == PAGE_CEK_KEMBALI) {
                // Page 7 builds up to four routes. Each trip adds nothing when skipped, one route
                // when its train flag is off, and two legs when it is on; with no skips and only
                // the first trip on the train, the list has three entries.
                int countRecurring = 0;
                List<RecurringSchema> listRecurring = new ArrayList<RecurringSchema>();

                // Trips without the train have their station pairs cleared and the pages redrawn
                // before the list is built; on this page the bundle also carries
                // enableSwitch=false.
                if (!enableSwitchKeretaPergi) {
                    removeDataStasiunPergi(true,true);
                }

                if (!enableSwitchKeretaPulang) {
                    removeDataStasiunPulang(true,true);
                }

                if((!enableSkipPergi) && (!enableSwitchKeretaPergi)) {
                    // countRecurring always equals the list size, so each add at that index
                    // appends.
                    listRecurring.add(countRecurring, recurringSchema);
                    countRecurring++;
                }
                //jika pergi menggunakan intercity
                if((!enableSkipPergi) && (enableSwitchKeretaPergi)) {
                    //berangkat menuju intercity
                    RecurringSchema.To to = new RecurringSchema().new To();
                    // With the outbound train on, the outbound trip is submitted as two legs.
                    // A copy of recurringSchema ends at the departure station, and a copy of
                    // recurringSchemaKeretaPergi runs from the arrival station to the original
                    // destination. All places are read before the setters below are applied to
                    // the copies.
                    to.setAddress(recurringSchemaKeretaPergi.getFrom().getAddress());
                    to.setPlace(recurringSchemaKeretaPergi.getFrom().getPlace());
                    to.setLonlat(recurringSchemaKeretaPergi.getFrom().getLonlat());
                    to.setCodeName(recurringSchemaKeretaPergi.getFrom().getCodeName());
                    //setelah dari intercity
                    RecurringSchema.From from = new RecurringSchema().new From();
                    from.setAddress(recurringSchemaKeretaPergi.getTo().getAddress());
                    from.setPlace(recurringSchemaKeretaPergi.getTo().getPlace());
                    from.setLonlat(recurringSchemaKeretaPergi.getTo().getLonlat());
                    from.setCodeName(recurringSchemaKeretaPergi.getTo().getCodeName());
                    //menuju ke rute sebenarnya sebelum dengan intercity
                    RecurringSchema.To to1 = new RecurringSchema().new To();
                    to1.setAddress(recurringSchema.getTo().getAddress());
                    to1.setPlace(recurringSchema.getTo().getPlace());
                    to1.setLonlat(recurringSchema.getTo().getLonlat());
                    to1.setCodeName(recurringSchema.getTo().getCodeName());
                    //record days
                    List<String> daysDeptTimeList = new ArrayList<String>();
                    // Builds the second leg's per-day times index by index, so null days stay null
                    // in the same positions. Each non-null day time gets the minute-of-hour of
                    // recurringSchemaKeretaPergi's departure added and is stored as Joda ISO-8601
                    // text; a day at 07:00 with a train departure at 08:20 becomes 07:20.
                    for(int i=0;i<recurringSchema.getDaysDeptTime().size();i++) {
                        if (recurringSchema.getDaysDeptTime().get(i) != null) {
                            DateTime dateTimePergi = new DateTime(recurringSchemaKeretaPergi.getDeptTime());
                            DateTime dateTime = new DateTime(recurringSchema.getDaysDeptTime().get(i))
                                    .plusMinutes(dateTimePergi.getMinuteOfHour());
                            daysDeptTimeList.add(i, dateTime.toString());
                        }
                        else {
                            daysDeptTimeList.add(i, null);
                        }
                    }

                    // The legs are built on copies, so recurringSchema and
                    // recurringSchemaKeretaPergi keep the entered route if the submit is repeated.
                    RecurringSchema rutePergi = copyOf(recurringSchema);
                    RecurringSchema keretaPergi = copyOf(recurringSchemaKeretaPergi);
                    rutePergi.setTo(to);
                    keretaPergi.setFrom(from);
                    keretaPergi.setTo(to1);
                    keretaPergi.setDaysDeptTime(daysDeptTimeList);
                    listRecurring.add(countRecurring,rutePergi);
                    countRecurring++;
                    listRecurring.add(countRecurring,keretaPergi);
                    countRecurring++;

                }
                // Without the train, the second route goes in as entered.
                if((!enableSkipPulang) && (!enableSwitchKeretaPulang)) {
                    listRecurring.add(countRecurring, recurringSchemaRutePulang);
                    countRecurring++;
                }

                //jika pulang menggunakan intercity
                if((!enableSkipPulang) && (enableSwitchKeretaPulang)) {
                    //berangkat menuju intercity
                    RecurringSchema.To to = new RecurringSchema().new To();
                    // The return trip is split the same way: a copy of recurringSchemaRutePulang
                    // ends at the return departure station, and a copy of
                    // recurringSchemaKeretaPulang runs from the arrival station to the original
                    // return destination.
                    to.setAddress(recurringSchemaKeretaPulang.getFrom().getAddress());
                    to.setPlace(recurringSchemaKeretaPulang.getFrom().getPlace());
                    to.setLonlat(recurringSchemaKeretaPulang.getFrom().getLonlat());
                    to.setCodeName(recurringSchemaKeretaPulang.getFrom().getCodeName());
                    //setelah dari intercity
                    RecurringSchema.From from = new RecurringSchema().new From();
                    from.setAddress(recurringSchemaKeretaPulang.getTo().getAddress());
                    from.setPlace(recurringSchemaKeretaPulang.getTo().getPlace());
                    from.setLonlat(recurringSchemaKeretaPulang.getTo().getLonlat());
                    from.setCodeName(recurringSchemaKeretaPulang.getTo().getCodeName());
                    //menuju ke rute sebenarnya sebelum dengan intercity
                    RecurringSchema.To to1 = new RecurringSchema().new To();
                    to1.setAddress(recurringSchemaRutePulang.getTo().getAddress());
                    to1.setPlace(recurringSchemaRutePulang.getTo().getPlace());
                    to1.setLonlat(recurringSchemaRutePulang.getTo().getLonlat());
                    to1.setCodeName(recurringSchemaRutePulang.getTo().getCodeName());
                    //record days
                    List<String> daysDeptTimeList = new ArrayList<String>();
                    // Same per-day rule as the first trip, using the minute-of-hour of
                    // recurringSchemaKeretaPulang's departure.
                    for(int i=0;i<recurringSchemaRutePulang.getDaysDeptTime().size();i++) {
                        if (recurringSchemaRutePulang.getDaysDeptTime().get(i) != null) {
                            DateTime dateTimePulang = new DateTime(recurringSchemaKeretaPulang.getDeptTime());
                            DateTime dateTime = new DateTime(recurringSchemaRutePulang.getDaysDeptTime().get(i))
                                    .plusMinutes(dateTimePulang.getMinuteOfHour());
                            daysDeptTimeList.add(i, dateTime.toString());
                        }
                        else {
                            daysDeptTimeList.add(i, null);
                        }
                    }

                    RecurringSchema rutePulang = copyOf(recurringSchemaRutePulang);
                    RecurringSchema keretaPulang = copyOf(recurringSchemaKeretaPulang);
                    rutePulang.setTo(to);
                    keretaPulang.setFrom(from);
                    keretaPulang.setTo(to1);
                    keretaPulang.setDaysDeptTime(daysDeptTimeList);
                    listRecurring.add(countRecurring,rutePulang);
                    countRecurring++;
                    listRecurring.add(countRecurring,keretaPulang);
                    countRecurring++;
                }

                // The whole plan goes out in one request; viewSuccessWizard or viewErrorWizard
                // then reports the result.
                RecurringWizardSchema recurringWizardSchema = new RecurringWizardSchema();
                recurringWizardSchema.setRecurringSchemaList(listRecurring);
                presenter.createRecurringWizard(recurringWizardSchema);
            }
        }
    }

    /**
     * Only the icon changes; the click listener still calls nextPage, which relies on
     * checkValidateButton to decide whether to move.
     */
    public void enableButtonNext() {
        imageViewNext.setImageResource(R.drawable.next_active);
    }

    public void disableButtonNext() {
        imageViewNext.setImageResource(R.drawable.next_disabled);
    }

    /**
     * Steps back one page, with page-specific corrections that undo the extra jumps made by
     * nextPage and the skip link. From the first page the user can reach, which is page 0, or page
     * 1 for a verified user with a typed institution, it finishes the dashboard instance and this
     * activity and ends the process.
     */
    @Override
    public void onBackPressed() {
        if(indexPagerView > 0) {
            switch(indexPagerView) {
                case PAGE_PERSONAL_ROLE:
                    // A verified user whose institution already has a type starts on page 1, so
                    // back from here closes the dashboard, this activity and the process.
                    if(MyUserVerification.isInstitutionVerification(userSchema)) {
                        if(userSchema.getInstitution().getType() != null) {
                            if(DashboardTab.instance != null) {
                                try {
                                    DashboardTab.instance.finish();
                                }
                                catch(Exception ex) {}
                            }
                            finish();
                            System.exit(0);
                        }
                    }
                    break;
                case PAGE_RUTE_BERANGKAT:
                    // Going back from page 3 returns to the first section, so the step label drops
                    // by one.
                    indexStepView--;
                    // This mirrors nextPage case PAGE_PERSONAL_ROLE: type 1 never visited the vehicle page, so back
                    // from the outbound route returns to the role page.
                    if (Integer.valueOf(1).equals(recurringSchema.getType())) {
                        indexPagerView--;
                    }

                    // The switch state is read before leaving; without the train, the station pair
                    // is cleared and the page is told that the switch is off.
                    if(RutePergiFragment.swichKereta != null) {
                        enableSwitchKeretaPergi = RutePergiFragment.swichKereta.isChecked();
                    }
                    if (!enableSwitchKeretaPergi) {
                        removeDataStasiunPergi(true,true);
                    }
                    break;
                case PAGE_RUTE_PULANG:
                    indexStepView--;

                    if(RutePulangFragment.swichKereta != null) {
                        enableSwitchKeretaPulang = RutePulangFragment.swichKereta.isChecked();
                    }
                    if (!enableSwitchKeretaPergi) {
                        removeDataStasiunPergi(true,true);
                    }
                    if (!enableSwitchKeretaPulang) {
                        removeDataStasiunPulang(true,true);
                    }
                    // If the first trip was skipped, its schedule page was passed over, so the
                    // extra decrement goes from 5 to 3, and clearing the skip lets the user enter
                    // the first route again.
                    if(enableSkipPergi) {
                        indexPagerView--;
                        enableSkipPergi = false;
                    }
                    break;
                case PAGE_CEK_KEMBALI:
                    // The review tabs have their own switches, and when their views exist their
                    // states replace the flags.
                    if(PergiFragment.swichKereta != null) {
                        enableSwitchKeretaPergi = PergiFragment.swichKereta.isChecked();
                    }

                    if(PulangFragment.swichKereta != null) {
                        enableSwitchKeretaPulang = PulangFragment.swichKereta.isChecked();
                    }

                    // The first trip's stations are cleared when its switch is off, unless the
                    // second trip was skipped.
                    if(!enableSwitchKeretaPergi && !enableSkipPulang) {
                        removeDataStasiunPergi(true,true);
                    }

                    if (!enableSwitchKeretaPulang) {
                        removeDataStasiunPulang(true,true);
                    }

                    indexStepView--;
                    // Undoes a skip of the second trip, so 7 goes back to 5 rather than 6.
                    if(enableSkipPulang) {
                        indexPagerView--;
                        enableSkipPulang = false;
                    }
                    break;
            }
            // Common step back of one page, then redraw.
            indexPagerView--;
            addStepView(BACK_PAGE);
        }
        else if(indexPagerView == PAGE_PERSONAL_INSTITUTION) {
            // Page 0 is the first page, so back closes the dashboard, this activity and the
            // process; an exception from finishing the dashboard is ignored, so the exit still
            // happens.
            if(DashboardTab.instance != null) {
                try {
                    DashboardTab.instance.finish();
                }
                catch(Exception ex) {}
            }

            finish();
            System.exit(0);
        }
        else if(indexPagerView == PAGE_PERSONAL_ROLE) {
            if(MyUserVerification.isInstitutionVerification(userSchema)) {
                if (userSchema.getInstitution().getType() != null) {
                    if (DashboardTab.instance != null) {
                        try {
                            DashboardTab.instance.finish();
                        } catch (Exception ex) {
                        }
                    }

                    finish();
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Drops the first route's schedule only when both of its ends are empty, so a half-entered
     * route keeps its times.
     */
    private void removeDataRuteBerangkatSkip() {
        if ((recurringSchema.getFrom() == null) && (recurringSchema.getTo() == null)) {
            if (recurringSchema.getDeptTime() != null) {
                recurringSchema.setDeptTime(null);
            }

            if (recurringSchema.getEndDate() != null) {
                recurringSchema.setEndDate(null);
            }

            if (recurringSchema.getDays() != null) {
                recurringSchema.setDays(null);
            }
        }
    }

    /**
     * Clears the station pair, departure time and days of recurringSchemaKeretaPergi. When
     * backBoolean is set on page 5 or 7 and the train flag is off, the bundle carries
     * enableSwitch=false; otherwise it is sent empty. display decides whether WizardReceiver is
     * asked to redraw the first route page with that bundle.
     */
    private void removeDataStasiunPergi(boolean display,boolean backBoolean) {
        if (recurringSchemaKeretaPergi.getFrom() != null) {
            recurringSchemaKeretaPergi.setFrom(null);
        }

        if (recurringSchemaKeretaPergi.getTo() != null) {
            recurringSchemaKeretaPergi.setTo(null);
        }

        if (recurringSchemaKeretaPergi.getDeptTime() != null) {
            recurringSchemaKeretaPergi.setDeptTime(null);
        }

        if (recurringSchemaKeretaPergi.getDays() != null) {
            recurringSchemaKeretaPergi.setDays(null);
        }

        Bundle bundle = new Bundle();
        if(backBoolean) {
            if((indexPagerView == PAGE_CEK_KEMBALI) || (indexPagerView == PAGE_RUTE_PULANG)) {
                if (!enableSwitchKeretaPergi) {
                    bundle.putBoolean("enableSwitch",enableSwitchKeretaPergi);
                }
            }
        }

        if(display) {
            WizardReceiver.updateDisplayDataPergi(getApplicationContext(), bundle);
        }
    }

    /**
     * Works like removeDataStasiunPergi, applied to recurringSchemaKeretaPulang, except that the
     * enableSwitch entry is added only on page 7.
     */
    private void removeDataStasiunPulang(boolean display,boolean backBoolean) {
        if (recurringSchemaKeretaPulang.getFrom() != null) {
            recurringSchemaKeretaPulang.setFrom(null);
        }

        if (recurringSchemaKeretaPulang.getTo() != null) {
            recurringSchemaKeretaPulang.setTo(null);
        }

        if (recurringSchemaKeretaPulang.getDeptTime() != null) {
            recurringSchemaKeretaPulang.setDeptTime(null);
        }

        if (recurringSchemaKeretaPulang.getDays() != null) {
            recurringSchemaKeretaPulang.setDays(null);
        }

        Bundle bundle = new Bundle();
        if(backBoolean) {
            if (indexPagerView == PAGE_CEK_KEMBALI) {
                if (!enableSwitchKeretaPulang) {
                    bundle.putBoolean("enableSwitch",enableSwitchKeretaPulang);
                }
            }
        }

        if(display) {
            WizardReceiver.updateDisplayDataPulang(getApplicationContext(), bundle);
        }
    }

    /**
     * Handles the station picker's result. Only RESULT_OK is processed, and the station arrives as
     * JSON in the extra stasiunSchema. The request code says which end to set. A start or end
     * station picked for the first trip also fills the opposite end of the second trip, so that
     * trip uses the same stations in reverse. The second trip's codes set only its own pair.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            StasiunSchema stasiunSchema = new StasiunSchema();
            String json = data.getExtras().getString("stasiunSchema");
            stasiunSchema = new Gson().fromJson(json, StasiunSchema.class);

            //berangkat dari stasiun
            if (requestCode == STASIUN_BERANGKAT_PERGI) {
                // Picking a station turns the train flag on for that trip.
                enableSwitchKeretaPergi = true;
                RecurringSchema.From from = new RecurringSchema().new From();
                from.setLonlat(stasiunSchema.getLonlat());
                from.setAddress(stasiunSchema.getAddress());
                from.setPlace(stasiunSchema.getPlace());
                from.setCodeName(stasiunSchema.getCodeName());

                recurringSchemaKeretaPergi.setFrom(from);

                RecurringSchema.To to = new RecurringSchema().new To();
                to.setLonlat(recurringSchemaKeretaPergi.getFrom().getLonlat());
                to.setAddress(recurringSchemaKeretaPergi.getFrom().getAddress());
                to.setPlace(recurringSchemaKeretaPergi.getFrom().getPlace());
                to.setCodeName(recurringSchemaKeretaPergi.getFrom().getCodeName());

                // The first trip's start station becomes the second trip's end station.
                recurringSchemaKeretaPulang.setTo(to);

                WizardReceiver.updateDisplayDataPergi(getApplicationContext(),null);
            }
            //tujuan berangkat mengarah ke stasiun
            else if (requestCode == STASIUN_TUJUAN_PERGI) {
                enableSwitchKeretaPergi = true;
                RecurringSchema.To to = new RecurringSchema().new To();
                to.setLonlat(stasiunSchema.getLonlat());
                to.setAddress(stasiunSchema.getAddress());
                to.setPlace(stasiunSchema.getPlace());
                to.setCodeName(stasiunSchema.getCodeName());

                recurringSchemaKeretaPergi.setTo(to);

                RecurringSchema.From from = new RecurringSchema().new From();
                from.setLonlat(recurringSchemaKeretaPergi.getTo().getLonlat());
                from.setAddress(recurringSchemaKeretaPergi.getTo().getAddress());
                from.setPlace(recurringSchemaKeretaPergi.getTo().getPlace());
                from.setCodeName(recurringSchemaKeretaPergi.getTo().getCodeName());

                // The first trip's end station becomes the second trip's start station.
                recurringSchemaKeretaPulang.setFrom(from);

                WizardReceiver.updateDisplayDataPergi(getApplicationContext(),null);
            }
            //berangkat dari stasiun
            else if (requestCode == STASIUN_BERANGKAT_PULANG) {
                enableSwitchKeretaPulang = true;
                RecurringSchema.From from = new RecurringSchema().new From();
                from.setLonlat(stasiunSchema.getLonlat());
                from.setAddress(stasiunSchema.getAddress());
                from.setPlace(stasiunSchema.getPlace());
                from.setCodeName(stasiunSchema.getCodeName());

                recurringSchemaKeretaPulang.setFrom(from);

                WizardReceiver.updateDisplayDataPulang(getApplicationContext(),null);
            }
            //tujuan berangkat mengarah ke stasiun
            else if (requestCode == STASIUN_TUJUAN_PULANG) {
                enableSwitchKeretaPulang = true;
                RecurringSchema.To to = new RecurringSchema().new To();
                to.setLonlat(stasiunSchema.getLonlat());
                to.setAddress(stasiunSchema.getAddress());
                to.setPlace(stasiunSchema.getPlace());
                to.setCodeName(stasiunSchema.getCodeName());

                recurringSchemaKeretaPulang.setTo(to);

                WizardReceiver.updateDisplayDataPulang(getApplicationContext(),null);
            }

            // On the review page, the review is also redrawn with the new station.
            if(indexPagerView == PAGE_CEK_KEMBALI) {
                WizardReceiver.updateDisplayDataCekKembali(getApplicationContext(),null);
            }
        }
    }

    /**
     * Back handling stays in onBackPressed, so this hook stores nothing.
     */
    @Override
    public void setSelectedFragment(MyFragment selectedFragment) {}

    /**
     * Loads the access token and user and sets the four step labels. It builds the pager before
     * the step bar because addStepView, called last, uses both. A verified user whose institution
     * already has a type starts on page 1 rather than page 0.
     */
    @Override
    public void initView() {
        accessToken = AuthenticationPreference.getAccessToken(context);
        userSchema = AuthenticationPreference.getLoggedInUser(context);
        listStep = new String[] {"Personal", "Rute Berangkat", "Rute Pulang", "Cek Kembali"};

        initViewPager();
        initStepView();

        if(MyUserVerification.isInstitutionVerification(userSchema)) {
            if(userSchema.getInstitution().getType() != null) {
                indexPagerView++;
            }
        }
        addStepView(FIRST_PAGE);
    }

    /**
     * Builds a loading dialog and keeps it in md so that hideProgressDialog and onDestroy can
     * close it.
     */
    @Override
    public void showProgressDialog() {
        MyMaterialDialog.MyDialogBuilder builder = MyMaterialDialog
                .createLoading(this, getResources().getString(R.string.loading_text), false);

        md = builder.build();
        MyMaterialDialog.show(md);
    }

    /**
     * Dismisses the dialog kept by the latest showProgressDialog call.
     */
    @Override
    public void hideProgressDialog() {
        md.dismiss();
    }

    /**
     * Stores the profile returned by the update from page 0 as the logged-in user.
     */
    @Override
    public void setItemsProfile(Object profile) {
        AuthenticationPreference.setUser(context, (UserSchema) profile);
    }

    @Override
    public void viewSuccessUpdateProfile() {}

    @Override
    public void viewErrorUpdateProfile(String message) {}

    @Override
    public void viewFailureUpdateProfile() {}

    /**
     * After a successful submit, resets the static page index and the step so a later wizard
     * starts at page 0, opens the success screen, redraws page 0 and finishes.
     */
    @Override
    public void viewSuccessWizard(ApiResponse response) {
        indexPagerView = 0;
        indexStepView = 0;
        WizardSuccessActivity.openWizardSuccess(this);
        addStepView(indexPagerView);
        finish();
    }

    /**
     * Shows the server's message, and the wizard stays on the review page with the entered data,
     * so Next can submit again.
     */
    @Override
    public void viewErrorWizard(String message) {
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
    }

    /**
     * Sets the Next icon for the first trip and returns whether that trip is complete. Without the
     * train, recurringSchema needs both ends; with it, recurringSchemaKeretaPergi also needs both.
     * On page 3 the switch comes from RutePergiFragment and on page 7 from PergiFragment. When
     * that switch view is missing, or on any other page, it returns true and leaves the icon
     * alone.
     */
    public boolean checkEnableButtonRutePergi() {
        boolean status = true;
        if (indexPagerView == PAGE_RUTE_BERANGKAT) {
            if (RutePergiFragment.swichKereta != null) {
                if (((!RutePergiFragment.swichKereta.isChecked()) && (recurringSchema.getFrom() != null) &&
                        (recurringSchema.getTo() != null)) ||
                        ((RutePergiFragment.swichKereta.isChecked()) &&
                                (recurringSchema.getFrom() != null) && (recurringSchema.getTo() != null) &&
                                (recurringSchemaKeretaPergi.getFrom() != null) &&
                                (recurringSchemaKeretaPergi.getTo() != null)
                        )) {
                    enableButtonNext();
                } else if (
                        ((!RutePergiFragment.swichKereta.isChecked()) && (
                                (recurringSchema.getFrom() == null) ||
                                        (recurringSchema.getTo() == null)
                        ))
                                ||
                                ((RutePergiFragment.swichKereta.isChecked()) && (
                                        (recurringSchema.getFrom() == null) ||
                                                (recurringSchema.getTo() == null) ||
                                                (recurringSchemaKeretaPergi.getFrom() == null) ||
                                                (recurringSchemaKeretaPergi.getTo() == null)

                                ))

                        ) {
                    // Reached whenever the condition above fails, since this condition is its
                    // exact negation.
                    disableButtonNext();
                    status = false;
                }
            }
        }
        else if(indexPagerView == PAGE_CEK_KEMBALI) {
            if(PergiFragment.swichKereta != null) {
                if(((!PergiFragment.swichKereta.isChecked()) && (recurringSchema.getFrom() != null) &&
                        (recurringSchema.getTo() != null)) ||
                        ((PergiFragment.swichKereta.isChecked()) &&
                                (recurringSchema.getFrom() != null) && (recurringSchema.getTo() != null) &&
                                (recurringSchemaKeretaPergi.getFrom() != null) &&
                                (recurringSchemaKeretaPergi.getTo() != null)
                        )) {
                    enableButtonNext();
                } else if (
                        ((!PergiFragment.swichKereta.isChecked()) && (
                                (recurringSchema.getFrom() == null) ||
                                        (recurringSchema.getTo() == null)
                        ))
                                ||
                                ((PergiFragment.swichKereta.isChecked()) && (
                                        (recurringSchema.getFrom() == null) ||
                                                (recurringSchema.getTo() == null) ||
                                                (recurringSchemaKeretaPergi.getFrom() == null) ||
                                                (recurringSchemaKeretaPergi.getTo() == null)

                                ))

                        ) {
                    disableButtonNext();
                    status = false;
                }
            }
        }

        return status;
    }

    /**
     * Applies the same rule to the second trip, using recurringSchemaRutePulang and
     * recurringSchemaKeretaPulang, with RutePulangFragment's switch on page 5 and PulangFragment's
     * on page 7.
     */
    public boolean checkEnableButtonRutePulang() {
        boolean status = true;
        if(indexPagerView == PAGE_RUTE_PULANG) {
            if (RutePulangFragment.swichKereta != null) {
                if (((!RutePulangFragment.swichKereta.isChecked()) && (recurringSchemaRutePulang.getFrom() != null) &&
                        (recurringSchemaRutePulang.getTo() != null)) ||
                        ((RutePulangFragment.swichKereta.isChecked()) &&
                                (recurringSchemaRutePulang.getFrom() != null) && (recurringSchemaRutePulang.getTo() != null) &&
                                (recurringSchemaKeretaPulang.getFrom() != null) &&
                                (recurringSchemaKeretaPulang.getTo() != null)
                        )) {
                    enableButtonNext();
                } else if (
                        ((!RutePulangFragment.swichKereta.isChecked()) && (
                                (recurringSchemaRutePulang.getFrom() == null) ||
                                        (recurringSchemaRutePulang.getTo() == null)
                        ))
                                ||
                                ((RutePulangFragment.swichKereta.isChecked()) && (
                                        (recurringSchemaRutePulang.getFrom() == null) ||
                                                (recurringSchemaRutePulang.getTo() == null) ||
                                                (recurringSchemaKeretaPulang.getFrom() == null) ||
                                                (recurringSchemaKeretaPulang.getTo() == null)

                                ))

                        ) {
                    disableButtonNext();
                    status = false;
                }
            }
        }
        else if(indexPagerView == PAGE_CEK_KEMBALI) {
            if(PulangFragment.swichKereta != null) {
                if(((!PulangFragment.swichKereta.isChecked()) && (recurringSchemaRutePulang.getFrom() != null) &&
                        (recurringSchemaRutePulang.getTo() != null)) ||
                        ((PulangFragment.swichKereta.isChecked()) &&
                                (recurringSchemaRutePulang.getFrom() != null) && (recurringSchemaRutePulang.getTo() != null) &&
                                (recurringSchemaKeretaPulang.getFrom() != null) &&
                                (recurringSchemaKeretaPulang.getTo() != null)
                        )) {
                    enableButtonNext();
                } else if (
                        ((!PulangFragment.swichKereta.isChecked()) && (
                                (recurringSchemaRutePulang.getFrom() == null) ||
                                        (recurringSchemaRutePulang.getTo() == null)
                        ))
                                ||
                                ((PulangFragment.swichKereta.isChecked()) && (
                                        (recurringSchemaRutePulang.getFrom() == null) ||
                                                (recurringSchemaRutePulang.getTo() == null) ||
                                                (recurringSchemaKeretaPulang.getFrom() == null) ||
                                                (recurringSchemaKeretaPulang.getTo() == null)

                                ))

                        ) {
                    disableButtonNext();
                    status = false;
                }
            }
        }

        return status;
    }

    /** A deep copy, so a submit's legs leave the entered schema as it was. */
    private static RecurringSchema copyOf(RecurringSchema schema) {
        // Gson writes the schema to JSON and reads it back as new objects, so the nested From and
        // To are new objects as well; fields Gson leaves out, such as transient ones, come back at
        // their defaults.
        return new Gson().fromJson(new Gson().toJson(schema), RecurringSchema.class);
    }

    /**
     * The content's minimum height is the larger of the screen height and minimumHeight, both in
     * pixels. A 480-pixel screen with 550 gives 550; a 1920-pixel screen gives 1920. Every page
     * case applies the same rule, and pages outside 0 to 7 leave it unchanged.
     */
    public void updateMinimumHeight(int minimumHeight) {
        // getSize gives the display size in pixels, which can leave out system decorations; the
        // height is what is compared with the requested minimum.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        switch(indexPagerView) {
            case PAGE_PERSONAL_INSTITUTION:
                if(height < minimumHeight) {
                    linearLayoutContent.setMinimumHeight(minimumHeight);
                }
                else {
                    linearLayoutContent.setMinimumHeight(height);
                }
                break;
            case PAGE_PERSONAL_ROLE:
                if(height < minimumHeight) {
                    linearLayoutContent.setMinimumHeight(minimumHeight);
                }
                else {
                    linearLayoutContent.setMinimumHeight(height);
                }
                break;
            case PAGE_PERSONAL_VEHICLE:
                if(height < minimumHeight) {
                    linearLayoutContent.setMinimumHeight(minimumHeight);
                }
                else {
                    linearLayoutContent.setMinimumHeight(height);
                }
                break;
            case PAGE_RUTE_BERANGKAT:
                if(height < minimumHeight) {
                    linearLayoutContent.setMinimumHeight(minimumHeight);
                }
                else {
                    linearLayoutContent.setMinimumHeight(height);
                }
                break;
            case PAGE_RUTE_BERANGKAT_JADWAL:
                if(height < minimumHeight) {
                    linearLayoutContent.setMinimumHeight(minimumHeight);
                }
                else {
                    linearLayoutContent.setMinimumHeight(height);
                }
                break;
            case PAGE_RUTE_PULANG:
                if(height < minimumHeight) {
                    linearLayoutContent.setMinimumHeight(minimumHeight);
                }
                else {
                    linearLayoutContent.setMinimumHeight(height);
                }
                break;
            case PAGE_RUTE_PULANG_JADWAL:
                if(height < minimumHeight) {
                    linearLayoutContent.setMinimumHeight(minimumHeight);
                }
                else {
                    linearLayoutContent.setMinimumHeight(height);
                }
                break;
            case PAGE_CEK_KEMBALI:
                if(height < minimumHeight) {
                    linearLayoutContent.setMinimumHeight(minimumHeight);
                }
                else {
                    linearLayoutContent.setMinimumHeight(height);
                }
                break;
        }
    }
}

/*
 * Backs a ride-offer form. It keeps a one-time ShareRideSchema and a recurring RecurringShareRides
 * payload in step as the user picks places, date, time, vehicle and seat quota, mirrors each
 * choice onto bound TextViews, and finally posts the ride to the server. A host builds it through
 * one of the constructors, binds views with init or initUndang, and calls initDateTime to seed the
 * date state; processPlacePicker, setDate and setTime take the picked values. Submission goes
 * through invite, a chain of prompts that runs until every field is present, or through undang,
 * which answers an invited hunt ride; IS_REQUESTING keeps the two from overlapping. Vehicle and
 * quota choices are also written to VehiclePreference, so the next form starts from them.
 */
package com.brivavik.page.creator.creatorshare;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyDateTimePicker;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.preferences.VehiclePreference;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.placechooser.PlaceChooserActivity;
import com.brivavik.page.rides.detail.ControllerDetail;
import com.brivavik.page.rides.newride.NewShareRideActivity;
import com.brivavik.page.rides.newride.RecurringShareRideActivity;
import com.brivavik.page.rides.newride.UndangTripActivity;
import com.brivavik.page.wizard.WizardActivity;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.ApiCallback;
import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.RestClient;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Abstract only so the host can supply refreshData; everything else is shared by the three hosting
 * screens.
 */
public abstract class CreateShareHelper {

    /**
     * Payload for a single ride. Every setter writes here first and then copies the same value
     * into rShareRide, so both payloads agree whichever trip type is submitted.
     */
    public ShareRideSchema srs;
    /**
     * Payload for the recurring create call. Each constructor builds it around srs, and the
     * TRIP_TYPE_RUTIN branch of invite sends it as it stands.
     */
    public RecurringShareRideActivity.RecurringShareRides rShareRide;

    /**
     * Dialog bodies inflated once per helper and reused by every setQuota and setVehicle dialog,
     * so their button backgrounds carry over from one opening to the next.
     */
    public LinearLayout formQuota;
    public LinearLayout formVehicle;

    /**
     * Captured once, when the helper is created. initDateTime and the default-hour logic read this
     * fixed instant, not the time at the moment they run.
     */
    protected Calendar calendar = Calendar.getInstance();
    /**
     * Picker state. cMonth is 0-based as in Calendar, so it is written as cMonth + 1 into the
     * deptTime string. cHour and cMinute both zero is treated as "no time chosen yet".
     */
    protected int cYear;
    protected int cMonth;
    protected int cDayMonth;
    protected int cDayWeek;
    protected int cMinute;
    protected int cHour;

    /**
     * Selectable range for the date pickers; both stay null until initDateTime sets them.
     */
    MonthAdapter.CalendarDay minDate = null;
    MonthAdapter.CalendarDay maxDate = null;


    /**
     * True once setTime has written a departure time; invite asks for a time while it is false.
     */
    protected boolean hasSetTime = false;


    /**
     * Indexed by the 0-based Calendar month, so index 0 is Jan and index 11 is Dec.
     */
    protected static final String[] CALENDAR_MONTHS = {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * vehicle_set turns true when a vehicle is confirmed or loaded from preferences, and
     * vehicle_quota when a seat count is; invite requires both before posting.
     */
    public boolean vehicle_set = false;
    public boolean vehicle_quota = false;

    /**
     * Bound by init or initUndang, and any of them may be null; setText skips null views.
     */
    TextView tv_date, tv_time;
    TextView tv_from, tv_to;
    TextView tv_vehicle;
    TextView tv_quota;

    TextView tv_days;
    Switch switch_recurring;

    TextView tv_UndangTrip;

    TextView tv_BuatTrip;
    ImageView iv_vehicle;


    EditText editTextNote;
    /**
     * The hunt ride being answered. When it is set, the time prompt and the picker default to its
     * departure time, and undang sends its id.
     */
    protected HuntRideSchema HRS_INVITED;
    /**
     * Keeps a second submission from starting while one is in its dialog chain or network call. It
     * is cleared on errors, by cancelInvite and by removeFromTo.
     */
    public boolean IS_REQUESTING = false;


    /**
     * When true, cancelInvite also clears the endpoints and reseeds the date.
     */
    public boolean removeAllOnCancel = false;

    /**
     * Holds the loading dialog shown by undang.
     */
    private DialogInterface dialogInterface;

    Activity act;
    FragmentManager fm;
    RadialTimePickerDialogFragment.OnTimeSetListener timeSetListener;
    CalendarDatePickerDialogFragment.OnDateSetListener dateSetListener;

    /**
     * Set by init or initUndang. initialized() reports it, and the submit entry points do nothing
     * until it is true.
     */
    boolean views_setted;

    /**
     * Fragment host: takes the fragment's activity and its picker listeners. Each constructor
     * creates a fresh srs owned by the logged-in user, wraps it in rShareRide, inflates the two
     * dialog forms and reads the access token once.
     */
    public CreateShareHelper(CreateShareFragment fragment, FragmentManager fm) {
        this.act = fragment.getActivity();
        this.timeSetListener = fragment.timeSetListener;
        this.dateSetListener = fragment.dateSetListener;
        this.fm = fm;

        // srs has no initializer, so this branch always runs during construction.
        if (srs == null) {
            srs = new ShareRideSchema();
            srs.setUserId(AuthenticationPreference.getLoggedInUser(act).getId());
        }
        if (rShareRide == null) {
            rShareRide = new RecurringShareRideActivity.RecurringShareRides(AuthenticationPreference.getLoggedInUser(act).getId(), srs);
        }

        // Inflated without a parent; the dialogs attach these views when they are shown.
        LayoutInflater inflaterLayout = LayoutInflater.from(act.getApplicationContext());
        formQuota = (LinearLayout) inflaterLayout.inflate(R.layout.create_form_setquota2, null, false);
        formVehicle = (LinearLayout) inflaterLayout.inflate(R.layout.create_form_setvehicle, null, false);

        views_setted = false;

        // Read once here. The create and offer calls reuse this value, while undang's validation
        // call reads the token again from preferences.
        accessToken = AuthenticationPreference.getAccessToken(act);
    }

    /**
     * Same setup as the fragment constructor, with the listeners taken from the activity.
     */
    public CreateShareHelper(CreateShareActivity act, FragmentManager fm) {
        this.act = act;
        this.timeSetListener = act.timeSetListener;
        this.dateSetListener = act.dateSetListener;
        this.fm = fm;

        if (srs == null) {
            srs = new ShareRideSchema();
            srs.setUserId(AuthenticationPreference.getLoggedInUser(act).getId());
        }
        if (rShareRide == null) {
            rShareRide = new RecurringShareRideActivity.RecurringShareRides(AuthenticationPreference.getLoggedInUser(act).getId(), srs);
        }

        LayoutInflater inflaterLayout = LayoutInflater.from(act.getApplicationContext());
        formQuota = (LinearLayout) inflaterLayout.inflate(R.layout.create_form_setquota2, null, false);
        formVehicle = (LinearLayout) inflaterLayout.inflate(R.layout.create_form_setvehicle, null, false);

        views_setted = false;

        accessToken = AuthenticationPreference.getAccessToken(act);
    }

    /**
     * Wizard host: no picker listeners are taken, so timeSetListener and dateSetListener stay null
     * and any picker opened by this helper gets a null listener.
     */
    public CreateShareHelper(WizardActivity act, FragmentManager fm) {
        this.act = act;
        this.fm = fm;

        if (srs == null) {
            srs = new ShareRideSchema();
            srs.setUserId(AuthenticationPreference.getLoggedInUser(act).getId());
        }
        if (rShareRide == null) {
            rShareRide = new RecurringShareRideActivity.RecurringShareRides(AuthenticationPreference.getLoggedInUser(act).getId(), srs);
        }

        LayoutInflater inflaterLayout = LayoutInflater.from(act.getApplicationContext());
        formQuota = (LinearLayout) inflaterLayout.inflate(R.layout.create_form_setquota2, null, false);
        formVehicle = (LinearLayout) inflaterLayout.inflate(R.layout.create_form_setvehicle, null, false);

        views_setted = false;

        accessToken = AuthenticationPreference.getAccessToken(act);
    }


    /**
     * Request codes for the place chooser. The 6x pair is used by the submit flow and chains from
     * origin to destination; the 7x pair comes from tapping the from/to fields and updates only
     * the tapped side.
     */
    public static final int SHARE_PPREQ_CODE_FROM = 61;
    public static final int SHARE_PPREQ_CODE_TO = 62;

    public static final int SHARE_PPTV_CODE_FROM = 71;
    public static final int SHARE_PPTV_CODE_TO = 72;

    /**
     * TAG_TIMEPICKER tags the time picker opened from invite; the -tv tags are used for pickers
     * opened from the form fields.
     */
    protected static final String TAG_DATEPICKER = "datepicker-tag";
    protected static final String TAG_TIMEPICKER = "timepicker-tag";

    protected static final String TAG_DATEPICKER_TV = "datepicker-tag-tv";
    protected static final String TAG_TIMEPICKER_TV = "timepicker-tag-tv";


    /**
     * Routes a place-chooser result by request code, and ignores any other code. The chosen place
     * arrives as JSON under locationSchema in the extras and is parsed with Gson.
     */
    public void processPlacePicker(int requestCode, int resultCode, final Intent data) {
        LocationSchema place;
        if (requestCode == SHARE_PPREQ_CODE_FROM ||
                requestCode == SHARE_PPREQ_CODE_TO) {
            if (resultCode == Activity.RESULT_OK) {
                // Submit-chain origin. After storing it, the destination chooser opens if no
                // destination exists yet; otherwise the existing destination is applied again so
                // its label and the button style are refreshed.
                if (requestCode == SHARE_PPREQ_CODE_FROM) {
                    place = new Gson().fromJson(data.getExtras().getString("locationSchema"), LocationSchema.class);
                    setFrom(place);
                    if (srs.getTo() == null) {
                        pickLocation(SHARE_PPREQ_CODE_TO);
                    } else {
                        setTo(srs.getTo(), true);
                    }

                } else if (requestCode == SHARE_PPREQ_CODE_TO) {

                    place = new Gson().fromJson(data.getExtras().getString("locationSchema"), LocationSchema.class);
                    setTo(place, true);
                }
            } else {
                // Chooser cancelled or failed: the subclass refreshes from the current srs.
                refreshData();
            }
        } else if (requestCode == SHARE_PPTV_CODE_FROM ||
                requestCode == SHARE_PPTV_CODE_TO) {
            if (resultCode == Activity.RESULT_OK) {
                // Field-tap origin: refreshData runs only when a destination is already set.
                if (requestCode == SHARE_PPTV_CODE_FROM) {
                    place = new Gson().fromJson(data.getExtras().getString("locationSchema"), LocationSchema.class);
                    setFrom(place);
                    if (srs.getTo() != null) {
                        refreshData();
                    }
                } else if (requestCode == SHARE_PPTV_CODE_TO) {

                    // Field-tap destination updates only the destination; no refresh is triggered
                    // here.
                    place = new Gson().fromJson(data.getExtras().getString("locationSchema"), LocationSchema.class);
                    setTo(place);
                }
            } else {
                refreshData();
            }
        }
    }

    /**
     * Binds the create form. Each view may be null and is then skipped. Vehicle and quota are
     * loaded from preferences before their click handlers are set, and the helper is marked
     * initialized at the end.
     */
    public void init(TextView a_tv_date, TextView a_tv_time, TextView a_tv_from, TextView a_tv_to, TextView a_tv_vehicle, TextView a_tv_quota, EditText a_et_note, TextView a_tv_btntrip, TextView a_tv_days, Switch a_switch_recurring) {

        this.tv_date = a_tv_date;
        this.tv_time = a_tv_time;
        this.tv_from = a_tv_from;
        this.tv_to = a_tv_to;

        this.tv_vehicle = a_tv_vehicle;
        this.tv_quota = a_tv_quota;

        editTextNote = a_et_note;
        this.tv_BuatTrip = a_tv_btntrip;
        this.tv_days = a_tv_days;
        this.switch_recurring = a_switch_recurring;

        if (tv_date != null) {
            tv_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The date field depends on the static trip type. TRIP_TYPE_RUTIN opens the
                    // recurring screen with rShareRide serialised under viewed_data;
                    // TRIP_TYPE_SEKALIJALAN opens a date picker bounded by minDate and maxDate;
                    // any other type does nothing.
                    if (NewShareRideActivity.selectedIdTripType == NewShareRideActivity.TRIP_TYPE_RUTIN) {
                        Bundle bundle = new Bundle();
                        bundle.putString("viewed_data", new Gson().toJson(rShareRide));
                        RecurringShareRideActivity.openRecurring(act, bundle);
                    } else if (NewShareRideActivity.selectedIdTripType == NewShareRideActivity.TRIP_TYPE_SEKALIJALAN) {
                        CalendarDatePickerDialogFragment calendarDatePickerDialogFragment = CalendarDatePickerDialogFragment
                                .newInstance(dateSetListener, cYear, cMonth, cDayMonth);
                        calendarDatePickerDialogFragment.setDateRange(minDate, maxDate);

                        calendarDatePickerDialogFragment.setThemeCustom(R.style.MyCustomBetterPickersRadialTimePickerDialog);
                        calendarDatePickerDialogFragment.show(fm, TAG_DATEPICKER_TV);
                    }
                }
            });
        }

        if (tv_time != null) {
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // 00:00 counts as unset, so the picker starts one hour after the captured
                    // instant, with minute 0. At hour 23 the +1 gives 24, which is pulled back to
                    // 23 to stay a valid hour. E.g. captured 14:20 with nothing chosen opens the
                    // picker at 15:00.
                    if (cHour == 0 && cMinute == 0) {
                        cHour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
                        if (cHour == 24) {
                            cHour -= 1;
                        }
                    }

                    MyDateTimePicker.showRadialTimePicker(fm, cHour, cMinute, timeSetListener, true, TAG_TIMEPICKER_TV);
                }
            });
        }

        if (tv_from != null) {
            tv_from.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickLocation(SHARE_PPTV_CODE_FROM);
                }
            });
        }

        if (tv_to != null) {
            tv_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickLocation(SHARE_PPTV_CODE_TO);
                }
            });
        }

        if (tv_vehicle != null) {
            // Loaded before the listener is attached, so a stored vehicle shows at once.
            getPrefVehicle();
            tv_vehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVehicle(false);
                }
            });
        }

        if (tv_quota != null) {
            getPrefQuota();
            tv_quota.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Quota depends on the vehicle (a motorcycle allows one seat), so without a
                    // confirmed vehicle the vehicle dialog opens instead.
                    if (vehicle_set) {
                        setQuota(false);
                    } else {
                        setVehicle(false);
                    }
                }
            });
        }

        if (editTextNote != null) {
            // Note text starts in the faded colour, switches to the dark one once it holds any
            // character, and fades again when emptied.
            editTextNote.setHintTextColor(act.getResources().getColor(R.color.blueGrey300));
            editTextNote.setTextColor(act.getResources().getColor(R.color.blueGrey300));

            editTextNote.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!s.toString().isEmpty()) {
                        editTextNote.setHintTextColor(act.getResources().getColor(R.color.blueGrey900));
                        editTextNote.setTextColor(act.getResources().getColor(R.color.blueGrey900));
                    } else {
                        editTextNote.setHintTextColor(act.getResources().getColor(R.color.blueGrey300));
                        editTextNote.setTextColor(act.getResources().getColor(R.color.blueGrey300));
                    }
                }
            });
        }

        // Only from here on do inviteFirst, createRecurringTrip, undangTrip, calculateRoute and
        // setToWithoutCalculateRoute act.
        views_setted = true;
    }

    /**
     * Loads the stored vehicle. A value of -1 means none is stored and leaves everything
     * untouched; 0 is shown as car and any other stored value as motorcycle.
     */
    private void getPrefVehicle() {
        if (VehiclePreference.getVehicle(act.getApplicationContext()) != -1) {
            vehicle_set = true;
            srs.setVehicle(VehiclePreference.getVehicle(act.getApplicationContext()));
            rShareRide.setVehicle(srs.getVehicle());
            setText(tv_vehicle, srs.getVehicle() == 0 ? act.getString(R.string.trips_label_car) : act.getString(R.string.trips_label_motorcycle));
            setEnableButton();
        }

    }

    /**
     * Loads the stored seat quota the same way, with -1 meaning none is stored.
     */
    private void getPrefQuota() {
        if (VehiclePreference.getQuota(act.getApplicationContext()) != -1) {
            vehicle_quota = true;
            srs.setQuota(VehiclePreference.getQuota(act.getApplicationContext()));
            rShareRide.setQuota(srs.getQuota());
            setText(tv_quota, srs.getQuota() + "");
            setEnableButton();
        }

    }

    /**
     * Binds the invitation form for an srs that already holds origin, destination and deptTime.
     * Those are dereferenced directly, so a missing one throws. Labels are filled from srs, and
     * the click handlers mirror init.
     */
    public void initUndang(TextView tv_from, TextView tv_to,
                           TextView a_tv_date, TextView a_tv_time,
                           LinearLayout layout_from, LinearLayout layout_to, LinearLayout layout_date, LinearLayout layout_time,
                           TextView a_tv_vehicle, TextView a_tv_quota, LinearLayout layout_vehicle, LinearLayout layout_quota,
                           TextView a_tv_btnundang) {

        this.tv_from = tv_from;
        this.tv_to = tv_to;
        this.tv_date = a_tv_date;
        this.tv_time = a_tv_time;
        this.tv_vehicle = a_tv_vehicle;
        this.tv_quota = a_tv_quota;
        this.tv_UndangTrip = a_tv_btnundang;

        // The stored deptTime string is parsed and rendered at UTC+7 regardless of the device
        // zone; dt also seeds the time picker below.
        final DateTime dt = new DateTime(srs.getDeptTime(), DateTimeZone.forOffsetHours(+7));
        MyDateTimeConverter mdtc = new MyDateTimeConverter(dt);

        setText(tv_from, srs.getFrom().getPlace());
        setText(tv_to, srs.getTo().getPlace());
        setText(tv_date, mdtc.getShortDate());
        setText(tv_time, mdtc.getTimeFindTrip());
        setEnableButton();

        if (layout_from != null) {
            layout_from.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickLocation(SHARE_PPTV_CODE_FROM);
                }
            });
        }

        if (layout_to != null) {
            layout_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickLocation(SHARE_PPTV_CODE_TO);
                }
            });
        }

        if (layout_date != null) {
            layout_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CalendarDatePickerDialogFragment calendarDatePickerDialogFragment = CalendarDatePickerDialogFragment
                            .newInstance(dateSetListener, cYear, cMonth, cDayMonth);

                    calendarDatePickerDialogFragment.setThemeCustom(R.style.MyCustomBetterPickersRadialTimePickerDialog);
                    calendarDatePickerDialogFragment.setDateRange(minDate, maxDate);
                    calendarDatePickerDialogFragment.show(fm, TAG_DATEPICKER_TV);
                }
            });
        }
        if (layout_time != null) {
            layout_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no time chosen yet, the picker starts at the invitation's own departure
                    // hour and minute instead of the next hour.
                    if (cHour == 0 && cMinute == 0) {
                        cHour = dt.getHourOfDay();
                        cMinute = dt.getMinuteOfHour();
                        if (cHour == 24) {
                            cHour -= 1;
                        }
                    }

                    MyDateTimePicker.showRadialTimePicker(fm, cHour, cMinute, timeSetListener, true, TAG_TIMEPICKER_TV);
                }
            });
        }

        if (tv_vehicle != null) {
            getPrefVehicle();
            tv_vehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVehicle(false);
                }
            });
        }

        if (tv_quota != null) {
            getPrefQuota();
            tv_quota.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vehicle_set) {
                        setQuota(false);
                    } else {
                        setVehicle(false);
                    }
                }
            });
        }

        views_setted = true;
    }

    /**
     * Optional icon updated when a vehicle is confirmed; setIcon skips it while it is null.
     */
    public void setVehicleIV(ImageView aIV_vehicle) {
        this.iv_vehicle = aIV_vehicle;
    }

    /**
     * Both branches return views_setted.
     */
    boolean initialized() {
        if (!views_setted) return views_setted;
        return views_setted;
    }

    /**
     * Seeds the date fields from the captured calendar and sets the picker range. Outside
     * UndangTripActivity it also writes the date label and a deptTime; on NewShareRideActivity the
     * hour is forced to 0 while cMinute keeps its value.
     */
    public void initDateTime() {
        cDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        cDayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        cMonth = calendar.get(Calendar.MONTH);
        cYear = calendar.get(Calendar.YEAR);

        // An earlier time choice no longer counts, so invite will ask for a time again.
        hasSetTime = false;

        if (act.getClass() == UndangTripActivity.class) {

        } else {
            // days_calendar is indexed by DAY_OF_WEEK - 1, so Sunday (1) reads entry 0. The month
            // name comes from CALENDAR_MONTHS by the 0-based month.
            String mdate = act.getResources().getStringArray(R.array.days_calendar)[cDayWeek - 1] + ", " + cDayMonth + " " + CALENDAR_MONTHS[cMonth] + " " + cYear;
            if (act.getClass() == NewShareRideActivity.class) cHour = 0;

            // Fixed +07:00 offset. E.g. month index 0, day 9, hour 0, minute 0 gives a string
            // ending in -01-09T00:00:00+07:00 after the four-digit year.
            srs.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", cYear, (cMonth + 1), cDayMonth, cHour, cMinute));
            setText(tv_date, mdate);

            // rShareRide takes the same deptTime whatever the trip type.
            rShareRide.setDeptTime(srs.getDeptTime());
            if (NewShareRideActivity.selectedIdTripType == NewShareRideActivity.TRIP_TYPE_SEKALIJALAN) {
                setText(tv_date, mdate);
            }
        }


        Calendar minCal = Calendar.getInstance();
        Calendar maxCal = Calendar.getInstance();
        // For invitations, min and max are the same Calendar object, so only today can be picked;
        // otherwise the range runs from today to one year ahead.
        if (act.getClass() == UndangTripActivity.class) {
            maxCal = minCal;
        } else {
            maxCal.add(Calendar.YEAR, 1);
        }

        setMinDate(new MonthAdapter.CalendarDay(minCal.getTimeInMillis()));
        setMaxDate(new MonthAdapter.CalendarDay(maxCal.getTimeInMillis()));
    }

    /**
     * Restyles the submit button for the exact host class. Because it compares getClass(), a
     * subclass of either activity gets no restyling.
     */
    public void setEnableButton() {
        if (act.getClass() == NewShareRideActivity.class) {
            setEnableButtonCreateOfferTrip();
        } else if (act.getClass() == UndangTripActivity.class) {
            setEnableButtonUndangHuntTrip();
        }
    }


    /**
     * Changes only the background and text colour and never calls setEnabled. The active style
     * needs origin, destination, deptTime, vehicle and a non-zero quota.
     */
    public void setEnableButtonCreateOfferTrip() {
        if (srs.getFrom() != null && srs.getTo() != null && srs.getDeptTime() != null &&
                srs.getVehicle() != null &&
                srs.getQuota() != 0) {

            // For TRIP_TYPE_RUTIN the button is also fixed at 108 by 44 pixels, and it turns
            // active only once days are chosen in rShareRide.
            if (NewShareRideActivity.selectedIdTripType == NewShareRideActivity.TRIP_TYPE_RUTIN) {

                if (rShareRide.days != null) {

                    tv_BuatTrip.setWidth(108);
                    tv_BuatTrip.setHeight(44);
                    tv_BuatTrip.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all));
                    tv_BuatTrip.setTextColor(act.getResources().getColor(R.color.blueGrey900));

                } else if (rShareRide.days == null) {

                    tv_BuatTrip.setWidth(108);
                    tv_BuatTrip.setHeight(44);
                    tv_BuatTrip.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all_grey_dark));
                    tv_BuatTrip.setTextColor(act.getResources().getColor(R.color.white));
                }
            }

            if (NewShareRideActivity.selectedIdTripType == NewShareRideActivity.TRIP_TYPE_SEKALIJALAN) {

                tv_BuatTrip.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all));
                tv_BuatTrip.setTextColor(act.getResources().getColor(R.color.blueGrey900));
            }

            // Checked last, so an unconfirmed quota greys the button even after the branches above
            // made it active.
            if (!vehicle_quota) {
                tv_BuatTrip.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all_grey_dark));
                tv_BuatTrip.setTextColor(act.getResources().getColor(R.color.white));

            }

        } else {
            // tv_BuatTrip is null-checked only here; the complete-fields branch above expects it
            // bound.
            if (tv_BuatTrip != null) {

                tv_BuatTrip.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all_grey_dark));
                tv_BuatTrip.setTextColor(act.getResources().getColor(R.color.white));
            }

        }
    }


    /**
     * Turns the invitation button active when all fields are present; an unconfirmed quota greys
     * it again. With fields missing, the current style is left as it is.
     */
    public void setEnableButtonUndangHuntTrip() {
        //ONLY HUNTRIDE
        if (srs.getFrom() != null && srs.getTo() != null && srs.getDeptTime() != null &&
                srs.getVehicle() != null &&
                srs.getQuota() != 0) {
            tv_UndangTrip.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all));
            tv_UndangTrip.setTextColor(act.getResources().getColor(R.color.blueGrey900));


            if (!vehicle_quota) {
                tv_UndangTrip.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all_grey_dark));
                tv_UndangTrip.setTextColor(act.getResources().getColor(R.color.white));

            }

        }
    }


    /**
     * Sets the text and the host's text colour: white on UndangTripActivity (or a subclass of it),
     * dark blue-grey everywhere else.
     */
    public void setText(TextView tv, String text) {
        if (tv != null) {
            tv.setText(text);
            if (act instanceof NewShareRideActivity) {
                tv.setTextColor(act.getResources().getColor(R.color.blueGrey900));
            } else if (act instanceof UndangTripActivity) {
                tv.setTextColor(act.getResources().getColor(R.color.white));
            }else{
                tv.setTextColor(act.getResources().getColor(R.color.blueGrey900));

            }
        }
    }

    public void setIcon(ImageView iv, int icon_id) {
        if (iv != null) {
            iv.setImageResource(icon_id);
        }
    }

    /**
     * A null place is ignored and the current origin stays. The same place goes into both
     * payloads, and then the button is restyled.
     */
    public void setFrom(LocationSchema aLS) {
        if (aLS != null) {
            setText(tv_from, aLS.getPlace());
            srs.setFrom(aLS);
            if (srs.getFrom() != null) rShareRide.setFrom(srs.getFrom());
            setEnableButton();
        }
    }

    /**
     * Same as setTo(aLS, false).
     */
    public void setTo(LocationSchema aLS) {
        setTo(aLS, false);
    }

    /**
     * Destination counterpart of setFrom; a null place is ignored.
     */
    public void setTo(LocationSchema aLS, boolean aCalculate) {
        if (aLS != null) {
            setText(tv_to, aLS.getPlace());
            srs.setTo(aLS);
            if (srs.getTo() != null) rShareRide.setTo(srs.getTo());
            setEnableButton();
        }
    }

    /**
     * Updates the label and srs only once views are bound; rShareRide and the button style are
     * left unchanged.
     */
    public void setToWithoutCalculateRoute(LocationSchema aLS) {
        if (initialized() && aLS != null) {
            setText(tv_to, aLS.getPlace());
            srs.setTo(aLS);
        }
    }

    /**
     * Both ends are read before removeFromTo clears them. A missing end is passed as null and
     * ignored, so that side keeps its placeholder label and stays null.
     */
    public void swapFromTo() {
        LocationSchema tempFrom = srs.getFrom();
        LocationSchema tempTo = srs.getTo();
        removeFromTo();
        setFrom(tempTo);
        setTo(tempFrom);
    }

    /**
     * Stores the picked time and rebuilds deptTime for the host. On NewShareRideActivity the month
     * is cMonth + 1; on UndangTripActivity it is read from the existing deptTime when that string
     * is non-empty. Any other host only updates the label.
     */
    public void setTime(int aHour, int aMinute) {
        this.cHour = aHour;
        this.cMinute = aMinute;

        if (act.getClass() == NewShareRideActivity.class) {
            srs.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", cYear, (cMonth + 1), cDayMonth, cHour, cMinute));
            hasSetTime = true;
        } else if (act.getClass() == UndangTripActivity.class) {
            int cMonthFromToString = cMonth;
            // Reading the month back from the stored string keeps the invitation's month; e.g. a
            // stored month of 03 yields 3.
            if (!srs.getDeptTime().equals("")) {
                DateTime cMonthFromTimeString = new DateTime(srs.getDeptTime(), DateTimeZone.forOffsetHours(+7));
                cMonthFromToString = cMonthFromTimeString.getMonthOfYear();
            }

            srs.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", cYear, (cMonthFromToString), cDayMonth, cHour, cMinute));
            hasSetTime = true;

        }

        // The label shows the zero-padded hour and minute around a spaced colon; e.g. 7 and 5
        // become 07 : 05.
        String ctime = String.format("%02d : %02d", cHour, cMinute);
        setText(tv_time, ctime);

        // Both trip types copy the new deptTime into rShareRide; under any other type it keeps the
        // old value.
        if (NewShareRideActivity.selectedIdTripType == NewShareRideActivity.TRIP_TYPE_RUTIN) {
            rShareRide.setDeptTime(srs.getDeptTime());

        } else if (NewShareRideActivity.selectedIdTripType == NewShareRideActivity.TRIP_TYPE_SEKALIJALAN) {
            DateTime endTime =
                    new DateTime();

            rShareRide.setDeptTime(srs.getDeptTime());
        }

        setEnableButton();
    }

    /**
     * Stores the picked date, derives the weekday from a Calendar set to that date, rebuilds
     * deptTime the same way as setTime, and relabels the date field.
     */
    public void setDate(int aYear, int aMonth, int aDay) {
        this.cYear = aYear;
        this.cMonth = aMonth;
        this.cDayMonth = aDay;

        // The Calendar keeps today's time of day; only year, month and day are replaced before
        // DAY_OF_WEEK is read.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cYear);
        cal.set(Calendar.MONTH, cMonth);
        cal.set(Calendar.DAY_OF_MONTH, cDayMonth);

        cDayWeek = cal.get(Calendar.DAY_OF_WEEK);
        if (act.getClass() == NewShareRideActivity.class)
            srs.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", cYear, (cMonth + 1), cDayMonth, cHour, cMinute));
        else if (act.getClass() == UndangTripActivity.class) {
            int cMonthFromToString = cMonth;
            if (!srs.getDeptTime().equals("")) {
                DateTime cMonthFromTimeString = new DateTime(srs.getDeptTime(), DateTimeZone.forOffsetHours(+7));
                cMonthFromToString = cMonthFromTimeString.getMonthOfYear();

            }
            srs.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", cYear, (cMonthFromToString), cDayMonth, cHour, cMinute));
        }

        String mdate = act.getResources().getStringArray(R.array.days_calendar)[cDayWeek - 1] + ", " + cDayMonth + " " + CALENDAR_MONTHS[cMonth] + " " + cYear;
        setText(tv_date, mdate);

        setText(tv_date, mdate);

        setEnableButton();
    }

    /**
     * Prepares rShareRide's time window. deptTime is today's date in the device zone at
     * cHour:cMinute, labelled +07:00; endDate is that day plus 34 days at 23:59 in the device
     * zone. E.g. cHour 8 and cMinute 30 give today at 08:30+07:00 and an end 34 days later at
     * 23:59.
     */
    public void setDeptTime_EndDateRecurring() {
        DateTime startDate = new DateTime();
        rShareRide.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", startDate.getYear(), startDate.getMonthOfYear(), startDate.getDayOfMonth(), cHour, cMinute));

        // Parsed back so the end date starts from the same instant the payload holds.
        DateTime deptTime = new DateTime(rShareRide.getDeptTime());            // CONVERT STRING DEPTTIME SEBELUMNYA
        Calendar calDeptime = Calendar.getInstance();
        calDeptime.setTimeInMillis(deptTime.getMillis());
        calDeptime.set(Calendar.HOUR_OF_DAY, 23);
        calDeptime.set(Calendar.MINUTE, 59);
        calDeptime.add(Calendar.DAY_OF_MONTH, 34);   //TAMBAH HARI SAMPAI BULAN DEPAN

        // Stored through Joda's toString, an ISO-8601 string carrying the device zone's offset.
        DateTime endDate = new DateTime(calDeptime);
        rShareRide.setEndDate(String.valueOf(endDate));

    }

    /**
     * Opens the place chooser for a result. The title extra names origin or destination by code
     * family, and an unknown code sends no title. Any exception only shows a short toast.
     */
    public void pickLocation(int requestCode) {
        try {
            Intent intent = new Intent(act, PlaceChooserActivity.class);

            if (requestCode == SHARE_PPREQ_CODE_FROM ||
                    requestCode == SHARE_PPTV_CODE_FROM) {
                intent.putExtra("title", act.getString(R.string.placechooser_title_startingpoint));

            } else if (requestCode == SHARE_PPREQ_CODE_TO ||
                    requestCode == SHARE_PPTV_CODE_TO) {
                intent.putExtra("title", act.getString(R.string.placechooser_title_destination));

            }
            act.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(act.getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Vehicle to restore if the vehicle dialog is cancelled. It is updated only when srs holds a
     * vehicle, so otherwise it keeps its previous value, which is 0 at first.
     */
    int before;

    /**
     * Shows the vehicle dialog. Opening it applies the before value at once, so with no vehicle
     * yet the car is stored and highlighted. Confirming resets the quota to 1. A motorcycle stops
     * there and calls invite when the dialog was opened from it; a car continues into the quota
     * dialog.
     */
    public void setVehicle(final boolean started_via_invite) {

        if (srs.getVehicle() != null) before = srs.getVehicle();

        updateVehicle(before);

        formVehicle.findViewById(R.id.form_setvehicle).setVisibility(View.VISIBLE);
        MaterialDialog md = MyMaterialDialog.createConfirmation(act, formVehicle,
                        act.getString(R.string.create_confirm_set),
                        act.getString(R.string.confirmation_cancel))
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // Listeners are attached on each show because the same formVehicle is
                        // reused. Each tap writes the choice through at once, before confirmation.
                        formVehicle.findViewById(R.id.button_car).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                updateVehicle(0);
                            }
                        });
                        formVehicle.findViewById(R.id.button_bike).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                updateVehicle(1);
                            }
                        });
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        vehicle_set = true;

                        setText(tv_vehicle, srs.getVehicle() == 0 ? act.getString(R.string.trips_label_car)
                                : act.getString(R.string.trips_label_motorcycle));
                        setIcon(iv_vehicle, srs.getVehicle() == 0 ? R.drawable.ic_directions_car_white_24dp :
                                R.drawable.ic_motorcycle_w
                        );

                        // The quota goes back to 1 on every vehicle confirmation, since an earlier
                        // car quota may exceed what a motorcycle allows.
                        updateQuota(1, null);
                        // For a motorcycle vehicle_quota is not set here, so invite still goes
                        // through the quota dialog if that flag was false.
                        if (srs.getVehicle() == 1) {
                            setText(tv_quota, "1");
                            if (started_via_invite) invite();
                        } else {
                            setQuota(started_via_invite);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        // Cancel restores the earlier vehicle in srs, rShareRide and preferences,
                        // and abandons any submission in progress.
                        updateVehicle(before);
                        cancelInvite();
                    }
                })
                .build();
        MyMaterialDialog.show(md);
    }

    /**
     * Writes the vehicle code to both payloads and to preferences, then fills the matching button:
     * 0 is car and 1 is motorcycle. Any other code leaves both buttons empty.
     */
    public void updateVehicle(int vehicle_type) {

        srs.setVehicle(vehicle_type);
        rShareRide.setVehicle(srs.getVehicle());
        VehiclePreference.setVehicle(act.getApplicationContext(), vehicle_type);

        formVehicle.findViewById(R.id.button_car).setBackground(act.getResources().getDrawable(
                vehicle_type == 0 ?
                        R.drawable.vehicle_car_filled : R.drawable.vehicle_car_empty));
        formVehicle.findViewById(R.id.button_car).invalidate();

        formVehicle.findViewById(R.id.button_bike).setBackground(act.getResources().getDrawable(
                vehicle_type == 1 ?
                        R.drawable.vehicle_bike_filled : R.drawable.vehicle_bike_empty));
        formVehicle.findViewById(R.id.button_bike).invalidate();

        setEnableButton();
    }

    /**
     * Shows the seat dialog. Without a confirmed vehicle it defers to setVehicle with the same
     * flag, and setVehicle comes back here for a car.
     */
    public void setQuota(final boolean started_via_invite) {
        if (!vehicle_set) {
            setVehicle(started_via_invite);
            return;
        }
        formQuota.findViewById(R.id.form_setquota).setVisibility(View.VISIBLE);
        // Four fixed seat buttons; index i stands for i + 1 seats.
        final ImageButton[] buttonsQuota = new ImageButton[]{
                (ImageButton) formQuota.findViewById(R.id.button_quota1),
                (ImageButton) formQuota.findViewById(R.id.button_quota2),
                (ImageButton) formQuota.findViewById(R.id.button_quota3),
                (ImageButton) formQuota.findViewById(R.id.button_quota4)};

        // Starts at index 1, so the first seat button is always shown. Buttons two to four are
        // hidden for a motorcycle (vehicle 1) and shown otherwise.
        for (int btnI = 1; btnI < buttonsQuota.length; btnI++) {
            // set visibility sesuai quota maksimal
            // bike = 1 kursi
            // car = 4 kursi
            buttonsQuota[btnI].setVisibility(srs.getVehicle() == 1 ? View.GONE : View.VISIBLE);
        }

        // Snapshots taken before any tap, because taps write through at once and Cancel must undo
        // them.
        final int quotaBefore = srs.getQuota();
        final int prefQuotaBefore = VehiclePreference.getQuota(act.getApplicationContext());
        MaterialDialog md = MyMaterialDialog.createConfirmation(act, formQuota,
						act.getString(R.string.create_confirm_set),
						act.getString(R.string.confirmation_cancel))
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        for (int btnI = 0; btnI < buttonsQuota.length; btnI++) {
                            final int quota = btnI + 1;
                            // Buttons up to the current quota are drawn filled; e.g. quota 2 fills
                            // the first two of four.
                            if (btnI < quotaBefore) {
                                buttonsQuota[btnI].setBackground(act.getResources().getDrawable(R.drawable.person_filled));
                            } else buttonsQuota[btnI].setBackground(act.getResources().getDrawable(R.drawable.person_empty));

                            buttonsQuota[btnI].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateQuota(quota, buttonsQuota);
                                }
                            });
                        }
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Only this confirmation marks the quota as chosen, which invite and the
                        // button styling require.
                        vehicle_quota = true;
                        setText(tv_quota, srs.getQuota() + "");
                        if (started_via_invite) invite();
                        setEnableButton();

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        // Restores quota, seats and the stored preference to their values before
                        // the dialog, then abandons the submission.
                        srs.setQuota(quotaBefore);
                        srs.setSeats(quotaBefore);
                        VehiclePreference.setQuota(act.getApplicationContext(), prefQuotaBefore);
                        rShareRide.setQuota(srs.getQuota());
                        setEnableButton();
                        cancelInvite();
                    }
                })
                .build();

        MyMaterialDialog.show(md);
    }

    /**
     * Quota and seats always get the same value. When buttons are passed, they are redrawn so that
     * the first aQuota of them are filled.
     */
    public void updateQuota(int aQuota, ImageButton[] buttonsQuota) {
        srs.setQuota(aQuota);
        srs.setSeats(aQuota);
        rShareRide.setQuota(srs.getQuota());
        VehiclePreference.setQuota(act.getApplicationContext(), aQuota);

        if (buttonsQuota != null) {
            for (int btnI = 0; btnI < buttonsQuota.length; btnI++) {
                if (btnI < aQuota) {
                    buttonsQuota[btnI].setBackground(act.getResources().getDrawable(R.drawable.person_filled));
                } else {
                    buttonsQuota[btnI].setBackground(act.getResources().getDrawable(R.drawable.person_empty));
                }

                buttonsQuota[btnI].invalidate();
            }
        }


        setEnableButton();
    }

    /**
     * Asks the subclass to refresh only while views are bound and at least one endpoint is
     * missing.
     */
    public void calculateRoute(boolean aForce) {
        if (initialized() && (srs.getFrom() == null || srs.getTo() == null)) {
            refreshData();
        }
    }

    /**
     * Assigned once, in the constructor.
     */
    private String accessToken;

    /**
     * Subclass hook, called after a cancelled place pick, after a field-tap origin change while a
     * destination is set, and from calculateRoute.
     */
    public abstract void refreshData();

    public void setMinDate(MonthAdapter.CalendarDay aDate) {
        minDate = aDate;
    }

    public void setMaxDate(MonthAdapter.CalendarDay aDate) {
        maxDate = aDate;
    }

    /**
     * Clears both endpoints, the waypoint and the polyline from srs, and restores the placeholder
     * labels. It also clears IS_REQUESTING, which is how the success paths of invite end a
     * submission.
     */
    public void removeFromTo() {
        setText(tv_from, act.getString(R.string.trips_label_from));
        setText(tv_to, act.getString(R.string.trips_label_to));
        srs.setFrom(null);
        srs.setTo(null);
        srs.setWaypoint(null);
        srs.setPolyline(null);
        IS_REQUESTING = false;
    }

    /**
     * Resets the time, vehicle and quota labels and clears deptTime. The vehicle, the quota and
     * their flags are kept, and the success paths reload them from preferences right after.
     */
    public void removeTime() {
        setText(tv_time, act.getString(R.string.trips_label_time));
        setText(tv_vehicle, act.getString(R.string.trips_label_vehicle));
        setText(tv_quota, act.getString(R.string.trips_label_quota));
        srs.setDeptTime(null);
    }

    /**
     * Expects the note field to be bound.
     */
    public void removeNote() {
        editTextNote.setText(null);
        editTextNote.setHint(act.getResources().getString(R.string.trips_label_note_hint));
        srs.setNote(null);
    }

    /**
     * Starts a submission that answers a hunt ride, but only once views are bound and no
     * submission is running.
     */
    public void inviteFirst(HuntRideSchema aHRS) {
        if (initialized()) {

            if (!IS_REQUESTING) {
                IS_REQUESTING = true;
                HRS_INVITED = aHRS;
                invite();
            }
        }
    }


    /**
     * Starts a submission with whatever HRS_INVITED already holds; the recurring payload sent is
     * the rShareRide field.
     */
    public void createRecurringTrip(RecurringShareRideActivity.RecurringShareRides aRShareRide) {
        if (initialized()) {
            if (!IS_REQUESTING) {
                IS_REQUESTING = true;
                invite();
            }
        }
    }

    /**
     * Invitation entry point. With no vehicle yet it only opens the vehicle dialog, not as part of
     * a submission, so the user has to start again; otherwise it goes straight to undang.
     */
    public void undangTrip(HuntRideSchema aHRS) {
        if (initialized()) {
            if (srs.getVehicle() == null) {
                setVehicle(false);

            } else if (!IS_REQUESTING) {
                IS_REQUESTING = true;
                HRS_INVITED = aHRS;
                undang();
            }
        }
    }

    /**
     * Runs a fixed order of checks: endpoints, time, a past departure for TRIP_TYPE_SEKALIJALAN,
     * vehicle, quota, then chosen days for TRIP_TYPE_RUTIN. The first check that fails shows its
     * prompt and ends this call; the ride is posted only when all pass. Nothing happens unless the
     * caller set IS_REQUESTING.
     */
    public void invite() {
        if (IS_REQUESTING) {
            String cancel = act.getString(R.string.confirmation_cancel);
            // The note is copied into srs before any check, so it is in place whichever prompt
            // appears.
            if (!(editTextNote.getText().equals(""))) {
                srs.setNote(editTextNote.getText().toString());
            }

            // Missing endpoint. Confirming clears IS_REQUESTING and opens the origin chooser with
            // the 6x code, which chains to the destination; the submission then has to be started
            // again.
            if (srs.getFrom() == null || srs.getTo() == null) {
                MaterialDialog md = MyMaterialDialog.createConfirmation(act,
                                act.getString(R.string.create_set_locationsshare),
                                act.getString(R.string.create_confirm_set),
                                cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                IS_REQUESTING = false;
                                pickLocation(SHARE_PPREQ_CODE_FROM);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                cancelInvite();
                            }
                        })
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelInvite();
                            }
                        })
                        .build();
                MyMaterialDialog.show(md);
            } else if (!hasSetTime) {
                String deptimeQuestion = null;
                if (HRS_INVITED == null) {
                    deptimeQuestion = act.getString(R.string.create_set_deptime);
                } else {

                    DateTime dt = new DateTime(HRS_INVITED.getDeptTime(), DateTimeZone.forOffsetHours(+7));
                    MyDateTimeConverter mdtc = new MyDateTimeConverter(dt);
                    deptimeQuestion = act.getString(R.string.create_set_deptimebasedonhuntrip,
                            mdtc.getDate(),
                            mdtc.getTime());
                }
                MaterialDialog md = MyMaterialDialog.createConfirmation(act,
                                deptimeQuestion,
                                act.getString(R.string.create_confirm_set),
                                cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                int timeFromHour = 0;
                                int timeFromMinute = 0;
                                if (HRS_INVITED == null) {
                                    // Own trip: the same next-hour default as the time field.
                                    if (cHour == 0 && cMinute == 0) {
                                        cHour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
                                        if (cHour == 24) {
                                            cHour -= 1;
                                        }
                                    }

                                    timeFromHour = cHour;
                                    timeFromMinute = cMinute;

                                } else {
                                    // Answering a hunt ride: the picker opens at its departure
                                    // hour and minute, read at UTC+7.
                                    DateTime requestedDateTime = new DateTime(HRS_INVITED.getDeptTime(), DateTimeZone.forOffsetHours(+7));
                                    MyDateTimeConverter mdtc = new MyDateTimeConverter(requestedDateTime);
                                    timeFromHour = mdtc.getDT().getHourOfDay();
                                    timeFromMinute = mdtc.getDT().getMinuteOfHour();
                                }

                                RadialTimePickerDialogFragment tpd =
                                        MyDateTimePicker.createRadialTimePicker(timeSetListener, timeFromHour, timeFromMinute, true);
                                // Dismissing the picker clears IS_REQUESTING; nothing here resumes
                                // the submission.
                                tpd.setOnDismissListener(new RadialTimePickerDialogFragment.OnDialogDismissListener() {
                                    @Override
                                    public void onDialogDismiss(DialogInterface dialogInterface) {
                                        IS_REQUESTING = false;
                                    }
                                });
                                tpd.show(fm, TAG_TIMEPICKER);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                cancelInvite();
                            }
                        })
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelInvite();
                            }
                        })
                        .build();
                MyMaterialDialog.show(md);
            } else if (srs.hasPast() && NewShareRideActivity.selectedIdTripType == NewShareRideActivity.TRIP_TYPE_SEKALIJALAN) {

                MaterialDialog md = MyMaterialDialog.createConfirmation(act,
                                act.getString(R.string.create_has_past),
                                act.getString(R.string.confirmation_ok),
                                act.getString(R.string.confirmation_cancel))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                hasSetTime = false;
                                invite();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                cancelInvite();
                            }
                        })
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelInvite();
                            }
                        })
                        .build();
                MyMaterialDialog.show(md);

            } else if (!vehicle_set) {
                MaterialDialog md = MyMaterialDialog.createConfirmation(act,
                                act.getString(R.string.create_set_vehicle),
                                act.getString(R.string.create_confirm_set),
                                cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // Passing true makes the vehicle dialog, and the quota dialog it
                                // leads to, call invite again on confirmation.
                                setVehicle(true);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                cancelInvite();
                            }
                        })
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelInvite();
                            }
                        })
                        .build();
                MyMaterialDialog.show(md);
            } else if ((vehicle_set && !vehicle_quota)) {
                // The quota dialog is opened with started_via_invite true, so confirming it
                // resumes the submit.
                setQuota(true);
            } else if (NewShareRideActivity.selectedIdTripType == NewShareRideActivity.TRIP_TYPE_RUTIN && rShareRide.days == null) {
                // Recurring trip with no days chosen: the user is told, and the submission ends.
                Toast.makeText(act.getApplicationContext(), act.getString(R.string.form_cari_trip_recurring_pilih_hari_empty), Toast.LENGTH_LONG).show();
                cancelInvite();
            }  else {
                // All checks passed. The request fires from the loading dialog's show listener, so
                // it starts only once the dialog is visible; cancelling the dialog ends the
                // submission.
                MaterialDialog md = MyMaterialDialog.createLoading(act,
                                act.getString(R.string.loading_text),
                                true)
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(final DialogInterface dialogInterface) {
                                if (NewShareRideActivity.selectedIdTripType == NewShareRideActivity.TRIP_TYPE_RUTIN) {

                                    // TRIP_TYPE_RUTIN posts rShareRide through an enqueued
                                    // callback call.
                                    RestClient.api(act.getApplicationContext()).createRecurringShareRide(rShareRide, accessToken).enqueue(new ApiCallback<ApiResponse>() {
                                        @Override
                                        public void onSuccess(ApiResponse response) {
                                            Answers.getInstance().logCustom(new CustomEvent("Offer trip"));
                                            dialogInterface.dismiss();
                                            // Success switches the dashboard tab host to
                                            // TAB_TRIP_SAYA, then resets the form for the next
                                            // offer. removeFromTo also clears IS_REQUESTING,
                                            // initDateTime reseeds from the captured calendar, and
                                            // the stored vehicle and quota are loaded again.
                                            DashboardTab.tabHost.setCurrentTab(DashboardTab.TAB_TRIP_SAYA);
                                            removeFromTo();
                                            removeTime();
                                            removeNote();
                                            initDateTime();
                                            getPrefVehicle();
                                            getPrefQuota();

                                            // The recurring switch is turned on and the days label
                                            // reset; switch_recurring and tv_days are expected to
                                            // be bound.
                                            switch_recurring.setChecked(true);
                                            setText(tv_days, act.getString(R.string.form_cari_trip_recurring_pilih_hari));

                                            TripReceiver.resetTripFormBuatTrip(act.getApplicationContext(), null);

                                            TripReceiver.createRecurring(act.getApplicationContext(),null);
                                        }

                                        @Override
                                        public void onError(ApiError error) {
                                            // Server error or connection failure: the submission
                                            // ends so it can be retried, and the message is shown.
                                            IS_REQUESTING = false;
                                            dialogInterface.dismiss();
                                            Toast.makeText(act.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            IS_REQUESTING = false;
                                            dialogInterface.dismiss();
                                            Toast.makeText(act.getApplicationContext(),R.string.failure_connection_empty_data,Toast.LENGTH_LONG).show();
                                        }
                                    });

                                } else if (NewShareRideActivity.selectedIdTripType == NewShareRideActivity.TRIP_TYPE_SEKALIJALAN) {

                                    // TRIP_TYPE_SEKALIJALAN posts srs through RxJava. The call
                                    // runs on a new thread, and results are delivered on the main
                                    // thread, where the views are touched.
                                    RestClient.api(act.getApplicationContext()).createShareRide(srs, accessToken)
                                            .subscribeOn(Schedulers.newThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
                                                @Override
                                                public void onCompleted() {
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    IS_REQUESTING = false;
                                                    dialogInterface.dismiss();
                                                    Toast.makeText(act.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onNext(ApiResponse<ShareRideSchema> response) {
                                                    Answers.getInstance().logCustom(new CustomEvent("Offer trip"));
                                                    dialogInterface.dismiss();
                                                    Toast.makeText(act.getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();

                                                    // Opens the created ride's detail from the server
                                                    // result before the form is reset.
                                                    ControllerDetail.open(act, response.getResult());

                                                    removeFromTo();
                                                    removeTime();
                                                    removeNote();
                                                    initDateTime();
                                                    getPrefVehicle();
                                                    getPrefQuota();

                                                    switch_recurring.setChecked(true);
                                                    setText(tv_days, act.getString(R.string.form_cari_trip_recurring_pilih_hari));

                                                    TripReceiver.resetTripFormBuatTrip(act.getApplicationContext(), null);
                                                    TripReceiver.createTrip(act.getApplicationContext(),null);

                                                }
                                            });
                                }
                            }
                        })
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelInvite();
                            }
                        })
                        .build();

                MyMaterialDialog.show(md);
            }
        }
    }

    /**
     * Invitation submit, made of three calls, each started from the previous one's success:
     * validate the trip against the hunt ride, create srs as a ride, then offer a seat on the new
     * ride to the hunt ride. Any failure clears IS_REQUESTING, dismisses the loading dialog and
     * shows the message.
     */
    public void undang() {
        MaterialDialog md = MyMaterialDialog.createLoading(act,
                        act.getString(R.string.loading_text),
                        true)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialogInterface) {
                        // Kept in the field as well as captured by the callbacks below.
                        CreateShareHelper.this.dialogInterface = dialogInterface;

                        Map<String, String> queries = new HashMap<String, String>();
                        // Validation parameters: the departure string, both endpoints as lon/lat
                        // strings and the hunt ride id. HRS_INVITED, origin and destination must
                        // all be set.
                        queries.put("dept_time", srs.getDeptTime());
                        queries.put("from", srs.getFrom().getLonLatAsString());
                        queries.put("to", srs.getTo().getLonLatAsString());
                        queries.put("huntride_id", HRS_INVITED.getId());
                        RestClient.api(act.getApplicationContext()).doValidateTripShare(queries, AuthenticationPreference.getAccessToken(act), "ANDROID")
                                .enqueue(new ApiCallback<ApiResponse>() {
                                    @Override
                                    public void onSuccess(ApiResponse response) {

                                        RestClient.api(act.getApplicationContext()).createShareRide(srs, accessToken)
                                                .subscribeOn(Schedulers.newThread())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
                                                    @Override
                                                    public void onCompleted() {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        IS_REQUESTING = false;
                                                        dialogInterface.dismiss();
                                                        Toast.makeText(act.getApplicationContext(), e.getMessage(), Toast
                                                                .LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onNext(ApiResponse<ShareRideSchema> ndt) {
                                                        // Links the hunt ride to the id the server assigned
                                                        // to the newly created ride.
                                                        Map<String, String> queries = new HashMap<String, String>();
                                                        queries.put("huntrideId", HRS_INVITED.getId());
                                                        queries.put("sharerideId", ndt.getResult().getId());
                                                        RestClient.api(act.getApplicationContext()).offerSeat(queries, accessToken)
                                                                .subscribeOn(Schedulers.newThread())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Subscriber<ApiResponse<ShareRideSchema>>() {
                                                                    @Override
                                                                    public void onCompleted() {

                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {
                                                                        IS_REQUESTING = false;
                                                                        dialogInterface.dismiss();
                                                                        Toast.makeText(act.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                                                    }

                                                                    @Override
                                                                    public void onNext(ApiResponse<ShareRideSchema> shnr) {
                                                                        // Success opens the ride returned by the offer call.
                                                                        dialogInterface.dismiss();
                                                                        ControllerDetail.open(act, shnr.getResult());
                                                                        TripReceiver.createTrip(act.getApplicationContext(),null);


                                                                    }
                                                                });
                                                    }
                                                });

                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        IS_REQUESTING = false;
                                        dialogInterface.dismiss();
                                        Toast.makeText(act.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        IS_REQUESTING = false;
                                        dialogInterface.dismiss();
                                        Toast.makeText(act.getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();

                                    }
                                });

                    }
                }).build();
        MyMaterialDialog.show(md);
    }

    /**
     * Ends a submission and forgets the invited hunt ride; with removeAllOnCancel set, the
     * endpoints and the date are reset too.
     */
    public void cancelInvite() {
        IS_REQUESTING = false;
        HRS_INVITED = null;
        if (removeAllOnCancel) {
            removeFromTo();
            initDateTime();
            hasSetTime = false;
        }
    }
}

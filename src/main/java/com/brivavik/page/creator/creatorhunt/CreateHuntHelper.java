/*
 * Runs the form for creating a hunt ride. It binds the route, date and time views and keeps the
 * chosen pickup, drop-off, departure time and fare in the shared HuntRideSchema hrs, then sends
 * that trip to the server. Location picks go out through pickLocation as activity requests and
 * return through processPlacePicker into setFrom and setTo. The date and time pickers report back
 * through setDate and setTime, which rewrite the departure string in hrs. initFindTrip or
 * initIkutan must run before calculateCost, requestToFirst and the rest of the request flow, which
 * lead through requestTo and tripCreateRequestTrip to validation, trip creation and an optional
 * seat request.
 */
package com.brivavik.page.creator.creatorhunt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyDateTimePicker;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.page.placechooser.PlaceChooserActivity;
import com.brivavik.page.rides.detail.ControllerDetail;
import com.brivavik.page.rides.newride.IkutanTripFragment;
import com.brivavik.page.rides.newride.NewHuntRideActivity;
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
 * Subclasses supply refreshData, which this class calls after route changes, cancelled picks and
 * fare results, and refreshCountTrip.
 */
public abstract class CreateHuntHelper {
    /**
     * Request codes used by initFindTrip; processPlacePicker handles their results by setting the
     * endpoint with no follow-up pick.
     */
    public static final int HUNT_PPTV_CODE_FROM = 31;
    public static final int HUNT_PPTV_CODE_TO = 32;

    /**
     * Request codes whose result handling in processPlacePicker chains a drop-off pick after a
     * pickup pick when no drop-off is set yet.
     */
    protected static final int HUNT_PPREQ_CODE_FROM = 21;
    protected static final int HUNT_PPREQ_CODE_TO = 22;
    /**
     * Request codes used by initIkutan; processPlacePicker refreshes data once both endpoints are
     * set.
     */
    protected static final int HUNT_PPTV_CODE_FROM_WIZARD = 41;
    protected static final int HUNT_PPTV_CODE_TO_WIZARD = 42;
    /**
     * These share the values 41 and 42 with the wizard codes, so processPlacePicker and
     * pickLocation handle a pick from the detail screen exactly as a wizard pick.
     */
    protected static final int HUNT_PPTV_CODE_FROM_DTL = 41;
    protected static final int HUNT_PPTV_CODE_TO_DTL = 42;

    /**
     * Fragment tags passed to FragmentManager when a picker dialog is shown, so the host can tell
     * which picker reported a result.
     */
    protected static final String TAG_DATEPICKER = "datepicker-tag";
    protected static final String TAG_TIMEPICKER = "timepicker-tag";

    protected static final String TAG_DATEPICKER_TV = "datepicker-tag-tv";
    protected static final String TAG_TIMEPICKER_TV = "timepicker-tag-tv";

    protected static final String TAG_DATEPICKER_IKUTAN_TV = "datepicker-ikutan-tag-tv";
    protected static final String TAG_TIMEPICKER_IKUTAN_TV = "timepicker-ikutan-tag-tv";

    /**
     * Used by initDetailFindTrip when neither endpoint is set yet.
     */
    protected static final String TAG_DATEPICKER_DISCOVER_TV = "datepicker-discover-tag-tv";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because that field runs from 1 for Sunday to 7
     * for Saturday.
     */
    protected static final String[] CALENDAR_DAYS = new String[]{
            "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
    };

    /**
     * Indexed directly by the zero-based Calendar.MONTH, so 0 gives "Jan" and 11 gives "Dec".
     */
    protected static final String[] CALENDAR_MONTHS = new String[]{
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };

    /**
     * Re-entry guard for requestToFirst. removeFromTo and cancelRequest clear it, and so do the
     * validation error and failure paths.
     */
    protected boolean IS_REQUESTING;
    /**
     * Share ride the user wants to join. tripCreateRequestTrip reads its id, and createTrip asks
     * for a seat on it when it is set.
     */
    protected ShareRideSchema SRS_REQUESTED;

    /**
     * Host activity, used for strings, resources, toasts, starting the place chooser and choosing
     * behaviour by its class.
     */
    Activity act;
    RadialTimePickerDialogFragment.OnTimeSetListener timeSetListener;
    CalendarDatePickerDialogFragment.OnDateSetListener dateSetListener;
    FragmentManager fm;

    /**
     * Taken once, when the helper is built; initDateTime reads today's values from it.
     */
    protected Calendar calendar = Calendar.getInstance();
    /**
     * Picker state that setDate and setTime fill in. cMonth is zero-based like Calendar.MONTH, and
     * cHour with cMinute at 0:00 is treated as not yet chosen by the time handlers.
     */
    protected int cDayWeek, cDayMonth, cMonth, cYear, cHour, cMinute;
    /**
     * Date range handed to each date picker. Both stay null until initDateTime or the setters run.
     */
    MonthAdapter.CalendarDay minDate = null, maxDate = null;

    /**
     * tv_from and tv_to show the route for the find and join forms; tv_CariTrip and tv_IkutanTrip
     * are the buttons restyled by setEnableButton.
     */
    TextView tv_from, tv_to, tv_CariTrip, tv_IkutanTrip;
    /**
     * Route views of the detail screen, bound by initDetailFindTrip and read by
     * setEnableButtonBuatTrip when goTodetailFindTrip is set.
     */
    TextView tv_from_ubah_rute, tv_to_ubah_rute;
    TextView tv_date, tv_time;
    MaterialEditText et_CustomFare;
    TextView tv_ingatkan_saya;

    /**
     * Filter labels stored by setFilter. They must be set before getFilterVehicle or
     * getFilterGender runs, because both call equals on them.
     */
    String arrayTagVehicle;
    String arrayTagGender;
    String arrayTagSortBy;

    int verificationStatus = 0;

    /**
     * Cleared by cancelRequest.
     */
    protected boolean COST_CONFIRMED = false;
    /**
     * Set to true by setTime for the two handled host classes; reset by initDateTime and by
     * cancelRequest when everything is removed.
     */
    protected boolean hasSetTime = false;
    /**
     * When true, cancelRequest also resets the date and time state through initDateTime.
     */
    public boolean removeAllOnCancel = false;
    /**
     * Makes setEnableButtonBuatTrip check the detail-screen route views and tv_ingatkan_saya
     * instead of tv_from, tv_to and tv_CariTrip.
     */
    public boolean goTodetailFindTrip = false;
    /**
     * The trip under construction, shared by every picker callback and sent whole to
     * createHuntRide.
     */
    public HuntRideSchema hrs;

    /**
     * Filled by requestTo with the cancel label.
     */
    private String negative;
    /**
     * Loading dialog of tripCreateRequestTrip, kept so the confirmation buttons shown on a
     * validation error can reuse or dismiss it.
     */
    private DialogInterface dialogInterface;

    /**
     * Read through initialized(). initFindTrip and initIkutan set it; initDetailFindTrip does not.
     */
    boolean views_setted;

    /**
     * Takes both picker listeners from the host activity so picker results go back to it. hrs has
     * no initializer, so each helper starts with a fresh schema owned by the logged-in user.
     */
    public CreateHuntHelper(CreateHuntActivity act, FragmentManager fm) {
        this.act = act;
        this.fm = fm;
        this.timeSetListener = act.timeSetListener;
        this.dateSetListener = act.dateSetListener;
        if (hrs == null) {
            hrs = new HuntRideSchema();
            hrs.setUserId(AuthenticationPreference.getLoggedInUser(act).getId());
        }
        views_setted = false;
    }

    /**
     * Same set-up as the activity constructor, but the listeners come from the dialog fragment.
     * That fragment must already have an activity, because act is used at once to look up the
     * logged-in user.
     */
    public CreateHuntHelper(CreateHuntDialogFragment df, FragmentManager fm) {
        this.act = df.getActivity();
        this.timeSetListener = df.timeSetListener;
        this.dateSetListener = df.dateSetListener;
        this.fm = fm;
        if (hrs == null) {
            hrs = new HuntRideSchema();
            hrs.setUserId(AuthenticationPreference.getLoggedInUser(act).getId());
        }
        views_setted = false;
    }

    /**
     * Same set-up again for a plain fragment host, with the same need for an attached activity.
     */
    public CreateHuntHelper(CreateHuntFragment f, FragmentManager fm) {
        this.act = f.getActivity();
        this.timeSetListener = f.timeSetListener;
        this.dateSetListener = f.dateSetListener;
        this.fm = fm;
        if (hrs == null) {
            hrs = new HuntRideSchema();
            hrs.setUserId(AuthenticationPreference.getLoggedInUser(act).getId());
        }
        views_setted = false;
    }


    /**
     * Binds the basic find-trip views. A null event layout simply gets no click handler. Only this
     * method and initIkutan mark the helper as initialized.
     */
    public void initFindTrip(TextView tv_from, TextView tv_to, LinearLayout from_event, LinearLayout to_event, TextView tv_CariTrip) {
        this.tv_from = tv_from;
        this.tv_to = tv_to;
        this.tv_CariTrip = tv_CariTrip;

        if (from_event != null) {
            from_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickLocation(HUNT_PPTV_CODE_FROM);
                }
            });
        }
        if (to_event != null) {
            to_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickLocation(HUNT_PPTV_CODE_TO);
                }
            });
        }
        views_setted = true;
    }

    /**
     * Binds the detail (change route) screen. Its route views go into the separate tv_*_ubah_rute
     * fields, while the date and time views replace tv_date and tv_time. It ends with
     * setEnableButton so the reminder button matches the route at once.
     */
    public void initDetailFindTrip(int typesofFindTrip, TextView tv_from, TextView tv_to, TextView tv_date, TextView tv_time
            , LinearLayout from_event, LinearLayout to_event, LinearLayout date_event, LinearLayout time_event, LinearLayout swapEvent
            , boolean tiket_not_available, TextView tv_ingatkan_saya) {
        String s;
        DateTime dt = null;
        this.tv_from_ubah_rute = tv_from;
        this.tv_to_ubah_rute = tv_to;
        this.tv_date = tv_date;
        this.tv_time = tv_time;
        this.tv_ingatkan_saya = tv_ingatkan_saya;
        // For a find trip, the stored route is copied both to any earlier bound tv_from and tv_to
        // and to the new detail views. For a proposed trip only the detail views are blanked.
        if (typesofFindTrip == NewHuntRideActivity.CARI_TRIP) {
            if (hrs.getFrom() != null) {
                setText(this.tv_from, hrs.getFrom().getPlace());
                setText(tv_from, hrs.getFrom().getPlace());
            }
            if (hrs.getTo() != null) {
                setText(this.tv_to, hrs.getTo().getPlace());
                setText(tv_to, hrs.getTo().getPlace());
            }
        } else if (typesofFindTrip == NewHuntRideActivity.USULAN_TRIP) {
            setText(tv_from, null);
            setText(tv_to, null);
        }
        // The converter exists only when hrs holds a departure time. When no departure time is
        // set, the time label relies on tiket_not_available being true.
        MyDateTimeConverter myDateTimeConverter = null;
        if (hrs.getDeptTime() != null) {
            dt = new DateTime(hrs.getDeptTime(), DateTimeZone.forOffsetHours(7));
            myDateTimeConverter = new MyDateTimeConverter(dt);
            s = myDateTimeConverter.getShortDate();
            setText(this.tv_date, s);
        }
        // With no tickets, the time view shows a prompt to pick an hour instead of the departure
        // time.
        if (tiket_not_available == true) {
            setText(this.tv_time, act.getString(R.string.cari_trip_pilih_jam));
        } else {
            setText(this.tv_time, myDateTimeConverter.getTimeFindTrip());
        }

        if (from_event != null) {
            from_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickLocation(HUNT_PPTV_CODE_FROM_DTL);
                }
            });
        }
        if (to_event != null) {
            to_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickLocation(HUNT_PPTV_CODE_TO_DTL);
                }
            });
        }
        if (swapEvent != null) {
            swapEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swapFromTo();
                }
            });
        }

        // Opens the calendar at the last picked date, limited to minDate..maxDate. The fragment
        // tag tells the host whether any endpoint was already chosen.
        if (date_event != null) {
            date_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CalendarDatePickerDialogFragment cdp = CalendarDatePickerDialogFragment.newInstance(dateSetListener, cYear, cMonth, cDayMonth);
                    cdp.setThemeCustom(R.style.MyCustomBetterPickersRadialTimePickerDialog);
                    cdp.setDateRange(minDate, maxDate);
                    if ((hrs.getFrom() != null) || (hrs.getTo() != null)) {
                        cdp.show(fm, TAG_DATEPICKER_TV);
                    } else if ((hrs.getFrom() == null) && (hrs.getTo() == null)) {
                        cdp.show(fm, TAG_DATEPICKER_DISCOVER_TV);
                    }


                }
            });
        }

        // finalDt captures the departure time as it was when the views were bound; later changes
        // to hrs do not move the picker's fallback start.
        if (time_event != null) {
            final DateTime finalDt = dt;
            time_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0:00 counts as "not chosen yet", so the picker opens at the departure time
                    // instead. Without a departure time in hrs, finalDt is null and the picker
                    // opens at 0:00. A chosen midnight also reopens at the departure time.
                    if (cHour == 0 && cMinute == 0 && finalDt != null) {
                        cHour = finalDt.getHourOfDay();
                        cMinute = finalDt.getMinuteOfHour();

                        if (cHour == 24) cHour--;
                    }
                    MyDateTimePicker.showRadialTimePicker(fm, cHour, cMinute, timeSetListener, true, TAG_TIMEPICKER_TV);

                }
            });


        }
        setEnableButton();
    }

    /**
     * Binds the join-trip wizard. hrs must already hold a departure time, a pickup and a drop-off,
     * because all three are read here without null checks. The date and time views show the
     * departure converted at a fixed +7 hour offset.
     */
    public void initIkutan(TextView tv_from, TextView tv_to, TextView tv_date, TextView tv_time,
                           LinearLayout from_event, LinearLayout to_event, LinearLayout date_event,
                           LinearLayout time_event, LinearLayout swapEvent,
                           LinearLayout customfare_event, MaterialEditText customfare, TextView tv_IkutanTrip) {
        this.tv_from = tv_from;
        this.tv_to = tv_to;
        this.tv_date = tv_date;
        this.tv_time = tv_time;
        this.tv_IkutanTrip = tv_IkutanTrip;
        this.et_CustomFare = customfare;

        final DateTime dt = new DateTime(hrs.getDeptTime(), DateTimeZone.forOffsetHours(7));
        MyDateTimeConverter myDateTimeConverter = new MyDateTimeConverter(dt);
        setText(this.tv_date, myDateTimeConverter.getShortDate());
        setText(this.tv_time, myDateTimeConverter.getTimeFindTrip());

        setText(this.tv_from, hrs.getFrom().getPlace());
        setText(this.tv_to, hrs.getTo().getPlace());

        if (from_event != null) {
            from_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickLocation(HUNT_PPTV_CODE_FROM_WIZARD);
                }
            });
        }
        if (to_event != null) {
            to_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickLocation(HUNT_PPTV_CODE_TO_WIZARD);
                }
            });
        }
        if (swapEvent != null) {
            swapEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swapFromTo();
                }
            });
        }

        // The date picker uses its own tag, and initDateTime narrows the range for this host
        // class.
        if (date_event != null) {
            date_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CalendarDatePickerDialogFragment cdp = CalendarDatePickerDialogFragment.newInstance(dateSetListener, cYear, cMonth, cDayMonth);
                    cdp.setThemeCustom(R.style.MyCustomBetterPickersRadialTimePickerDialog);
                    cdp.setDateRange(minDate, maxDate);
                    cdp.show(fm, TAG_DATEPICKER_IKUTAN_TV);
                }
            });
        }

        if (time_event != null) {
            time_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the detail screen: 0:00 means no time has been chosen, so the
                    // picker starts at the hour and minute of the departure bound here.
                    if (cHour == 0 && cMinute == 0) {
                        cHour = dt.getHourOfDay();
                        cMinute = dt.getMinuteOfHour();

                        if (cHour == 24) cHour--;
                    }
                    MyDateTimePicker.showRadialTimePicker(fm, cHour, cMinute, timeSetListener, true, TAG_TIMEPICKER_IKUTAN_TV);
                }
            });
        }

        views_setted = true;
    }

    /**
     * Filter state is stored raw; the getters below turn it into request values.
     */
    public void setFilter(int verificationStatus, String vehicleTag, String genderTag, String sortByTag) {
        this.verificationStatus = verificationStatus;
        this.arrayTagVehicle = vehicleTag;
        this.arrayTagGender = genderTag;
        this.arrayTagSortBy = sortByTag;
    }

    /**
     * Joins the four filter values with double commas. For example, status 1 with tags A, B and C
     * gives "1,,A,,B,,C", and an unset tag shows up as the text null.
     */
    public String getFilter() {
        return verificationStatus + ",," + arrayTagVehicle + ",," + arrayTagGender + ",," + arrayTagSortBy;
    }

    public String getFilterVerification() {
        return String.valueOf(verificationStatus);
    }

    /**
     * Turns the car label into "0" and the motorcycle label into "1" by comparing with the
     * localized strings; any other label gives null.
     */
    public String getFilterVehicle() {
        if (arrayTagVehicle.equals(act.getString(R.string.vehicle_mobil)))
            return String.valueOf(0);
        if (arrayTagVehicle.equals(act.getString(R.string.vehicle_motor)))
            return String.valueOf(1);
        return null;
    }

    /**
     * Turns the male label into "0" and the female label into "1"; any other label gives null.
     */
    public String getFilterGender() {
        if (arrayTagGender.equals(act.getString(R.string.gender_male)))
            return String.valueOf(0);
        if (arrayTagGender.equals(act.getString(R.string.gender_female)))
            return String.valueOf(1);
        return null;
    }

    /**
     * String.valueOf turns an unset sort tag into the text "null" instead of a null reference.
     */
    public String getFilterSorting() {
        return String.valueOf(arrayTagSortBy);
    }

    /**
     * True only after initFindTrip or initIkutan has bound views. calculateCost, removeFromTo,
     * requestToFirst, cancelRequest and requestTo do nothing before that.
     */
    boolean initialized() {
        if (!views_setted) return false;
        return views_setted;
    }

    /**
     * Resets the picker state to the day the helper was built and sets the allowed date range.
     * cHour goes back to 0, so 0:00 counts as unset again, but cMinute keeps its value.
     */
    public void initDateTime() {
        cDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        cDayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        cMonth = calendar.get(Calendar.MONTH);
        cYear = calendar.get(Calendar.YEAR);
        cHour = 0;
        hasSetTime = false;

        // Builds a label such as "Mon, 5 Mar" plus the year from the week-day and month tables.
        if (act.getClass() != IkutanTripFragment.class) {
            String s = CALENDAR_DAYS[cDayWeek - 1] + ", " + cDayMonth + " " + CALENDAR_MONTHS[cMonth] + " " + cYear;
            setText(tv_date, s);
        }

        // The earliest allowed date is normally today. For IkutanTripFragment it is the day of the
        // month of the existing departure, kept in the current year and month, falling back to
        // today when the departure string is empty.
        Calendar calendarmin = null;
        if (act.getClass() != IkutanTripFragment.class) {
            calendarmin = Calendar.getInstance();
        } else if (act.getClass() == IkutanTripFragment.class) {
            calendarmin = Calendar.getInstance();
            int day = cDayMonth;
            if (!(hrs.getDeptTime().equals("")))
                day = new DateTime(hrs.getDeptTime(), DateTimeZone.forOffsetHours(7)).getDayOfMonth();
            calendarmin.set(cYear, cMonth, day);
        }

        // The latest allowed date is one year ahead. For IkutanTripFragment it is the very same
        // Calendar as the minimum, so only that one day can be picked.
        Calendar calendarmax = Calendar.getInstance();
        if (act.getClass() == IkutanTripFragment.class) {
            calendarmax = calendarmin;
        } else {
            calendarmax.add(Calendar.YEAR, 1);
        }
        this.setMinDate(new MonthAdapter.CalendarDay(calendarmin.getTimeInMillis()));
        this.setMaxDate(new MonthAdapter.CalendarDay(calendarmax.getTimeInMillis()));
    }

    /**
     * Picks the button rule by host type. Any other host class leaves the buttons as they are.
     */
    public void setEnableButton() {
        if (act instanceof NewHuntRideActivity) {
            setEnableButtonBuatTrip();
        } else if (act instanceof IkutanTripFragment) {
            setEnableButtonIkutanTrip();
        }

    }

    /**
     * A button looks disabled (dark grey, white text) while either route label is empty and
     * enabled (normal background, dark text) once both have text.
     */
    private void setEnableButtonBuatTrip() {
        if (goTodetailFindTrip) {
            if (tv_from_ubah_rute.getText().toString().isEmpty() || tv_to_ubah_rute.getText().toString().isEmpty()) {
                if (tv_ingatkan_saya != null) {
                    tv_ingatkan_saya.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all_grey_dark));
                    tv_ingatkan_saya.setTextColor(act.getResources().getColor(R.color.white));
                }
            } else {
                if (tv_ingatkan_saya != null) {
                    tv_ingatkan_saya.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all));
                    tv_ingatkan_saya.setTextColor(act.getResources().getColor(R.color.blueGrey900));
                }
            }
        } else {
            if (tv_from.getText().toString().isEmpty() || tv_to.getText().toString().isEmpty()) {
                if (tv_CariTrip != null) {
                    tv_CariTrip.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all_grey_dark));
                    tv_CariTrip.setTextColor(act.getResources().getColor(R.color.white));
                }
            } else {
                if (tv_CariTrip != null) {
                    // The enabled find button is also sized to 84 by 84 pixels; the disabled style
                    // leaves its size as it was.
                    tv_CariTrip.setWidth(84);
                    tv_CariTrip.setHeight(84);
                    tv_CariTrip.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all));
                    tv_CariTrip.setTextColor(act.getResources().getColor(R.color.blueGrey900));
                }
            }
        }
    }

    /**
     * The join button is enabled only when the route and departure time are set and the fare can
     * be met.
     */
    private void setEnableButtonIkutanTrip() {
        boolean formComplete = true;

        if (hrs.getFrom() == null) formComplete = false;
        if (hrs.getTo() == null) formComplete = false;
        if (hrs.getDeptTime() == null) formComplete = false;
        // Without a typed custom fare, the fare counts as met only when it is set and the user has
        // more coins than it. For example, 10 coins against a fare of 10 leaves the form
        // incomplete, while any typed custom fare passes this check.
        if ((hrs.getFare() == null || AuthenticationPreference.getLoggedInUser(act).getCoins().intValue() <= hrs.getFare().intValue()) && (et_CustomFare == null || et_CustomFare.getText().toString().equals("")))
            formComplete = false;

        // A complete form gets the enabled style and an incomplete form gets the disabled style.
        if (formComplete && tv_IkutanTrip != null) {
            tv_IkutanTrip.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all));
            tv_IkutanTrip.setTextColor(act.getResources().getColor(R.color.blueGrey900));
        } else if (tv_IkutanTrip != null) {
            tv_IkutanTrip.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.button_all_grey_dark));
            tv_IkutanTrip.setTextColor(act.getResources().getColor(R.color.white));
        }
    }

    /**
     * Null views are skipped, so callers can pass views that were never bound. The two request
     * route views are also given the dark text colour whenever their text is set.
     */
    public void setText(TextView tv, String caption) {
        if (tv != null) {
            tv.setText(caption);
            if (tv.getId() == R.id.textview_from_request || tv.getId() == R.id.textview_to_request) {
                tv.setTextColor(act.getResources().getColor(R.color.blueGrey900));
            }
        }
    }

    /**
     * A null location is ignored, leaving the view and hrs unchanged. Otherwise the pickup goes to
     * every bound pickup view and into hrs, and the button style is rechecked.
     */
    public void setFrom(LocationSchema lc) {
        if (lc != null) {
            if (tv_from != null) setText(this.tv_from, lc.getPlace());
            if (tv_from_ubah_rute != null) setText(this.tv_from_ubah_rute, lc.getPlace());
            hrs.setFrom(lc);
            setEnableButton();
        }
    }

    public void setTo(LocationSchema lc) {
        setTo(lc, false);
    }

    /**
     * Mirrors setFrom for the drop-off. isLastState does not change what happens here.
     */
    public void setTo(LocationSchema lc, boolean isLastState) {
        if (lc != null) {
            if (tv_to != null) setText(this.tv_to, lc.getPlace());
            if (tv_to_ubah_rute != null) setText(this.tv_to_ubah_rute, lc.getPlace());
            hrs.setTo(lc);
            setEnableButton();
        }
    }

    public HuntRideSchema getRouteTrip() {
        return hrs;
    }

    /**
     * Both endpoints are read before removeFromTo clears them. Because setFrom and setTo ignore
     * null, swapping when only one endpoint is set leaves it on the other side and the first side
     * reset.
     */
    public void swapFromTo() {
        LocationSchema temp1 = hrs.getFrom();
        LocationSchema temp2 = hrs.getTo();

        // Also resets the fare and custom fare, since they belonged to the old direction.
        removeFromTo();

        setFrom(temp2);
        setTo(temp1);

        refreshData();
    }

    /**
     * Stores the picked time and rebuilds the departure string at a fixed +07:00 offset. For
     * example, hour 9 and minute 5 give "...T09:05:00+07:00" and the label "09 : 05".
     */
    public void setTime(int hour, int minute) {
        cHour = hour;
        cMinute = minute;

        // NewHuntRideActivity adds one to the zero-based cMonth, so picker month 0 is written as
        // "01".
        if (act.getClass() == NewHuntRideActivity.class) {
            int month = cMonth + 1;
            hrs.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", cYear, month, cDayMonth, cHour, cMinute));
            hasSetTime = true;
        } else if (act.getClass() == IkutanTripFragment.class) {
            int month = cMonth;
            if (!(hrs.getDeptTime().equals("")))
                month = new DateTime(hrs.getDeptTime(), DateTimeZone.forOffsetHours(7)).getMonthOfYear();
            hrs.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", cYear, month, cDayMonth, cHour, cMinute));
            hasSetTime = true;
        }

        // The label is written for every host, even when hrs was not changed.
        String s = String.format("%02d : %02d", cHour, cMinute);
        setText(this.tv_time, s);
    }

    /**
     * Stores the picked date, which uses a zero-based month, and rebuilds the departure string
     * with the current cHour and cMinute, so a date picked before any time uses 00 for the hour.
     */
    public void setDate(int year, int month, int day) {
        cYear = year;
        cMonth = month;
        cDayMonth = day;

        // A Calendar set to the picked date gives the week day for the label. Its time-of-day
        // fields stay at the current time.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cYear);
        cal.set(Calendar.MONTH, cMonth);
        cal.set(Calendar.DAY_OF_MONTH, cDayMonth);
        cDayWeek = cal.get(Calendar.DAY_OF_WEEK);

        // Stays null for other host classes, so tv_date is then cleared.
        String s = null;
        if (act.getClass() == NewHuntRideActivity.class) {
            int monthh = cMonth + 1;
            hrs.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", cYear, monthh, cDayMonth, cHour, cMinute));

            s = CALENDAR_DAYS[cDayWeek - 1] + ", " + cDayMonth + " " + CALENDAR_MONTHS[cMonth] + " " + cYear;
        } else if (act.getClass() == IkutanTripFragment.class) {
            int monthh = cMonth;
            if (!(hrs.getDeptTime().equals("")))
                monthh = new DateTime(hrs.getDeptTime(), DateTimeZone.forOffsetHours(7)).getMonthOfYear();
            hrs.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", cYear, monthh, cDayMonth, cHour, cMinute));
            // In this branch CALENDAR_MONTHS is indexed with cMonth, which starts at 0 as the
            // picker hands it over.
            s = CALENDAR_DAYS[cDayWeek - 1] + ", " + cDayMonth + " " + CALENDAR_MONTHS[cMonth] + " " + cYear;
        }

        setText(tv_date, s);
        setText(tv_date, s);

    }

    public void setMinDate(MonthAdapter.CalendarDay minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(MonthAdapter.CalendarDay maxDate) {
        this.maxDate = maxDate;
    }

    /**
     * Opens the place chooser with the type as request code, so processPlacePicker can tell which
     * endpoint the result is for. Pickup and drop-off codes get a matching title; other codes open
     * with no title.
     */
    public void pickLocation(int typeLocation) {
        try {
            Intent pickerIntent = new Intent(act, PlaceChooserActivity.class);

            /**
             * request code asal
             * request code tujuan
             * */
            if (typeLocation == HUNT_PPREQ_CODE_FROM || typeLocation == HUNT_PPTV_CODE_FROM || typeLocation == HUNT_PPTV_CODE_FROM_WIZARD) {
                pickerIntent.putExtra("title", act.getString(R.string.placechooser_title_pickuppoint));

            } else if (typeLocation == HUNT_PPREQ_CODE_TO || typeLocation == HUNT_PPTV_CODE_TO || typeLocation == HUNT_PPTV_CODE_TO_WIZARD) {
                pickerIntent.putExtra("title", act.getString(R.string.placechooser_title_dropoffpoint));

            }

            // The result arrives in the host's onActivityResult, which is expected to pass it to
            // processPlacePicker.
            act.startActivityForResult(pickerIntent, typeLocation);
        } catch (Exception e) {
            Toast.makeText(act.getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the fare for the current route behind a loading dialog. When the route is incomplete
     * it only refreshes. On success it stores the fare, then either starts the trip request
     * (triggerPlacePicker true) or refreshes.
     */
    public void calculateCost(final boolean triggerPlacePicker) {
        if (!initialized()) return;

        if (hrs.getFrom() == null || hrs.getTo() == null) {
            refreshData();
            return;
        }
        // The request starts in the dialog's show listener, so the dialog handle exists for
        // dismissal. Cancelling the dialog clears the route, which makes a later response do
        // nothing.
        MyMaterialDialog
                .show(MyMaterialDialog.createLoading(act,
                        act.getString(R.string.create_cost_calculating), true)
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(final DialogInterface dialog) {

                                // Endpoints are sent as longitude/latitude strings from
                                // LocationSchema.
                                Map<String, String> mapParams = new HashMap<>();
                                if (hrs.getFrom() != null)
                                    mapParams.put("from", hrs.getFrom().getLonLatAsString());
                                if (hrs.getTo() != null)
                                    mapParams.put("to", hrs.getTo().getLonLatAsString());

                                // The network call runs on a new thread, and results come back on
                                // the main thread so the views and dialog can be updated.
                                RestClient.api(act.getApplicationContext())
                                        .getFare(mapParams, AuthenticationPreference.getAccessToken(act))
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<ApiResponse<Integer>>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Toast.makeText(act.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                removeFromTo();
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onNext(ApiResponse<Integer> response) {
                                                // A route cleared meanwhile (e.g. by cancel) is left as it is.
                                                if (hrs.getFrom() == null || hrs.getTo() == null) {
                                                    return;
                                                }
                                                // SET Fare
                                                int fare = response.getResult().intValue();
                                                hrs.setFare(fare);
                                                dialog.dismiss();
                                                // When true, the fare result goes straight into
                                                // requestTo, which needs SRS_REQUESTED set for
                                                // tripCreateRequestTrip.
                                                if (triggerPlacePicker) {
                                                    requestTo();
                                                } else {
                                                    refreshData();
                                                }
                                            }
                                        });
                            }
                        }).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        removeFromTo();
                    }
                }).build());
    }

    /**
     * Routes a place chooser result by request code. The chosen location arrives as JSON under
     * "locationSchema" and is parsed with Gson. A cancelled pick only refreshes, except that the
     * request codes also recalculate the fare and go on into the trip request.
     */
    public void processPlacePicker(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // After a new pickup, a missing drop-off opens the chooser again at once. An existing
            // drop-off is set again so its view and button state are refreshed.
            case HUNT_PPREQ_CODE_FROM:
            case HUNT_PPREQ_CODE_TO:
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == HUNT_PPREQ_CODE_FROM) {
                        LocationSchema l = new Gson().fromJson(data.getExtras().getString("locationSchema"), LocationSchema.class);
                        setFrom(l);

                        if (hrs.getTo() == null) {
                            pickLocation(HUNT_PPREQ_CODE_TO);
                        } else {
                            setTo(hrs.getTo(), true);
                        }

                    } else if (requestCode == HUNT_PPREQ_CODE_TO) {
                        LocationSchema l = new Gson().fromJson(data.getExtras().getString("locationSchema"), LocationSchema.class);
                        setTo(l, true);
                    }
                } else {
                    refreshData();
                    calculateCost(true);
                }
                break;
            // Results from initFindTrip just set the endpoint; setFrom and setTo already restyle
            // the button.
            case HUNT_PPTV_CODE_FROM:
            case HUNT_PPTV_CODE_TO:
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == HUNT_PPTV_CODE_FROM) {
                        LocationSchema l = new Gson().fromJson(data.getExtras().getString("locationSchema"), LocationSchema.class);
                        setFrom(l);
                    } else if (requestCode == HUNT_PPTV_CODE_TO) {
                        LocationSchema l = new Gson().fromJson(data.getExtras().getString("locationSchema"), LocationSchema.class);
                        setTo(l);
                    }
                } else {
                    refreshData();
                }
                break;
            // Also receives the detail-screen codes, since they share these values. The data is
            // refreshed only once both endpoints exist.
            case HUNT_PPTV_CODE_FROM_WIZARD:
            case HUNT_PPTV_CODE_TO_WIZARD:
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == HUNT_PPTV_CODE_FROM_WIZARD) {
                        LocationSchema l = new Gson().fromJson(data.getExtras().getString("locationSchema"), LocationSchema.class);
                        setFrom(l);

                        if (hrs.getTo() != null) {
                            refreshData();
                        }

                    } else if (requestCode == HUNT_PPTV_CODE_TO_WIZARD) {
                        LocationSchema l = new Gson().fromJson(data.getExtras().getString("locationSchema"), LocationSchema.class);
                        setTo(l);

                        if (hrs.getFrom() != null) {
                            refreshData();
                        }

                    }
                } else {
                    refreshData();
                }
                break;
        }
    }

    /**
     * Puts the placeholder labels back into tv_from and tv_to and clears the route from hrs. The
     * detail-screen route views keep their text.
     */
    public void removeFromTo() {
        if (!initialized()) return;
        setText(this.tv_from, act.getString(R.string.trips_label_from));
        setText(this.tv_to, act.getString(R.string.trips_label_to));
        hrs.setFrom(null);
        hrs.setTo(null);
        // The fare is reset to 0 rather than null, which setEnableButtonIkutanTrip counts as a set
        // fare.
        hrs.setFare(0);
        hrs.setCustomFare(null);
        // Clearing the route also ends any pending request, so requestToFirst can start again.
        IS_REQUESTING = false;
        setEnableButton();
    }

    /**
     * Starts the join flow for one share ride. A second call while IS_REQUESTING is set is
     * ignored, which stops double taps from sending duplicate trips.
     */
    public void requestToFirst(ShareRideSchema SRS_REQUESTED) {
        if (!initialized()) return;
        if (IS_REQUESTING == true) return;

        IS_REQUESTING = true;
        this.SRS_REQUESTED = SRS_REQUESTED;

        requestTo();
    }

    /**
     * Ends the current request so a new one can start. When removeAllOnCancel is set, the date and
     * time also go back to the defaults from initDateTime.
     */
    public void cancelRequest() {
        if (!initialized()) return;
        IS_REQUESTING = false;
        COST_CONFIRMED = false;
        if (removeAllOnCancel) {
            initDateTime();
            hasSetTime = false;
        }
    }

    /**
     * Stores the cancel label and goes on into validation and trip creation.
     */
    public void requestTo() {
        if (!initialized()) return;
        negative = "";

        negative = act.getString(R.string.confirmation_cancel);

        tripCreateRequestTrip();
    }

    public abstract void refreshCountTrip();

    public abstract void refreshData();

    /**
     * Validates the route against the share ride behind a loading dialog. hrs must hold a
     * departure time and both endpoints, and SRS_REQUESTED must be set, because all are read
     * without null checks.
     */
    public void tripCreateRequestTrip() {
        MyMaterialDialog
                .show(MyMaterialDialog.createLoading(act,
                        act.getString(R.string.loading_text), true)
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(final DialogInterface dialog) {
                                // Kept in the field so the confirmation dialog's buttons, which
                                // get their own dialog argument, can still reach this loading
                                // dialog.
                                dialogInterface = dialog;

                                Map<String, String> mapParams = new HashMap<>();
                                mapParams.put("dept_time", hrs.getDeptTime());
                                mapParams.put("from", hrs.getFrom().getLonLatAsString());
                                mapParams.put("to", hrs.getTo().getLonLatAsString());
                                mapParams.put("shareride_id", SRS_REQUESTED.getId());

                                RestClient.api(act.getApplicationContext())
                                        .doValidateTrip(mapParams, AuthenticationPreference.getAccessToken(act), "ANDROID")
                                        .enqueue(new ApiCallback<ApiResponse>() {
                                            @Override
                                            public void onSuccess(ApiResponse response) {
                                                // A valid route goes straight to creation, which
                                                // dismisses the loading dialog once it finishes.
                                                createTrip(dialog);
                                            }

                                            @Override
                                            public void onError(ApiError e) {
                                                // A rejected route, with the route-direction message
                                                // from R.string.trip_tidak_searah, asks the user to
                                                // confirm. The loading dialog stays open while the
                                                // question is shown.
                                                IS_REQUESTING = false;
                                                MyMaterialDialog
                                                        .show(MyMaterialDialog.createConfirmation(act,
                                                                act.getString(R.string.trip_tidak_searah),
                                                                act.getString(R.string.confirmation_yes), act.getString(R.string.confirmation_no)
                                                        ).callback(new MaterialDialog.ButtonCallback() {
                                                            // Confirming creates the trip anyway, reusing the
                                                            // loading dialog.
                                                            @Override
                                                            public void onPositive(MaterialDialog dialog) {
                                                                createTrip(dialogInterface);
                                                            }

                                                            @Override
                                                            public void onNegative(MaterialDialog dialog) {
                                                                dialogInterface.dismiss();
                                                                dialog.dismiss();
                                                            }
                                                        }).build());
                                            }

                                            @Override
                                            public void onFailure(Throwable t) {
                                                IS_REQUESTING = false;
                                                dialog.dismiss();
                                                Toast.makeText(act.getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        }).build());
    }

    /**
     * Posts hrs as a new hunt ride. When a share ride was requested, it then asks for a seat on it
     * with the new id. Server errors and failures dismiss the dialog, show a toast and reset the
     * request through cancelRequest.
     */
    private void createTrip(final DialogInterface dialog) {
        RestClient.api(act.getApplicationContext())
                .createHuntRide(hrs, AuthenticationPreference.getAccessToken(act))
                .enqueue(new ApiCallback<ApiResponse<HuntRideSchema>>() {
                    @Override
                    public void onSuccess(ApiResponse<HuntRideSchema> response) {
                        dialog.dismiss();
                        // With a share ride, the detail screen opens only after the seat request
                        // succeeds; without one, it opens at once with the created hunt ride.
                        if (SRS_REQUESTED != null) {
                            // This local hrs is the server's copy of the new hunt ride and hides
                            // the field, so the seat request uses the id the server assigned.
                            final HuntRideSchema hrs = response.getResult();
                            Map<String, String> mapParams = new HashMap<>();
                            mapParams.put("sharerideId", SRS_REQUESTED.getId());
                            mapParams.put("huntrideId", hrs.getId());

                            String accessToken = AuthenticationPreference.getAccessToken(act);
                            // The seat request runs on a new thread, and its result comes back on
                            // the main thread so the detail screen can be opened.
                            RestClient.api(act.getApplicationContext())
                                    .requestSeat(mapParams, accessToken)
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<ApiResponse<HuntRideSchema>>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(act.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                            // A failed seat request leaves the created hunt ride
                                            // and only resets the request flags.
                                            cancelRequest();
                                        }

                                        @Override
                                        public void onNext(ApiResponse<HuntRideSchema> response) {
                                            dialog.dismiss();
                                            ControllerDetail.open(act, response.getResult());
                                            TripReceiver.createTrip(act.getApplicationContext(), null);
                                        }
                                    });


                        } else {
                            Toast.makeText(act.getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            ControllerDetail.open(act, response.getResult());
                            TripReceiver.createTrip(act.getApplicationContext(), null);
                        }
                    }

                    // Server errors and connection failures both end the request through
                    // cancelRequest, so requestToFirst can be tried again.
                    @Override
                    public void onError(ApiError e) {
                        dialog.dismiss();
                        Toast.makeText(act.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        cancelRequest();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(act.getApplicationContext(),
                                act.getString(R.string.failure_connection_empty_data), Toast.LENGTH_SHORT).show();
                        cancelRequest();
                    }
                });
    }
}

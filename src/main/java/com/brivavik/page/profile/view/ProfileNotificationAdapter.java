/*
 * Binds each notification in a list to a row showing a sender picture, a ride-type icon, an
 * HTML-styled message and a relative age, and turns a tap on the row into a read mark plus
 * navigation. getView fills the shared holder field and then calls differenceYears, which cascades
 * through differenceMonths and differenceDays down to the first non-zero unit and writes the age
 * text through that holder, so those methods depend on getView having set it just before. A tap
 * calls readNotification, which flags the item read, refreshes the list and starts
 * ReadNotificationService, then actionNotificationItem, which picks a screen from the
 * notification's numeric type.
 */
package com.brivavik.page.profile.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.lib.service.ReadNotificationService;
import com.brivavik.page.announcement.AnnouncementActivity;
import com.brivavik.page.coins.CoinsActivity;
import com.brivavik.page.coins.CoinsShareActivity;
import com.brivavik.page.coins.topup.TopupHistoryActivity;
import com.brivavik.page.profile.update.UpdateVerifyEmailActivity;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.brivavik.schema.NotificationSchema;
import com.brivavik.schema.UserSchema;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Years;

public class ProfileNotificationAdapter extends ArrayAdapter<NotificationSchema> {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Scratch reference to the item currently being bound or marked read; getView and
     * readNotification both overwrite it, so it only means something within one of those calls.
     */
    private NotificationSchema notificationSchema;

    private List<NotificationSchema> notificationSchemas;

    /**
     * Holds the current row's creation time, read with a fixed +7 hour offset.
     */
    private DateTime dtEndpoint;
    /**
     * Set once in the constructor, so every row's age is measured from when the adapter was built,
     * not from when the row is drawn.
     */
    private DateTime dateTimeNow;

    /**
     * Scratch counts written by the difference methods; each is overwritten per row and read only
     * within the same call.
     */
    private int differenceYears;
    private int differenceMonths;
    private int differenceDays;
    private int differenceHours;
    private int differenceMinutes;

    private UserSchema user;
    /**
     * Forwarded to the profile and coins screens for types 2 and 4.
     */
    private String _id;

    /**
     * Holder of the row most recently bound in getView; the difference methods write the age text
     * through this field rather than through a parameter.
     */
    private ProfileNotificationAdapter.ViewHolder holder;

    /**
     * Caches a row's child views, stored as the row's tag, so a recycled row skips repeated
     * findViewById lookups.
     */
    private class ViewHolder {
        public CircleImageView imageNotification;
        public ImageView imageTypeRide;
        public TextView textMessage;
        public TextView textDate;
        public LinearLayout linearLayoutItem;
    }

    public ProfileNotificationAdapter(Activity activity, String _id, List<NotificationSchema> notificationSchemas,
                                      UserSchema user) {
        // The -1 item layout is never used because getView inflates its own layout; the same list
        // object is kept in notificationSchemas, so changes made through it show up in the
        // superclass's count.
        super(activity, -1, notificationSchemas);
        this.activity = activity;
        this._id = _id;
        this.user = user;
        this.notificationSchemas = notificationSchemas;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dateTimeNow = new DateTime();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row inflates and looks up its views; a recycled row recovers them from its
        // tag.
        if (convertView == null) {
            // The parent supplies layout params, while false leaves attaching the row to the list.
            convertView = inflater.inflate(R.layout.profile_listitem_notification, parent, false);
            holder = new ProfileNotificationAdapter.ViewHolder();
            holder.linearLayoutItem = (LinearLayout) convertView.findViewById(R.id.linearLayout_item);
            holder.imageNotification = (CircleImageView) convertView.findViewById(R.id.img_notification);
            holder.imageTypeRide = (ImageView) convertView.findViewById(R.id.img_type_ride);
            holder.textMessage = (TextView) convertView.findViewById(R.id.tv_message);
            holder.textDate = (TextView) convertView.findViewById(R.id.tv_dates);

            convertView.setTag(holder);
        } else {
            holder = (ProfileNotificationAdapter.ViewHolder) convertView.getTag();
        }

        notificationSchema = notificationSchemas.get(position);

        // hasRead supplies the background resource id, so the row background follows the read flag
        // and changes after readNotification.
        holder.linearLayoutItem.setBackgroundResource(notificationSchema.hasRead(notificationSchema));
        // Without a picture URL the launcher icon is set explicitly, so a recycled row does not
        // keep the previous item's picture.
        if (notificationSchema.getContent().getProfpicImg() != null) {
            Picasso.with(getContext()).load(notificationSchema.getContent().getProfpicImg()).into(holder.imageNotification);
        } else {
            holder.imageNotification.setImageResource(R.mipmap.ic_launcher);
        }

        // A null uri hides the ride icon; a GONE view takes no space in the row.
        if (notificationSchema.getUri() != null) {
            holder.imageTypeRide.setVisibility(View.VISIBLE);
            // types 5 and 13 are trip discussion notifications
            if (notificationSchema.getType() != 5 &&
                    notificationSchema.getType() != 13) {

                // Uris containing "offer" get the steering-wheel icon; all others get the car-seat
                // icon.
                if (notificationSchema.getUri().indexOf("offer") == -1) {
                    holder.imageTypeRide.setImageResource(R.drawable.ic_icon_carseat_white);
                } else {
                    holder.imageTypeRide.setImageResource(R.drawable.ic_icon_steerwheel_white);
                }
            } else {
                holder.imageTypeRide.setImageResource(R.drawable.ic_trip_diskusi);
            }
        } else {
            holder.imageTypeRide.setVisibility(View.GONE);
        }

        // The created-at value is placed at a fixed +7 hour offset whatever the device zone is.
        dtEndpoint = new DateTime(notificationSchema.getCreatedAt(), DateTimeZone.forOffsetHours(7));

        // Example: an item 40 minutes old gives 0 years, 0 months, 0 days and 0 hours, then 40
        // minutes, and shows the dif_minutes text with 40.
        differenceYears(dtEndpoint);

        // The name and from-to parts are wrapped in bold cyan font tags; the four values are
        // concatenated as they are, so any markup they contain is also rendered by fromHtml.
        holder.textMessage.setText(
                Html.fromHtml(
                        "<b><font color='#01BCD9'>" +
                                notificationSchema.getContent().getName() +
                                "</font></b>" +
                                notificationSchema.getContent().getText() +
                                "<b><font color='#01BCD9'>" +
                                notificationSchema.getContent().getFromTo() +
                                "</font></b>" +
                                notificationSchema.getContent().getText2()
                )
        );

        // Set on every bind so that a recycled row's listener uses this row's position; the item
        // is marked read before navigation starts.
        holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readNotification(position);
                actionNotificationItem(position, notificationSchemas.get(position).getType());
            }
        });

        return convertView;
    }

    /**
     * Sets the read flag and writes the item back at the same index, then notifyDataSetChanged
     * redraws the rows so the background switches; the bundle carries the current activity's class
     * name, user id, notification id and position to ReadNotificationService.openReadService.
     */
    private void readNotification(final int position) {
        notificationSchema = notificationSchemas.get(position);
        notificationSchema.setIsRead(true);
        notificationSchemas.set(position, notificationSchema);
        notifyDataSetChanged();

        Bundle bundle = new Bundle();
        bundle.putString(ReadNotificationService.KEY_PREV_ACTIVITY, activity.getClass().getCanonicalName());
        bundle.putString(ReadNotificationService.KEY_USER_ID, user.getId());
        bundle.putString(ReadNotificationService.KEY_NOTIFICATION_ID, notificationSchema.get_id());
        bundle.putInt(ReadNotificationService.KEY_POSITION, position);

        ReadNotificationService.openReadService(activity, bundle);
    }

    /**
     * Counts whole years between the two instants; only 0 descends to months, while 1 or more is
     * recounted on calendar dates, where a count of 1 uses dif_years_now and any other count uses
     * dif_years_months_days with the number.
     */
    private void differenceYears(DateTime dt) {
        differenceYears = Years.yearsBetween(dt, dateTimeNow).getYears();
        switch (differenceYears) {
            case 0:
                differenceMonths(dt);
                break;
            case 1:
                differenceYears = Years.yearsBetween(dt.toLocalDate(), dateTimeNow.toLocalDate()).getYears();
                switch (differenceYears) {
                    case 1:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_years_now));
                        break;
                    default:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_years_months_days, differenceYears));
                        break;
                }
                break;
            default:
                //years
                differenceYears = Years.yearsBetween(dt.toLocalDate(), dateTimeNow.toLocalDate()).getYears();
                switch (differenceYears) {
                    case 1:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_years_now));
                        break;
                    default:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_years_months_days, differenceYears));
                        break;
                }
                break;
        }
    }

    /**
     * Same pattern one level down: 0 whole months descends to days; otherwise the months are
     * recounted from the two calendar dates, giving dif_months_now for 1 and dif_months_days with
     * the count for anything else.
     */
    private void differenceMonths(DateTime dt) {
        differenceMonths = Months.monthsBetween(dt, dateTimeNow).getMonths();
        switch (differenceMonths) {
            case 0:
                differenceDays(dt);
                break;
            case 1:
                //months
                differenceMonths = Months.monthsBetween(dt.toLocalDate(), dateTimeNow.toLocalDate()).getMonths();
                switch (differenceMonths) {
                    case 1:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_months_now));
                        break;
                    default:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_months_days, differenceMonths));
                        break;
                }
                break;
            default:
                //months
                differenceMonths = Months.monthsBetween(dt.toLocalDate(), dateTimeNow.toLocalDate()).getMonths();
                switch (differenceMonths) {
                    case 1:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_months_now));
                        break;
                    default:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_months_days, differenceMonths));
                        break;
                }
                break;
        }
    }

    /**
     * Below one full day the age is shown in hours, or in minutes below one hour, where 0 minutes
     * uses dif_seconds and exactly 1 of a unit uses its _now string; the SuppressLint turns off
     * lint's string-format check for this method.
     */
    @SuppressLint("StringFormatInvalid")
    private void differenceDays(DateTime dt) {
        differenceDays = Days.daysBetween(dt, dateTimeNow).getDays();
        switch (differenceDays) {
            case 0:
                //hours
                differenceHours = Hours.hoursBetween(dt, dateTimeNow).getHours();
                switch (differenceHours) {
                    case 0:
                        //minutes
                        differenceMinutes = Minutes.minutesBetween(dt, dateTimeNow).getMinutes();
                        switch (differenceMinutes) {
                            case 0:
                                holder.textDate.setText(activity.getResources().getString(R.string.dif_seconds, differenceMinutes));
                                break;
                            case 1:
                                holder.textDate.setText(activity.getResources().getString(R.string.dif_minutes_now));
                                break;
                            default:
                                holder.textDate.setText(activity.getResources().getString(R.string.dif_minutes, differenceMinutes));
                                break;
                        }
                        break;
                    case 1:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_hours_now));
                        break;
                    default:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_hours, differenceHours));
                        break;
                }
                break;
            case 1:
                // days
                differenceDays = Days.daysBetween(dt.withZone(dateTimeNow.getZone()).toLocalDate(), dateTimeNow.toLocalDate()).getDays();
                switch (differenceDays) {
                    case 1:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_days_now));
                        break;
                    default:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_days, differenceDays));
                        break;
                }
                break;
            default:
                // days
                differenceDays = Days.daysBetween(dt.toLocalDate(), dateTimeNow.toLocalDate()).getDays();
                switch (differenceDays) {
                    case 1:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_days_now));
                        break;
                    default:
                        holder.textDate.setText(activity.getResources().getString(R.string.dif_days, differenceDays));
                        break;
                }
                break;
        }
    }

    /**
     * Routes by numeric notification type; every value from 0 to 22 has a case, and any other type
     * does nothing.
     */
    private void actionNotificationItem(final int position, final int type) {
        final Bundle bundle;
        switch (type) {
            case 2:
                ProfileActivity.openProfile(activity, _id);
                break;
            case 3:
                CoinsShareActivity.openShareCoin(activity);
                break;
            case 4:
                CoinsActivity.openCoins(activity, _id);
                break;
            case 5:
            case 13:
                // The first uri segment decides the screen: "request" opens the hunt detail with
                // tab argument 0, and anything else opens the share detail with 1. The full
                // address is the trip pattern string plus the uri, so these types need a non-null
                // uri.
                if (notificationSchemas.get(position).getUri().split("/")[0].equals("request")) {
                    DetailTripTabHunt.openDetailByURI(activity,
                            activity.getString(R.string.social_pattern_app_trip) + notificationSchemas.get(position).getUri(),
                            String.valueOf(0), type);
                } else {
                    DetailTripTabShare.openDetailByURI(activity,
                            activity.getString(R.string.social_pattern_app_trip) + notificationSchemas.get(position).getUri(),
                            String.valueOf(1), type);
                }
                break;
            // Type 21 always opens the share detail without checking the uri's first segment.
            case 21:
                DetailTripTabShare.openDetailByURI(activity,
                        activity.getString(R.string.social_pattern_app_trip) + notificationSchemas.get(position).getUri(),
                        String.valueOf(1), type);
                break;
            case 22:
                // Type 22 opens the top-up history on its TAB_SELESAI tab.
                TopupHistoryActivity.openTopupHistory(activity, TopupHistoryActivity.TAB_SELESAI);
                break;
            // Checks the user's email for a few webmail domains to pick an inbox address; the test
            // is indexOf, so a domain may appear anywhere in the address. If none matches,
            // emailUrl stays empty and nothing opens.
            case 1:
                String emailUrl = "";
                String userEmail = user.getEmail();
                if (userEmail.indexOf("@live.com") != -1
                        || userEmail.indexOf("@outlook.com") != -1
                        || userEmail.indexOf("@hotmail.com") != -1) {
                    emailUrl = "https://www.live.com";
                } else if (userEmail.indexOf("@yahoo.com") != -1
                        || userEmail.indexOf("@ymail.com") != -1) {
                    emailUrl = "https://mail.yahoo.com";
                } else if (userEmail.indexOf("@gmail.com") != -1) {
                    emailUrl = "https://mail.google.com/mail/u/0/#search/in%3Aanywhere+from%3Asupport%40app%2Eexample";
                }
                if (!emailUrl.equals("")) {
                    UpdateVerifyEmailActivity.openEmail(activity, emailUrl);
                }
                break;
            case 0:
                // The announcement is opened by its id, with the save flag false.
                bundle = new Bundle();
                bundle.putString(AnnouncementActivity.BUNDLE_KEY_ANNOUNCEMENT_ID, notificationSchemas.get(position).getAnnouncementId());
                bundle.putBoolean(AnnouncementActivity.BUNDLE_KEY_SAVE_ANNOUNCEMENT, false);
                AnnouncementActivity.openAnnouncement(activity, bundle);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                // Uses the same first-segment routing as types 5 and 13.
                if (notificationSchemas.get(position).getUri().split("/")[0].equals("request")) {
                    DetailTripTabHunt.openDetailByURI(activity,
                            activity.getString(R.string.social_pattern_app_trip) + notificationSchemas.get(position).getUri(),
                            String.valueOf(0), type);
                } else {
                    DetailTripTabShare.openDetailByURI(activity,
                            activity.getString(R.string.social_pattern_app_trip) + notificationSchemas.get(position).getUri(),
                            String.valueOf(1), type);
                }
                break;
        }
    }
}

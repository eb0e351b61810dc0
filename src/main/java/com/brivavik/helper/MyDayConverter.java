package com.brivavik.helper;

import android.content.Context;

import com.brivavik.R;
import com.brivavik.schema.RecurringSchema;

import java.util.List;

/**
 * Turns a list of seven day flags (Sunday first, as RecurringSchema.days) into the names of the
 * chosen days, e.g. "Senin, Rabu". Names come from R.array.days_calendar, also Sunday first.
 */
public class MyDayConverter {

    public static String getDayNameByRecurringSchema(Context context, RecurringSchema recurringSchema) {
        return getDayName(context, recurringSchema.getDays());
    }

    /**
     * The flags may be Booleans or their text, so each is read through toString.
     */
    public static String getDayName(Context context, List<?> days) {
        String[] dayNames = context.getResources().getStringArray(R.array.days_calendar);
        String result = "";
        for (int i = 0; i < days.size(); i++) {
            if (Boolean.parseBoolean(String.valueOf(days.get(i)))) {
                result += (result.equals("") ? "" : ", ") + dayNames[i];
            }
        }
        return result;
    }
}

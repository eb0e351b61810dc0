package com.brivavik.page.announcement;

import android.content.Intent;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.lib.preferences.AnnouncementPreference;
import com.brivavik.page.SignedInTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnnouncementTest extends SignedInTestCase {

    /** A notification's announcement is fetched by its id, shown, kept, and its link opens. */
    @Test
    public void announcementOfANotificationIsShownAndKept() throws Exception {
        signIn("rina");
        String id = backend("POST", "admin/announcement", "{\"title\":\"Libur\",\"description\":\"Kampus tutup\","
                + "\"url\":\"http://127.0.0.1/libur\"}", null).getAsJsonObject("result").get("_id").getAsString();

        AnnouncementActivity shown = open(AnnouncementActivity.class, new Intent()
                .putExtra(AnnouncementActivity.BUNDLE_KEY_ANNOUNCEMENT_ID, id)
                .putExtra(AnnouncementActivity.BUNDLE_KEY_SAVE_ANNOUNCEMENT, true));

        TextView title = (TextView) shown.findViewById(R.id.text_title);
        await(() -> title.getText().toString().equals("Libur"));
        assertEquals("Kampus tutup", ((TextView) shown.findViewById(R.id.text_message)).getText().toString());
        assertTrue(AnnouncementPreference.getAnnouncementSchema(RuntimeEnvironment.getApplication()).contains(id));
        shown.findViewById(R.id.relativeLayout_detail).performClick();
        Intent link = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1/libur", link.getDataString());
    }
}

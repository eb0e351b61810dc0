/*
 * Checks that an announcement created through the backend's admin endpoint is loaded by its id
 * into AnnouncementActivity. The screen shows its title and message, saves it in
 * AnnouncementPreference because the save flag is set, and opens its url when the detail row is
 * tapped.
 */
package com.brivavik.page.announcement;

import android.content.Intent;

import com.brivavik.R;
import com.brivavik.lib.preferences.AnnouncementPreference;
import com.brivavik.page.SignedInTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnnouncementTest extends SignedInTestCase {

    /** A notification's announcement is fetched by its id, shown, kept, and its link opens. */
    @Test
    public void announcementOfANotificationIsShownAndKept() throws Exception {
        // The admin endpoint wraps the created announcement in a result object, and its _id is the
        // id the screen is opened with.
        String id = backend("POST", "admin/announcement", q("{'title':'Libur','description':'Kampus tutup','url':'http://127.0.0.1/libur'}"),
                null).getAsJsonObject("result").get("_id").getAsString();

        AnnouncementActivity shown = open(AnnouncementActivity.class, new Intent()
                .putExtra(AnnouncementActivity.BUNDLE_KEY_ANNOUNCEMENT_ID, id)
                .putExtra(AnnouncementActivity.BUNDLE_KEY_SAVE_ANNOUNCEMENT, true));

        // The title arrives asynchronously, so the test waits for it before reading the other
        // fields.
        await(() -> text(shown, R.id.text_title).equals("Libur"));
        assertEquals("Kampus tutup", text(shown, R.id.text_message));
        // The stored schema is only checked for containing the id, since the save flag was passed
        // as true.
        assertTrue(AnnouncementPreference.getAnnouncementSchema(RuntimeEnvironment.getApplication()).contains(id));
        shown.findViewById(R.id.relativeLayout_detail).performClick();
        Intent link = awaitStarted(shown);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1/libur", link.getDataString());
    }
}

/*
 * Tests the SQLite-backed store of PushNotification through its SQLClass methods. create inserts a
 * row and returns the row read back, getAll lists the rows, and delete removes rows matching a
 * where clause or every row when given null. Each test starts by clearing the table, so ids and
 * counts follow only from its own inserts.
 */
package com.brivavik.lib.pushnotification;

import android.content.Context;

import com.brivavik.AppTestCase;
import com.brivavik.lib.db.SQLClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PushNotificationTest extends AppTestCase {

    /**
     * Fills every field that the asserts below read back, so each column is checked.
     */
    private static PushNotification notification(String title, String messageId) {
        PushNotification pn = new PushNotification();
        pn.setTitle(title);
        pn.setMessageId(messageId);
        pn.setType(5);
        pn.setHuntride_id("h1");
        pn.setNotif_num(3);
        return pn;
    }

    @Test
    public void storeCreatesListsAndDeletesRows() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the table so the counts below depend only on this test.
        new PushNotification().delete(context, null);

        PushNotification first = (PushNotification) notification("Tawaran", "1").create(context);
        PushNotification second = (PushNotification) notification("Pesan", "0").create(context);
        assertTrue(first.getId() > 0);
        // Ids are consecutive, so the second insert gets the first id plus one.
        assertEquals(first.getId() + 1, second.getId());
        // create returns the row as read back from the table
        assertEquals("Tawaran", first.getTitle());
        assertEquals("1", first.getMessageId());
        assertEquals(5, first.getType());
        assertEquals("h1", first.getHuntride_id());
        assertEquals(3, first.getNotif_num());

        List<SQLClass> all = new PushNotification().getAll(context);
        assertEquals(2, all.size());
        // getAll returns rows in insertion order, so the second notification is at index 1.
        assertEquals("Pesan", ((PushNotification) all.get(1)).getTitle());

        // The where clause matches only the first row, whose message id is "1".
        new PushNotification().delete(context, PushNotification.col_message + " = 1");
        all = new PushNotification().getAll(context);
        assertEquals(1, all.size());
        assertEquals(second.getId(), ((PushNotification) all.get(0)).getId());

        new PushNotification().delete(context, null);
        assertEquals(0, new PushNotification().getAll(context).size());
    }
}

/*
 * Maps one push notification to a row of the "pushnotification" table through the SQLClass base.
 * The overrides supply the table name, the column schema, a row-to-object conversion (cursorToT)
 * and an object-to-row conversion (getContentValues). All of them name columns through the same
 * col_ constants, so renaming a column means changing only its constant. The id is read back but
 * never written, so the autoincrement column supplies it. The message column is carried by the
 * messageId field in both directions.
 */
package com.brivavik.lib.pushnotification;

import android.content.ContentValues;
import android.database.Cursor;

import com.brivavik.lib.db.SQLClass;

public class PushNotification extends SQLClass <PushNotification>{

    /**
     * Filled only from pn_id when a row is read; getContentValues leaves it out.
     */
    private long id;
    private String title;
    /**
     * Holds the pn_message column value in both cursorToT and getContentValues.
     */
    private String messageId;
    /**
     * Kept as a long to match the INTEGER column read with getLong, though setType accepts only an
     * int.
     */
    private long type;
    private String huntride_id;
    private String shareride_id;
    private String savedlocation_id;
    private long notif_num;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHuntride_id() {
        return huntride_id;
    }

    public void setHuntride_id(String huntride_id) {
        this.huntride_id = huntride_id;
    }

    public String getShareride_id() {
        return shareride_id;
    }

    public void setShareride_id(String shareride_id) {
        this.shareride_id = shareride_id;
    }

    public String getSavedlocation_id() {
        return savedlocation_id;
    }

    public void setSavedlocation_id(String savedlocation_id) {
        this.savedlocation_id = savedlocation_id;
    }

    public long getNotif_num() {
        return notif_num;
    }

    public void setNotif_num(long notif_num) {
        this.notif_num = notif_num;
    }

    public final static String TABLENAME = "pushnotification";

    public final static String col_id              = "pn_id";
    public final static String col_title           = "pn_title";
    public final static String col_message         = "pn_message";
    public final static String col_type            = "pn_type";
    public final static String col_huntride_id     = "pn_huntride_id";
    public final static String col_shareride_id    = "pn_shareride_id";
    public final static String col_savedlocation_id = "pn_savedlocation_id";
    public final static String col_notif_num       = "pn_notif_num";

    @Override
    protected String getTablename() {
        return TABLENAME;
    }

    @Override
    protected TableProperties getProperties() {
        TableProperties properties = new TableProperties();
        // pn_id is the only column given the autoincrement option and an extra flag; since no
        // value is put for it on write, the database picks the key.
        properties.add(col_id, DataType.INTEGER, "autoincrement", true);
        properties.add(col_title, DataType.TEXT);
        properties.add(col_message, DataType.TEXT);
        properties.add(col_type, DataType.INTEGER);
        properties.add(col_huntride_id, DataType.TEXT);
        properties.add(col_shareride_id, DataType.TEXT);
        properties.add(col_savedlocation_id, DataType.TEXT);
        properties.add(col_notif_num, DataType.INTEGER);
        return properties;
    }

    @Override
    protected PushNotification cursorToT(Cursor cursor) {
        // Returns a new instance for each row rather than filling this one, so the object this is
        // called on only acts as the mapper here.
        PushNotification pushNotification = new PushNotification();
        pushNotification.setId(getLong(cursor, col_id));
        pushNotification.setTitle(getString(cursor, col_title));
        pushNotification.setMessageId(getString(cursor, col_message));
        // Set on the field directly because setType takes an int and the value read here is a
        // long.
        pushNotification.type = getLong(cursor, col_type);
        pushNotification.setHuntride_id(getString(cursor, col_huntride_id));
        pushNotification.setShareride_id(getString(cursor, col_shareride_id));
        pushNotification.setSavedlocation_id(getString(cursor, col_savedlocation_id));
        pushNotification.setNotif_num(getLong(cursor, col_notif_num));
        return pushNotification;
    }

    @Override
    protected ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        // pn_id is not put, so a write never supplies the key itself.
        values.put(col_title, title);
        values.put(col_message, messageId);
        values.put(col_type, type);
        values.put(col_huntride_id, huntride_id);
        values.put(col_shareride_id, shareride_id);
        values.put(col_savedlocation_id, savedlocation_id);
        values.put(col_notif_num, notif_num);

        return values;
    }

    @Override
    public String toString() {
        // Joins every field between pipes, with nulls printed as "null"; for id 5, title "Hi" and
        // everything else unset it gives "|5|Hi|null|0|null|null|null|0|".
        String ret = "";

        ret += "|"+this.getId();
        ret += "|"+this.getTitle();
        ret += "|"+this.getMessageId();
        ret += "|"+this.getType();
        ret += "|"+this.getHuntride_id();
        ret += "|"+this.getShareride_id();
        ret += "|"+this.getSavedlocation_id();
        ret += "|"+this.getNotif_num();
        ret += "|";

        return ret;
    }
}

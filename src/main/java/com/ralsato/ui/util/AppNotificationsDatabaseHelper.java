/*
 * Keeps a local SQLite copy of app notifications, one database file per endpoint server name. A
 * single process-wide instance serves callers, and getInstance replaces it when the server
 * changes. saveNotifications replaces every row in one transaction while carrying over the
 * displayed flag of rows already marked. isDisplayed and setDisplayed read and write that flag by
 * notification number. Each notification is stored as Gson JSON, with a persistent column used for
 * filtering in getNotifications.
 */
package com.ralsato.ui.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ralsato.framework.model.appNotification.AppNotification;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Cache of the in-app announcements last fetched, one database per server environment. Each row
 * keeps the announcement (as JSON), whether it is persistent and whether it was shown.
 */
public class AppNotificationsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop the table, which discards the cached rows and their
     * displayed flags.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "app_notifications";
    /**
     * Holds the notification number and is the primary key, so a later row with the same number
     * replaces an earlier one.
     */
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_JSON = "json";
    private static final String COLUMN_PERSISTENT = "persistent";
    private static final String COLUMN_DISPLAYED = "displayed";

    /**
     * Shared by all callers, and swapped only inside the synchronized getInstance.
     */
    private static AppNotificationsDatabaseHelper instance;

    private final String endpointServer;
    private final Gson gson = new Gson();

    private AppNotificationsDatabaseHelper(Context context, String endpointServer) {
        // Uses the application context so the long-lived instance holds no Activity. Locale.US
        // keeps the file name the same on every device locale; for example, "PRODUCTION" gives
        // app_notifications_production.db.
        super(context.getApplicationContext(),
                "app_notifications_" + endpointServer.toLowerCase(Locale.US) + ".db", null, DATABASE_VERSION);
        this.endpointServer = endpointServer;
    }

    /**
     * The helper of this environment (e.g. "PRODUCTION"); a new one when the environment changed.
     */
    public static synchronized AppNotificationsDatabaseHelper getInstance(Context context, String endpointServer) {
        // endpointServer must not be null. When it changes, the old helper is closed first so its
        // database connection is released before the other file is opened.
        if (instance == null || !instance.endpointServer.equals(endpointServer)) {
            if (instance != null) {
                instance.close();
            }
            instance = new AppNotificationsDatabaseHelper(context, endpointServer);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_JSON + " TEXT NOT NULL, "
                + COLUMN_PERSISTENT + " INTEGER NOT NULL, "
                + COLUMN_DISPLAYED + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the table is recreated empty and refilled by the next
        // saveNotifications.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The cached announcements in id order; only the persistent ones when persistentOnly.
     */
    public List<AppNotification> getNotifications(Context context, boolean persistentOnly) {
        List<AppNotification> notifications = new ArrayList<>();
        // persistent is stored as 1 or 0, so the "1" argument selects the persistent rows. Without
        // a filter, all rows come back, ordered by id.
        String selection = persistentOnly ? COLUMN_PERSISTENT + " = ?" : null;
        String[] selectionArgs = persistentOnly ? new String[]{"1"} : null;
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_JSON},
                selection, selectionArgs, null, null, COLUMN_ID)) {
            while (cursor.moveToNext()) {
                // Each row's JSON is parsed back by Gson. An empty table gives an empty list, not
                // null.
                notifications.add(gson.fromJson(cursor.getString(0), AppNotification.class));
            }
        }
        return notifications;
    }

    /**
     * Replaces the cache with these announcements. Those already cached keep their shown flag.
     */
    public void saveNotifications(List<AppNotification> notifications) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Collects the ids of displayed rows before the delete below wipes them.
            Set<Long> displayed = new HashSet<>();
            try (Cursor cursor = db.query(TABLE, new String[]{COLUMN_ID}, COLUMN_DISPLAYED + " = ?",
                    new String[]{"1"}, null, null, null)) {
                while (cursor.moveToNext()) {
                    displayed.add(cursor.getLong(0));
                }
            }
            // Every row is deleted, so a notification missing from the new list is dropped along
            // with its flag.
            db.delete(TABLE, null, null);
            for (AppNotification notification : notifications) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, notification.getNotificationNumber());
                values.put(COLUMN_JSON, gson.toJson(notification));
                values.put(COLUMN_PERSISTENT, notification.isPersistent() ? 1 : 0);
                values.put(COLUMN_DISPLAYED, displayed.contains(notification.getNotificationNumber()) ? 1 : 0);
                // Within one list, a repeated notification number keeps only the last entry.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls back, so an exception inside the loop leaves
            // the old rows and flags in place.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean isDisplayed(long notificationId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_DISPLAYED},
                COLUMN_ID + " = ?", new String[]{String.valueOf(notificationId)}, null, null, null)) {
            // Returns false when no row has that id, for example when a notification has not been
            // cached yet.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }

    public void setDisplayed(long notificationId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DISPLAYED, 1);
        // Updates nothing when the id is not cached, so the flag can't be set before
        // saveNotifications has stored the row.
        getWritableDatabase().update(TABLE, values, COLUMN_ID + " = ?", new String[]{String.valueOf(notificationId)});
    }

    public void deleteAll() {
        // Clears only the current server's database, the one this instance opened.
        getWritableDatabase().delete(TABLE, null, null);
    }
}

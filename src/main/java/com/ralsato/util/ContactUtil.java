/*
 * Helpers around the Android contacts provider. They write a one-entry vCard to the cache
 * directory and share it through a FileProvider URI, insert a contact as a batch of raw-contact
 * and data rows, check whether a contact with a given display name and number exists, and read the
 * name, numbers, email and photo of a contact picked through an Intent. addContact calls
 * isContactExist first. Every column read goes through getCursorStringFromIndex, which falls back
 * to an empty string when the column is absent.
 */
package com.ralsato.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ralsato.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import timber.log.Timber;

public class ContactUtil {

    /**
     * Builds vCard 3.0 text with CRLF line ends, holding the formatted name and one preferred main
     * phone number. The file name is fixed, so each call overwrites the previous card. A write
     * error is only logged, and a URI for the file path is still returned.
     */
    public static Uri createVcard(Context context, String fullName, String phoneNumber) {
        String firstName = "BEGIN:VCARD\r\n"
                + "VERSION:3.0\r\n"
                + String.format("FN:%s\r\n", fullName)
                + String.format("TEL;type=MAIN;type=pref:%s\r\n", phoneNumber)
                + "END:VCARD\r\n";

        File vCardFile = new File(context.getCacheDir(), "generated.vcf");
        try {
            FileWriter fileWriter = new FileWriter(vCardFile);
            try {
                fileWriter.write(firstName);
            } finally {
                fileWriter.close();
            }
        } catch (IOException e) {
            Timber.e("Error when creating vcard %s", e.getMessage());
            e.printStackTrace();
        }
        // The authority must match a FileProvider declared in the manifest with a path covering
        // the cache directory, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context,
                "com.cosmo.missioncontrol.files",
                vCardFile);
    }

    /**
     * Returns true both when a new contact is written and when a matching one already exists. It
     * returns false only when the batch insert throws, and in that case a toast is shown.
     */
    public static boolean addContact(Activity activity, String fullname, String lastName, String telephone, byte[] avatar) {
        Timber.i("addContact(%s, %s)", fullname, lastName);
        boolean success = true;
        // isContactExist returns false without READ_CONTACTS permission, so in that case the
        // insert is attempted.
        if (!isContactExist(activity, fullname, lastName, telephone)) {
            Timber.i("Contact(%s, %s) does not exist.", fullname, lastName);
            ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

            // Operation 0 creates the raw contact with no account. The later rows use
            // withValueBackReference(..., 0) to take its generated id as RAW_CONTACT_ID, so this
            // row must stay first in the list.
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, fullname)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, fullname + " " + lastName)
                    .build());
            // The photo row is added only for a non-empty byte array.
            if (avatar != null && avatar.length > 0) {
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, avatar).build());
            }
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, telephone)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            try {
                ContentResolver contentResolver = activity.getContentResolver();
                // applyBatch runs the operations in list order in one call; any exception,
                // including a SecurityException for missing write permission, lands in the catch
                // below.
                contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
                Timber.i("addContact(%s, %s) succeeded.", fullname, lastName);
            } catch (Exception e) {
                Timber.e(e);
                Toast.makeText(activity, activity.getResources().getString(R.string.pairing_add_contact_error), Toast.LENGTH_SHORT).show();
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns "" when the cursor is null, the column name is empty or the column is missing. It
     * can still return null when the column exists but holds a null value.
     */
    public static String getCursorStringFromIndex(Cursor cursor, String index) {
        String value = "";
        if (cursor != null && !TextUtils.isEmpty(index)) {
            int indexColumn = cursor.getColumnIndex(index);
            if (indexColumn >= 0) {
                value = cursor.getString(indexColumn);
            }
        }
        return value;
    }

    /**
     * Scans every contact and, for each one that has a phone, queries its phone rows. It returns
     * true for the first contact whose display name equals the full name ignoring case and one of
     * whose cleaned numbers contains the given number. Without READ_CONTACTS permission it returns
     * false at once.
     */
    public static boolean isContactExist(Context context, String fullname, String lastName, String telephone) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Cursor cursor = null;
            try {
                // A last name that is empty or a single space is not appended; otherwise "A" and
                // "B" become "A B", matching what addContact writes.
                if (!TextUtils.isEmpty(lastName) && lastName.compareToIgnoreCase(" ") != 0) {
                    fullname += " " + lastName;
                }

                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) {
                    cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String contactId = getCursorStringFromIndex(cursor, BaseColumns._ID);
                            String name = getCursorStringFromIndex(cursor, ContactsContract.Contacts.DISPLAY_NAME);
                            // Contacts whose HAS_PHONE_NUMBER is 0 are skipped without a phone
                            // query.
                            if (Integer.parseInt(getCursorStringFromIndex(cursor, ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                                try {
                                    ContentResolver contentResolver1 = context.getContentResolver();
                                    Cursor phones = contentResolver1.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                                    boolean isfound = false;
                                    if (phones != null) {
                                        try {
                                            while (phones.moveToNext()) {
                                                String phoneNumber = getCursorStringFromIndex(phones, ContactsContract.CommonDataKinds.Phone.NUMBER);
                                                // Only spaces and parentheses are removed, and
                                                // contains() accepts the given number anywhere
                                                // inside: a stored "+33 (6) 12" becomes "+33612",
                                                // which contains "612".
                                                phoneNumber = phoneNumber.replace(" ", "").replace("(", "").replace(")", "");
                                                if (phoneNumber.contains(telephone) &&
                                                        (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(fullname))) {
                                                    isfound = true;
                                                    break;
                                                }
                                            }
                                        } finally {
                                            phones.close();
                                        }
                                    }
                                    // Returning here still runs the outer finally block, which
                                    // closes the contacts cursor.
                                    if (isfound) {
                                        return true;
                                    }
                                } catch (Exception e) {
                                    Timber.e("Error in isContactExist: %s", e.getMessage());
                                }
                            }
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Timber.e("Error in isContactExist: " + e.getMessage());
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }


    /**
     * Reads the picked contact's id from the Intent's data URI, then runs three separate queries
     * keyed by that id. Each query has its own catch, so a failure in one still leaves the keys
     * filled by the others. The keys are "name" and "lastName" from the structured-name row,
     * "phones" as a list, and "email". When several name or email rows match, the last row's
     * values remain. A failure while reading the id leaves the Bundle empty.
     */
    public static Bundle requestContactInfo(Activity activity, Intent data) {
        Bundle contact = new Bundle();
        ContentResolver cr = activity.getContentResolver();

        try {
            Cursor idCursor = cr.query(data.getData(), null, null, null, null);
            String id;
            try {
                idCursor.moveToFirst();
                id = getCursorStringFromIndex(idCursor, BaseColumns._ID);
            } finally {
                idCursor.close();
            }

            // Arguments bind in order to the two ? placeholders: the mime type first, the contact
            // id second.
            String[] nameWhere = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, id};
            try {
                Cursor names = cr.query(ContactsContract.Data.CONTENT_URI,
                        null,
                        ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = ?",
                        nameWhere,
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);

                while (names.moveToNext()) {
                    contact.putString("name", getCursorStringFromIndex(names, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    contact.putString("lastName", getCursorStringFromIndex(names, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                }
                names.close();
            } catch (Exception e) {
            }
            try {
                // Read Phones
                String[] columns = new String[]{ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER};
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{id}, null);

                ArrayList<String> phonenumbers = new ArrayList<>();
                while (phones.moveToNext()) {
                    phonenumbers.add(getCursorStringFromIndex(phones, ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                }
                contact.putStringArrayList("phones", phonenumbers);
                phones.close();
            } catch (Exception e) {
            }
            try {
                // Read emails
                Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                        new String[]{id}, null);

                while (emails.moveToNext()) {
                    contact.putString("email", getCursorStringFromIndex(emails, ContactsContract.CommonDataKinds.Email.DATA));
                }
                emails.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }


        return contact;
    }

    /**
     * Finds the picked contact's id the same way as requestContactInfo, then decodes its contact
     * photo stream. It returns null when there is no photo, the stream does not decode, or any
     * step throws.
     */
    public static Bitmap requestContactImage(Activity activity, Intent data) {
        ContentResolver cr = activity.getContentResolver();
        Bitmap photo = null;
        try {
            Cursor cursor = cr.query(data.getData(), null, null, null, null);
            try {
                cursor.moveToFirst();
                String id = getCursorStringFromIndex(cursor, BaseColumns._ID);
                if (id != null) {
                    Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
                    InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, person);
                    if (inputStream != null) {
                        photo = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photo;
    }
}

/*
 * Contact model that Gson fills from the contact endpoints and that moves between screens as a
 * Parcelable. The public constructor takes seventeen values and keeps thirteen. The Parcel
 * constructor and writeToParcel carry the same thirteen in the same order, and CREATOR connects
 * the Parcel constructor to Android's unparceling. The Bitmap lives only in memory and appears
 * only through setImage.
 */
package com.ralsato.framework.model.contact;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson model of a contact (GET/POST/PUT v2/contact), passed between screens as a Parcelable.
 */
public class Contact implements Parcelable {

    /**
     * Boxed so a missing id can be null; the public constructor always sets one, and the parcel
     * keeps a null through writeValue and readValue.
     */
    private Integer id;
    private String firstName;
    private String lastName;
    private String phone;
    private int[] devices;
    private boolean emergency;
    private boolean primary;
    private boolean guest;
    private String relationship;
    private String email;
    /**
     * Base64 picture sent on add/update; "" when no picture is set.
     */
    private String photo;
    private boolean device;
    private Boolean invitePending;

    /**
     * Transient, so neither Gson nor the parcel carries the picture.
     */
    private transient Bitmap image;

    /**
     * Slots 11 and 15 (always false) and 16 and 17 (always null) have no known field and are not
     * kept.
     */
    public Contact(int id, String firstName, String lastName, String phone, int[] devices,
                   boolean emergency, boolean primary, boolean guest, String relationship,
                   String email, boolean unknown11, String photo, boolean device,
                   Boolean invitePending, boolean unknown15, Object unknown16, Object unknown17) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.devices = devices;
        this.emergency = emergency;
        this.primary = primary;
        this.guest = guest;
        this.relationship = relationship;
        this.email = email;
        this.photo = photo;
        this.device = device;
        this.invitePending = invitePending;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method without the other shifts every later read. image is not in the parcel, so it comes
     * back null.
     */
    protected Contact(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        firstName = in.readString();
        lastName = in.readString();
        phone = in.readString();
        // createIntArray returns null when writeIntArray was given null, so a missing device list
        // stays null.
        devices = in.createIntArray();
        // Each plain boolean travels as one byte, 1 for true and 0 for false; any nonzero byte
        // reads as true.
        emergency = in.readByte() != 0;
        primary = in.readByte() != 0;
        guest = in.readByte() != 0;
        relationship = in.readString();
        email = in.readString();
        photo = in.readString();
        device = in.readByte() != 0;
        // readValue gives back null as well as true or false, which the one-byte form used for the
        // plain booleans cannot carry.
        invitePending = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeIntArray(devices);
        dest.writeByte((byte) (emergency ? 1 : 0));
        dest.writeByte((byte) (primary ? 1 : 0));
        dest.writeByte((byte) (guest ? 1 : 0));
        dest.writeString(relationship);
        dest.writeString(email);
        dest.writeString(photo);
        dest.writeByte((byte) (device ? 1 : 0));
        dest.writeValue(invitePending);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild Contact objects and arrays from a Parcel.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public int[] getDevices() {
        return devices;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isGuest() {
        return guest;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getEmail() {
        return email;
    }

    public boolean isDevice() {
        return device;
    }

    public Boolean isInvitePending() {
        return invitePending;
    }

    /**
     * Null until setImage is called, including after unparceling or Gson parsing.
     */
    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}

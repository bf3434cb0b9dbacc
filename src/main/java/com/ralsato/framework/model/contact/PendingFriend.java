/*
 * Friend request model that Gson fills and that moves between screens as a Parcelable. The public
 * constructor takes nine values and keeps seven. writeToParcel and the Parcel constructor carry
 * those seven in one fixed order, and the other watch's Device goes through Java serialization.
 * CREATOR connects the Parcel constructor to Android's unparceling.
 */
package com.ralsato.framework.model.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsato.framework.model.Device;

/**
 * Gson model of a friend request between two watches (GET v2/friends), passed between screens as a
 * Parcelable.
 */
public class PendingFriend implements Parcelable {

    private int id;
    /**
     * Compared with PendingFriendStatus names.
     */
    private String status;
    /**
     * Boxed although the public constructor takes plain booleans, so only a Gson-filled object can
     * hold null here; the getters return that null, and unboxing it throws a NullPointerException.
     */
    private Boolean youApproved;
    private Boolean otherApproved;
    private int deviceId;
    /**
     * 0 until the friendship has a contact.
     */
    private int contactId;
    /**
     * The other child's watch; null when only the id is known.
     */
    private Device otherDevice;

    /**
     * Slots 5 and 6 (always false) have no known field and are not kept.
     */
    public PendingFriend(int id, String status, boolean youApproved, boolean otherApproved,
                         boolean unknown5, boolean unknown6, int deviceId, int contactId,
                         Device otherDevice) {
        this.id = id;
        this.status = status;
        this.youApproved = youApproved;
        this.otherApproved = otherApproved;
        this.deviceId = deviceId;
        this.contactId = contactId;
        this.otherDevice = otherDevice;
    }

    /**
     * Must read in the order writeToParcel writes: id, status, the two approvals, deviceId,
     * contactId, otherDevice.
     */
    protected PendingFriend(Parcel in) {
        id = in.readInt();
        status = in.readString();
        youApproved = (Boolean) in.readValue(Boolean.class.getClassLoader());
        otherApproved = (Boolean) in.readValue(Boolean.class.getClassLoader());
        deviceId = in.readInt();
        contactId = in.readInt();
        // A null otherDevice is written and read back as null; a non-null one is copied by
        // serialization, so the receiver gets a separate object.
        otherDevice = (Device) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(status);
        // writeValue keeps a null approval intact when it is read back with readValue.
        dest.writeValue(youApproved);
        dest.writeValue(otherApproved);
        dest.writeInt(deviceId);
        dest.writeInt(contactId);
        dest.writeSerializable(otherDevice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PendingFriend> CREATOR = new Creator<PendingFriend>() {
        @Override
        public PendingFriend createFromParcel(Parcel in) {
            return new PendingFriend(in);
        }

        @Override
        public PendingFriend[] newArray(int size) {
            return new PendingFriend[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public Boolean getYouApproved() {
        return youApproved;
    }

    public Boolean getOtherApproved() {
        return otherApproved;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getContactId() {
        return contactId;
    }

    public Device getOtherDevice() {
        return otherDevice;
    }
}

/*
 * Write-only request body: callers fill it through setters, and the fields leave only when the
 * object is serialized. There are no getters.
 */
package com.ralsato.framework.model.contact;

import java.util.List;

/**
 * Body of POST v2/contact/add-devices: adds the owner as a contact on the selected devices.
 */
public class AddDevices {

    /**
     * Stays 0 if setOwnerId is never called.
     */
    private int ownerId;
    private String firstName;
    private String lastName;
    private String phone;
    /**
     * Nothing here requires the two lists to be non-null or disjoint; a device id in both is sent
     * as given.
     */
    private List<Integer> selectedDevices;
    private List<Integer> unselectedDevices;

    public AddDevices() {
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSelectedDevices(List<Integer> selectedDevices) {
        this.selectedDevices = selectedDevices;
    }

    public void setUnselectedDevices(List<Integer> unselectedDevices) {
        this.unselectedDevices = unselectedDevices;
    }
}

/*
 * Holds a child's profile as read by Gson, which accepts each key in PascalCase or camelCase, and
 * lets the app edit it through setters. Photo and the update flag can be set but have no getter
 * here. The update field has no annotation, so Gson handles it as an ordinary field under its own
 * name.
 */
package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Profile of the child wearing a device (GET v2/device/profile/{id}). Height is in inches and
 * weight in pounds.
 */
public class ChildProfile {

    /**
     * Gson writes the value name, PascalCase here, and on reading accepts either the value or the
     * alternate.
     */
    @SerializedName(value = "FirstName", alternate = "firstName")
    private String firstName;

    /**
     * 0 other, 1 male, 2 female.
     */
    @SerializedName(value = "Gender", alternate = "gender")
    private int gender;

    @SerializedName(value = "BirthDate", alternate = "birthDate")
    private Date birthDate;

    /**
     * Inches; for example 60 inches is 152.4 cm.
     */
    @SerializedName(value = "Height", alternate = "height")
    private float height;

    /**
     * Pounds; for example 80 pounds is about 36.3 kg.
     */
    @SerializedName(value = "Weight", alternate = "weight")
    private float weight;

    @SerializedName(value = "Photo", alternate = "photo")
    private String photo;

    /**
     * Set once the profile has been edited locally.
     */
    private boolean update;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * The only access to update; nothing in this class reads it back.
     */
    public void setUpdate(boolean update) {
        this.update = update;
    }
}

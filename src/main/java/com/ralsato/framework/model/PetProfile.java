package com.ralsato.framework.model;

/**
 * Profile of the pet wearing a tracker (v2/pet/profile/{id}).
 */
public class PetProfile {
}

package com.ralsato.framework.model;

/**
 * Body that creates or updates a medication reminder.
 */
public class EditMedicationBody {
}

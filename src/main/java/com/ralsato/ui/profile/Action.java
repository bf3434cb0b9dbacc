/*
 * Lists the actions a device screen can offer. Each one carries a string resource for its label
 * and a drawable resource for its icon, held in two public final fields set once by the
 * constructor.
 */
package com.ralsato.ui.profile;

import com.ralsato.R;

/**
 * An action tile or button offered for a device: its label and its icon.
 */
public enum Action {
    /**
     * Constants are declared alphabetically; values() and ordinal() follow declaration order, so
     * inserting a constant shifts the ordinal of every constant after it.
     */
    APP_STATION(R.string.action_item_app_station, R.drawable.ic_action_app_station),
    CALL_WATCH(R.string.action_item_call_watch, R.drawable.ic_action_call_watch),
    CONTACTS(R.string.action_item_contacts, R.drawable.ic_action_contacts),
    DASHBOARD(R.string.action_item_dashboard, R.drawable.ic_action_dashboard),
    EMERGENCY_MODE(R.string.action_item_emergency_mode, R.drawable.ic_action_emergency_mode),
    HEART_RATE(R.string.action_item_heart_rate, R.drawable.ic_action_heart_rate),
    LOCATION_HISTORY(R.string.action_item_location_history, R.drawable.ic_icon_location_history),
    MAP(R.string.action_item_map, R.drawable.ic_action_map),
    PETS_SPORT(R.string.action_item_pets_sport, R.drawable.ic_action_pets_sport),
    REMINDERS(R.string.action_item_reminders, R.drawable.ic_action_reminders),
    SAFEZONE(R.string.action_item_safezone, R.drawable.ic_action_safezone),
    SCHOOL_MODE(R.string.action_item_shool_mode, R.drawable.ic_action_school_mode),
    SEND_MESSAGE(R.string.action_item_send_message, R.drawable.ic_action_send_message),
    SETTINGS(R.string.action_item_settings, R.drawable.ic_action_settings),
    SLEEP(R.string.action_item_sleep, R.drawable.ic_action_sleep),
    START_TRACKING(R.string.action_item_start_tracking, R.drawable.start_tracking_selector),
    STEPS(R.string.action_item_steps, R.drawable.ic_action_steps),
    TURBO_MODE(R.string.action_item_turbo_mode, R.drawable.ic_action_turbo_mode);

    /**
     * These hold resource ids; the text and image come from resolving them against a Context.
     */
    public final int titleId;
    public final int iconResourceId;

    /**
     * Enum constructors are implicitly private, so only the constants above create instances.
     */
    Action(int titleId, int iconResourceId) {
        this.titleId = titleId;
        this.iconResourceId = iconResourceId;
    }
}

package com.ralsato.ui.view.phonetext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ralsato.R;
import com.ralsato.framework.model.Country;
import com.ralsato.ui.formedittext.FormEditText;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Phone number input: a country spinner (the countries' ids are calling codes) and the number
 * field (mobile_phone, inside mobile_phone_layout). The field is read against the chosen country,
 * so a national number needs a country while a number typed with "+" carries its own.
 */
public class PhoneText extends LinearLayout {

    private static final String UNKNOWN_REGION = "ZZ";

    private final Spinner countrySpinner;
    private final FormEditText phone;
    private final ArrayAdapter<String> countryAdapter;
    private final List<Country> countries = new ArrayList<>();
    /**
     * Calling code asked for before the country list arrived; it wins over the default then.
     */
    private Integer pendingCountryCode;

    public PhoneText(Context context) {
        this(context, null);
    }

    public PhoneText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_phone_text, this);
        countrySpinner = findViewById(R.id.phone_country_spinner);
        phone = findViewById(R.id.mobile_phone);
        countryAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new ArrayList<>());
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);
    }

    /**
     * Reads a stored number; one without "+" is taken as calling code plus national number.
     * Returns null when it cannot be read.
     */
    public static Phonenumber.PhoneNumber getPhoneNumber(String gsmNumber) {
        if (TextUtils.isEmpty(gsmNumber)) {
            return null;
        }
        try {
            return PhoneNumberUtil.getInstance().parse(gsmNumber.startsWith("+") ? gsmNumber : "+" + gsmNumber, "");
        } catch (NumberParseException e) {
            Timber.e("Cannot read phone number %s: %s", gsmNumber, e.getMessage());
            return null;
        }
    }

    /**
     * Fills the spinner and selects the country of defaultRegion (e.g. "US"), or the one asked
     * for earlier through setCountrySpinner or setPhoneNumber.
     */
    public void setCountryList(List<Country> countryList, String defaultRegion) {
        countries.clear();
        countries.addAll(countryList);
        List<String> labels = new ArrayList<>();
        for (Country country : countries) {
            labels.add(country.getName() + " (+" + country.getId() + ")");
        }
        countryAdapter.clear();
        countryAdapter.addAll(labels);
        countryAdapter.notifyDataSetChanged();

        Integer countryCode = pendingCountryCode != null
                ? pendingCountryCode
                : Integer.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(defaultRegion));
        setCountrySpinner(countryCode);
    }

    /**
     * Selects the country with this calling code.
     */
    public void setCountrySpinner(Integer countryCode) {
        for (int i = 0; i < countries.size(); i++) {
            if (countryCode != null && countries.get(i).getId() == countryCode) {
                countrySpinner.setSelection(i);
                pendingCountryCode = null;
                return;
            }
        }
        pendingCountryCode = countryCode;
    }

    /**
     * Region code (e.g. "US") of the chosen country, "ZZ" while none is chosen.
     */
    public String getCurrentCountry() {
        int position = countrySpinner.getSelectedItemPosition();
        if (position < 0 || position >= countries.size()) {
            return UNKNOWN_REGION;
        }
        return PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countries.get(position).getId());
    }

    /**
     * Shows a number: its country in the spinner and its national number in the field. A number
     * without "+" is read against the chosen country; one that cannot be read is shown as it is.
     */
    public void setPhoneNumber(String number) {
        phone.setText(number);
        Phonenumber.PhoneNumber phoneNumber = getPhoneNumber();
        if (phoneNumber != null) {
            setCountrySpinner(phoneNumber.getCountryCode());
            phone.setText(PhoneNumberUtil.getInstance().getNationalSignificantNumber(phoneNumber));
        }
    }

    /**
     * The typed number read against the chosen country, or null when it cannot be read.
     */
    public Phonenumber.PhoneNumber getPhoneNumber() {
        String text = phone.getText() != null ? phone.getText().toString().trim() : "";
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return PhoneNumberUtil.getInstance().parse(text, getCurrentCountry());
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * The typed number in E.164 form (e.g. "+15551234567"), or "" when it cannot be read.
     */
    public String getGsmNumber() {
        Phonenumber.PhoneNumber phoneNumber = getPhoneNumber();
        if (phoneNumber == null) {
            return "";
        }
        return PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /**
     * The number field.
     */
    public FormEditText getPhone() {
        return phone;
    }

    public void setError(String error) {
        phone.setError(error);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        countrySpinner.setEnabled(enabled);
        phone.setEnabled(enabled);
    }
}

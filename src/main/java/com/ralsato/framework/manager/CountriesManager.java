/*
 * Fetches the country list through an AccountService, sorts it by name and moves a configured
 * default country to the front, then hands the result to the one registered Callbacks listener. A
 * fetch starts from setAccountService(service, languageCode), or from setonCountriesUpdated when
 * no fetch has succeeded yet. After a successful response, mCompleted makes later
 * setonCountriesUpdated calls return the cached list at once instead of fetching again. The class
 * also checks phone number lengths per country id, using per-id maps with computed fallbacks.
 */
package com.ralsato.framework.manager;

import android.content.Context;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.Country;
import com.ralsato.framework.service.AccountService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * This manager handles country data processing
 */
public class CountriesManager {
    private final static String TAG = "CountriesManager";

    private Context mcontext;
    /**
     * Resource id, not a country id: the text of this string resource is parsed as an integer when
     * a response arrives, and the country with that id is listed first.
     */
    private final int mDefaultCountryId;
    private List<Country> mCountries;
    /**
     * Set to true only after a successful response and never reset, so later listeners get the
     * cached list instead of a new request.
     */
    private boolean mCompleted = false;
    private Callbacks mCallbacks;
    private AccountService mAccountService;

    /**
     * Per-country-id overrides for allowed phone lengths. Ids missing from a map fall back to the
     * formulas in getMaxPhoneLength and getMinPhoneLength. The constructor fills only the max map,
     * for ids 1 and 33.
     */
    private final HashMap<Integer, Integer> mMapMaxPhoneLength = new HashMap<>();
    private final HashMap<Integer, Integer> mMapMinPhoneLength = new HashMap<>();

    /**
     * Constructor
     * @param context pass in your current Ativity context please
     * @param defaultCountryId string resource id holding the default country id
     */
    public CountriesManager(Context context, int defaultCountryId) {
        mcontext = context;
        mDefaultCountryId = defaultCountryId;
        mCountries = new ArrayList<>();

        mMapMaxPhoneLength.put(1, 10);
        mMapMaxPhoneLength.put(33, 9);
    }

    /**
     * Looks up a loaded country by its id.
     *
     * @param countryCode the country id
     * @return the matching country or null if none was found
     */
    public Country getCountryFromId(int countryCode) {
        // Linear scan that returns the first match. It returns null until a fetch has succeeded,
        // because mCountries starts empty.
        for (Country country: mCountries) {
            if(countryCode == country.getId()) {
                return country;
            }
        }
        return null;
    }

    /**
     * Sets the account service and retrieves the list of countries from the server.
     * @param accountService the account service
     * @param languageCode the language code
     */
    public void setAccountService(AccountService accountService, String languageCode) {
        mAccountService = accountService;

        if (mAccountService != null) {
            Timber.i("Retrieving countries...0");
            getCountries(languageCode);
        } else {
            Timber.e("setAccountApi Error: AccountApi is null");
        }
    }

    public void setAccountService(AccountService accountService) {
        mAccountService = accountService;
    }

    /**
     * Replaces any listener set before, so only one listener is notified. If the list is already
     * loaded, the listener is called right away, before this method returns.
     */
    public void setonCountriesUpdated(CountriesManager.Callbacks callbacks, String languageCode) {
        if (callbacks != null) {
            mCallbacks = callbacks;
            if (mCompleted) {
                callbacks.onCountriesUpdated(mCountries);
            } else if (mAccountService != null) {
                Timber.i("Retrieving countries...1");
                getCountries(languageCode);
            } else {
                Timber.e("setAccountApi Error: AccountApi is null");
            }
        } else {
            Timber.e("setonCountriesUpdated: callbacks is null");
        }
    }

    private void getCountries(String languageCode) {

        mAccountService.getCountriesV2(languageCode).subscribe(new Observer<BaseResponse<List<Country>>>() {

            private Disposable disposable;
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(BaseResponse<List<Country>> countryListBaseResponse) {
                // The list is replaced before the response is checked, so a failed or empty
                // response leaves getCount at 0 and getCountryFromId returning null.
                mCountries = new ArrayList<>();
                if(countryListBaseResponse.isSuccessful() && countryListBaseResponse.getData()!=null){
                    List<Country> countries = countryListBaseResponse.getData();
                    if (countries != null && !countries.isEmpty()) {
                        // Null countries and null names compare as equal to anything, so the sort
                        // does not fail on them.
                        countries.sort((country1, country2) -> {
                            if (country1 == null || country2 == null || country1.getName() == null || country2.getName() == null) {
                                return 0;
                            }
                            return country1.getName().compareTo(country2.getName());
                        });

                        // Integer.valueOf throws NumberFormatException if the resource text is not
                        // numeric. A value of 0 turns the reordering off.
                        int mcc = Integer.valueOf(mcontext.getString(mDefaultCountryId));

                        // reorder countries with preset a set country first by country id
                        if (mcc != 0) {
                            // Only the first country with the matching id is moved. It is removed
                            // from the sorted list so that addAll below does not add it twice.
                            for(Iterator<Country> iterator = countries.iterator(); iterator.hasNext(); ) {
                                Country country = iterator.next();
                                if (country.getId() == mcc) {
                                    mCountries.add(country);
                                    iterator.remove();
                                    break;
                                }
                            }
                        }

                        mCountries.addAll(countries);
                    }
                    // A successful response with no countries still marks the fetch complete and
                    // reports an empty list to the listener.
                    if (mCountries != null) {
                        mCompleted = true;
                        if (mCallbacks != null) {
                            mCallbacks.onCountriesUpdated(mCountries);
                        }
                    } else {
                        Timber.e("CountryCallback Error: countries is null");
                        if (mCallbacks != null) {
                            mCallbacks.onCountriesFailed();
                        }
                    }
                } else {
                    Timber.e("CountryCallback Error: countries is null");
                    if (mCallbacks != null) {
                        mCallbacks.onCountriesFailed();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.e("Unable to retrieve countries. %s", e != null && e.getMessage() != null ? e.getMessage() : "");
                if (mCallbacks != null) {
                    mCallbacks.onCountriesFailed();
                }
            }

            @Override
            public void onComplete() {
                // Uses the Disposable kept in onSubscribe, which must run before onComplete.
                disposable.dispose();
            }
        });
    }


    public int getCount() {
        return mCountries.size();
    }
    public interface Callbacks {
        void onCountriesUpdated(List<Country> countries);
        void onCountriesFailed();
    }

    /**
     * Get Maximum Phone Length
     * @param countryId
     * @return
     */
    public int getMaxPhoneLength(int countryId) {
        // Ids that are not in the max map allow up to 15 characters.
        return mMapMaxPhoneLength.getOrDefault(countryId, 15);
    }

    /**
     * Get Minimum Phone Length
     * @param countryId
     * @return
     */
    public int getMinPhoneLength(int countryId) {
        // The fallback minimum is 11 minus the number of digits in the id. For example, id 44
        // gives 11 - 2 = 9, and id 1 gives 10. With the max map, id 1 then accepts exactly 10
        // characters, and id 33 exactly 9.
        return mMapMinPhoneLength.getOrDefault(countryId, 11 - String.valueOf(countryId).length());
    }

    /**
     * Check if GSM number
     * @param countryId
     * @param phoneNumber
     * @return true | false
     */
    public boolean IsGsmNumberLengthValid(int countryId, String phoneNumber) {
        boolean isValid = false;
        Timber.i(">>IsGsmNumberLengthValid(" + countryId + "," + phoneNumber + ")");
        // The check counts every character of the string, including spaces or a leading plus sign.
        // The range is inclusive at both ends, and a null phoneNumber throws here.
        int len = phoneNumber.length();
        int maxLen = getMaxPhoneLength(countryId);
        int minLen = getMinPhoneLength(countryId);
        Timber.i("Len=" + len + ", Min=" + minLen + ", Max" + maxLen);
        if (len >= minLen && len <= maxLen) {
            isValid = true;
        }
        Timber.i("<<IsGsmNumberLengthValid()=" + isValid);
        return isValid;
    }

}

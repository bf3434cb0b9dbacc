/*
 * Events for user account calls, built on two bases. Base records a Throwable and logs it when
 * present; Get and Update use it. Base2 records a BaseResponse and logs its message unless it is
 * the SUCCESS instance; UpdateV2 uses it. The preference, image and configuration events extend
 * neither, so they never log.
 */
package com.ralsato.framework.service.event;

import android.graphics.Bitmap;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.model.user.UserAccount;
import com.ralsato.framework.model.user.UserConfiguration;
import com.ralsato.framework.model.user.UserPreferences;
import com.ralsato.framework.model.user.UserPrefs;
import com.ralsato.framework.model.user.UserRegistration;

import timber.log.Timber;

public class UserEvent {

    /**
     * Logging depends only on error. Null skips Timber, and any Throwable is logged with its stack
     * trace through Timber.e. The subclass payload field is set either way.
     */
    public static class Base {
        public Throwable error;
        public Base(Throwable error){
            this.error = error;
            if( error != null) {
                Timber.e(error);
            }
        }
    }

    public static final class Get extends Base {
        public User user;

        /**
         * Takes the payload first and the error second, while Base takes the error as its only
         * argument.
         */
        public Get(User user, Throwable error) {
            super(error);
            this.user = user;
        }
    }

    public static final class Update extends Base {
        public UserRegistration theUserRegistration;

        public Update(UserRegistration userRegistration, Throwable error) {
            super(error);
            theUserRegistration = userRegistration;
        }
    }

    public static final class GetPreferences {
        public UserPreferences thePreferences;

        public GetPreferences(UserPreferences thePreferences) {
            this.thePreferences = thePreferences;
        }
    }

    public static final class UpdatePreferences {
        public UserPreferences thePreferences;

        public UpdatePreferences(UserPreferences thePreferences) {
            this.thePreferences = thePreferences;
        }
    }

    public static final class GetPreferencesV2 {
        /**
         * The V2 preference events carry UserPrefs, whereas the first pair carries
         * UserPreferences.
         */
        public UserPrefs thePreferences;

        public GetPreferencesV2(UserPrefs userPrefs) {
            thePreferences = userPrefs;
        }
    }

    public static final class UpdatePreferencesV2 {
        public UserPrefs thePreferences;

        public UpdatePreferencesV2(UserPrefs userPrefs) {
            thePreferences = userPrefs;
        }
    }

    public static final class GetImage {
        public User theUser;
        public Bitmap theImage;

        public GetImage(User theUser, Bitmap image) {
            this.theUser = theUser;
            theImage = image;
        }
    }

    public static final class GetConfiguration {
        public UserConfiguration theUserConfiguration;

        public GetConfiguration(UserConfiguration userConfiguration) {
            theUserConfiguration = userConfiguration;
        }
    }

    public static final class UpdateV2 extends Base2 {
        public final UserAccount userAccount;

        public UpdateV2(BaseResponse response, UserAccount userAccount) {
            super(response);
            this.userAccount = userAccount;
        }
    }

    /**
     * Declared after UpdateV2 yet usable there, since the order of nested classes in Java does not
     * matter. A null response throws on getMessage, because only the SUCCESS instance skips
     * logging.
     */
    public static class Base2 {
        public final BaseResponse response;

        public Base2(BaseResponse response) {
            this.response = response;
            if (response != BaseResponse.Companion.getSUCCESS()) {
                Timber.e(response.getMessage());
            }
        }
    }
}

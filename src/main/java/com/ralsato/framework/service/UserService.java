/*
 * Wraps UserApi's user endpoints in RxJava observables that run the request on the io scheduler
 * and deliver results on the Android main thread. Most methods turn the raw reply into an event
 * object or a BaseResponse. Several use onErrorReturn, so a failure arrives as an ordinary value
 * rather than as onError. changePassword, getUserPermissions, setFcm and getWVResponse let errors
 * reach the subscriber. getUser works differently: it returns a shared stream that is already
 * connected, and it keeps an internal observer in mServiceDisposables until the request ends.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.UserApi;
import com.ralsato.framework.api.model.BaseListResponse;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.api.model.UserProfile;
import com.ralsato.framework.api.model.UserProfileAddress;
import com.ralsato.framework.model.user.FcmInfo;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.model.user.UserAccount;
import com.ralsato.framework.model.user.UserPassword;
import com.ralsato.framework.model.user.UserPermission;
import com.ralsato.framework.model.user.UserPrefs;
import com.ralsato.framework.model.webview.InitRequestEmail;
import com.ralsato.framework.model.webview.WVResponse;
import com.ralsato.framework.service.event.UserEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class UserService {
    private static final String TAG = UserService.class.getName();


    /**
     * Used to dispose of pending service requests
     */
    CompositeDisposable mServiceDisposables;
    public final UserApi userApi;


    @Inject
    public UserService(UserApi theUserApi) {
        // Created once per service instance. getUser adds its internal observers here, and each
        // one removes itself when its request terminates.
        this.mServiceDisposables = new CompositeDisposable();
        this.userApi = theUserApi;
    }

    /**
     * Fetches the profile and converts it to a User. The result is hot: publish() and the
     * connect() below start the request as soon as this method runs, whether or not the caller
     * ever subscribes. All subscribers share that single request and see only items emitted after
     * they subscribe.
     */
    public Observable<User> getUser(){
        ConnectableObservable<User> result =
            this.userApi.getUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(item -> {
                        // Any exception thrown while the User is built is rethrown as a plain
                        // Exception carrying the reply's message, so subscribers receive onError
                        // instead of a partial User.
                        try {
                            // An unsuccessful reply, or a successful one with null data, yields
                            // this default-constructed User rather than an error.
                            User user = new User();
                            if (item.isSuccessful()) {
                                UserProfile data = item.getData();
                                if (data != null) {
                                    // A null address maps to country 0 and an empty string for
                                    // each address part.
                                    UserProfileAddress address = data.getAddress();
                                    // The two nulls and the two zeros are passed as constants and
                                    // are not read from the profile. The password date becomes
                                    // epoch milliseconds through getTime(), or 0 when it is
                                    // absent.
                                    user = new User(
                                            data.getId(),
                                            data.getFirstName(),
                                            data.getLastName(),
                                            null,
                                            data.getEmail(),
                                            data.getPhone(),
                                            null,
                                            address != null ? address.getCountryId().intValue() : 0,
                                            address != null ? address.getStreetAddress() : "",
                                            address != null ? address.getStreetAddressNumber() : "",
                                            address != null ? address.getCity() : "",
                                            address != null ? address.getState() : "",
                                            address != null ? address.getZipCode() : "",
                                            0,
                                            0,
                                            data.getPasswordDate() != null ? data.getPasswordDate().getTime() : 0
                                    );
                                }
                            }
                            return user;
                        } catch (Exception e) {
                            throw new Exception(item.getMessage());
                        }
                    })
                    .publish();

        // Connecting starts the upstream request now. The returned Disposable cancels that shared
        // upstream for every subscriber.
        Disposable disposable = result.connect();

        // This internal subscription disposes the connection on an error and removes itself from
        // mServiceDisposables once the request has ended.
        DisposableObserver<User> observer = new DisposableObserver<User>() {
            @Override
            public void onNext(User eventData) {
            }

            @Override
            public void onError(Throwable err) {
                // Only the error path disposes the connection; on completion the upstream has
                // already ended by itself.
                disposable.dispose();
                mServiceDisposables.delete(this);
            }

            @Override
            public void onComplete() {
                mServiceDisposables.delete(this);
            }
        };
        // Registered before subscribing, so the delete in onError or onComplete runs after the
        // add.
        mServiceDisposables.add(observer);
        result.subscribe(observer);

        // Returned as a plain Observable. A later subscribe joins the running request and does not
        // start a new one.
        return result;
    }

    /**
     * Errors never reach the subscriber: a failed call emits GetPreferencesV2 holding null, which
     * consumers must check for.
     */
    public Observable<UserEvent.GetPreferencesV2> getPreferencesV2() {
        return this.userApi.getUserPreferencesV2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(userPrefsV2Base -> new UserEvent.GetPreferencesV2(userPrefsV2Base.getData()))
                .onErrorReturn(throwable -> new UserEvent.GetPreferencesV2(null));
    }

    /**
     * Unwraps the list from the reply. No error handler is attached, so failures arrive as
     * onError.
     */
    public Observable<List<UserPermission>> getUserPermissions() {
        return this.userApi.getUserPermissions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(BaseListResponse::getData);
    }

    /**
     * On success the event echoes the prefs that were sent, not data from the reply; on any error
     * it carries null instead.
     */
    public Observable<UserEvent.UpdatePreferencesV2> updatePreferencesV2(UserPrefs user) {
        return this.userApi.updatePreferencesV2(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(userPrefsV2Base -> new UserEvent.UpdatePreferencesV2(user))
                .onErrorReturn(throwable -> new UserEvent.UpdatePreferencesV2(null));
    }
    /**
     * Both outcomes carry the submitted account, and only the BaseResponse tells them apart:
     * either the shared SUCCESS constant or whatever tryParsingApiError builds from the throwable.
     */
    public Observable<UserEvent.UpdateV2> updateUserProfile(UserAccount user) {
        return this.userApi.updateUserProfile(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(userUpdateBase -> new UserEvent.UpdateV2(BaseResponse.Companion.getSUCCESS(), user))
                .onErrorReturn(throwable -> new UserEvent.UpdateV2(BaseResponse.Companion.tryParsingApiError(throwable), user));
    }
    /**
     * The reply body is ignored. Success maps to the SUCCESS constant and any error to a parsed
     * BaseResponse, so these steps never end in onError.
     */
    public Observable<BaseResponse<String>> unregisterUserProfile() {
        return this.userApi.unregisterUserProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(account -> BaseResponse.Companion.getSUCCESS())
                .onErrorReturn(throwable -> BaseResponse.Companion.tryParsingApiError(throwable));
    }

    /**
     * doOnError only logs through Timber at error level; the error still propagates to the
     * subscriber.
     */
    public Observable<BaseResponse<Void>> changePassword(UserPassword password) {
        return this.userApi.changePassword(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    /**
     * Always sends fcmEnabled as true; it behaves the same as the four-argument overload called
     * with true.
     */
    public Observable<BaseResponse<Void>> setFcm(String appUuid, String token, String platform) {
        FcmInfo info = new FcmInfo(token, platform, true);
        return userApi.setFcm(appUuid, info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    /**
     * Sends fcmEnabled exactly as given, so passing false registers the token with the flag off.
     */
    public Observable<BaseResponse<Void>> setFcm(String appUuid, String token, String platform, boolean fcmEnabled) {
        FcmInfo info = new FcmInfo(token, platform, fcmEnabled);
        return userApi.setFcm(appUuid, info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    /**
     * The URL is baseUrl and UserApi.WHATS_NEW_PATH joined by plain string concatenation with no
     * separator added, so any slash must already be in one of them.
     */
    public Observable<WVResponse> getWVResponse(String baseUrl, String country, InitRequestEmail requestEmail) {
        return this.userApi.getWVResponse(baseUrl + UserApi.WHATS_NEW_PATH, country, requestEmail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

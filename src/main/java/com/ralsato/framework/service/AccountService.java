package com.ralsato.framework.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsato.framework.api.AccountApi;
import com.ralsato.framework.api.model.Analytics;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.api.model.LoginRequest;
import com.ralsato.framework.api.model.LoginRequestSSO;
import com.ralsato.framework.api.model.LogoutRequest;
import com.ralsato.framework.api.model.RefreshRequest;
import com.ralsato.framework.api.model.RegisterGabbUserRequest;
import com.ralsato.framework.api.model.RegisterUserRequest;
import com.ralsato.framework.api.model.UpdatePasswordRequest;
import com.ralsato.framework.model.BodyEmailVerification;
import com.ralsato.framework.model.Country;
import com.ralsato.framework.model.LoginReply;
import com.ralsato.framework.model.Session;
import com.ralsato.framework.model.WhiteLabel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Every Observable here runs its network call on the io scheduler and delivers on the Android main
 * thread, so subscribers may update views directly.
 */
@Singleton
public class AccountService {

    private Context context;
    public AccountApi accountApi ;

    @Inject
    public AccountService(Context context, AccountApi accountApi) {
        this.context = context;
        this.accountApi = accountApi;
    }

    /**
     * Update password.
     *
     * @param password the password
     * @param type the type
     * @return the observable
     */
    public Observable<ResponseBody> updatePassword(String password, int type) {
        UpdatePasswordRequest request = new UpdatePasswordRequest(password, type);
        // Errors are logged at debug level and still reach the subscriber; doOnError does not
        // consume them.
        return accountApi.updatePassword(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * Login.
     *
     * @param grantType the grant type
     * @param userName the user name
     * @param password the password
     * @param udid the udid
     * @return the observable
     */
    public Observable<BaseResponse<Session>> login(int grantType, String userName, String password, String udid) {
        // Errors are not mapped here, so a failed login arrives as onError. registerUser differs:
        // it turns errors into a BaseResponse.
        return accountApi.login(new LoginRequest(grantType, userName, password, udid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Extend token.
     *
     * @param refreshToken the refresh token
     * @return the response
     * @throws IOException the io exception
     */
    public Response<BaseResponse<Session>> extendToken(String refreshToken) throws IOException {
        // This runs synchronously on the calling thread and blocks until the server answers, so it
        // must not be called on the main thread, where Android rejects network access. A non-2xx
        // answer still returns a Response; only transport failures throw IOException.
        return accountApi.refreshToken(new RefreshRequest(refreshToken))
                .execute();
    }
    /**
     * Asynchronous counterpart of extendToken with the same request body, usable from the main
     * thread.
     */
    public Observable<BaseResponse<Session>> extendTokenObservable(String refreshToken){
        return accountApi.refreshTokenObservable(new RefreshRequest(refreshToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logout.
     *
     * @param udid the udid
     * @return the observable
     */
    public Observable<BaseResponse<Void>> logout(String udid) {
        // The udid is passed as its own argument; the LogoutRequest body is built with no
        // arguments.
        return accountApi.logout(udid, new LogoutRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Is email verified v 2 observable.
     *
     * @param options the options
     * @return the observable
     */
    public Observable<BaseResponse<Void>> isEmailVerifiedV2(Map<String, String> options) {
        return accountApi.isEmailVerifiedV2(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gets countries v 2.
     *
     * @param whiteLabel the white label
     * @return the countries v 2
     */
    public Observable<BaseResponse<List<Country>>> getCountriesV2(String whiteLabel) {
        return accountApi.getCountriesV2(whiteLabel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Resend email verification observable.
     *
     * @param email the email
     * @param whiteLabel the white label
     * @return the observable
     */
    public Observable<Response<Void>> resendEmailVerification(String email, WhiteLabel whiteLabel) {
        return accountApi.resendEmailVerification(email, whiteLabel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Register user.
     *
     * @param body the body
     * @return the observable
     */
    public Observable<BaseResponse<Void>> registerUser(RegisterUserRequest body){
        // tryParsingApiError turns an HTTP or network error into a BaseResponse. The subscriber
        // gets it as a normal item and must check the response instead of relying on onError.
        return accountApi.registerUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError);

    }

    /**
     * Register gabb user.
     *
     * @param body the body
     * @return the observable
     */
    public Observable<BaseResponse<Void>> registerGabbUser(RegisterGabbUserRequest body) {
        // Same error mapping as registerUser: failures arrive as a BaseResponse item, not as
        // onError.
        return accountApi.registerGabbUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError);

    }

    /**
     * Perform SSO login
     * @param email the user's e-mail address
     * @param udid the UDID from where is coming from.
     * @param validationToken the SSO validation token
     * @return the observable.
     */
    public Observable<LoginReply> gabbLogin(String email, String udid, String validationToken) {

        return accountApi.ssoLogin(new LoginRequestSSO(email, udid, validationToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Email verification.
     *
     * @param bodyEmailVerification the body email verification
     * @return the observable
     */
    public Observable<ResponseBody> emailVerification(BodyEmailVerification bodyEmailVerification) {
        return accountApi.emailVerification(bodyEmailVerification)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * Convenience overload that stamps the issue with the current time and attaches no
     * screenshots.
     */
    public Observable<ResponseBody> sendFeedBack(File file, String description, List<Integer> deviceIds){
        return sendFeedBack(file, description, deviceIds, Calendar.getInstance(), null);
    }

    /**
     * Logs/Screenshots Feedback
     *
     * @param logsFile the log file to attach, may be null
     * @param description the feedback description
     * @param deviceIds the related device ids, may be null
     * @param calendar the time of the issue
     * @param screenShotPath the paths of screenshots to attach, may be null
     * @return the observable
     */
    public Observable<ResponseBody> sendFeedBack(File logsFile, String description, List<Integer> deviceIds, Calendar calendar, List<String> screenShotPath){
        // Standard ISO8601 date/time format
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Locale.US on the formatter keeps the digits ASCII whatever the device locale.
        String dateIso = df.format(calendar.getTime());

        // Form parts are added in this order: description, issueTimestamp, then the files, then
        // devices.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("description", description).addFormDataPart("issueTimestamp", dateIso);

        if (logsFile != null) {
            // The log file and every screenshot share the part name file, so the server receives
            // repeated parts. OkHttp reads file contents when it writes the request, so the files
            // must still exist at send time.
            builder.addFormDataPart("file", logsFile.getName(),
                    RequestBody.create(logsFile, MediaType.parse("text/plain")));
        }

        // Serialized as a JSON array, e.g. ids 3 and 7 become [3,7]. A null or empty list leaves
        // devices null, so no devices part is sent.
        String devices = null;
        if (deviceIds != null && !deviceIds.isEmpty()) {
            Gson gson = new Gson();
           devices = gson.toJson(deviceIds);
        }

        if(screenShotPath != null){
            for (String path: screenShotPath ) {
                // Each path is used as given; a path that does not exist fails only when the body
                // is written.
                File file = new File(path);
                builder.addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.parse("application/octet-stream")));
            }
        }

        if (!TextUtils.isEmpty(devices)) {
            builder.addFormDataPart("devices", devices);
        }

        MultipartBody requestBody = builder.build();

        return accountApi.sendFeedBack(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable));
    }

    public Observable<ResponseBody> sendAnalytics(Analytics request){
        return accountApi.sendAnalytics(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable));
    }
}

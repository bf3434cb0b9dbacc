/*
 * Builds the networking stack as a Dagger module: one main OkHttpClient and Retrofit for the main
 * endpoint, plus separate lighter clients for the notification URL and two further base URLs. On
 * the main client, requests pass through interceptors in the order added: a header interceptor
 * that attaches the bearer token and the version and language headers, a body logger with the
 * token redacted, a token refresh interceptor that handles 401 replies, an interceptor that turns
 * socket timeouts into synthetic responses, and a cancel logger. Token state is shared through the
 * session manager, the mIsExtendingToken flag and mLastResponseCode, and extension steps run while
 * holding this module's monitor. Gson is set up with annotation-driven field exclusion and custom
 * Date adapters.
 */
package com.ralsato.framework.di;

import android.app.Application;
import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ralsato.framework.MyLib;
import com.ralsato.framework.api.AccountApi;
import com.ralsato.framework.api.AlarmApi;
import com.ralsato.framework.api.AndroidLogger;
import com.ralsato.framework.api.AppNotificationApi;
import com.ralsato.framework.api.CallApi;
import com.ralsato.framework.api.ContactApi;
import com.ralsato.framework.api.DeviceApi;
import com.ralsato.framework.api.EventApi;
import com.ralsato.framework.api.Exclude;
import com.ralsato.framework.api.ExcludeSerial;
import com.ralsato.framework.api.GabbApi;
import com.ralsato.framework.api.GabbCloudApi;
import com.ralsato.framework.api.LeaderboardApi;
import com.ralsato.framework.api.LocationApi;
import com.ralsato.framework.api.MedicationApi;
import com.ralsato.framework.api.OtaApi;
import com.ralsato.framework.api.QALeaderboardApi;
import com.ralsato.framework.api.SettingsApiV2;
import com.ralsato.framework.api.TodoApi;
import com.ralsato.framework.api.TokkApi;
import com.ralsato.framework.api.UnauthenticatedCallback;
import com.ralsato.framework.api.UserApi;
import com.ralsato.framework.api.WifiApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.ISessionManager;
import com.ralsato.framework.model.AppResponseCode;
import com.ralsato.framework.model.Session;
import com.ralsato.framework.safezonev2.SafeZoneApiV2;
import com.ralsato.framework.service.ImageRepository;
import com.ralsato.framework.settings.DeviceSettingsApi;
import com.ralsato.framework.util.TimeUtil;

import dagger.Provides;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

@dagger.Module
public class ApiModule {

    /**
     * Server timestamps are in UTC with milliseconds. DATE_FORMAT_SECONDARY is the same pattern
     * without the fraction and is tried only when this one fails to parse.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DATE_FORMAT_SECONDARY = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private final ISessionManager mSessionManager;
    private final String mAppNotificationsUrl;
    private final AppPreferencesManager mAppPreferencesManager;
    private final UnauthenticatedCallback mUnauthenticatedCallback;
    private final boolean mIsReleaseBuild;
    private final String mEndpoint;
    private final String mQaUrl;
    private final String mgabbIdUrl;
    private final String mgabbCloudUrl;
    private final Context mAppContext;
    /**
     * Set when an extend call starts. It is cleared only by the header interceptor, right after
     * extendTokenIfNeeded returns, for requests whose session holds an access token.
     */
    private boolean mIsExtendingToken = false;
    /**
     * Shared by the main client and the three separate clients. A SocketTimeoutException becomes a
     * synthetic response with the SOCKET_TIMEOUT code, so outer interceptors see a status instead
     * of an exception. Any other exception leads to one more proceed call, and if that call also
     * throws, the exception propagates.
     */
    protected Interceptor exceptionInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response;
            try {
                Request request = chain.request();
                response = chain.proceed(request);

            } catch (SocketTimeoutException e) {
                // The body is empty with a null media type. tryExtendToken treats a refresh reply
                // carrying this code as a timeout and moves on to its next attempt.
                response = new Response.Builder()
                        .code(AppResponseCode.SOCKET_TIMEOUT.getCode())
                        .body(ResponseBody.create("", null))
                        .protocol(Protocol.HTTP_2)
                        .message("SocketTimeoutException")
                        .request(chain.request())
                        .build();
            } catch (Exception e) {
                response = chain.proceed(chain.request());
            }
            return response;
        }
    };
    /**
     * Holds the most recent status seen by any request on the main client and is shared across
     * threads. Besides real HTTP codes, it holds -1 after onExpiredToken and 0 after the final
     * refresh attempt fails on a resend. tryExtendToken reads it to tell whether a 401 is still
     * current.
     */
    private int mLastResponseCode;

    /**
     * Stores the base URLs and collaborators for the provider methods. The release flag is used
     * only by the AndroidLogger built in provideLoggingInterceptor.
     */
    public ApiModule(Application application, String endpoint, ISessionManager sessionManager,
                     String appNotificationsUrl, String QaUrl,
                     AppPreferencesManager appPreferencesManager, UnauthenticatedCallback unauthenticatedCallback,
                     boolean mIsReleaseBuild, String gabbUrl, String gabbCloudUrl) {

        this.mEndpoint = endpoint;
        this.mSessionManager = sessionManager;
        this.mAppNotificationsUrl = appNotificationsUrl;
        this.mQaUrl = QaUrl;
        this.mAppPreferencesManager = appPreferencesManager;
        this.mAppContext = application.getApplicationContext();
        this.mUnauthenticatedCallback = unauthenticatedCallback;
        this.mIsReleaseBuild = mIsReleaseBuild;
        this.mgabbIdUrl = gabbUrl;
        this.mgabbCloudUrl = gabbCloudUrl;
    }

    @Provides
    public Interceptor provideInterceptor() {
        // This interceptor runs first on the main client, so the logger and every later
        // interceptor see the headers it sets.
        return chain -> {
            Request request = chain.request();
            final Request.Builder builder = request.newBuilder();

            final Session session = mSessionManager.current();
            // When a token is present, the session may be extended before sending if it has
            // expired. The flag is then cleared unconditionally, and the header carries whatever
            // token the session holds afterwards, refreshed or not.
            if (session != null && session.getAccessToken() != null) {
                final Session currentSession = extendTokenIfNeeded();
                mIsExtendingToken = false;
                if (currentSession != null) {
                    builder.header("Authorization", "Bearer " + currentSession.getAccessToken());
                }
            }
            // The version headers are only defaulted, so a value already set on the request, such
            // as one from a Retrofit @Headers annotation, is left alone.
            if (request.headers().get("Accept-Version") == null) {
                builder.header("Accept-Version", "v1.2");
            }
            if (request.headers().get("X-Accept-Version") == null) {
                builder.header("X-Accept-Version", "1.0");
            }
            // The language code appears on both sides of the dash, so a selected value of "en"
            // yields "en-en" in both language headers.
            String language = mAppPreferencesManager.getSelectedLanguage();
            builder.header("Accept-Language", String.format("%s-%s", language, language))
                    .header("X-Accept-Language", String.format("%s-%s", language, language))
                    .header("X-Accept-Offset", String.valueOf(TimeUtil.currentTimeZoneOffset()))
                    .method(request.method(), request.body()).build();

            return chain.proceed(builder.build());
        };
    }

    // Last resort extend Token logic - checks if token is expired before making a request
    private Session extendTokenIfNeeded() {
        // Holding the monitor serialises this check against tryExtendToken. Because the flag is
        // set under the lock, two requests cannot both start an extend call here.
        synchronized (this) {
            final Session session = mSessionManager.current();
            if (session != null && session.isExpired() && MyLib.lib != null) {
                // If the flag is already set, no new call is made and the current session,
                // possibly still expired, is returned.
                if (!mIsExtendingToken) {
                    mIsExtendingToken = true;
                    try {
                        // extendToken runs synchronously on the calling interceptor thread while
                        // the monitor is held, so other requests needing the lock wait until it
                        // finishes. Its status code is stored in the shared mLastResponseCode.
                        final retrofit2.Response<BaseResponse<Session>> resp = MyLib.lib.getServiceComponent()
                                .getAccountService()
                                .extendToken(mSessionManager.current().getRefreshToken());
                        mLastResponseCode = resp.code();
                        // Only a 200 carrying a Session in its data counts as success. The new
                        // session is started so that this request and later ones use the new
                        // token.
                        if (resp.code() == 200 && resp.body() != null && resp.body().getData() != null) {
                            mSessionManager.start(resp.body().getData());
                            Timber.d("Extending token success");
                            return mSessionManager.current();
                        }
                        Timber.w("Extending token failed");
                    } catch (Exception e) {
                        Timber.w("Extending token failed - %s", e.getMessage());
                    }
                }
            }
            return mSessionManager.current();
        }
    }

    @Provides
    public HttpLoggingInterceptor provideLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new AndroidLogger(mIsReleaseBuild));
        // The BODY level logs headers and full bodies of every request and response.
        logging.level(HttpLoggingInterceptor.Level.BODY);
        // Keep bearer tokens out of the request logs
        logging.redactHeader("Authorization");
        return logging;
    }


    @Provides
    public OkHttpClient provideOkhHttpClient(Interceptor interceptor, HttpLoggingInterceptor loggingInterceptor) {

        // Application interceptors run in the order they are added: headers, logging, token
        // refresh, timeout conversion, cancel logging. Because the refresh interceptor sits
        // outside the timeout interceptor, a socket timeout reaches it as a response with the
        // SOCKET_TIMEOUT code rather than as an exception.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        try {
            builder.addInterceptor(interceptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            builder.addInterceptor(loggingInterceptor);
        } catch (Exception e) {
            Timber.e(e);
        }

        // Token Refresh Logic
        builder.addInterceptor(chain -> {
            // This OkHTtp request catches 401 and creates a refresh request until it gets a valid response

            Request request = chain.request();
            // Any exception from the request or from the refresh logic is caught below and turned
            // into a synthetic response with the CANCELED code and an empty text/plain body. As a
            // result, this interceptor itself never throws to the interceptors outside it.
            Response resp;
            try {
                // Proceed with request over internet
                resp = chain.proceed(request);
                Timber.i("mLastResponseCode = %s", mLastResponseCode);
                // tryExtendToken rechecks this field under the lock. If another request has
                // changed it from 401 and the token has been replaced by then, the
                // resend-with-current-token branch runs instead of a new extend call.
                mLastResponseCode = resp.code();
                Timber.i("mLastResponseCode from resp.code() = %s", mLastResponseCode);
                if (mLastResponseCode == 401) {
                    Timber.e(resp.toString());
                }

                // Check for expired token and trigger re-logging if we fail
                if (mLastResponseCode == 401 && mSessionManager.current() != null && mSessionManager.current().getAccessToken() != null) {

                    // Refresh is attempted only for a 401 on a request made while a session with
                    // an access token exists. Without a refresh token, the session is ended at
                    // once through onExpiredToken.
                    final String refreshToken = mSessionManager.current().getRefreshToken();
                    if(refreshToken != null) {
                        Timber.i("tryExtendToken");
                        resp = tryExtendToken(request, chain, resp);
                    } else {
                        onExpiredToken("RefreshToken is missing");
                    }
                }

            } catch (Exception e) {
                // Return cancel request
                Timber.e(e);
                resp = new Response.Builder().request(chain.request())
                        .protocol(Protocol.HTTP_2)
                        .code(AppResponseCode.CANCELED.getCode())
                        .message("Request canceled manually")
                        .body(ResponseBody.create("", MediaType.get("text/plain"))).build();
            }
            return resp;
        });

        // Connect, write and read each get 40 seconds. The three separate clients below use the
        // same values.
        builder.connectTimeout(40, TimeUnit.SECONDS);
        builder.writeTimeout(40, TimeUnit.SECONDS);
        builder.readTimeout(40, TimeUnit.SECONDS);

        try {
            // Added after the refresh interceptor, so it is nested inside it.
            // CancelLoggingInterceptor is innermost and rethrows what it logs, so the timeout
            // interceptor still sees every exception.
            builder.addInterceptor(exceptionInterceptor);

            builder.addInterceptor(new CancelLoggingInterceptor());
        } catch (Exception e) {
            Timber.e(e);
        }

        return builder.build();
    }

    /**
     * Try to extend current token if the request failed
     *
     * @param request previous request
     * @param chain   chain for next requests
     * @param resp    failed response
     * @return refreshed resp
     **/
    private Response tryExtendToken(Request request, Interceptor.Chain chain, Response resp) {
        // Without the library singleton, no refresh is possible and the 401 response is returned
        // unchanged. Everything else runs while holding this module's monitor, so only one thread
        // at a time extends the token or resends a request here.
        if (MyLib.lib != null) {
            synchronized (this) {
                final Session sessionNow = mSessionManager.current();
                // sameToken is true when this request went out with the token the session still
                // holds, meaning no other request has replaced it since.
                final boolean sameToken = sessionNow != null && sessionNow.getAccessToken() != null
                        && ("Bearer " + sessionNow.getAccessToken()).equals(request.header("Authorization"));
                if (mLastResponseCode == 401 || sameToken) {
                    // wait(400) releases the monitor for up to 400 ms so other threads can enter;
                    // the nested synchronized on the same object is reentrant. If the flag is
                    // still set afterwards, neither branch below runs and the original 401
                    // response is returned.
                    if (mIsExtendingToken) {
                        // Wait for already running extend call
                        Timber.w("mIsExtendingToken is STILL true - waiting - %sms", 400);
                        synchronized (this) {
                            try {
                                wait(400);
                            } catch (Exception e) {
                                Timber.e(e, "Wait For Refresh logic failed");
                            }
                        }
                    }
                    if (!mIsExtendingToken) {
                        Timber.i("mIsExtendingToken is NOW false - retrying request!");
                        boolean didFail = false;
                        // Makes up to five attempts. A refresh reply with the SOCKET_TIMEOUT code
                        // skips to the next attempt. A 200 with data leads to one resend with the
                        // new token, which is then returned. Any other reply ends the session and
                        // returns the original 401. Example: five timeout replies in a row leave
                        // the loop, reach onExpiredToken with "retries exceeded", and return resp.
                        for (int attempt = 1; attempt <= 5; attempt++) {
                            Timber.w("%s last token request failed - trying refresh (" + attempt + "/5)", request.url().toString());
                            String url = request.url().toString();
                            try {
                                // The flag stays set after this method returns. It is cleared only
                                // when the header interceptor next handles a request that has a
                                // token.
                                mIsExtendingToken = true;
                                // Attempt Refresh the Token Logic
                                final retrofit2.Response<BaseResponse<Session>> refreshResp = MyLib.lib.getServiceComponent().getAccountService().extendToken(mSessionManager.current().getRefreshToken());
                                // The new session is stored before the resend, so concurrent
                                // requests that take the lock afterwards see the new token.
                                if (refreshResp.code() == 200 && refreshResp.body() != null && refreshResp.body().getData() != null) {
                                    // Update SessionManager
                                    mSessionManager.start(refreshResp.body().getData());
                                    Timber.d("%s refresh success!", request.url().toString());
                                    try {
                                        /** Finally retry previous request with new token
                                         * if the refresh Token request exceptions - the Exception
                                         * interceptor will dismiss the effect
                                         */
                                        resp.close();
                                        // The 401 response is closed before the same chain
                                        // proceeds again. The new request carries only the freshly
                                        // issued token in its Authorization header.
                                        request = request.newBuilder()
                                                .removeHeader("Authorization")
                                                .addHeader("Authorization", "Bearer " + refreshResp.body().getData().getAccessToken())
                                                .build();
                                        resp = chain.proceed(request);
                                        mLastResponseCode = resp.code();
                                        // A second 401 with a freshly issued token ends the
                                        // session rather than starting another refresh.
                                        if (mLastResponseCode == 401) {
                                            // All refresh attempts failed - initiating withdraw
                                            onExpiredToken(url + " refresh failed! - mLastResponseCode == 401");
                                        }
                                        return resp;
                                    } catch (Exception e) {
                                        Timber.w(url + " refresh Exception! - " + e.getMessage());
                                        // didFail only matters on the fifth attempt. On earlier
                                        // attempts the loop continues and may extend the token
                                        // again.
                                        didFail = true;
                                        /** This will catch Exceptions maybe thrown from previous request.
                                         * Usually failing retry - like socket timeout, etc.
                                         */
                                    }
                                    // Refresh Failed
                                } else if (refreshResp.code() == AppResponseCode.SOCKET_TIMEOUT.getCode()) {
                                    Timber.w("%s refresh failed! - extendToken request timeout", request.url());
                                    continue;
                                } else {
                                    // Extend Token error
                                    onExpiredToken(request.url() + " refresh failed! - extendToken request error with code " + refreshResp.code() + " and message " + refreshResp.message());
                                    return resp;
                                }
                            } catch (Exception e) {
                                Timber.w(url + " refresh Exception! - " + e.getMessage());
                                /** This will catch Exceptions thrown from refresh Token request.
                                 * Usually failing retry - like socket timeout, etc.
                                 */
                            }
                            // Return if had exception trying to do a refresh
                            if (didFail && attempt == 5) {
                                // When the resend threw on the fifth attempt, the session is kept:
                                // the shared code is reset to 0 and resp is returned without
                                // calling onExpiredToken.
                                Timber.d("%s not unsigning failed retry", request.url().toString());
                                mLastResponseCode = 0;
                                return resp;
                            }
                        }

                        // Reached when all five attempts ended in timeouts or exceptions without a
                        // returned resend. The session is ended, and the original 401 response is
                        // returned at the end of the method.
                        onExpiredToken(request.url() + " refresh failed! - retries exceeded");
                    }

                } else {
                    // The shared code is no longer 401 and the token differs, so another request
                    // changed them meanwhile.
                    // The request is resent with whatever token the session holds now, with no
                    // extend call.
                    if (mSessionManager.current() != null && mSessionManager.current().getAccessToken() != null) {
                        Timber.d("Token refresh request succeeded - trying request again %s", request.url().toString());
                        resp.close();
                        final String url = request.url().toString();
                        request = request.newBuilder()
                                .removeHeader("Authorization")
                                .addHeader("Authorization", "Bearer " + mSessionManager.current().getAccessToken())
                                .build();
                        try {
                            resp = chain.proceed(request);
                            mLastResponseCode = resp.code();
                            if (mLastResponseCode == 401) {
                                // All refresh attempts failed - initiating withdraw
                                onExpiredToken(url + " retry failed! - mLastResponseCode == 401");
                            }
                        } catch (IOException e) {
                            // The closed 401 response cannot be read, so a canceled response is
                            // returned instead.
                            Timber.w(url + " retry IOException! - " + e.getMessage());
                            return new Response.Builder().request(chain.request())
                                    .protocol(Protocol.HTTP_2)
                                    .code(AppResponseCode.CANCELED.getCode())
                                    .message("Request canceled manually")
                                    .body(ResponseBody.create("", MediaType.get("text/plain"))).build();
                        }
                    } else {
                        // With no token left in the session, for example after onExpiredToken
                        // destroyed it, the request is not resent and a synthetic response with
                        // the UNKNOWN code is returned.
                        Timber.d("Token refresh request failed - canceling request %s", request.url().toString());
                        // Cancel request - refresh request general failed, request won't make it
                        return new Response.Builder()
                                .code(AppResponseCode.UNKNOWN.getCode())
                                .body(ResponseBody.create("", null))
                                .protocol(Protocol.HTTP_2)
                                .message("Canceled - failed refresh")
                                .request(chain.request())
                                .build();
                    }
                }
            }
        }
        // Also reached when MyLib.lib is null or the flag stayed set after the wait. In those
        // cases resp is the response passed in.
        return resp;
    }

    /**
     * Marks the shared code with -1 so it no longer reads as 401, destroys the session, then
     * notifies the unauthenticated callback. Callers in this module return the response they hold
     * after calling this.
     */
    private void onExpiredToken(String error) {
        mLastResponseCode = -1;
        Timber.w(error);
        mSessionManager.destroy();
        mUnauthenticatedCallback.onUnauthenticatedRequest();
    }

    @Provides
    public Retrofit provideBuilder(final OkHttpClient client, final GsonConverterFactory converter) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client);
        // Retrofit rejects a base URL whose path does not end in "/". Every API created from this
        // Retrofit shares the main client's interceptors and the Gson settings below.
        builder.baseUrl(mEndpoint)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(converter);
        return builder.build();
    }

    @Provides
    public Context provideContext() {
        return mAppContext;
    }

    /**
     * None of these providers carries a scope annotation, so Dagger calls them, and Retrofit
     * creates a new proxy, each time the type is requested.
     */
    @Provides
    public AccountApi provideAccountApi(Retrofit retrofit) {
        return retrofit.create(AccountApi.class);
    }

    @Provides
    public AlarmApi provideAlarmApi(Retrofit retrofit) {
        return retrofit.create(AlarmApi.class);
    }

    @Provides
    public CallApi provideCallApi(Retrofit retrofit) {
        return retrofit.create(CallApi.class);
    }

    @Provides
    public ContactApi provideContactApi(Retrofit retrofit) {
        return retrofit.create(ContactApi.class);
    }

    @Provides
    public DeviceApi provideDeviceApi(Retrofit retrofit) {
        return retrofit.create(DeviceApi.class);
    }

    @Provides
    public LeaderboardApi provideLeaderBoardApi(Retrofit retrofit) {
        return retrofit.create(LeaderboardApi.class);
    }

    @Provides
    public QALeaderboardApi provideQALeaderBoardApi(Retrofit builder) {
        return builder.create(QALeaderboardApi.class);
    }

    @Provides
    public OtaApi provideOtaApi(Retrofit retrofit) {
        return retrofit.create(OtaApi.class);
    }

    @Provides
    public SafeZoneApiV2 provideSafeZoneApiV2(Retrofit retrofit) {
        return retrofit.create(SafeZoneApiV2.class);
    }

    @Provides
    DeviceSettingsApi provideDeviceSettingsApi(Retrofit retrofit) {
        return retrofit.create(DeviceSettingsApi.class);
    }

    @Provides
    public TodoApi provideTodoApi(Retrofit retrofit) {
        return retrofit.create(TodoApi.class);
    }

    @Provides
    public TokkApi provideTokkApi(Retrofit retrofit) {
        return retrofit.create(TokkApi.class);
    }

    @Provides
    public UserApi provideUserApi(Retrofit retrofit) {
        return retrofit.create(UserApi.class);
    }

    @Provides
    public EventApi provideEventApi(Retrofit retrofit) {
        return retrofit.create(EventApi.class);
    }

    @Provides
    public MedicationApi provideMedicationApi(Retrofit retrofit) {
        return retrofit.create(MedicationApi.class);
    }

    @Provides
    public LocationApi provideLocationApi(Retrofit retrofit) {
        return retrofit.create(LocationApi.class);
    }

    @Provides
    public ImageRepository provideImageRepository() {
        // A new ImageRepository per request; nothing from this module is passed to it.
        return new ImageRepository();
    }

    @Provides
    public AppPreferencesManager provideAppPreferencesManager() {
        return mAppPreferencesManager;
    }

    @Provides
    public UnauthenticatedCallback provideUnauthenticatedCallback() {
        return mUnauthenticatedCallback;
    }

    @Provides
    public GsonConverterFactory provideGsonConverterFactory() {

        // Fields annotated with Exclude are skipped in both directions. ExcludeSerial fields are
        // left out only when writing JSON, so they can still be read from responses.
        ExclusionStrategy myExclusionStrategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(Exclude.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };

        ExclusionStrategy serialExclusionStrategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(ExcludeSerial.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
        // The two Date adapters each cover one direction: DateDeserializer reads UTC strings and
        // DateToTimestampSerializer writes epoch seconds. So a Date read from a string is sent
        // back as a number.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(myExclusionStrategy)
                .addSerializationExclusionStrategy(serialExclusionStrategy)
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .registerTypeAdapter(Date.class, new DateToTimestampSerializer())
                .create();

        return GsonConverterFactory.create(gson);
    }

    @Provides
    public AppNotificationApi provideAppNotificationApi() {
        // This client serves the notifications base URL. It has no header or token interceptors,
        // uses its own default logger at BODY level, and uses the default Gson converter, so the
        // Exclude annotations and Date adapters do not apply.
        OkHttpClient.Builder qaBuilder = new OkHttpClient.Builder();
        qaBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        qaBuilder.connectTimeout(40, TimeUnit.SECONDS);
        qaBuilder.writeTimeout(40, TimeUnit.SECONDS);
        qaBuilder.readTimeout(40, TimeUnit.SECONDS);
        try {
            // Add Exception interceptor
            qaBuilder.addInterceptor(exceptionInterceptor);

            // Add Cancel interceptor
            qaBuilder.addInterceptor(new CancelLoggingInterceptor());

        } catch (Exception e) {
            Timber.e(e);
        }

        Retrofit.Builder qaBuilderRetrofit = new Retrofit.Builder();
        qaBuilderRetrofit.client(qaBuilder.build());
        qaBuilderRetrofit.baseUrl(mAppNotificationsUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return qaBuilderRetrofit.build().create(AppNotificationApi.class);
    }

    @Provides
    public SettingsApiV2 provideSettingsApiV2(Retrofit retrofit) {
        return retrofit.create(SettingsApiV2.class);
    }

    @Provides
    public GabbApi provideGabbApi(HttpLoggingInterceptor loggingInterceptor) {
        // Uses the injected logger, which redacts Authorization, and the shared timeout
        // interceptor. It has no header, refresh or cancel-logging interceptor, and uses the
        // default Gson converter.
        OkHttpClient.Builder qaBuilder = new OkHttpClient.Builder();
        qaBuilder.addInterceptor(loggingInterceptor);
        qaBuilder.connectTimeout(40, TimeUnit.SECONDS);
        qaBuilder.writeTimeout(40, TimeUnit.SECONDS);
        qaBuilder.readTimeout(40, TimeUnit.SECONDS);

        // Add Exception interceptor
        qaBuilder.addInterceptor(exceptionInterceptor);

        Retrofit.Builder qaBuilderRetrofit = new Retrofit.Builder();
        qaBuilderRetrofit.client(qaBuilder.build());
        qaBuilderRetrofit.baseUrl(mgabbIdUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return qaBuilderRetrofit.build().create(GabbApi.class);
    }

    @Provides
    public GabbCloudApi provideGabbCloudApi(HttpLoggingInterceptor loggingInterceptor) {
        // Builds the same client setup as the method above, pointed at the cloud base URL.
        OkHttpClient.Builder qaBuilder = new OkHttpClient.Builder();
        qaBuilder.addInterceptor(loggingInterceptor);
        qaBuilder.connectTimeout(40, TimeUnit.SECONDS);
        qaBuilder.writeTimeout(40, TimeUnit.SECONDS);
        qaBuilder.readTimeout(40, TimeUnit.SECONDS);

        // Add Exception interceptor
        qaBuilder.addInterceptor(exceptionInterceptor);

        Retrofit.Builder qaBuilderRetrofit = new Retrofit.Builder();
        qaBuilderRetrofit.client(qaBuilder.build());
        qaBuilderRetrofit.baseUrl(mgabbCloudUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return qaBuilderRetrofit.build().create(GabbCloudApi.class);
    }

    @Provides
    public WifiApi provideWifiApi(Retrofit retrofit) {
        return retrofit.create(WifiApi.class);
    }

    /**
     * Tries the millisecond pattern first, then the pattern without it, both in UTC with
     * Locale.US. The trailing Z is matched as a literal, not as an offset. A string matching
     * neither pattern yields null rather than an exception. Formatters are created per call, so no
     * SimpleDateFormat, which is not thread-safe, is shared between threads.
     */
    public static class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            final String date = json.getAsString();
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return formatter.parse(date);
            } catch (ParseException exp) {
                // Secondary Date parses without milliseconds
                SimpleDateFormat formatterSecondary = new SimpleDateFormat(DATE_FORMAT_SECONDARY, Locale.US);
                formatterSecondary.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    return formatterSecondary.parse(date);
                } catch (ParseException ignore) {
                    // neither format matched
                }
            }
            return null;
        }
    }

    /**
     * Writes a Date as whole epoch seconds, rounding half up: 1,500 ms becomes 1.5 and then 2,
     * while 1,499 ms becomes 1.
     */
    public static class DateToTimestampSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Math.round(src.getTime() / 1000d));
        }
    }

    /**
     * Logs network failures and always rethrows them unchanged. An IOException whose message is
     * "Canceled", ignoring case, is logged under HTTP-CANCEL; any other goes to HTTP-ERROR. It is
     * innermost on the main and notification clients, so it sees exceptions before the timeout
     * interceptor converts or retries them.
     */
    public static class CancelLoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response;
            try {
                response = chain.proceed(request);
            } catch (IOException exc) {
                if (exc.getMessage() != null && exc.getMessage().equalsIgnoreCase("Canceled")) {
                    Timber.tag("HTTP-CANCEL").w("Request canceled : %s", request.url());
                    Timber.e(exc);
                } else {
                    Timber.tag("HTTP-ERROR").e(exc, "Network error : %s", request.url());
                }
                throw exc;
            }
            return response;
        }
    }
}

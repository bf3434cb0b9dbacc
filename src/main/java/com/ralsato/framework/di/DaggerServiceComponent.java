/*
 * Builds the ServiceComponent that hands out the app's service objects, all backed by one
 * ApiModule. Builder takes the module, and build creates ServiceComponentImpl, whose initialize
 * wires a chain of providers running from context and interceptors through OkHttpClient and
 * Retrofit to each API and then to the services. Services wrapped in DoubleCheck are created on
 * first request and shared for the life of the component. The rest are constructed anew on every
 * getter call from private helpers that rebuild their API, Retrofit and OkHttpClient each time.
 * The order inside initialize matters because each provider is passed fields assigned earlier.
 */
package com.ralsato.framework.di;

import android.content.Context;

import com.ralsato.framework.api.AccountApi;
import com.ralsato.framework.api.AlarmApi;
import com.ralsato.framework.api.AppNotificationApi;
import com.ralsato.framework.api.CallApi;
import com.ralsato.framework.api.ContactApi;
import com.ralsato.framework.api.DeviceApi;
import com.ralsato.framework.api.EventApi;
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
import com.ralsato.framework.api.UserApi;
import com.ralsato.framework.api.WifiApi;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.safezonev2.SafeZoneApiV2;
import com.ralsato.framework.safezonev2.SafeZoneServiceV2;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.AccountService_Factory;
import com.ralsato.framework.service.AlarmService;
import com.ralsato.framework.service.AppNotificationsService;
import com.ralsato.framework.service.AppNotificationsService_Factory;
import com.ralsato.framework.service.AttService;
import com.ralsato.framework.service.CallService;
import com.ralsato.framework.service.CallService_Factory;
import com.ralsato.framework.service.ContactService;
import com.ralsato.framework.service.ContactService_Factory;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.DeviceService_Factory;
import com.ralsato.framework.service.GabbService;
import com.ralsato.framework.service.ImageRepository;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.ImageService_Factory;
import com.ralsato.framework.service.LeaderboardService;
import com.ralsato.framework.service.LocationService;
import com.ralsato.framework.service.MedicationService;
import com.ralsato.framework.service.MessageCenterService;
import com.ralsato.framework.service.MessageCenterService_Factory;
import com.ralsato.framework.service.OtaService;
import com.ralsato.framework.service.OtaService_Factory;
import com.ralsato.framework.service.TodoService;
import com.ralsato.framework.service.TokkService;
import com.ralsato.framework.service.TokkService_Factory;
import com.ralsato.framework.service.UserService;
import com.ralsato.framework.service.UserService_Factory;
import com.ralsato.framework.service.WhiteLabelSettingsService;
import com.ralsato.framework.service.WifiService;
import com.ralsato.framework.settings.DeviceSettingsApi;
import com.ralsato.framework.settings.DeviceSettingsService;
import com.ralsato.framework.settings.DeviceSettingsService_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The private constructor prevents instances, so builder is the entry point.
 */
public final class DaggerServiceComponent {
  private DaggerServiceComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the ApiModule before build; the module is the component's only input.
   */
  public static final class Builder {
    private ApiModule apiModule;

    private Builder() {
    }

    public Builder apiModule(ApiModule apiModule) {
      // checkNotNull throws NullPointerException for a null module, so a bad argument fails here
      // rather than later at build.
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public ServiceComponent build() {
      // Throws IllegalStateException if apiModule was never set, so build cannot produce a
      // component without a module.
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      return new ServiceComponentImpl(apiModule);
    }
  }

  /**
   * Holds the module and the provider graph. Every getter either reads a provider field set in
   * initialize or builds a new service from the private helpers below.
   */
  private static final class ServiceComponentImpl implements ServiceComponent {
    private final ApiModule apiModule;

    private final ServiceComponentImpl serviceComponentImpl = this;

    /**
     * Feeds AccountService; getAttService does not use it and asks the module directly instead.
     */
    private Provider<Context> provideContextProvider;

    private Provider<Interceptor> provideInterceptorProvider;

    private Provider<HttpLoggingInterceptor> provideLoggingInterceptorProvider;

    /**
     * Not wrapped in DoubleCheck, unlike the service providers, and it combines the two
     * interceptor providers assigned just before it.
     */
    private Provider<OkHttpClient> provideOkhHttpClientProvider;

    private Provider<GsonConverterFactory> provideGsonConverterFactoryProvider;

    /**
     * Every API provider in initialize takes this one Retrofit provider. Like the client provider,
     * it is not wrapped in DoubleCheck.
     */
    private Provider<Retrofit> provideBuilderProvider;

    private Provider<CallApi> provideCallApiProvider;

    private Provider<CallService> callServiceProvider;

    private Provider<AccountApi> provideAccountApiProvider;

    private Provider<AccountService> accountServiceProvider;

    private Provider<TokkService> tokkServiceProvider;

    private Provider<ContactApi> provideContactApiProvider;

    private Provider<DeviceApi> provideDeviceApiProvider;

    private Provider<UserApi> provideUserApiProvider;

    private Provider<TokkApi> provideTokkApiProvider;

    private Provider<ImageRepository> provideImageRepositoryProvider;

    /**
     * One cached provider: the same ImageService goes to ContactService and DeviceService and is
     * returned by getImageService.
     */
    private Provider<ImageService> imageServiceProvider;

    private Provider<ContactService> contactServiceProvider;

    private Provider<DeviceSettingsApi> provideDeviceSettingsApiProvider;

    /**
     * Not wrapped in DoubleCheck, unlike its neighbours. getDeviceSettingService does not read it
     * and constructs its own service instead.
     */
    private Provider<DeviceSettingsService> deviceSettingsServiceProvider;

    private Provider<DeviceService> deviceServiceProvider;

    private Provider<OtaApi> provideOtaApiProvider;

    private Provider<OtaService> otaServiceProvider;

    private Provider<UserService> userServiceProvider;

    private Provider<EventApi> provideEventApiProvider;

    private Provider<AppPreferencesManager> provideAppPreferencesManagerProvider;

    private Provider<MessageCenterService> messageCenterServiceProvider;

    private Provider<AppNotificationApi> provideAppNotificationApiProvider;

    private Provider<AppNotificationsService> appNotificationsServiceProvider;

    /**
     * Runs initialize inside the constructor, so every provider field is set before any getter can
     * be called.
     */
    private ServiceComponentImpl(ApiModule apiModuleParam) {
      this.apiModule = apiModuleParam;
      initialize(apiModuleParam);

    }

    /**
     * Each call builds a fresh Retrofit through retrofit() and asks the module for a
     * DeviceSettingsApi; nothing here is cached.
     */
    private DeviceSettingsApi deviceSettingsApi() {
      return ApiModule_ProvideDeviceSettingsApiFactory.provideDeviceSettingsApi(apiModule, retrofit());
    }

    /**
     * Builds Retrofit from scratch, using a new OkHttpClient plus a GsonConverterFactory from the
     * module. It bypasses the provider fields set in initialize.
     */
    private Retrofit retrofit() {
      return ApiModule_ProvideBuilderFactory.provideBuilder(apiModule, okHttpClient(), ApiModule_ProvideGsonConverterFactoryFactory.provideGsonConverterFactory(apiModule));
    }

    /**
     * Asks the module for a request interceptor and a logging interceptor, then for a client that
     * uses both; this runs once per retrofit() call.
     */
    private OkHttpClient okHttpClient() {
      return ApiModule_ProvideOkhHttpClientFactory.provideOkhHttpClient(apiModule, ApiModule_ProvideInterceptorFactory.provideInterceptor(apiModule), ApiModule_ProvideLoggingInterceptorFactory.provideLoggingInterceptor(apiModule));
    }

    private AlarmApi alarmApi() {
      return ApiModule_ProvideAlarmApiFactory.provideAlarmApi(apiModule, retrofit());
    }

    private LeaderboardApi leaderboardApi() {
      return ApiModule_ProvideLeaderBoardApiFactory.provideLeaderBoardApi(apiModule, retrofit());
    }

    /**
     * getLeaderboardService pairs this with leaderboardApi, and each makes its own Retrofit.
     * Counting the one inside getDeviceSettingService, building one LeaderboardService therefore
     * creates three Retrofit instances.
     */
    private QALeaderboardApi qALeaderboardApi() {
      return ApiModule_ProvideQALeaderBoardApiFactory.provideQALeaderBoardApi(apiModule, retrofit());
    }

    private SafeZoneApiV2 safeZoneApiV2() {
      return ApiModule_ProvideSafeZoneApiV2Factory.provideSafeZoneApiV2(apiModule, retrofit());
    }

    private TodoApi todoApi() {
      return ApiModule_ProvideTodoApiFactory.provideTodoApi(apiModule, retrofit());
    }

    private SettingsApiV2 settingsApiV2() {
      return ApiModule_ProvideSettingsApiV2Factory.provideSettingsApiV2(apiModule, retrofit());
    }

    /**
     * Unlike the other helpers, this one does not use retrofit(); the module receives only a
     * logging interceptor.
     */
    private GabbApi gabbApi() {
      return ApiModule_ProvideGabbApiFactory.provideGabbApi(apiModule, ApiModule_ProvideLoggingInterceptorFactory.provideLoggingInterceptor(apiModule));
    }

    /**
     * Calls the module's logging interceptor method a second time, once for each of the two APIs
     * that getGabbService needs.
     */
    private GabbCloudApi gabbCloudApi() {
      return ApiModule_ProvideGabbCloudApiFactory.provideGabbCloudApi(apiModule, ApiModule_ProvideLoggingInterceptorFactory.provideLoggingInterceptor(apiModule));
    }

    private WifiApi wifiApi() {
      return ApiModule_ProvideWifiApiFactory.provideWifiApi(apiModule, retrofit());
    }

    private MedicationApi medicationApi() {
      return ApiModule_ProvideMedicationApiFactory.provideMedicationApi(apiModule, retrofit());
    }

    private LocationApi locationApi() {
      return ApiModule_ProvideLocationApiFactory.provideLocationApi(apiModule, retrofit());
    }

    /**
     * Order matters: each create call receives provider fields assigned above it, and Java would
     * pass null for a field not yet assigned. For example, imageServiceProvider must exist before
     * the contact and device service providers take it. Providers wrapped in DoubleCheck.provider
     * construct their service on the first get and return that same instance afterwards.
     */
    private void initialize(final ApiModule apiModuleParam) {
      this.provideContextProvider = ApiModule_ProvideContextFactory.create(apiModuleParam);
      this.provideInterceptorProvider = ApiModule_ProvideInterceptorFactory.create(apiModuleParam);
      this.provideLoggingInterceptorProvider = ApiModule_ProvideLoggingInterceptorFactory.create(apiModuleParam);
      this.provideOkhHttpClientProvider = ApiModule_ProvideOkhHttpClientFactory.create(apiModuleParam, provideInterceptorProvider, provideLoggingInterceptorProvider);
      this.provideGsonConverterFactoryProvider = ApiModule_ProvideGsonConverterFactoryFactory.create(apiModuleParam);
      this.provideBuilderProvider = ApiModule_ProvideBuilderFactory.create(apiModuleParam, provideOkhHttpClientProvider, provideGsonConverterFactoryProvider);
      this.provideCallApiProvider = ApiModule_ProvideCallApiFactory.create(apiModuleParam, provideBuilderProvider);
      this.callServiceProvider = DoubleCheck.provider(CallService_Factory.create(provideCallApiProvider));
      this.provideAccountApiProvider = ApiModule_ProvideAccountApiFactory.create(apiModuleParam, provideBuilderProvider);
      this.accountServiceProvider = DoubleCheck.provider(AccountService_Factory.create(provideContextProvider, provideAccountApiProvider));
      this.provideContactApiProvider = ApiModule_ProvideContactApiFactory.create(apiModuleParam, provideBuilderProvider);
      this.provideDeviceApiProvider = ApiModule_ProvideDeviceApiFactory.create(apiModuleParam, provideBuilderProvider);
      this.provideUserApiProvider = ApiModule_ProvideUserApiFactory.create(apiModuleParam, provideBuilderProvider);
      this.provideTokkApiProvider = ApiModule_ProvideTokkApiFactory.create(apiModuleParam, provideBuilderProvider);
      this.provideImageRepositoryProvider = ApiModule_ProvideImageRepositoryFactory.create(apiModuleParam);
      // ImageService depends on four API providers plus the image repository, and caching it lets
      // ContactService and DeviceService share one instance.
      this.imageServiceProvider = DoubleCheck.provider(ImageService_Factory.create(provideDeviceApiProvider, provideContactApiProvider, provideUserApiProvider, provideTokkApiProvider, provideImageRepositoryProvider));
      this.contactServiceProvider = DoubleCheck.provider(ContactService_Factory.create(provideContactApiProvider, imageServiceProvider));
      this.provideDeviceSettingsApiProvider = ApiModule_ProvideDeviceSettingsApiFactory.create(apiModuleParam, provideBuilderProvider);
      this.deviceSettingsServiceProvider = DeviceSettingsService_Factory.create(provideDeviceSettingsApiProvider);
      this.deviceServiceProvider = DoubleCheck.provider(DeviceService_Factory.create(provideDeviceApiProvider, deviceSettingsServiceProvider, imageServiceProvider));
      this.provideOtaApiProvider = ApiModule_ProvideOtaApiFactory.create(apiModuleParam, provideBuilderProvider);
      this.otaServiceProvider = DoubleCheck.provider(OtaService_Factory.create(provideOtaApiProvider));
      // Its field is declared near the top, but it can only be assigned once the device and Tokk
      // API providers exist.
      this.tokkServiceProvider = DoubleCheck.provider(TokkService_Factory.create(provideDeviceApiProvider, provideTokkApiProvider));
      this.userServiceProvider = DoubleCheck.provider(UserService_Factory.create(provideUserApiProvider));
      this.provideEventApiProvider = ApiModule_ProvideEventApiFactory.create(apiModuleParam, provideBuilderProvider);
      this.provideAppPreferencesManagerProvider = ApiModule_ProvideAppPreferencesManagerFactory.create(apiModuleParam);
      // MessageCenterService and AppNotificationsService take the same AppPreferencesManager
      // provider, which is not wrapped in DoubleCheck here.
      this.messageCenterServiceProvider = DoubleCheck.provider(MessageCenterService_Factory.create(provideEventApiProvider, provideAppPreferencesManagerProvider));
      // Unlike the other API providers in initialize, this one receives only the module and no
      // Retrofit provider.
      this.provideAppNotificationApiProvider = ApiModule_ProvideAppNotificationApiFactory.create(apiModuleParam);
      this.appNotificationsServiceProvider = DoubleCheck.provider(AppNotificationsService_Factory.create(provideAppNotificationApiProvider, provideAppPreferencesManagerProvider));
    }

    @Override
    public DeviceSettingsService getDeviceSettingService() {
      // Returns a new DeviceSettingsService, with a newly built API and Retrofit, on every call;
      // callers that want to share one must keep it themselves.
      return new DeviceSettingsService(deviceSettingsApi());
    }

    @Override
    public AccountService getAccountService() {
      // Cached: the first call builds the AccountService and later calls return the same object.
      return accountServiceProvider.get();
    }

    @Override
    public AlarmService getAlarmService() {
      // Not cached: each call creates a new AlarmService with its own Retrofit.
      return new AlarmService(alarmApi());
    }

    @Override
    public CallService getCallService() {
      return callServiceProvider.get();
    }

    @Override
    public ContactService getContactService() {
      return contactServiceProvider.get();
    }

    @Override
    public DeviceService getDeviceService() {
      return deviceServiceProvider.get();
    }

    @Override
    public LeaderboardService getLeaderboardService() {
      // The DeviceSettingsService passed in is a fresh one from getDeviceSettingService, not the
      // one held inside DeviceService.
      return new LeaderboardService(leaderboardApi(), qALeaderboardApi(), getDeviceSettingService());
    }

    @Override
    public OtaService getOtaService() {
      return otaServiceProvider.get();
    }

    @Override
    public SafeZoneServiceV2 getSafeZoneServiceV2() {
      // Built per call, like every service constructed with new in this class.
      return new SafeZoneServiceV2(safeZoneApiV2());
    }

    @Override
    public TodoService getTodoService() {
      return new TodoService(todoApi());
    }

    @Override
    public TokkService getTokkService() {
      return tokkServiceProvider.get();
    }

    @Override
    public UserService getUserService() {
      return userServiceProvider.get();
    }

    @Override
    public MessageCenterService getMessageCenterService() {
      return messageCenterServiceProvider.get();
    }

    @Override
    public ImageService getImageService() {
      // Returns the same ImageService that ContactService and DeviceService hold.
      return imageServiceProvider.get();
    }

    @Override
    public AppNotificationsService getAppNotificationsService() {
      return appNotificationsServiceProvider.get();
    }

    @Override
    public WhiteLabelSettingsService getWhiteLabelSettingsService() {
      return new WhiteLabelSettingsService(settingsApiV2());
    }

    @Override
    public GabbService getGabbService() {
      // Both APIs come from logging interceptors only, not from the shared Retrofit setup.
      return new GabbService(gabbApi(), gabbCloudApi());
    }

    @Override
    public WifiService getWifiService() {
      return new WifiService(wifiApi());
    }

    @Override
    public MedicationService getMedicationService() {
      return new MedicationService(medicationApi());
    }

    @Override
    public LocationService getLocationService() {
      return new LocationService(locationApi());
    }

    @Override
    public AttService getAttService() {
      // Takes the context from the module through the static factory method, not through
      // provideContextProvider, and builds a new AttService on each call.
      return new AttService(ApiModule_ProvideContextFactory.provideContext(apiModule));
    }
  }
}

/*
 * Declares the Singleton-scoped Dagger component whose only module is ApiModule; each method
 * returns one service with its dependencies injected, from accounts and alarms to location,
 * medication and Wi-Fi. Dagger generates the code that builds them, and bindings scoped Singleton
 * are shared by all calls on the same component instance.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.safezonev2.SafeZoneServiceV2;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.AlarmService;
import com.ralsato.framework.service.AppNotificationsService;
import com.ralsato.framework.service.AttService;
import com.ralsato.framework.service.CallService;
import com.ralsato.framework.service.ContactService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.GabbService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.LeaderboardService;
import com.ralsato.framework.service.LocationService;
import com.ralsato.framework.service.MedicationService;
import com.ralsato.framework.service.MessageCenterService;
import com.ralsato.framework.service.OtaService;
import com.ralsato.framework.service.TodoService;
import com.ralsato.framework.service.TokkService;
import com.ralsato.framework.service.UserService;
import com.ralsato.framework.service.WhiteLabelSettingsService;
import com.ralsato.framework.service.WifiService;
import com.ralsato.framework.settings.DeviceSettingsService;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The service graph built from ApiModule; DaggerServiceComponent is its checked-in implementation.
 */
@Singleton
@Component(modules = {ApiModule.class})
public interface ServiceComponent {

    // Adding a service means adding a getter here; Dagger then needs an injectable constructor or
    // a module binding for its type, or the build fails.
    DeviceSettingsService getDeviceSettingService();

    AccountService getAccountService();

    AlarmService getAlarmService();

    CallService getCallService();

    ContactService getContactService();

    DeviceService getDeviceService();

    LeaderboardService getLeaderboardService();

    OtaService getOtaService();

    // This and DeviceSettingsService are the two services imported from outside the service
    // package.
    SafeZoneServiceV2 getSafeZoneServiceV2();

    TodoService getTodoService();

    TokkService getTokkService();

    UserService getUserService();

    MessageCenterService getMessageCenterService();

    ImageService getImageService();

    AppNotificationsService getAppNotificationsService();

    WhiteLabelSettingsService getWhiteLabelSettingsService();

    GabbService getGabbService();

    WifiService getWifiService();

    MedicationService getMedicationService();

    LocationService getLocationService();

    AttService getAttService();
}

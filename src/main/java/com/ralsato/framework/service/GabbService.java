/*
 * Wraps each remote call from two injected API clients in an Observable of a matching GabbEvent,
 * so callers get a success or failure event instead of an error signal. Every method uses one
 * pipeline: call the client, run the request on the io scheduler, deliver on the Android main
 * thread, and wrap the response with the SUCCESS response. Any error is then logged at debug level
 * and replaced by an event built from tryParsingApiError, with a null payload where the event has
 * one. Only getGabbCloud uses the cloud client; the rest use gabbApi. The class holds no state
 * beyond the two clients.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.GabbApi;
import com.ralsato.framework.api.GabbCloudApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.ChildAccount;
import com.ralsato.framework.model.MigrateAccount;
import com.ralsato.framework.model.NewChildAccount;
import com.ralsato.framework.model.ParentAccount;
import com.ralsato.framework.service.event.GabbEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public class GabbService {
  private GabbApi gabbApi;
  private GabbCloudApi gabbCloudApi;


  @Inject
  public GabbService(GabbApi gabbApi, GabbCloudApi gabbCloudApi) {
    this.gabbApi = gabbApi;
    this.gabbCloudApi = gabbCloudApi;
  }

  /**
   * Because onErrorReturn sits last, the returned stream never ends with an error, so subscribers
   * must check the response inside GetParent, whose payload is null on failure. doOnError runs
   * first so the failure is logged before it is swallowed.
   */
  public Observable<GabbEvent.GetParent> getParentLogin(String gabbId, String password) {
    return this.gabbApi.getParentLogin(new ParentAccount(gabbId, password))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(r -> new GabbEvent.GetParent(BaseResponse.Companion.getSUCCESS(), r))
        .doOnError(throwable -> Timber.d(throwable))
        .onErrorReturn(error -> new GabbEvent.GetParent(BaseResponse.Companion.tryParsingApiError(error), null));
  }

  /**
   * Same pipeline as getParentLogin: the raw response becomes the Devices payload, or null when
   * the call failed.
   */
  public Observable<GabbEvent.Devices> getChildDevices(String token) {
    return this.gabbApi.getChildDevices(token)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(r -> new GabbEvent.Devices(BaseResponse.Companion.getSUCCESS(), r))
        .doOnError(throwable -> Timber.d(throwable))
        .onErrorReturn(error -> new GabbEvent.Devices(BaseResponse.Companion.tryParsingApiError(error), null));
  }

  public Observable<GabbEvent.Cloud> getGabbCloud(String apiKey, String token, String gabbId, String id) {
    return this.gabbCloudApi.getGabbCloud(apiKey, token, gabbId, id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(r -> new GabbEvent.Cloud(BaseResponse.Companion.getSUCCESS(), r))
        .doOnError(throwable -> Timber.d(throwable))
        .onErrorReturn(error -> new GabbEvent.Cloud(BaseResponse.Companion.tryParsingApiError(error), null));
  }

  /**
   * Unlike the other calls, credentials travel as headers: gabbId is sent under "api-key" and
   * token under "Authorization". Only the results field of the response is kept in the event.
   */
  public Observable<GabbEvent.LoginRefresh> getLoginRefresh(String gabbId, String token) {
    Map<String, String> headerMap = new HashMap<>();
    headerMap.put("api-key", gabbId);
    headerMap.put("Authorization", token);
    return this.gabbApi.getLoginRefresh(headerMap)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(r -> new GabbEvent.LoginRefresh(BaseResponse.Companion.getSUCCESS(), r.results))
        .doOnError(throwable -> Timber.d(throwable))
        .onErrorReturn(error -> new GabbEvent.LoginRefresh(BaseResponse.Companion.tryParsingApiError(error), null));
  }

  /**
   * The six profile fields are packed, in the order given, into a NewChildAccount request body;
   * token is passed to the client separately.
   */
  public Observable<GabbEvent.GetChildCreated> createChildAccount(String token, String firstName, String lastName, String email, String password, String gender, String birthday) {
    return this.gabbApi.createChildAccount(token, new NewChildAccount(firstName, lastName, email, password, gender, birthday))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(r -> new GabbEvent.GetChildCreated(BaseResponse.Companion.getSUCCESS(), r))
        .doOnError(throwable -> Timber.d(throwable))
        .onErrorReturn(error -> new GabbEvent.GetChildCreated(BaseResponse.Companion.tryParsingApiError(error), null));
  }

  public Observable<GabbEvent.GetChild> getChildLogin(String token, String email, String password, String gabbId) {
    // The fourth ChildAccount argument is fixed to false for every login made here.
    return this.gabbApi.getChildLogin(token, new ChildAccount(email, password, gabbId, false))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(r -> new GabbEvent.GetChild(BaseResponse.Companion.getSUCCESS(), r))
        .doOnError(throwable -> Timber.d(throwable))
        .onErrorReturn(error -> new GabbEvent.GetChild(BaseResponse.Companion.tryParsingApiError(error), null));
  }

  public Observable<GabbEvent.ActivePlan> checkActivePlan(String token, String email) {
    return this.gabbApi.checkActivePlan(token, email)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(r -> new GabbEvent.ActivePlan(BaseResponse.Companion.getSUCCESS(), r))
        .doOnError(throwable -> Timber.d(throwable))
        .onErrorReturn(error -> new GabbEvent.ActivePlan(BaseResponse.Companion.tryParsingApiError(error), null));
  }

  public Observable<GabbEvent.DevicesFull> getChildDevicesFull(String token) {
    return this.gabbApi.getChildDevicesFull(token)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(r -> new GabbEvent.DevicesFull(BaseResponse.Companion.getSUCCESS(), r))
        .doOnError(throwable -> Timber.d(throwable))
        .onErrorReturn(error -> new GabbEvent.DevicesFull(BaseResponse.Companion.tryParsingApiError(error), null));
  }

  /**
   * The response item is ignored; the MigrateAccount event carries only the success response or
   * the parsed error, with no payload.
   */
  public Observable<GabbEvent.MigrateAccount> migrateAccount(String token, String from, String to) {
    return this.gabbApi.migrateAccount(token, new MigrateAccount(from, to))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(r -> new GabbEvent.MigrateAccount(BaseResponse.Companion.getSUCCESS()))
        .doOnError(throwable -> Timber.d(throwable))
        .onErrorReturn(error -> new GabbEvent.MigrateAccount(BaseResponse.Companion.tryParsingApiError(error)));
  }
}

/*
 * Keeps a list of location-update States, one per device id, in a StateFlow and exposes the state
 * of the selected device as LiveData. The start methods run per-device timers that step a state
 * from Running to Failed and then to Clear. For general sync, the timer steps from Running
 * straight to Clear. Each id gets its own CoroutineScope, so starting again replaces the running
 * timer. Stopping writes Found and drops that id's scope, and a delayed clear resets an entry
 * unless it is Running.
 */
package com.ralsato.ui.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import timber.log.Timber

class MapViewModel : ViewModel() {

    /**
     * Receives the device id as an Int when a device timer reaches Failed, so
     * initFailedByIdListener must be called before that happens.
     */
    private lateinit var failedListener: FailedByIdListener

    fun initFailedByIdListener(listener: FailedByIdListener) {
        failedListener = listener
    }

    val tag = "valentin"
    /**
     * Created by the start methods, removed by stopUpdatingState and cancelled all together in
     * onCleared.
     */
    private val scopes = mutableMapOf<Long, CoroutineScope>()

    // Pseudo device id under which the general sync state is tracked
    private val generalSyncFakeId = -69L

    /**
     * Starting at the general sync id means the LiveData shows the general sync state until
     * selectDevice is called.
     */
    private val selectedDeviceId = MutableStateFlow(generalSyncFakeId)
    private val locationStateList = MutableStateFlow(arrayListOf<DeviceState>())

    /**
     * Recomputes whenever either flow emits, and an id with no entry yields Clear. For example,
     * the list [(5, Running)] with id 7 selected gives Clear.
     */
    val selectedDeviceLocationUpdateState: LiveData<State> =
        locationStateList.combine(selectedDeviceId) { list, id ->
            Timber.tag(tag).d("Selecting device $id")
            Timber.d("UpdateState: $list")
            return@combine (list.firstOrNull { item -> item.deviceId == id }?.state ?: State.Clear)
        }.asLiveData()

    fun selectDevice(deviceId: Long) {
        Timber.tag(tag).d("Selected $deviceId")
        // An id of -1 is treated as selecting the general sync state.
        if (deviceId == -1L)
            selectedDeviceId.value = generalSyncFakeId
        else
            selectedDeviceId.value = deviceId
    }

    fun addOrUpdateState(
        deviceId: Long,
        state: State
    ) {
        // The write runs in a launched coroutine, so it lands after this call returns.
        viewModelScope.launch {
            val list = locationStateList.value
            // The list is replaced rather than edited. An existing entry keeps its position with
            // the new state, and a new id is put at the front.
            locationStateList.value =
                if (list.map { item -> item.deviceId }.contains(deviceId)) {
                    Timber.tag(tag).d("Updating state for $deviceId")
                    ArrayList(
                        list.map { item ->
                            if (item.deviceId == deviceId)
                                DeviceState(deviceId, state)
                            else
                                item
                        }
                    )
                } else {
                    Timber.tag(tag).d("Adding new state for $deviceId")
                    ArrayList(listOf(DeviceState(deviceId, state)) + list)
                }
        }
    }

    suspend fun startUpdatingState(
        deviceId: Long,
    ) {
        viewModelScope.launch {
            // Each device id has one scope, created lazily and reused. Every call cancels earlier
            // timers in it before launching another.
            if (scopes[deviceId] == null) {
                Timber.tag(tag).d("Adding new scope for $deviceId")
                scopes[deviceId] = CoroutineScope(Dispatchers.Default)
            }
            // cancelChildren stops the earlier timer but leaves the scope usable for the launch
            // below.
            scopes[deviceId]?.coroutineContext?.cancelChildren()
            scopes[deviceId]?.launch {
                Timber.tag(tag).d("Using existing scope for $deviceId")
                            addOrUpdateState(deviceId, State.Running)
                            Timber.tag(tag).d("Emitted Running")
                            // Running lasts 195 s, then Failed is shown for 10 s, then Clear.
                            // Starting again within that time cancels this and restarts at
                            // Running.
                            delay((TimeUnit.SECONDS.toMillis(195L)))
                            addOrUpdateState(deviceId, State.Failed)
                            failedListener.failedById(deviceId.toInt())
                            Timber.tag(tag).d("Emitted Failed")
                            delay((TimeUnit.SECONDS.toMillis(10L)))
                            addOrUpdateState(deviceId, State.Clear)
                            Timber.tag(tag).d("Emitted Clear")
            }
        }
    }

    suspend fun startUpdatingGeneralSyncState(
    ) {
        viewModelScope.launch {
            if (scopes[generalSyncFakeId] == null) {
                Timber.tag(tag).d("Adding new scope for $generalSyncFakeId")
                scopes[generalSyncFakeId] = CoroutineScope(Dispatchers.Default)
            }
            scopes[generalSyncFakeId]?.coroutineContext?.cancelChildren()
            scopes[generalSyncFakeId]?.launch {
                Timber.tag(tag).d("Using existing scope for General Sync")
                        addOrUpdateState(generalSyncFakeId, State.Running)
                        Timber.tag(tag).d("Emitted Running")
                        // General sync has no Failed step: it stays Running for 30 s and then
                        // clears.
                        delay((TimeUnit.SECONDS.toMillis(30L)))
                        addOrUpdateState(generalSyncFakeId, State.Clear)
                        Timber.tag(tag).d("Emitted Clear")
            }
        }
    }

    /**
     * Only an entry that is currently Running is stopped, so Failed or Clear entries are left as
     * they are.
     */
    fun stopUpdateStateIfRunning(deviceId: Long) {
        locationStateList.value.forEach {
            if (it.deviceId == deviceId && it.state == State.Running) {
                stopUpdatingState(deviceId)
            }
        }
    }

    fun stopUpdatingState(deviceId: Long) {
        viewModelScope.launch {
            addOrUpdateState(deviceId, State.Found)
            Timber.tag(tag).d("Emitted Found")
            // cancel makes the scope unusable, so it is also removed from the map, and the next
            // start builds a fresh scope.
            scopes[deviceId]?.cancel()
            scopes.remove(deviceId)
        }
    }

    fun delayClearState(deviceId: Long) {
        viewModelScope.launch {
            // After 8 s, the device's entry is set to Clear unless it is Running by then, and an
            // id with no entry gets none.
            delay((TimeUnit.SECONDS.toMillis(8L)))
            val new = locationStateList.value
            new.forEach {
                if (it.deviceId == deviceId) {
                    val currentState = it.state
                    Timber.i("Emitted currentState = $currentState")
                    if (currentState == State.Running) {
                        Timber.tag(tag).d("No Emitted Clear")
                        return@forEach
                    } else {
                        addOrUpdateState(deviceId, State.Clear)
                        Timber.tag(tag).d("Emitted Clear")
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // These scopes are not children of viewModelScope, so they have to be cancelled here.
        scopes.values.forEach { it.cancel() }
        scopes.clear()
        super.onCleared()
    }


}

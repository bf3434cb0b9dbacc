package com.ralsato.ui.map

/**
 * Progress of a device's location refresh, as MapViewModel emits it.
 */
sealed class State {
    data object Running : State()
    data object Found : State()
    data object Failed : State()
    data object Clear : State()
}

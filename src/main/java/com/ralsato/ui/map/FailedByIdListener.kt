/*
 * Callback interface that hands a single int device id to failedById.
 */
package com.ralsato.ui.map

interface FailedByIdListener {
    fun failedById(deviceId: Int)

}

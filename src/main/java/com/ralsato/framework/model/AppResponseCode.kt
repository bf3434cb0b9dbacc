/*
 * Maps each named response outcome to the integer held in code.
 */
package com.ralsato.framework.model

enum class AppResponseCode(val code: Int) {
    SOCKET_TIMEOUT(990),
    UNKNOWN(999),
    CANCELED(499)
}

package com.ralsato.framework.api.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import retrofit2.HttpException

import timber.log.Timber

/**
 * JSON envelope of most replies: {"status": n, "message": "...", "data": ...}.
 */
class BaseResponse<T>(
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("data")
    val data: T? = null
) {

    /**
     * A reply counts as successful when its status is 2xx. Responses built from errors carry the
     * server's error status, the HTTP code, or none at all.
     */
    val isSuccessful: Boolean
        get() = status != null && status in 200..299

    companion object {

        /**
         * The one shared success instance; the events compare against it by reference.
         */
        val SUCCESS: BaseResponse<String> = BaseResponse(status = 200)

        /**
         * Turns a failed call into an envelope. For an HTTP error the error body's "status" and
         * "message" are used (the HTTP code when the body has no status); any other throwable
         * gives no status and the throwable's message.
         */
        fun <T> tryParsingApiError(throwable: Throwable): BaseResponse<T> {
            if (throwable !is HttpException) {
                return BaseResponse(message = throwable.message)
            }
            var status: Int? = throwable.code()
            var message: String? = null
            try {
                val body = throwable.response()?.errorBody()?.string()
                if (!body.isNullOrEmpty()) {
                    val error = Gson().fromJson(body, BaseResponse::class.java)
                    if (error != null) {
                        status = error.status ?: status
                        message = error.message
                    }
                }
            } catch (e: Exception) {
                Timber.w("Error body is not an API error: %s", e.message)
            }
            return BaseResponse(status, message)
        }
    }
}

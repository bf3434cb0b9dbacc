package com.ralsato.framework.api.model

import com.google.gson.annotations.SerializedName

/**
 * JSON envelope of list replies: {"status": n, "message": "...", "data": [...]}.
 */
class BaseListResponse<T>(
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("data")
    val data: List<T>? = null
) {

    /**
     * Same rule as BaseResponse: a 2xx status.
     */
    val isSuccessful: Boolean
        get() = status != null && status in 200..299

    companion object {

        /**
         * Same error mapping as BaseResponse.tryParsingApiError, with no list.
         */
        fun <T> tryParsingApiError(throwable: Throwable): BaseListResponse<T> {
            val error = BaseResponse.tryParsingApiError<Any>(throwable)
            return BaseListResponse(error.status, error.message)
        }
    }
}

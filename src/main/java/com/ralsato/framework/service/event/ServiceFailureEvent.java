/*
 * Bundles service errors as a FilipErrorList, either built from an OkHttp error body through
 * FilipErrorList.newInstance or passed in already parsed.
 */
package com.ralsato.framework.service.event;

import com.ralsato.framework.api.error.FilipErrorList;

import okhttp3.ResponseBody;

public class ServiceFailureEvent {

    public FilipErrorList theErrors;

    public ServiceFailureEvent(ResponseBody errorBody) {
        this.theErrors = FilipErrorList.newInstance(errorBody);
    }

    public ServiceFailureEvent(FilipErrorList errorList) {
        theErrors = errorList;
    }
}

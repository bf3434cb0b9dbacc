package com.ralsato.framework.api;

/**
 * Told by ApiModule when the session could not be refreshed and has been destroyed.
 */
public interface UnauthenticatedCallback {
    void onUnauthenticatedRequest();
}

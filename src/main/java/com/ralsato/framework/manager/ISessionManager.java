package com.ralsato.framework.manager;

import com.ralsato.framework.model.Session;

/**
 * Holds the signed-in session for the HTTP layer; current() is null when signed out.
 */
public interface ISessionManager {
    Session current();

    void start(Session session);

    void destroy();
}

package com.ralsato.framework.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ralsato.framework.model.Session;
import com.ralsato.framework.model.user.User;

/**
 * Keeps the session and the signed-in user in the default SharedPreferences as JSON, so both
 * survive a restart.
 */
public class SessionManager implements ISessionManager {

    private static final String SESSION_KEY = "app.session";
    private static final String USER_KEY = "app.user";
    // Read by the chat and call screens.
    private static final String USER_ID_KEY = "userId";

    private final SharedPreferences mDefaultSharedPreferences;
    private final Gson mGson;

    private Session mSession;
    private User mUser;

    public SessionManager(Context context) {
        mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mGson = new Gson();
        mSession = read(SESSION_KEY, Session.class);
        User user = read(USER_KEY, User.class);
        // Never null: the login dialog writes the typed e-mail on it before any profile is loaded.
        mUser = user != null ? user : new User();
    }

    @Override
    public Session current() {
        return mSession;
    }

    @Override
    public void start(Session session) {
        mSession = session;
        mDefaultSharedPreferences.edit().putString(SESSION_KEY, mGson.toJson(session)).apply();
    }

    /**
     * Ends the session only; the user stays for the next sign-in and the confirm-email screen.
     */
    @Override
    public void destroy() {
        mSession = null;
        mDefaultSharedPreferences.edit().remove(SESSION_KEY).apply();
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
        mDefaultSharedPreferences.edit()
                .putString(USER_KEY, mGson.toJson(user))
                .putInt(USER_ID_KEY, user.getId())
                .apply();
    }

    private <T> T read(String key, Class<T> type) {
        String json = mDefaultSharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return mGson.fromJson(json, type);
    }
}

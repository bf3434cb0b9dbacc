// Stand-in for the app's backend (tests only): one watch of an account and its settings.
package com.ralsato.stub.backend;

import com.google.gson.JsonObject;

/** A watch; tests seed it through {@link StubBackend#addWatch}. */
public final class Watch {
    public final int id;
    public final Account account;
    public final String imei;
    public String name;
    /** The device type number the app's Device class reads (8 = Cosmo watch). */
    public int type;
    /** The settings as the app's DeviceSettingsV2 names them; a settings update merges into it. */
    public final JsonObject settings = new JsonObject();

    Watch(int id, Account account, String imei, String name, int type) {
        this.id = id;
        this.account = account;
        this.imei = imei;
        this.name = name;
        this.type = type;
    }
}

// Stand-in for the app's backend (tests only): one parent account as the stand-in keeps it.
package com.ralsato.stub.backend;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A parent account; tests seed it through {@link StubBackend#addAccount}. */
public final class Account {
    public final int id;
    public final String email;
    public String password;
    public String firstName;
    public String lastName;
    public String phone = "";
    /** False makes login answer error code 66 and isEmailVerifiedV2 answer status 401. */
    public boolean emailVerified = true;
    public final Date passwordDate = new Date();
    public final List<Watch> watches = new ArrayList<>();

    Account(int id, String email, String password, String firstName, String lastName) {
        this.id = id;
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
    }
}

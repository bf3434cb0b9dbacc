// Stand-in for the app's backend (tests only): sign-up, the country list and the confirmation e-mail.
package com.ralsato.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;

/** Serves AccountApi registerUser, getCountriesV2 and emailVerification, JSON names as in the app's models. */
final class RegistrationRoutes {

    /** The countries the stand-in knows: calling code (the app's Country id) and name. */
    private static final Object[][] COUNTRIES = {
            {1, "United States"}, {33, "France"}, {44, "United Kingdom"}, {49, "Germany"},
    };

    private RegistrationRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        // A new account must confirm its e-mail before login succeeds.
        router.add("POST", "v2/account/register", request -> {
            JsonObject body = request.json();
            String email = string(body, "email");
            synchronized (backend) {
                if (email == null || backend.findAccount(email) != null) {
                    throw Reply.error(400, 0, "This e-mail address is already registered");
                }
                Account account = backend.addAccount(email, string(body, "password"),
                        string(body, "firstName"), string(body, "lastName"));
                account.phone = string(body, "phone");
                account.photo = string(body, "photo");
                account.emailVerified = false;
                account.verificationEmails++;
            }
            return Reply.ok(null);
        });
        router.add("GET", "v2/countries", request -> {
            JsonArray list = new JsonArray();
            for (Object[] country : COUNTRIES) {
                JsonObject o = new JsonObject();
                o.addProperty("id", (Integer) country[0]);
                o.addProperty("name", (String) country[1]);
                list.add(o);
            }
            return Reply.ok(list);
        });
        router.add("POST", "v2/account/email-verification", request -> {
            Account account = backend.findAccount(string(request.json(), "Email"));
            if (account == null) {
                throw Reply.error(404, 0, "Unknown e-mail address");
            }
            synchronized (backend) {
                account.verificationEmails++;
            }
            return Reply.ok(null);
        });
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}

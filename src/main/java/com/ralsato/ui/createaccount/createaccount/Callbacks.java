package com.ralsato.ui.createaccount.createaccount;

import com.ralsato.framework.model.user.User;

/** What the account-creation steps ask of their host activity. */
public interface Callbacks {

    /** Step 1 is done: names, e-mail and password. */
    void onFirstStep(User user);

    /** Step 2 is done: the Base64 photo ("" for none) and the phone number. */
    void onSecondStep(String photo, String phone);

    void onReset();

    void onBackPressed();
}

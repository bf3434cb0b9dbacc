package com.ralsato.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralsato.AppTestBase;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.map.MapActivity;

import org.robolectric.Robolectric;

/** Signs in with one watch and opens the map from the launcher, as the user reaches the chat screens. */
abstract class ChatTestBase extends AppTestBase {

    protected Account account;
    protected Watch watch;

    protected MapActivity openMap() {
        account = seedAccount();
        watch = backend.addWatch(account, "861234567890123", "Sam", 8);
        signIn(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MapActivity.class.getName(), next[0].getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next[0]).setup().visible().get();
        idleUntil(() -> map.findViewById(com.ralsato.R.id.childs_container) != null);
        return map;
    }

    /** The map with the watch selected in its header, as the dashboard button needs. */
    protected MapActivity openMapOnWatch() {
        MapActivity map = openMap();
        android.view.ViewGroup header = map.findViewById(com.ralsato.R.id.childs_container);
        idleUntil(() -> header.getChildCount() == 1);
        while (shadowOf(map).getNextStartedActivity() != null) {
            shadowOf(map).getNextStartedService();
        }
        click(header.getChildAt(0));
        if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null) {
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        }
        return map;
    }

    /** The screen the activity started last, checked to be of the given class. */
    protected static Intent started(Activity from, Class<?> target) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks as a user does: ButterKnife's listeners take one click per main-looper turn. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.ralsato.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.stub.backend.Account;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.map.MapActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Signs in, lets the launcher open the map and taps a drawer item there, as the user reaches these screens. */
abstract class SettingsTestBase extends AppTestBase {

    protected ActivityController<MapActivity> map;

    /** The intent the map starts for the drawer item; the map is then in the background. */
    protected Intent openFromMap(Account account, int itemId) {
        backend.addWatch(account, "359000000000" + (100 + account.id), "Sam", 8);
        signIn(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        map = Robolectric.buildActivity(MapActivity.class, nextStarted(main)).setup();
        NavigationView drawer = map.get().findViewById(R.id.navigation_view);
        idleUntil(() -> drawer.getMenu().findItem(R.id.navigation_item_map).isVisible());
        drawer.getMenu().performIdentifierAction(itemId, 0);
        Intent next = nextStarted(map.get());
        map.pause().stop();
        return next;
    }

    /** The next screen the activity starts, passing over permission requests. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
        return next[0];
    }

    /** A user's tap; the next one comes after what it posted has run (ButterKnife debounces taps). */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Shared helpers reach the activity center the way a user does, then walk from screen to screen by
 * building each recorded intent with Robolectric. openActivityCenter signs in, builds
 * MainActivity, follows it to MapActivity and picks the drawer's leaderboard item. It then lays
 * out the tile list, because tiles and openTileController read only the rows that layout creates.
 * start pops started intents until one targets the wanted class, discarding any that come before
 * it.
 */
package com.ralsato.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.activitycenter.ActivityCenterActivity;
import com.ralsato.ui.map.MapActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the activity center as the user does: sign in, the map, the drawer's leaderboard item. */
abstract class ActivityTestBase extends AppTestBase {

    /** A watch of the given hardware version (JT2_…, JT5_…) that has reported once. */
    static Watch seedWatch(Account account, String imei, String name, String hardwareVersion) {
        Watch watch = backend.addWatch(account, imei, name, 8);
        // The hardware version is what decides which tiles the center offers, as
        // ActivityCenterTest checks.
        watch.hardwareVersion = hardwareVersion;
        watch.status.addProperty("IsInitialized", true);
        return watch;
    }

    static ActivityCenterActivity openActivityCenter(Account account) {
        signIn(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts its next screen later, so the looper is pumped until an intent has
        // been recorded.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        NavigationView drawer = map.findViewById(R.id.navigation_view);
        // The leaderboard item becomes visible only after loading, so the wait comes before it is
        // selected.
        idleUntil(() -> drawer.getMenu().findItem(R.id.navigation_item_leaderboard).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.navigation_item_leaderboard, 0);
        ActivityCenterActivity center = (ActivityCenterActivity) next(map, ActivityCenterActivity.class);
        RecyclerView tiles = center.findViewById(R.id.action_list);
        idleUntil(() -> tiles.getAdapter() != null);
        // RecyclerView creates its child rows only during layout; a 1080 by 1920 frame leaves room
        // for the tiles these tests expect.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        return center;
    }

    /** The labels of the activity center's tiles, top to bottom. */
    static List<String> tiles(ActivityCenterActivity center) {
        RecyclerView list = center.findViewById(R.id.action_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.action_label)).getText().toString());
        }
        return labels;
    }

    /** Taps the tile with this label and starts the screen it opens. */
    static Activity openTile(ActivityCenterActivity center, int label, Class<? extends Activity> target) {
        return openTileController(center, label, target).get();
    }

    static <T extends Activity> ActivityController<T> openTileController(ActivityCenterActivity center, int label,
                                                                       Class<T> target) {
        RecyclerView list = center.findViewById(R.id.action_list);
        String text = center.getString(label);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by their label text, and the tap goes to layout_root inside the
            // row.
            if (text.equals(((TextView) row.findViewById(R.id.action_label)).getText().toString())) {
                row.findViewById(R.id.layout_root).performClick();
                return start(center, target);
            }
        }
        // The failure lists the labels that were found, which helps when a hardware version offers
        // other tiles.
        throw new AssertionError("No tile " + text + " in " + tiles(center));
    }

    /** Starts the next screen the activity opened of that class, skipping permission prompts. */
    static Activity next(Activity from, Class<? extends Activity> target) {
        return start(from, target).get();
    }

    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> target) {
        Intent intent;
        // Each call removes an intent, so skipped intents are no longer there for later calls.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return Robolectric.buildActivity(target, intent).setup().visible();
            }
        }
        throw new AssertionError("Nothing started " + target.getSimpleName());
    }

    /** Clicks as a user does: ButterKnife's listeners take one click per main-looper turn. */
    static void click(View view) {
        // Idling first lets the previous click's handling finish, and the isShown check keeps the
        // helper from tapping hidden views.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

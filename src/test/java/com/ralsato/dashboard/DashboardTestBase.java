package com.ralsato.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.profile.ChildProfileActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Reaches the child dashboard as the user does: sign in, the map, pick the child, the dashboard button. */
abstract class DashboardTestBase extends AppTestBase {

    protected ActivityController<MapActivity> mapController;

    /** A JT4 watch (find watch offered) with its firmware and number. */
    static Watch seedWatch(Account account, String imei, String name) {
        Watch watch = backend.addWatch(account, imei, name, 8);
        watch.gsmNumber = "+15145550101";
        watch.status.addProperty("IsInitialized", true);
        watch.status.addProperty("HardwareVersion", "JT4_3.8.1");
        watch.status.addProperty("FirmwareName", "JT4");
        watch.status.addProperty("FirmwareVersion", "2.1");
        return watch;
    }

    /** Signs in, opens the map from the launcher and taps the child's header circle. */
    MapActivity openMapOnChild(Account account, String name) {
        signIn(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        mapController = Robolectric.buildActivity(MapActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        MapActivity map = mapController.get();
        ViewGroup header = map.findViewById(R.id.childs_container);
        idleUntil(() -> header.getChildCount() == account.watches.size());
        while (shadowOf(map).getNextStartedActivity() != null) {
            shadowOf(map).getNextStartedService();
        }
        for (int i = 0; i < header.getChildCount(); i++) {
            if (name.equals(((Device) header.getChildAt(i).getTag()).getFirstName())) {
                click(header.getChildAt(i));
            }
        }
        shadowOf(map).getNextStartedService();
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        return map;
    }

    /** The map, the child, then the dashboard button; the dashboard once the watch is loaded. */
    ChildProfileActivity openDashboard(Account account, String name) {
        MapActivity map = openMapOnChild(account, name);
        click(map.findViewById(R.id.Button_Open_DashBoard));
        ChildProfileActivity dashboard = start(map, ChildProfileActivity.class);
        idleUntil(() -> dashboard.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        return dashboard;
    }

    /** Starts the screen the activity asked for, after checking it is the expected one. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().visible().get();
    }

    /** Clicks as a user does: ButterKnife's listeners take one click per main-looper turn. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A stand-in for the Play services side of the maps library: every call succeeds, and a getter answers with
     * the latest real value it was handed (or one of its getters), e.g. a marker's tag or position.
     */
    @SuppressWarnings("unchecked")
    static <T> T fakeMapDelegate(Class<T> type, List<Object> known) {
        List<Object> values = new ArrayList<>(known);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> result = method.getReturnType();
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "fake";
            }
            List<Object> arguments = args == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(args));
            arguments.removeIf(a -> a == null || Proxy.isProxyClass(a.getClass()));
            values.addAll(0, arguments);
            if (result == void.class) {
                return null;
            } else if (result == boolean.class) {
                return false;
            } else if (result.isPrimitive()) {
                return result == float.class ? 0f : result == double.class ? 0d : result == long.class ? 0L : 0;
            }
            for (Object value : values) {
                if (result.isInstance(value)) {
                    return value;
                }
            }
            for (Object value : values) {
                for (Method getter : value.getClass().getMethods()) {
                    if (getter.getParameterCount() == 0 && getter.getReturnType() == result
                            && getter.getDeclaringClass() != Object.class) {
                        return getter.invoke(value);
                    }
                }
            }
            return result.isInterface() ? fakeMapDelegate(result, arguments) : null;
        });
    }

    /** A GoogleMap as Play services would hand it over, with the factories the map classes need. */
    static GoogleMap fakeGoogleMap() {
        CameraUpdateFactory.zza(fakeMapDelegate(ICameraUpdateFactoryDelegate.class, Collections.emptyList()));
        BitmapDescriptorFactory.zza(fakeMapDelegate(zzi.class, Collections.emptyList()));
        return new GoogleMap(fakeMapDelegate(IGoogleMapDelegate.class, Collections.emptyList()));
    }
}

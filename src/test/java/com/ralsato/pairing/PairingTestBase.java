package com.ralsato.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.stub.backend.Account;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.map.MapActivity;

import org.robolectric.Robolectric;

/** Opens the map as a signed-in parent and drives the pairing screens. */
abstract class PairingTestBase extends AppTestBase {

    /** Signs in, keeps the profile as the sign-in screen does, and follows the launcher to the map. */
    static MapActivity openMap(Account account) {
        signIn(account);
        SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
        sessionManager.setUser(await(services().getUserService().getUser().test()).values().get(0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(MapActivity.class, started(main, MapActivity.class)).setup().visible().get();
    }

    /** The next intent the activity starts for that class (others are skipped), waiting for replies. */
    static Intent started(Activity activity, Class<?> target) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("nothing started " + target.getSimpleName(), found[0]);
        return found[0];
    }

    static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFragment);
    }

    /** Waits until the screen on top is of that class. */
    static <T extends Fragment> T waitFor(FragmentActivity activity, Class<T> screen) {
        idleUntil(() -> screen.isInstance(top(activity)));
        assertEquals(screen, top(activity).getClass());
        return screen.cast(top(activity));
    }

    /** Clicks the view showing that text on the screen on top. */
    static void click(FragmentActivity activity, int text) {
        View view = withText(top(activity).getView(), activity.getString(text));
        assertNotNull("no " + activity.getString(text) + " on " + top(activity), view);
        view.performClick();
        settle(100);
    }

    /** Runs the main looper for a while, for replies that change nothing the test waits on. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T onTop(FragmentActivity activity, int id) {
        return top(activity).getView().findViewById(id);
    }

    /** Holds a QR code with that text before the stand-in camera; the scanner has 2 s of quiet after a success. */
    static void showQrCode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                luminance[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        assertEquals(1, ProcessCameraProvider.deliverFrame(luminance, width, height));
        settle(100);
    }
}

/*
 * Walks the add-watch flow of AddDeviceActivity under Robolectric against the StubBackend, from
 * the map's add button through each fragment in turn. openScanner takes a test to the QR scanner,
 * optionally through takePhoto, which plays the camera and crop screens by handing their results
 * back by hand. The tests then feed codes through showQrCode and check pairing with contact saving
 * and the map that follows, the scanner's refusals, and the resend dialogs. Each test has its own
 * cache directory, so the FileProvider root cache is emptied before each one.
 */
package com.ralsato.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.crop.CropImageActivity;
import com.ralsato.framework.model.Device;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.createaccount.adddevice.AddDeviceActivity;
import com.ralsato.ui.createaccount.adddevice.ChildDetailsFragment;
import com.ralsato.ui.createaccount.adddevice.EnterCodeFragment;
import com.ralsato.ui.createaccount.adddevice.FilipActivationFragment;
import com.ralsato.ui.createaccount.adddevice.PairDeviceInfo_1;
import com.ralsato.ui.createaccount.adddevice.PairDeviceInfo_2;
import com.ralsato.ui.createaccount.adddevice.ScanQrCodeFragment;
import com.ralsato.ui.createaccount.adddevice.SetupCompleteFragment;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.view.phonetext.PhoneText;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Pairing a watch from the map (production endpoint), and the mistakes the screens check. */
@RunWith(RobolectricTestRunner.class)
public class PairWatchTest extends PairingTestBase {

    private static final String IMEI = "359000000000077";
    private static final String WATCH_NUMBER = "+15145550123";
    /**
     * The payload is JSON holding the IMEI and the watch's number as mdn; both are read back from
     * the paired watch.
     */
    private static final String QR_CODE = "{\"imei\":\"" + IMEI + "\",\"mdn\":\"" + WATCH_NUMBER + "\"}";

    /** Map → add watch → both info screens → the child's details → camera permission → scanner. */
    private static AddDeviceActivity openScanner(Account account) throws IOException {
        return openScanner(account, false);
    }

    private static AddDeviceActivity openScanner(Account account, boolean withPhoto) throws IOException {
        MapActivity map = openMap(account);
        map.findViewById(R.id.button_AddWatch).performClick();
        Intent intent = started(map, AddDeviceActivity.class);
        // The map starts the flow with cosmoDevice set to 1, and the test pins that value.
        assertEquals(1, intent.getIntExtra("cosmoDevice", 0));
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().visible().get();

        waitFor(add, PairDeviceInfo_1.class);
        onTop(add, R.id.NextButton).performClick();
        waitFor(add, PairDeviceInfo_2.class);
        click(add, R.string.lb_next);
        waitFor(add, ChildDetailsFragment.class);
        ((EditText) onTop(add, R.id.first_name)).setText("Kim");
        ((EditText) onTop(add, R.id.last_name)).setText("Lee");
        if (withPhoto) {
            takePhoto(add);
        }
        onTop(add, R.id.NextButton).performClick();

        // Next on the details screen requests permissions with code 104; they are granted in the
        // shadow and the result delivered directly so the scanner can open.
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        assertEquals(104, request.requestCode);
        shadowOf(RalsaToApplication.getApplication()).grantPermissions(request.requestedPermissions);
        add.onRequestPermissionsResult(104, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(add, ScanQrCodeFragment.class);
        // A short settle lets the scanner finish starting before a code is shown.
        settle(100);
        return add;
    }

    /** The shown avatar's camera choice: the camera permission the picker asks for, a capture, the crop screen's Done. */
    private static void takePhoto(AddDeviceActivity add) throws IOException {
        assertTrue(onTop(add, R.id.profile_picker).isShown());
        // Before a photo is chosen the picker is shown and the image button hidden.
        assertFalse(onTop(add, R.id.profile_image_btn).isShown());
        onTop(add, R.id.profile_picker).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_source_camera).performClick();
        // The picker asks for CAMERA before capturing; granting it leads to the capture intent.
        answerPermissionPrompt(add, new String[]{Manifest.permission.CAMERA}, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult capture = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        // The capture intent names an output Uri in EXTRA_OUTPUT; a solid 300 by 200 JPEG is
        // written there, as a camera would, before RESULT_OK is returned.
        try (OutputStream out = add.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // The capture result leads to a crop request; the crop activity is built from that intent,
        // Done is pressed, and its own result code and intent are passed back to
        // AddDeviceActivity.
        ShadowActivity.IntentForResult cropRequest = shadowOf(add).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        crop.findViewById(R.id.btn_done).performClick();
        shadowOf(add).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle(100);
        // A RoundedBitmapDrawable on the profile image shows the cropped photo reached the details
        // screen.
        assertTrue(((ImageView) onTop(add, R.id.profile_image)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    private static void waitForToast(String text) {
        // Asserting again after the wait gives a clear failure message when the toast never
        // appears.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** FileProvider keeps its roots per process; each test has a new cache directory. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void pairingAWatchFromTheMapAddsItToTheMap() throws Exception {
        Account account = seedAccount();
        // Sam is a watch the account already has; pairing Kim must give Sam a contact whose
        // ownerId is Kim's id.
        Watch sam = backend.addWatch(account, "359000000000001", "Sam", 8);
        AddDeviceActivity add = openScanner(account, true);

        showQrCode(QR_CODE);
        // Once the code screen shows, the activation code is taken from the backend for this IMEI,
        // as a user would read it from the watch.
        waitFor(add, EnterCodeFragment.class);
        ((EditText) onTop(add, R.id.activation_code)).setText(backend.activationCode(IMEI));
        click(add, R.string.lb_next);
        waitFor(add, FilipActivationFragment.class);
        click(add, R.string.activation_continue);
        waitFor(add, SetupCompleteFragment.class);
        onTop(add, R.id.addToContactButton).performClick();
        ShadowActivity.PermissionsRequest contacts = shadowOf(add).getLastRequestedPermission();
        // The completion screen asks for contacts with code 1005; the saved contact must hold the
        // watch number and the child's name.
        assertEquals(1005, contacts.requestCode);
        shadowOf(RalsaToApplication.getApplication()).grantPermissions(contacts.requestedPermissions);
        add.onRequestPermissionsResult(1005, contacts.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForToast(add.getString(R.string.setup_complete_contact_added));
        String writes = shadowOf(add.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
        assertTrue(writes, writes.contains(WATCH_NUMBER) && writes.contains("Kim"));
        click(add, R.string.la_start_using);
        Intent next = started(add, MapActivity.class);

        // The new watch is appended after Sam, so it sits at index 1, and the map is told its id
        // through DeviceAdded.
        assertEquals(2, account.watches.size());
        Watch kim = account.watches.get(1);
        assertEquals(kim.id, next.getIntExtra("DeviceAdded", 0));
        assertEquals("Kim", kim.name);
        assertEquals("Lee", kim.lastName);
        assertEquals(WATCH_NUMBER, kim.gsmNumber);
        // A non-empty photo means the picture from takePhoto was uploaded with the child.
        assertTrue(kim.photo.length() > 0);
        assertEquals(kim.id, sam.contacts.get(0).get("ownerId").getAsInt());

        MapActivity shown = Robolectric.buildActivity(MapActivity.class, next).setup().visible().get();
        ViewGroup header = shown.findViewById(R.id.childs_container);
        // The new map must load both watches before Kim's id is looked for among the header tags.
        idleUntil(() -> header.getChildCount() == 2);
        List<Integer> shownIds = new ArrayList<>();
        for (int i = 0; i < header.getChildCount(); i++) {
            shownIds.add(((Device) header.getChildAt(i).getTag()).getId());
        }
        assertTrue(shownIds.contains(kim.id));
    }

    @Test
    public void scannerRefusesBadCodesAndNumbers() throws Exception {
        Account account = seedAccount();
        // Giving the account the QR code's number makes the third scan clash with the primary
        // phone; Max's watch on another account makes the second scan an already-paired IMEI.
        account.phone = WATCH_NUMBER;
        backend.addWatch(seedAccount(), "359000000000099", "Max", 8);
        AddDeviceActivity add = openScanner(account);

        // A 14-digit string that is not JSON is refused as an invalid QR code, and the phone field
        // is flagged as empty.
        showQrCode("35900000000007");
        waitForToast(add.getString(R.string.invalid_qr_code));
        assertEquals(add.getString(R.string.empty_error_message), ((EditText) onTop(add, R.id.mobile_phone)).getError());

        settle(2100);
        showQrCode("{\"imei\":\"359000000000099\",\"mdn\":\"+15145550199\"}");
        waitForToast("This watch is already paired to an account");

        settle(2100);
        showQrCode(QR_CODE);
        waitForToast(add.getString(R.string.invalid_phone_number_same_as_primary));

        // By hand: Next opens at 15 characters; only exactly 15 is an IMEI.
        click(add, R.string.la_enter_imei_manually);
        ((PhoneText) onTop(add, R.id.phone_text)).getPhone().setText("5145550188");
        EditText imei = onTop(add, R.id.imei_input);
        imei.setText("35900000000007");
        assertFalse(onTop(add, R.id.NextButton).isEnabled());
        // Next is enabled at 15 characters or more: 14 keeps it off and 16 turns it on, but
        // submitting accepts exactly 15, so these 16 digits get invalid_imei.
        imei.setText("3590000000000777");
        assertTrue(onTop(add, R.id.NextButton).isEnabled());
        onTop(add, R.id.NextButton).performClick();
        waitForToast(add.getString(R.string.invalid_imei));
    }

    @Test
    public void resendingTheCodeWithin30SecondsSaysItWasSentAlready() throws Exception {
        AddDeviceActivity add = openScanner(seedAccount());
        showQrCode("{\"imei\":\"359000000000055\",\"mdn\":\"" + WATCH_NUMBER + "\"}");
        waitFor(add, EnterCodeFragment.class);

        click(add, R.string.resend_code);
        // The first resend shows the code-sent dialog; a second tap within 30 seconds shows the
        // already-sent dialog.
        Dialog sent = ShadowDialog.getLatestDialog();
        assertNotNull(withText(sent.getWindow().getDecorView(), add.getString(R.string.la_code_sent_title)));
        sent.dismiss();
        click(add, R.string.resend_code);
        Dialog already = ShadowDialog.getLatestDialog();
        assertNotNull(withText(already.getWindow().getDecorView(), add.getString(R.string.la_code_already_sent_title)));

        settle(300);
        // After the scan and both taps, exactly two sendActivationCode requests for this IMEI must
        // be logged; settle(300) gives a late request time to land before counting.
        assertEquals(2, backend.log().stream().filter(line -> line.contains("sendActivationCode/359000000000055")).count());
    }
}

/*
 * Shared base for the app's fragments. It ties an RxJava CompositeDisposable to the lifecycle,
 * runs the runtime-permission flow, and offers dialog, toolbar, keyboard, menu and device-name
 * helpers. The permission flow maps the requested names for the OS version, then either shows an
 * explanation dialog (when any permission has a rationale due) or requests directly.
 * REQ_PERMISSIONS results that arrive in onRequestPermissionsResult call the onPermissionsGranted
 * or onPermissionsDenied hooks that subclasses override. isAllPermissionsGranted handles a denial
 * by explaining again or, when no rationale is due, by offering the app settings page.
 * setProgress(true) and setProgress(false) share one dialog through mProgressDialog.
 */
package com.ralsato.ui;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.Session;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.ui.map.RequestPermissionDialog;
import com.ralsato.util.FlavourUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.HttpException;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class BaseFragment extends Fragment {

	//region Class Data
	public static final String ACTION_MESSAGES_REFRESH = "com.ralsato.action.messages.refresh";
	/**
	 * Request code the explanation dialogs use when they re-request permissions;
	 * onRequestPermissionsResult reacts only to this code.
	 */
	protected static final int REQ_PERMISSIONS = 7100;

	/**
	 * Holds subclass subscriptions. It is cleared in onStop, disposed in onDestroy and replaced in
	 * onStart if disposed, so subscriptions added before onStop end there.
	 */
	protected CompositeDisposable compositeDisposable = new CompositeDisposable();

	//endregion
	//region Members

	private final DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
	/**
	 * The dialog from the latest setProgress(true) call; null once setProgress(false) has
	 * cancelled it or before any was shown.
	 */
	private AlertDialog mProgressDialog;
	protected final AppPreferencesManager preferencesManager;
	//endregion
	//region Fragment Lifecycle

	public BaseFragment() {
		// Taken from the application object when the fragment is constructed, before it is
		// attached to any activity.
		this.preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A disposed CompositeDisposable disposes anything added to it at once, so a fresh one
		// replaces it whenever the old one was disposed.
		if (compositeDisposable.isDisposed()) {
			compositeDisposable = new CompositeDisposable();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		switch (requestCode) {
			case REQ_PERMISSIONS: {
				// Only the first result decides. With two permissions where the first is granted
				// and the second denied, onPermissionsGranted runs. An empty array, as when the
				// request is interrupted, counts as denied.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onPermissionsGranted();
				} else {
					onPermissionsDenied();
				}
				break;
			}
		}
	}

	@Override
	public void onStop() {
		// clear() disposes the current subscriptions but leaves the composite usable for the next
		// onStart.
		compositeDisposable.clear();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// dispose() also makes the composite dispose later additions at once, which is why onStart
		// checks isDisposed.
		compositeDisposable.dispose();
		super.onDestroy();
	}

	//endregion
	//region Statics

	public static String getThrowableError(Throwable throwable, String originalMessage) {
		// Stays originalMessage unless the throwable is a Retrofit HttpException whose response
		// has an error body.
		String newMessage = originalMessage;
		try {

			if (throwable != null) {
				// Any other non-null Throwable fails this cast with ClassCastException; the catch
				// below logs it and originalMessage is returned.
				HttpException httpException = (HttpException) throwable;
				if (httpException != null) {
					if (httpException.response() != null && httpException.response().errorBody() != null) {
						String string = httpException.response().errorBody().string();
						// the raw body is used unless it holds a JSON "message"
						newMessage = string;
						// If the body is not JSON this throws after newMessage already holds the
						// raw body, so the raw body is returned. Example: originalMessage "Login
						// failed" and body {"message":"Bad password"} give "Login failed: Bad
						// password".
						JSONObject obj = new JSONObject(string);
						if (obj.has("message")) {
							newMessage = String.format("%s: %s", originalMessage, obj.getString("message"));
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors while reading or parsing are logged and not rethrown; the caller gets
			// whatever newMessage held at that point.
			Timber.e("%s:%s", originalMessage, e.getMessage());
		}

		return newMessage;
	}
	//endregion
	//region Accessors

	public Session getAccessToken() {
		// requireActivity throws IllegalStateException when the fragment is not attached, and the
		// cast expects the app's own Application subclass.
		RalsaToApplication ralsaToApplication = (RalsaToApplication) requireActivity().getApplication();
		return ralsaToApplication.getSessionManager().current();
	}

	public boolean isSignedIn() {
		RalsaToApplication ralsaToApplication = (RalsaToApplication) requireActivity().getApplication();
		return ralsaToApplication.isSignedIn();
	}

	protected int getColor(int colorID) {
		// White is returned when the fragment has no context, so a detached fragment still gets a
		// color instead of an exception.
		int color = Color.WHITE;
		Context context = getContext();
		if (null != context) {
			color = ContextCompat.getColor(context, colorID);
		}
		return color;
	}

	//endregion

	public boolean hasPermissions(String... permissions) {
		// Returns false at the first permission not granted; an empty list gives true.
		for (String permission : permissions) {
			// From Android 13 (TIRAMISU) both storage permissions are checked as READ_MEDIA_IMAGES
			// instead of the names passed in.
			if ((Objects.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)
					|| Objects.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE))
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES)
						!= PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			} else if (ContextCompat.checkSelfPermission(requireActivity(), permission)
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public void requestForPermissions(final int requestCode, final String info, String... nPermissions) {
		// A title of 0 means the explanation dialog gets no title resource.
		requestForPermissionsPrivate(requestCode, 0, info, nPermissions);
	}

	public void requestForPermissions(final int requestCode, final int title, final String info,
			String... nPermissions) {
		requestForPermissionsPrivate(requestCode, title, info, nPermissions);
	}

	private void requestForPermissionsPrivate(final int requestCode, final int title, final String info,
			String... perms) {
		// Names are mapped for the OS version once, before both the rationale check and the
		// request.
		perms = BaseActivity.getCorrectPermsForOsVersion(perms);

		boolean shouldShowRequestPermissionRationale = false;
		for (String permission : perms) {
			// One permission with a rationale due is enough to show the explanation for all of
			// them.
			if (shouldShowRequestPermissionRationale(permission)) {
				shouldShowRequestPermissionRationale = true;
			}
		}
		// With a rationale due, the dialog later re-requests with REQ_PERMISSIONS rather than
		// requestCode. Otherwise the fragment's own requestPermissions is called with requestCode,
		// so the result comes back to this fragment.
		if (shouldShowRequestPermissionRationale) {
			// Show an explanation to the user *asynchronously* -- don't block
			// this thread waiting for the user's response! After the user
			// sees the explanation, try again to request the permission.
			if (title == 0) {
				explainPermissions(info, perms);
			} else {
				// This resolves to explainPermissions(int, String, String...), so the title
				// resource becomes the dialog title and info its text.
				explainPermissions(title, info, perms);
			}
		} else {
			// No explanation needed, we can request the permission.
			requestPermissions(perms, requestCode);
		}
	}

	/**
	 * Requests only when at least one mapped permission is still missing, and asks through the
	 * hosting activity with ActivityCompat rather than through the fragment. Nothing happens when
	 * all are granted.
	 */
	public void requestPermissions(String info, final int requestCode, String... nPermissions) {
		String[] perms = BaseActivity.getCorrectPermsForOsVersion(nPermissions);

		if (shouldRequest(perms)) {
			if (shouldShowRationale(perms)) {
				// Shown on the activity's fragment manager; confirming repeats the request with
				// the caller's requestCode.
				RequestPermissionDialog.explain(info,
						() -> ActivityCompat.requestPermissions(requireActivity(), perms, requestCode))
						.show(requireActivity().getSupportFragmentManager(), "REQ_PERM_DIALOG");
			} else {
				ActivityCompat.requestPermissions(requireActivity(), perms, requestCode);
			}
		}
	}

	protected void explainPermissions(String info, String... perms) {
		// Mapping is repeated here because callers such as isAllPermissionsGranted pass unmapped
		// names. The dialog goes on the child fragment manager and re-requests with
		// REQ_PERMISSIONS.
		String[] correctPerms = BaseActivity.getCorrectPermsForOsVersion(perms);
		RequestPermissionDialog.explain(info,
				() -> ActivityCompat.requestPermissions(requireActivity(), correctPerms, REQ_PERMISSIONS))
				.show(getChildFragmentManager(), "REQ_PERM_DIALOG");
	}

	/**
	 * Offers to open this app's system settings page; isAllPermissionsGranted uses it once a
	 * denied permission has no rationale due.
	 */
	private void displayOptions(int title, int nSubTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		// The app name is the default title and is replaced below when a title resource is given.
		// nSubTitle is a format string whose single argument is the app name.
		builder.setTitle(R.string.app_name)
				.setMessage(getString(nSubTitle, getString(R.string.app_name)))
				.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
					// User wants to go to Settings
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					// The package URI points ACTION_APPLICATION_DETAILS_SETTINGS at this app's own
					// details page.
					intent.setData(Uri.fromParts("package", requireActivity().getPackageName(), null));
					startActivity(intent);
				})
				.setNegativeButton(R.string.cancel, (dialog, which) -> {
					// User doesn't need to go to Settings
					dialog.dismiss();
				});

		if (title != 0) {
			builder.setTitle(title);
		}

		builder.create().show();
	}

	protected boolean isAllPermissionsGranted(int explaination, int allOff, final String[] permissions,
			int[] grantResults) {
		// Same as the five-argument form with no title (0).
		return isAllPermissionsGranted(explaination, 0, allOff, permissions, grantResults);
	}

	protected void explainPermissions(int title, String explanation, String... perms) {
		// Here title is a string resource used as the dialog title, and explanation is used as
		// given.
		String[] correctPerms = BaseActivity.getCorrectPermsForOsVersion(perms);

		// Show an explanation to the user *asynchronously* -- don't block
		// this thread waiting for the user's response! After the user
		// sees the explanation, try again to request the permission.
		RequestPermissionDialog.explain(getString(title), explanation,
				() -> ActivityCompat.requestPermissions(requireActivity(), correctPerms, REQ_PERMISSIONS))
				.show(getChildFragmentManager(), "REQ_PERM_DIALOG");
	}

	/**
	 * Call from a permission result callback. Returns false if any result is not granted, and true
	 * for an empty grantResults. When denied, a permission with no rationale due is taken as
	 * "don't ask again" and leads to settings. Otherwise the permissions passed in are explained
	 * again.
	 */
	protected boolean isAllPermissionsGranted(int explaination, int title, int allOff, final String[] permissions,
			int[] grantResults) {
		// The mapped names serve the rationale check only. The original permissions go to
		// explainPermissions, which maps them itself.
		String[] correctPerms = BaseActivity.getCorrectPermsForOsVersion(permissions);

		boolean isGranted = true;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				isGranted = false;
			}
		}
		// Rationale counts as required only when every permission has one due. A single one
		// without it, such as after "don't ask again", sends the user to settings. A permission
		// that is already granted also has no rationale due and leads the same way.
		boolean isRationaleRequired = true;
		for (String permission : correctPerms) {
			if (!shouldShowRequestPermissionRationale(permission)) {
				// MUST BE DENIED "don't ask".
				isRationaleRequired = false;
			}
		}
		// When every result is granted, no dialog is shown.
		if (!isGranted) {
			if (!isRationaleRequired) {
				// Sending Users to the Settings is the last thing we do.
				displayOptions(title, explaination);
			} else {
				// If its the first time asking explain these permissions.
				if (title == 0) {
					// allOff is a format string taking the app name and becomes the explanation
					// text.
					explainPermissions(getString(allOff, getString(R.string.app_name)), permissions);
				} else {
					explainPermissions(title, getString(allOff, getString(R.string.app_name)), permissions);
				}
			}
		}

		return isGranted;
	}

	/**
	 * True as soon as any permission has a rationale due; false for an empty list.
	 */
	private boolean shouldShowRationale(String... nPermissions) {
		for (String permission : nPermissions) {
			if (shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called by onRequestPermissionsResult for REQ_PERMISSIONS. It and onPermissionsDenied are
	 * empty by default, so subclasses override only what they need.
	 */
	protected void onPermissionsGranted() {
	}

	protected void onPermissionsDenied() {
	}

	protected boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected or connecting counts as online; a missing service or no active network counts
		// as offline.
		return connectivityManager != null
				&& connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	protected void showNoConnectionDialog() {
		NoInternetConnectionDialog.alert(getContext(), null).show();
	}

	protected void showAirPlaneModeDialog() {
		AirPlaneModeDialog.alert(getContext(), null).show();
	}

	protected void deviceOffLineDialog() {
		DeviceOffLineDialog.alert(getContext()).show();
	}

	/**
	 * True when any permission is not granted; false for an empty list or when all are granted.
	 */
	private boolean shouldRequest(String... nPermissions) {
		boolean shouldRequest = false;
		for (String permission : nPermissions) {
			if (ContextCompat.checkSelfPermission(requireActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
				shouldRequest = true;
			}
		}
		return shouldRequest;
	}

	public void addDoneBar(int title, View.OnClickListener doneListener, View.OnClickListener cancelListener) {
		// Works on the platform ActionBar, not on a Toolbar; with no platform action bar the
		// method does nothing.
		if (requireActivity().getActionBar() == null)
			return;
		LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getActionBar().getThemedContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (layoutInflater == null) {
			return;
		}

		// The layout must hold views with the ids actionbar_done, actionbar_cancel and title, and
		// title here is a string resource id.
		View view = layoutInflater.inflate(R.layout.actionbar_custom_view_done_cancel, null);
		view.findViewById(R.id.actionbar_done).setOnClickListener(doneListener);
		view.findViewById(R.id.actionbar_cancel).setOnClickListener(cancelListener);
		((TextView) view.findViewById(R.id.title)).setText(title);
		ActionBar actionBar = requireActivity().getActionBar();
		// The mask covers home, custom and title, but only DISPLAY_SHOW_CUSTOM is set. The
		// done/cancel view therefore replaces the home icon and title.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
	}

	public void centerToolbarTitle(final Toolbar toolbar) {
		// Finds the view that shows the current title text; if none matches, the toolbar is left
		// unchanged.
		final CharSequence title = toolbar.getTitle();
		final ArrayList<View> outViews = new ArrayList<>(1);
		toolbar.findViewsWithText(outViews, title, TextView.FIND_VIEWS_WITH_TEXT);
		if (!outViews.isEmpty()) {
			final TextView titleTextView = (TextView) outViews.get(0);
			titleTextView.setGravity(Gravity.CENTER);
			final Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleTextView.getLayoutParams();
			// Widening the title view to the full toolbar width lets the centered gravity center
			// the text across the toolbar instead of within the text's own width.
			layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT;
			toolbar.requestLayout();
		}
	}

	public void hideKeyboard() {
		hideKeyboard(null);
	}

	public void hideKeyboard(View view) {
		Activity activity = getActivity();

		if (activity != null) {
			// With no view given, the focused view's window token is used; with nothing focused
			// nothing is hidden.
			if (view == null) {
				view = activity.getCurrentFocus();
			}
			if (view != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	protected boolean isPrimaryUser(Collection<Device> devices) {
		// Any device not marked guest makes the user primary; an empty collection gives false.
		for (Device device : devices) {
			if (!device.isGuest()) {
				return true;
			}
		}
		return false;
	}

	protected void setMenuTextColor(Menu menu, int menuId, int resTextId) {
		MenuItem item = menu.findItem(menuId);
		SpannableString spanString = new SpannableString(getString(resTextId));

		// The color follows the item's enabled state at call time, so call again after enabling or
		// disabling the item.
		int resColor = item.isEnabled() ? R.color.blue_cosmo2 : R.color.grey;
		spanString.setSpan(new ForegroundColorSpan(getColor(resColor)), 0, spanString.length(), 0);
		// The second argument makes the 20 a size in density-independent pixels.
		spanString.setSpan(new AbsoluteSizeSpan(20, true), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		item.setTitle(spanString);
	}

	protected String getPhoneName(Device device) {
		String result = "";
		if (device != null) {
			// When neither flavour check holds, device_format_name is filled with the first name
			// and a phone or watch label. Otherwise the first name alone is used, and a null
			// device gives an empty string.
			if (!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp()) {
				String deviceType = getString(device.isGabbSmartphone() ? R.string.device_phone_name :
						R.string.device_watch_name);
				String name = getString(R.string.device_format_name);
				result = String.format(name, device.getFirstName(), deviceType);

			} else {
				result = device.getFirstName();
			}
		}
		return result;
	}

	protected void setProgress(boolean active) {
		setProgress(active, null);
	}

	protected void setProgress(boolean active, String info) {
		if (active) {
			// Each true call builds and shows a new non-cancelable dialog and keeps only the
			// latest in mProgressDialog; false cancels just that one.
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			//setting view from layout
			View v = inflater.inflate(R.layout.dialog_loading_progress, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
			builder.setView(v);
			builder.setCancelable(false);
			mProgressDialog = builder.create();
			// For the flavour tested here, the dialog window gets a transparent background.
			if (FlavourUtil.isGabbApp()) {
				mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			}
			mProgressDialog.show();

			// The info view is looked up after show(), once the dialog's content exists. An empty
			// info leaves the view as its layout defines it.
			TextView infoText = mProgressDialog.findViewById(R.id.TextView_Info);
			if (null != infoText && !TextUtils.isEmpty(info)) {
				infoText.setText(info);
				infoText.setVisibility(View.VISIBLE);
			}
		} else if (null != mProgressDialog) {
			// Without an active dialog, setProgress(false) does nothing.
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
}

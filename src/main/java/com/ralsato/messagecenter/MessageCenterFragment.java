/*
 * Loads the message center's event log from the server and shows it as a list, either filtered to
 * one device or for all devices. Rows are grouped by local day, and each gets a picture, a title,
 * a translated description and a relative or absolute time. When the view is created it also
 * fetches individual and group chats, so that tapping a group-message row can find the chat to
 * open. It requests each row's picture and redraws the list once every request has answered. A
 * local broadcast received while the fragment is resumed reloads the log, and a clear-all control
 * deletes everything on the server and reloads; some flavours show this control as a menu item and
 * the rest as a floating button.
 */
package com.ralsato.messagecenter;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.makeramen.RoundedImageView;
import com.ralsato.DateTimeService;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.contact.PendingFriend;
import com.ralsato.framework.model.messagecenter.NotificationV2;
import com.ralsato.framework.model.tokk.ChatWrapper;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.MessageCenterService;
import com.ralsato.framework.service.TokkService;
import com.ralsato.framework.service.event.MessageCenterEvent;
import com.ralsato.framework.service.event.TokkEvent;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.message.ConfirmationDialogFragment;
import com.ralsato.ui.settings.ContactEditActivity;
import com.ralsato.ui.tokk.TokkMessageActivity;
import com.ralsato.util.FlavourUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

public class MessageCenterFragment extends BaseFragment
{
	private static final String TAG = MessageCenterFragment.class.getName();
	/**
	 * Argument key under which newInstance stores the device filter and onCreate reads it back.
	 */
	private static final String ARG_DEVICE_ID = "deviceId";

	/**
	 * Intent extra on the host activity's intent holding a serialized Device array; onCreate reads
	 * it, and devices stays null when it is absent.
	 */
	public static final String EXTRA_DEVICES = MessageCenterActivity.class.getName() + ".theDevice";

	// The Activity interacted with
	private Callback callback;
	/**
	 * Device filter: -1 keeps notifications of every device, and any other value keeps only
	 * notifications whose device id equals it.
	 */
	private int deviceId;
	/**
	 * Devices from the intent extra, or null. They are passed to each adapter for title lookup,
	 * and the Gabb flavour scans them for non-guest entries.
	 */
	private List<Device> devices;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place on every log load, and a
	 * new adapter is then built around the same list.
	 */
	private List<NotificationV2> notifications;
	private NotificationAdapter adapter;
	private ListView listView;
	private FloatingActionButton deleteButton;
	private DeleteNotificationsDialogFragment deleteNotificationsDialogFragment;
	/**
	 * Device pictures received in this session, keyed by device id; getView reads this map before
	 * falling back to the image service cache.
	 */
	private Map<Integer, Bitmap> deviceImages;
	/**
	 * Number of picture requests still unanswered for the current load; when it drops to zero the
	 * list is redrawn once.
	 */
	private int imagesRequestedCount;

	private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
	private MessageCenterService messageCenterService = RalsaToApplication.getServiceComponent().getMessageCenterService();
	private TokkService service = RalsaToApplication.getServiceComponent().getTokkService();

	/**
	 * Reloads the event log whenever the refresh broadcast arrives. It is registered only between
	 * onResume and onPause, so broadcasts sent while the fragment is paused are not seen, and load
	 * errors are ignored here.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Timber.d("Received messages updates");
			compositeDisposable.add(messageCenterService.getEventsLog()
					.subscribe(result -> onGetEventsLog(result), error -> {
					}));
		}
	};
	/**
	 * Shared with each adapter, which uses it to format row times in the Gabb flavour.
	 */
	private DateTimeService dateTimeService = new DateTimeService(RalsaToApplication.getApplication().getAppPrefsManager());
	private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();

	/**
	 * Drives the clear-all menu item's visibility in onPrepareOptionsMenu; onGetEventsLog sets it
	 * before it invalidates the options menu.
	 */
	private boolean mShowClearAll = false;
	/**
	 * Chats collected from the fetches started in onCreateView, split by type in
	 * onNewMessageThread; findParticipantId searches them when a group-message row is tapped.
	 */
	private List<ChatWrapper> chatDevicesList = new ArrayList<>();
	private List<ChatWrapper> chatUsersList = new ArrayList<>();
	private List<ChatWrapper> chatGroupsList = new ArrayList<>();
	/**
	 * False in the Gabb flavour when no listed device is a non-guest; in that case onGetEventsLog
	 * never shows the clear-all control.
	 */
	private boolean mShouldDisplayDeleteButton;
	/**
	 * Only the notifications counter is written through this manager, reset when the view is
	 * created.
	 */
	private AppPreferencesManager preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();

	/**
	 * Puts the device filter into the fragment arguments, so the framework keeps it when it
	 * recreates the fragment and onCreate can read it again; pass -1 to list all devices.
	 */
	public static MessageCenterFragment newInstance(int deviceId)
	{
		// create the arguments
		Bundle args = new Bundle();
		args.putInt(ARG_DEVICE_ID, deviceId);

		// create the fragment
		MessageCenterFragment frag = new MessageCenterFragment();
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Timber.i("MessageCenterFragment onCreate()");

		// Only these three flavours use the options menu, where clear-all appears as a menu item
		// in place of the floating button.
		if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp())
			setHasOptionsMenu(true);

		Bundle args = getArguments();
		deviceId = args.getInt(ARG_DEVICE_ID);

		// The host must implement Callback; any other host fails here with a ClassCastException
		// before any loading starts.
		if (getActivity() instanceof Callback)
			callback = (Callback) getActivity();
		else
			throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");

		// Without this extra, devices stays null and rows keep their type-based titles.
		if (getActivity().getIntent().hasExtra(EXTRA_DEVICES))
			devices = Arrays.asList((Device[]) getActivity().getIntent().getSerializableExtra(EXTRA_DEVICES));

		// Starts with an empty list so the view can attach an adapter before the first server
		// answer arrives.
		notifications = new LinkedList<>();
		adapter = new NotificationAdapter(notifications, devices, dateTimeService);
		deviceImages = new HashMap<>();
		imagesRequestedCount = 0;
	}

	/**
	 * Inflates the clear-all menu for the three menu flavours only; whether the item is visible is
	 * decided later in onPrepareOptionsMenu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp())
		{
			inflater.inflate(R.menu.menu_preset_messages_fragment, menu);
			setMenuTextColor(menu, R.id.action_clear_all, R.string.clear_all_label);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Shows or hides clear-all from mShowClearAll, which stays false until a load keeps at
		// least one notification.
		if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp())
			menu.findItem(R.id.action_clear_all).setVisible(mShowClearAll);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Clear-all first asks for confirmation; nothing is deleted until the dialog reports a
		// confirmed choice.
		if(item.getItemId() == R.id.action_clear_all)
		{
			confirmDeleteAll();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registering here and unregistering in onPause keeps the receiver active only while the
		// fragment is in the foreground.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver,
				new IntentFilter("com.ralsato.action.messages.refresh"));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Dropped so the fragment holds no reference to the activity after it detaches.
		callback = null;
	}

	/**
	 * Builds the screen and starts every load: the individual chats, the group chats, then the
	 * event log. Their results arrive through subscriptions added to compositeDisposable.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_message_center, container, false);

		Toolbar toolbar = view.findViewById(com.cosmo.missioncontrol.R.id.toolbar);

		listView = view.findViewById(R.id.message_center_list);

		// Pads the toolbar top by the status bar height and the list bottom by the navigation bar
		// height, so neither is covered by the system bars.
		toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, 0);
		listView.setPadding(
				listView.getPaddingLeft(),
				listView.getPaddingTop(),
				listView.getPaddingRight(),
				AppUtils.getNavigationBarHeight(requireActivity())
		);

		// The toolbar becomes the action bar only when an activity is present.
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		if (activity != null){
			activity.setSupportActionBar(toolbar);
		}

		if(activity != null && activity.getSupportActionBar() != null) {
			// Flavours outside the menu three get an up arrow whose drawable depends on Gabb; the
			// three menu flavours use a separate back icon.
			if(!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp()) {
				if(!FlavourUtil.isGabbApp())
					activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
				else
					activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);

				activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
				activity.getSupportActionBar().setTitle(R.string.title_activity_notifications);
			} else {


				activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);

				activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
				activity.getSupportActionBar().setTitle(getString(R.string.title_activity_notifications));
			}

		}

		// ListView shows the empty view by itself whenever the adapter has no rows;
		// displayNoMessages only changes that view's text.
		listView.setAdapter(adapter);
		listView.setEmptyView(view.findViewById(R.id.empty));

		// Clear All button
		deleteButton = view.findViewById(R.id.message_center_clear_all);
		// The three menu flavours reuse the menu item's confirmation dialog; the rest use a
		// generic confirmation dialog. On success both paths reach onDeleteAll.
		deleteButton.setOnClickListener(v -> {
			if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
				confirmDeleteAll();
			} else {
				ConfirmationDialogFragment.confirm(getContext(), (dialog, which) -> {
					callback.loading();
					compositeDisposable.add(messageCenterService.deleteAll()
							.subscribe(result -> onDeleteAll(result), error -> {
								callback.ready();
								Toast.makeText(getActivity(), getString(R.string.messages_remove_all_failure), Toast.LENGTH_SHORT).show();
							}));
				}).show();
			}
		});

		// Each chat fetch fills the chat lists one chat per emission; a failure only shows a
		// toast, and the rows are still listed without the chats.
		compositeDisposable.add(service.fetchIndividualChats(0)
				.subscribe(result -> onNewMessageThread(result),
						error -> Toast.makeText(requireActivity(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show()));

		compositeDisposable.add(service.fetchGroupChats()
				.subscribe(result -> onNewMessageThread(result),
						error -> Toast.makeText(requireActivity(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show()));

		// Request the messages
		compositeDisposable.add(messageCenterService.getEventsLog()
				.subscribe(result -> onGetEventsLog(result), error -> {
					// A failure of this first log load shows a toast and then closes the host
					// activity.
					Toast.makeText(requireActivity(), getString(R.string.toast_error_when_getting_notifications), Toast.LENGTH_LONG).show();
					requireActivity().finish();
				}));

		// clear notifications counter
		preferencesManager.setLastNotificationsCounter(0);

		// Cancels the status bar notification whose id is the app name resource id.
		NotificationManager notificationService = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		if(notificationService != null)
			notificationService.cancel(R.string.app_name);

		// In Gabb the delete button is offered only if at least one device from the intent is not
		// a guest, and a null device list counts as having none. Other flavours always allow
		// deleting.
		if(FlavourUtil.isGabbApp()){
			boolean nonGuest = false;

			if(devices != null){
				for(int i=0; i < devices.size(); i++){
					if(!devices.get(i).isGuest()) {
						nonGuest = true;
						break;
					}
				}
			}
			mShouldDisplayDeleteButton = nonGuest;
			if(!nonGuest){
				deleteButton.hide();
			}
		}

		else mShouldDisplayDeleteButton = true;


		return view;
	}

	/**
	 * Sorts each fetched chat into the list for its type and drops types other than 1, 2 and 3.
	 * The lists only grow, so they hold every chat returned since the view was created.
	 */
	private void onNewMessageThread(TokkEvent.NewChats getChatsEvent) {
		switch (getChatsEvent.chatWrapper.type) {
			case 1: { // user chat
				chatUsersList.add(getChatsEvent.chatWrapper);
				break;
			}
			case 2: { // device chat
				chatDevicesList.add(getChatsEvent.chatWrapper);
				break;
			}
			case 3: { // group chat
				chatGroupsList.add(getChatsEvent.chatWrapper);
				break;
			}
		}
	}

	/**
	 * Shows the delete confirmation dialog. On confirm the activity enters the loading state and
	 * deleteAll runs; success is handled by onDeleteAll, and failure ends the loading state and
	 * shows a toast. Cancelling changes nothing.
	 */
	private void confirmDeleteAll()
	{
		// Ask the user to confirm deleting all notifications
		deleteNotificationsDialogFragment = DeleteNotificationsDialogFragment.newInstance();
		deleteNotificationsDialogFragment.setCallbacks(new DeleteNotificationsDialogFragment.Callbacks()
		{
			@Override
			public void DeleteConfirmed()
			{

				callback.loading();
				compositeDisposable.add(messageCenterService.deleteAll()
						.subscribe(result -> onDeleteAll(result), error -> {
							callback.ready();
							Toast.makeText(getActivity(), getString(R.string.messages_remove_all_failure), Toast.LENGTH_SHORT).show();
						}));
			}

			@Override
			public void DeleteCancelled()
			{

			}
		});
		// The tag only identifies this dialog in the activity's fragment manager.
		deleteNotificationsDialogFragment.show(requireActivity().getSupportFragmentManager(), MapActivity.class.getName() + ".DeleteNotifications");

	}

	/**
	 * Ends the loading state and sets the no-messages text on the list's empty view, which is
	 * found through the activity's view tree.
	 */
	private void displayNoMessages() {
		callback.ready();
		((TextView) requireActivity().findViewById(R.id.empty)).setText(
				getString(R.string.no_messages));
	}


	///////////////////////////////////////////
	// Network Events
	///////////////////////////////////////////

	private void onGetEventsLog(MessageCenterEvent.GetEventsLog result) {
		// Each load rebuilds the list from scratch: old rows are removed first, so an unsuccessful
		// response leaves the list empty apart from the toast.
		adapter.clear();
		notifications.clear();
		if (result.response.isSuccessful()) {
			if (result.eventLog.data != null && !result.eventLog.data.isEmpty()) {
				// Remove message with no date
				for (NotificationV2 item : result.eventLog.data) {
					// Items with neither a GPS date nor a created date are dropped, and with a
					// filter set only that device's items remain. Example: with deviceId 7, an
					// item of device 7 that has a created date is kept, and items of device 8 are
					// dropped.
					if (!TextUtils.isEmpty(item.getGpsDate()) || !TextUtils.isEmpty(item.getCreated())) {
						if (deviceId != -1) {
							if (item.getDeviceId() == deviceId) {
								notifications.add(item);
							}
						} else {
							notifications.add(item);
						}
					}
				}

				// A new adapter around the refilled list is attached, which makes the list view
				// start again from its first row.
				adapter = new NotificationAdapter(notifications, devices, dateTimeService);
				listView.setAdapter(adapter);

				// Get the device images for each device
				imagesRequestedCount = notifications.size();
				for (final NotificationV2 item : notifications) {
					if (item.getDeviceId() != null) {
						compositeDisposable.add(imageService.getDevicePicture(item.getDeviceId())
								.subscribe(result1 -> onGetDeviceImage(item.getDeviceId(), result1),
										error -> onImageRequestDone()));
					} else if (item.additionalData != null && item.additionalData.senderUserId != 0) {
						// The user picture result is not stored here; getView looks the picture up
						// later through getCachedUserPicture.
						compositeDisposable.add(imageService.getUserOrDefaultPicture(item.additionalData.senderUserId)
								.subscribe(result1 -> onImageRequestDone(),
										error -> onImageRequestDone()));
					} else {
						onImageRequestDone();
					}
				}
				adapter.notifyDataSetChanged();

				// Reset before deciding, so a reload that keeps no items hides the menu item
				// again.
				mShowClearAll = false;

				// Setup the Delete Button
				if (notifications != null && notifications.size() > 0 && mShouldDisplayDeleteButton) {
					if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
						mShowClearAll = true;
						requireActivity().invalidateOptionsMenu();
					} else {
						deleteButton.show();
					}
				} else {
					if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp())
						requireActivity().invalidateOptionsMenu();
					else {

						deleteButton.hide();
					}
				}
			} else {
				mShowClearAll = false;
				if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp())
					requireActivity().invalidateOptionsMenu();
				else
					deleteButton.hide();
				// Only a missing or empty server list sets the no-messages text.
				displayNoMessages();
			}
		} else {
			// was not successful
			Toast.makeText(getActivity(), getString(R.string.toast_error_when_getting_notifications), Toast.LENGTH_LONG).show();
		}
		// Ends the loading state for every outcome, including an unsuccessful response.
		callback.ready();
		Timber.i("Loading messages completed");
	}

	private void onDeleteAll(MessageCenterEvent.DeleteAll result)
	{
		// On success the list is emptied at once and then reloaded from the server, so it shows
		// whatever the server still holds after the delete.
		if (result.response.isSuccessful())
		{
			callback.ready();
			Toast.makeText(getActivity(), getString(R.string.messages_removed), Toast.LENGTH_SHORT).show();

			adapter.clear();

			notifications.clear();
			adapter = new NotificationAdapter(notifications, devices, dateTimeService);

			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// Reload the messages
			compositeDisposable.add(messageCenterService.getEventsLog()
					.subscribe(result1 -> onGetEventsLog(result1), error -> {
					}));
		} else
		{
			callback.ready();
			Toast.makeText(getActivity(), getString(R.string.messages_remove_all_failure), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Parses a server timestamp made of year-month-day, a literal T, hours:minutes:seconds.millis
	 * and a trailing literal Z, read as UTC. An empty string or a parse failure yields the current
	 * time, so such a row counts as today and as just now.
	 */
	private Date getDateFromString(String string)
	{
		TimeZone utcTimeZome = TimeZone.getTimeZone("UTC");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'" + "Z" + "'");
		dateFormat.setTimeZone(utcTimeZome);
		Date startDate = new Date();

		if (!TextUtils.isEmpty(string))
		{
			try
			{
				startDate = dateFormat.parse(string);
			} catch (ParseException e)
			{

				Timber.e("getDateFromString(): " + e.getMessage());
			}
		}
		return startDate;
	}

	/**
	 * True when the date falls on the previous calendar day in the device's zone, because adding
	 * one day moves it into today. Example: 23:00 yesterday plus 24 hours is 23:00 today, so this
	 * returns true.
	 */
	public static boolean isYesterday(Date date)
	{
		return DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS);
	}

	public static boolean isToday(Date date)
	{
		return DateUtils.isToday(date.getTime());
	}

	/**
	 * Compares both dates as yyyyMMdd strings in the device's default zone, so two instants on the
	 * same local day match whatever their times. Example: 00:10 and 23:50 on one local day give
	 * equal strings.
	 */
	public static boolean isSameDay(Date date1, Date date2)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		String dateString1 = simpleDateFormat.format(date1);
		String dateString2 = simpleDateFormat.format(date2);
		return dateString1.equals(dateString2);
	}

	/**
	 * Called once for each answered picture request and once for each row that needs no request;
	 * the guard keeps the counter from going below zero if more answers arrive than were counted.
	 */
	private void onImageRequestDone()
	{
		// Check if all images were downloaded
		if (imagesRequestedCount > 0)
			imagesRequestedCount--;

		if (imagesRequestedCount == 0)
		{
			adapter.notifyDataSetChanged();
			listView.invalidate();
		}
	}

	/**
	 * Stores the fetched device picture, then counts its request as answered.
	 */
	private void onGetDeviceImage(int deviceId, Bitmap image)
	{
		// Only device ids are stored in this map, and the row view reads it only for device ids.
		deviceImages.put(deviceId, image);
		onImageRequestDone();
	}

	/**
	 * Finds the chat id for a group-message row by searching device chats, then user chats, then
	 * group chats. A non-zero additionalData.participantId is matched against chat ids. Otherwise
	 * user chats are matched by name against the first argument and group chats against the second
	 * argument if present, ignoring case. Returns 0 when nothing matches, including before the
	 * chat fetches have answered.
	 */
	private int findParticipantId(NotificationV2 notification) {
		String participantName = notification.getArguments().get(0);

		int participantId = 0;
    	int participantType = 0;
		boolean found = false;

		if(chatDevicesList != null) {
			for (ChatWrapper w : chatDevicesList) {
				if (w.id == notification.additionalData.participantId) {
					participantId = notification.additionalData.participantId;
					participantType = w.type;
					found = true;
					Timber.i("Open Tokk Message for device #" + notification.additionalData.participantId);
					break;
				}
			}
		}

		if(!found && chatUsersList != null) {
			for (ChatWrapper w : chatUsersList) {
				if(notification.additionalData.participantId != 0) {
					if (w.id == notification.additionalData.participantId) {
						participantId = notification.additionalData.participantId;
						participantType = w.type;
						found = true;
						Timber.i("Open Tokk Message for user #" + notification.additionalData.participantId);
						break;
					}
				} else {
					if(w.name.compareToIgnoreCase(participantName) == 0) {
						participantId = w.id;
						participantType = w.type;
						found = true;
						Timber.i("Open Tokk Message for user #" + participantId);
						break;
					}
				}
			}
		}

		// Group names come from the second argument when there is one, the same value getView
		// shows as the participant.
		if(!found && chatGroupsList != null) {
			if(notification.getArguments() != null && notification.getArguments().size() >= 2)
				participantName = notification.getArguments().get(1);

			for (ChatWrapper w : chatGroupsList) {
				if(notification.additionalData.participantId != 0) {
					if (w.id == notification.additionalData.participantId) {
						participantId = notification.additionalData.participantId;
						participantType = w.type;
						found = true;
						Timber.i("Open Tokk Message for group #" + participantId);
						break;
					}
				} else {
					if (w.name.compareToIgnoreCase(participantName) == 0) {
						participantId = w.id;
						participantType = w.type;
						found = true;
						Timber.i("Open Tokk Message for group #" + participantId);
						break;
					}
				}
			}
		}

		return participantId;
    }


	//////////////////////////////////
	public interface Callback
	{
		/**
		 * Done loading
		 */
		void ready();

		/**
		 * Busy loading
		 */
		void loading();
	}

	/**
	 * Adapter over the fragment's notification list. getView resets the click action, header,
	 * background and texts because recycled row views keep settings from earlier items.
	 */
	public class NotificationAdapter extends ArrayAdapter<NotificationV2>
	{
		/**
		 * Devices used to replace a row's title with the matching device's first name; may be
		 * null.
		 */
		private List<Device> mDevices;
		private final DateTimeService dateTimeService;

		/**
		 * Uses the list passed in directly, so clearing or filling it in the fragment changes the
		 * rows once notifyDataSetChanged runs.
		 */
		NotificationAdapter(List<NotificationV2> notifications, List<Device> devices, DateTimeService dateTimeService)
		{
			super(requireActivity(), R.layout.message_center_row_item, notifications);
			mDevices = devices;
			this.dateTimeService = dateTimeService;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View rowView;

			// Reuses the recycled view when one is given and inflates a new row only when none is
			// available.
			if (convertView == null)
			{
				rowView = requireActivity().getLayoutInflater().inflate(R.layout.message_center_row_item, null);
			} else
			{
				rowView = convertView;
			}

			// Clears any click action left from the row's previous item; only some types set a new
			// one below.
			rowView.setOnClickListener(null);

			// Fetch the item
			final NotificationV2 item = getItem(position);

			boolean firstEntryOfDay = false;

			LinearLayout headerLayout;
			LinearLayout bodyLayout;
			TextView firstName;
			TextView desc;

			if (item != null)
			{
				// A date header is shown on the first row and on any row whose created date falls
				// on a different local day than the row above it. Example: rows created at 09:00
				// and 18:00 on one day share a single header, shown on the first of them.
				if (position == 0)
				{
					firstEntryOfDay = true;
				} else
				{
					// Check if the date changes
					Date firstEntryDate = getDateFromString(getItem((position - 1)).getCreated());
					Date currentEntryDate = getDateFromString(item.getCreated());
					firstEntryOfDay = !isSameDay(firstEntryDate, currentEntryDate);
				}

				headerLayout = rowView.findViewById(R.id.layout_notification_header);
				bodyLayout = rowView.findViewById(R.id.layout_notification_content);
				desc = rowView.findViewById(R.id.notification_desc);

				if (headerLayout != null)
				{
					headerLayout.setVisibility((firstEntryOfDay ? View.VISIBLE : View.GONE));
				}

				if (firstEntryOfDay)
				{
					TextView tvDate = rowView.findViewById(R.id.notification_header_title);

					if (isToday(getDateFromString(item.getCreated())))
					{
						tvDate.setText(getText(R.string.activity_notifications_today));
					} else if (isYesterday(getDateFromString(item.getCreated())))
					{
						tvDate.setText(getText(R.string.activity_notifications_yesterday));
					} else
					{
						// Older dates use Joda's short date style, with no time part, for the
						// current locale.
						String datePattern = DateTimeFormat.patternForStyle("S-",
								Locale.getDefault());

						// Joda parses the raw created string as ISO text, separately from
						// getDateFromString.
						DateTime theDate = new DateTime(item.getCreated());

						tvDate.setText(theDate.toString(datePattern));
					}
				}

				/* Set drawable according to notification type */
				int requiredRes = -1;
				// The type number selects the row background. Only types 18, 10, 20, 41 and 45
				// also get a click action, and unlisted types get no background.
				switch (item.getType())
				{
					case 1:
						requiredRes = R.drawable.background_notification_round_border_bold_red;
						break;

					case 0:
					case 2:
					case 4:
					case 5:
					case 6:
					case 9:
					case 13:
					case 15:
					case 19:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
					case 27:
					case 29:
						requiredRes = R.drawable.background_notification_round_border_red;
						break;

					// Tapping returns to the map, clearing the activities above it, and closes
					// this screen.
					case 18:
						requiredRes = R.drawable.background_notification_round_border_red;

						// Go back to the map
						rowView.setOnClickListener(v -> {
							Intent tokkActIntent = new Intent(getContext(), MapActivity.class);
							tokkActIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(tokkActIntent);
							requireActivity().finish();
						});
						break;

					// Opens a chat with the notification's device.
					case 10:
					case 20:
						requiredRes = R.drawable.background_notification_round_border_green;

						// Open a new Tokk
						rowView.setOnClickListener(v -> {
							Intent tokkActIntent = new Intent(getActivity(), TokkMessageActivity.class);
							tokkActIntent.putExtra("ActivitySource", "MessageCenterFragment");
							tokkActIntent.putExtra("DeviceId", item.getDeviceId());
							startActivity(tokkActIntent);
						});
						break;

					// Opens the group chat. The id comes from findParticipantId at tap time and
					// the type is fixed at 3. The name is the second argument, or the first if
					// there is only one, or empty when there are no arguments.
					case 41:
						requiredRes = R.drawable.background_notification_round_border_green;

						// Open the group Tokk
						rowView.setOnClickListener(v -> {
							Intent tokkActIntent = new Intent(getActivity(), TokkMessageActivity.class);
							tokkActIntent.putExtra("ActivitySource", "MessageCenterFragment");

							String participantName;
							if (item.getArguments() != null)
							{
								participantName = item.getArguments().get(0);
								if (item.getArguments().size() >= 2)
									participantName = item.getArguments().get(1);
							} else
							{
								participantName = "";
							}

							tokkActIntent.putExtra("ParticipantId", findParticipantId(item));
							tokkActIntent.putExtra("ParticipantType", 3);
							tokkActIntent.putExtra("ParticipantName", participantName);
							startActivity(tokkActIntent);
						});
						break;

					// Opens a chat, passing the sender user id under the DeviceId extra.
					case 45:
						requiredRes = R.drawable.background_notification_round_border_green;

						// Open a new Tokk
						rowView.setOnClickListener(v -> {
							Intent tokkActIntent = new Intent(getActivity(), TokkMessageActivity.class);
							tokkActIntent.putExtra("ActivitySource", "MessageCenterFragment");
							tokkActIntent.putExtra("DeviceId", item.additionalData.senderUserId);
							startActivity(tokkActIntent);
						});
						break;

					default:
						break;
				}

				// Backgrounds apply only outside the three menu flavours, and Gabb rows always get
				// none.
				if(!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp()) {
					if (requiredRes != -1 && !FlavourUtil.isGabbApp()) {
						bodyLayout.setBackground(ContextCompat.getDrawable(requireActivity(), requiredRes));
					} else {
						bodyLayout.setBackground(null);
					}
				}

				RoundedImageView circularView;

				// Device rows try the picture fetched in this session, then the image service
				// cache; otherwise the picture is cleared so a recycled row shows no earlier
				// picture.
				if (item.getDeviceId() != null)
				{
					Bitmap image = deviceImages.get(item.getDeviceId());
					if (image != null){
						circularView = rowView.findViewById(R.id.profile_image);
						circularView.setImageBitmap(image);
						circularView.invalidate();
					}
					else
					{
						image = imageService.getCachedDevicePicture(item.getDeviceId());
						if(image != null) {
							circularView = rowView.findViewById(R.id.profile_image);
							circularView.setImageBitmap(image);
							circularView.invalidate();
						} else {
							circularView = rowView.findViewById(R.id.profile_image);
							circularView.setImageBitmap(null);
						}
					}

				} else if(item.additionalData != null && item.additionalData.senderUserId != 0) {

					// Rows from a sender user use the cached user picture, or the default user
					// image when none is cached.
					Bitmap image = imageService.getCachedUserPicture(item.additionalData.senderUserId);

					if (image == null)
						image = imageService.getDefaultUserImage();

					circularView = rowView.findViewById(R.id.profile_image);
					circularView.setImageBitmap(image);
					circularView.invalidate();
				} else if(item.getUserId() != 0) {
					// Otherwise a non-zero user id selects the cached contact picture.
					int userId = item.getUserId();
					Bitmap image = imageService.getCachedContactPicture(userId);
					circularView = rowView.findViewById(R.id.profile_image);
					circularView.setImageBitmap(image);
					circularView.invalidate();
				}
			}

			// The title depends on the type: types 10 and 20 use a message label, types 41 and 45
			// take the first argument, and all others use a generic label.
			String firstNameStr = "";
			String participant = "";
			switch(item.getType())
			{
				case 10:
				case 20:
					firstNameStr = getString(R.string.notification_message_label);
					break;

				case 41:
					firstNameStr = item.getArguments().get(0);
					if (item.getArguments().size() >= 2)
					{
						participant = item.getArguments().get(1);
					}
					break;

				case 45:
					firstNameStr = item.getArguments().get(0);
					break;

				default:
					firstNameStr = getString(R.string.notification_label);
					break;
			}

			// Replace with the device name
			if(mDevices != null && item.getDeviceId() != null)
			{

				// A listed device with the row's device id replaces the title with its first name,
				// and that name also feeds the translated description.
				for(Device device : mDevices)
				{
					if(device.getId().intValue() == item.getDeviceId().intValue())
					{
						firstNameStr = device.getFirstName();
						break;
					}
				}
			}

			firstName = rowView.findViewById(R.id.notification_name);

			// For group rows that have a second argument, that participant name is shown in place
			// of the title.
			if (!TextUtils.isEmpty(participant))
			{
				firstName.setText(participant);
			}
			else
			{
				firstName.setText(firstNameStr);
			}

			desc = rowView.findViewById(R.id.notification_desc);
			Button actionButton = rowView.findViewById(R.id.notification_button);
			Button leftButton = rowView.findViewById(R.id.notification_button_left);

			// If followFriend show left button
			if (item.getType() >= 64 && item.getType() <= 70)
			{
				// Types 64 to 70 show a friend request. The description uses the third argument,
				// and with more than four arguments the subtitle adds the fifth argument formatted
				// as a phone number.
				actionButton.setVisibility(View.GONE);
				actionButton.setOnClickListener(null);

				TextView bottomText = rowView.findViewById(R.id.notification_sub);
				bottomText.setVisibility(View.VISIBLE);

				leftButton.setVisibility(View.VISIBLE);

				desc.setText(getString(R.string.notification_add_friend_request_title) + " " + item.getArguments().get(2));

				if (item.getArguments().size() > 4)
					bottomText.setText(
							getString(R.string.notification_add_friend_request_sub,
									item.getArguments().get(2),
									PhoneNumberUtils.formatNumber(item.getArguments().get(4), "ISO 3166")
							)
					);
				else
				{
					bottomText.setText(
							getString(R.string.notification_add_friend_request_sub,
									item.getArguments().get(1),
									""
							)
					);
					Timber.e("%s", item.getArguments());
				}
				bottomText.setVisibility(View.GONE);

				// The left button opens contact editing with the third argument as the name and a
				// PendingFriend whose id is the second argument parsed as an integer; a
				// non-numeric value throws NumberFormatException.
				leftButton.setOnClickListener(v -> {
					FragmentActivity activity = getActivity();
					Intent contactEditActIntent = new Intent(activity, ContactEditActivity.class);

					contactEditActIntent.putExtra("extra_friend_name", item.getArguments().get(2));

					contactEditActIntent.putExtra("theFriend",
							new PendingFriend(
									Integer.parseInt(item.getArguments().get(1)),
									"",
									false,
									false,
									false, false, 0, 0, null));
					startActivity(contactEditActIntent);

				});


			} else
			{
				// Hide the description when there is no translation
				leftButton.setVisibility(View.GONE);

				// In Gabb, an empty translation first falls back to the server's translated text.
				// The description is then hidden when the text equals the raw description key,
				// which is what getTranslationFromKey returns for unknown keys.
				if(FlavourUtil.isGabbApp()){
					String st = getTranslationFromKey(firstNameStr, item.getDescription(), item.getArguments(), item.getCreated());

					if(TextUtils.isEmpty(st)){
						st = item.getTranslated();
					}
					if(st.equals(item.getDescription()))
						rowView.findViewById(R.id.layout_notification).setVisibility(View.GONE);
					else {
						rowView.findViewById(R.id.layout_notification).setVisibility(View.VISIBLE);
						desc.setText(st);
					}

				} else {

					// Other flavours fall back to the server's translated text and hide the
					// description only when both texts are empty.
					String desString = getTranslationFromKey(firstNameStr, item.getDescription(),
							item.getArguments(), item.getCreated());


					if(TextUtils.isEmpty(desString)){
						desString = item.getTranslated();
					}

					if(TextUtils.isEmpty(desString))
						rowView.findViewById(R.id.layout_notification).setVisibility(View.GONE);
					else {
						rowView.findViewById(R.id.layout_notification).setVisibility(View.VISIBLE);
						desc.setText(desString);
					}
				}

				actionButton.setVisibility(View.GONE);
				actionButton.setOnClickListener(null);
			}

			// Format the date
			TextView elapsedTime = rowView.findViewById(R.id.notification_time);
			// Gabb shows an absolute, upper-cased time from DateTimeService; other flavours show
			// the elapsed time.
			if(FlavourUtil.isGabbApp()) {
				elapsedTime.setText(dateTimeService.simpleDateFormat(getActivity()).format(getDateFromString(item.getCreated())).toUpperCase(Locale.ROOT));
			} else {
				elapsedTime.setText(getPassedTime(getDateFromString(item.getCreated())));
			}

			return rowView;
		}


		//////////////////////////////////////////
		// date format
		//////////////////////////////////////////

		private CharSequence getPassedTime(Date date)
		{
			long time = date.getTime();
			CharSequence result = "";
			long diff = System.currentTimeMillis() - time;

			// Under one minute shows just now in every flavour. Cosmo then picks the first band
			// the elapsed time falls below: minutes, hours, days, weeks or months. Example: 20
			// days is under 28, so it shows 20 / 7 = 2 weeks.
			if (diff < TimeUnit.SECONDS.toMillis(60))
			{
				result = getString(R.string.location_just_now); // just now
			} else if(FlavourUtil.isCosmoApp()){

				if (diff < TimeUnit.MINUTES.toMillis(60))
				{
					result = getString(R.string.notification_min, (diff / TimeUnit.MINUTES.toMillis(1)));
				} else if (diff < TimeUnit.HOURS.toMillis(24))
				{
					result = getString(R.string.notification_hours, (diff / TimeUnit.HOURS.toMillis(1)));
				} else if (diff < TimeUnit.DAYS.toMillis(7))
				{
					// Integer division truncates: 90 minutes shows 1 hour, 10 days shows 1 week,
					// and 40 days shows 1 month. Months are never shown as fewer than 1.
					result = getString(R.string.notification_days, (diff / TimeUnit.DAYS.toMillis(1)));
				} else if (diff < TimeUnit.DAYS.toMillis(28))
				{
					result = getString(R.string.notification_weeks, (diff / TimeUnit.DAYS.toMillis(7)));
				} else
				{
					result = getString(R.string.notification_months, Math.max(1L, diff / TimeUnit.DAYS.toMillis(30)));
				}
			} else {
				// Other flavours wrap the platform's abbreviated relative span, with minimum
				// resolution 0, in a time-ago string.
				result = getString(R.string.device_time_ago, DateUtils.getRelativeTimeSpanString(date.getTime(),
						System.currentTimeMillis(), 0, DateUtils.FORMAT_ABBREV_RELATIVE));
			}

			return result;
		}

		////////////////////////////////////////////////////////////////////////////////////

		/**
		 * Returns the translated string of the event key, or the key itself if it is unknown.
		 */
		private String getTranslationFromKey(String name, String eventKey, List<String> arguments, String notificationDate)
		{
			// The second argument, when present, fills the {1} placeholder in some event texts.
			String subName = "";
			if (arguments.size() >= 2)
				subName = arguments.get(1);

			String translatedEvent = "";
			// An empty name or key returns an empty string, which callers treat as no translation
			// and replace with the server's translated text.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(eventKey))
			{

				// Each known key loads a string resource and replaces {0} with the name, and keys
				// that share a text are grouped. Where a text uses {1}, it is replaced only when
				// the second argument is non-empty; otherwise the placeholder stays in the text.
				switch (eventKey)
				{
					case "EVENT_LOG_CHILD_PRESSED_THE_EMERGENCY_BUTTON":
					{
						translatedEvent = getString(R.string.notification_has_pressed_emergency_button).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_LOST_GPS_SIGNAL":
					case "NOTIFICATION_LOST_GPS_SIGNAL":
					{
						translatedEvent = getString(R.string.notification_lost_gps_signal).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_NEW_LOC":
					case "NOTIFICATION_NEW_LOC":
					{
						// This text and a few others below have no placeholder, so the name is not
						// used.
						translatedEvent = getString(R.string.notification_new_location_received);
						break;
					}

					case "EVENT_LOG_EMERGENCY_CALL":
					case "NOTIFICATION_EMERGENCY_CALL":
					{
						translatedEvent = getString(R.string.notification_emergency_call).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_THEFT":
					case "NOTIFICATION_THEFT":
					{
						translatedEvent = getString(R.string.notification_theft).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_LOCATION_SERVICE_ENABLED":
					{
						translatedEvent = getString(R.string.notification_location_service_enabled).replace("{0}",
								name);
						break;
					}

					case "EVENT_LOG_LOCATION_SERVICE_DISABLED":
					{
						translatedEvent = getString(R.string.notification_location_service_disabled).replace("{0}",
								name);
						break;
					}

					case "EVENT_LOG_DEVICE_POWER_OFF":
					{
						translatedEvent = getString(R.string.notification_device_power_off).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_DEVICE_POWER_OFF_SMS":
					{
						translatedEvent = getString(R.string.notification_device_power_off_sms).replace("{0}", name);
						break;
					}

					case "NOTIFICATION_FIRMWARE_UPDATE_FAILED":
					case "EVENT_LOG_FIRMWARE_UPDATE_FAILED":
					{
						translatedEvent = getString(R.string.notification_device_failed_to_update_firmware)
								.replace("{0}", name);
						break;
					}

					case "EVENT_LOG_FIRMWARE_UPDATE_COMPLETE":
					case "NOTIFICATION_FIRMWARE_UPDATE_COMPLETE":
					{
						translatedEvent = getString(R.string.notification_device_completed_firmware_update)
								.replace("{0}", name);
						break;
					}

					case "NOTIFICATION_TOKK_GROUP_MESSAGE":
					case "EVENT_LOG_TOKK_GROUP_MESSAGE":
					{
						translatedEvent =
								getString(R.string.notification_tokk_direct_group_message).replace("{0}", name);
						break;
					}

					case "NOTIFICATION_TOKK_DIRECT_MESSAGE":
					case "EVENT_LOG_TOKK_DIRECT_MESSAGE":
					{
						translatedEvent = getString(R.string.notification_tokk_direct_message).replace("{0}", name);
						break;
					}

					case "SILENT_NOTIFICATION_CALL_STARTED":
					{
						translatedEvent = getString(R.string.notification_silent_call_started).replace("{0}", name);
						break;
					}

					case "SILENT_NOTIFICATION_CALL_ENDED":
					{
						translatedEvent = getString(R.string.notification_silent_call_ended).replace("{0}", name);
						break;
					}

					case "SILENT_NOTIFICATION_CALL_DECLINED":
					{
						translatedEvent = getString(R.string.notification_silent_detection_call_declined).replace("{0}",
								name);
						break;
					}

					case "EVENT_LOG_GSM_NUMBER_IS_NOT_ALLOWED":
					case "NOTIFICATION_GSM_NUMBER_IS_NOT_ALLOWED":
					{
						translatedEvent =
								getString(R.string.notification_gsm_number_not_allowed).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_NO_ANSWERED":
					case "NOTIFICATION_NO_ANSWERED":
					{
						translatedEvent = getString(R.string.notification_no_answered_emergency_call)
								.replace("{0}", name);
						break;
					}

					case "EVENT_LOG_OWNER_STARTED_EMERGENCY":
					case "NOTIFICATION_OWNER_STARTED_EMERGENCY":
					{
						translatedEvent = getString(R.string.notification_started_emergency_mode_for)
								.replace("{0}", name);
						if (!TextUtils.isEmpty(subName))
						{
							translatedEvent = translatedEvent.replace("{1}", subName);
						}

						break;
					}

					case "EVENT_LOG_DEVICE_POWER_OFF_LOW_BATT":
					{
						translatedEvent = getString(R.string.notification_device_power_off_low_battery).replace("{0}",
								name);
						break;
					}

					case "EVENT_LOG_POWER_BANK_LEVEL":
					case "NOTIFICATION_POWER_BANK_LEVEL":
					{
						translatedEvent = getString(R.string.notification_power_bank_level).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_DEVICE_POWER_ON":
					{
						translatedEvent = getString(R.string.notification_device_power_on).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_AIRPLANE_ON":
					case "NOTIFICATION_AIRPLANE_ON":
					{
						translatedEvent = getString(R.string.notification_air_plane_on).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_AIRPLANE_OFF":
					case "NOTIFICATION_AIRPLANE_OFF":
					{
						translatedEvent = getString(R.string.notification_air_plane_off).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_EMERGENCY_CONTACT_ADDED":
					{
						translatedEvent =
								getString(R.string.notification_device_emergency_contact_has_been_changed).replace(
										"{0}", name);
						if (!TextUtils.isEmpty(subName))
						{
							translatedEvent = translatedEvent.replace("{1}", subName);
						}
						break;
					}

					case "EVENT_LOG_EMERGENCY_CONTACT_REMOVED":
					{
						translatedEvent =
								getString(R.string.notification_device_emergency_contact_has_been_removed).replace(
										"{0}", name);
						if (!TextUtils.isEmpty(subName))
						{
							translatedEvent = translatedEvent.replace("{1}", subName);
						}
						break;
					}

					case "EVENT_LOG_CHILD_HAS_ENTERED_SAFE_ZONE":
					{
						translatedEvent = getString(R.string.notification_has_entered_safe_zone).replace("{0}", name);
						if (!TextUtils.isEmpty(subName))
						{
							translatedEvent = translatedEvent.replace("{1}", subName);
						}
						break;
					}
					case "EVENT_LOG_CHILD_HAS_LEFT_HIS_SAFE_ZONE":
					{
						translatedEvent = getString(R.string.notification_has_left_safe_zone).replace("{0}", name);
						if (!TextUtils.isEmpty(subName))
						{
							translatedEvent = translatedEvent.replace("{1}", subName);
						}
						break;
					}

					case "EVENT_LOG_CHARGE_DEVICE_10":
					{
						translatedEvent = getString(R.string.notification_device_charge_10).replace("{0}", name);
						break;
					}
					case "EVENT_LOG_CHARGE_DEVICE_5":
					{
						translatedEvent = getString(R.string.notification_device_charge_5).replace("{0}", name);
						break;
					}
					case "EVENT_LOG_CHARGE_DEVICE_25":
					{
						translatedEvent = getString(R.string.notification_charge_25).replace("{0}", name);
						break;
					}
					case "EVENT_LOG_CHARGE_DEVICE_2":
					{
						translatedEvent = getString(R.string.notification_device_out_of_battery).replace("{0}", name);
						break;
					}
					case "EVENT_LOG_911_CALL_STARTED":
					case "NOTIFICATION_911_CALL_STARTED":
					{
						translatedEvent = getString(R.string.notification_911_call_started).replace("{0}", name);
						// For a 911 call start, {1} becomes the notification time in the device's
						// zone. The created date must be ISO text with an offset, or
						// ZonedDateTime.parse throws DateTimeParseException. Example: 14:05 UTC on
						// a device at UTC plus two shows 04:05 PM in an English locale.
						if (!TextUtils.isEmpty(subName))
						{
							// Show the notification time in the local time zone
							ZonedDateTime localTime = ZonedDateTime.parse(notificationDate);
							localTime = localTime.withZoneSameInstant(ZoneId.systemDefault());
							Timber.i("ZonedDateTime: withZoneSameInstant  %s", localTime);
							Timber.i("ZonedDateTime: withZoneSameInstant  %s:%s AM", localTime.getHour(), localTime.getMinute());

							// Re-parses the converted value from its string form and formats it as
							// twelve-hour hours:minutes with an AM or PM marker.
							ZonedDateTime zonedDateTime = ZonedDateTime.parse(localTime.toString());
							DateTimeFormatter formatter = DateTimeFormatter.ofPattern("hh:mm a");
							String formattedString = zonedDateTime.format(formatter);
							translatedEvent = translatedEvent.replace("{1}", formattedString);
						}
						break;
					}
					case "EVENT_LOG_911_CALL_ENDED":
					case "NOTIFICATION_911_CALL_ENDED":
					{
						translatedEvent = getString(R.string.notification_911_call_ended).replace("{0}", name);
						if (!TextUtils.isEmpty(subName))
						{
							translatedEvent = translatedEvent.replace("{1}", subName);
						}
						break;
					}
					case "EVENT_LOG_EMERGENCY_ANSWERED_ON_CALL":
					case "NOTIFICATION_EMERGENCY_ANSWERED_ON_CALL":
					{
						translatedEvent = getString(R.string.notification_answered_emergency_call).replace("{0}",
								name);
						if (!TextUtils.isEmpty(subName))
						{
							translatedEvent = translatedEvent.replace("{1}", subName);
						}
						break;
					}
					case "EVENT_LOG_INVITATION_CANCELED":
					case "NOTIFICATION_INVITATION_CANCELED":
					{
						translatedEvent = getString(R.string.notification_invitation_canceled).replace("{0}", name);
						break;
					}
					case "EVENT_LOG_CONTACT_ADMINISTRATOR":
					case "NOTIFICATION_CONTACT_ADMINISTRATOR":
					{
						translatedEvent = getString(R.string.notification_contact_services_administrator);
						break;
					}
					case "SILENT_AIRFI_RENEWAL_NOTIFICATION_CARDPRESENT":
					{
						translatedEvent = getString(R.string.notification_notification_silent_airfi_renewal_card_present);
						break;
					}
					case "SILENT_AIRFI_RENEWAL_NOTIFICATION_CARDNOTPRESENT":
					{
						translatedEvent = getString(R.string.notification_silent_airfi_renewal_card_not_present);
						break;
					}
					case "EVENT_LOG_HOUSING_TAMPERING":
					case "NOTIFICATION_HOUSING_TAMPERING":
					{
						translatedEvent = getString(R.string.notification_housing_tampering).replace("{0}", name);
						break;
					}
					case "EVENT_LOG_DEVICE_TAKEN_OFF":
					case "NOTIFICATION_DEVICE_TAKEN_OFF":
					{
						translatedEvent = getString(R.string.notification_device_taken_off).replace("{0}", name);
						break;
					}
					case "EVENT_LOG_DEVICE_WORN":
					case "NOTIFICATION_DEVICE_WORN":
					{
						translatedEvent = getString(R.string.notification_device_worn).replace("{0}", name);
						break;
					}
					case "EVENT_LOG_FLAT_BIKE":
					case "NOTIFICATION_FLAT_BIKE":
					{
						translatedEvent = getString(R.string.notification_flat_bike_detection).replace("{0}", name);
						break;
					}
					case "EVENT_LOG_BIKE_MOVEMENT":
					case "NOTIFICATION_BIKE_MOVEMENT":
					{
						translatedEvent = getString(R.string.notification_bike_movement).replace("{0}", name);
						break;
					}
					case "EVENT_LOG_FALL_DETECTION":
					case "NOTIFICATION_FALL_DETECTION":
					{
						translatedEvent = getString(R.string.notification_fall_detection).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_LIVE_TRACKING":
					case "NOTIFICATION_LIVE_TRACKING":
					{
						translatedEvent = getString(R.string.notification_live_tracking);
						break;
					}

					case "EVENT_LOG_DEVICE_HAS_NO_CONNECTION":
					case "NOTIFICATION_DEVICE_HAS_NO_CONNECTION":
					{
						translatedEvent = getString(R.string.notification_watch_not_connected).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_DEVICE_HAS_KNOW_CONNECTION_WITH_SERVER":
					case "NOTIFICATION_DEVICE_HAS_KNOW_CONNECTION_WITH_SERVER":
					{
						translatedEvent =
								getString(R.string.notification_device_has_no_connection_with_the_server).replace(
										"{0}", name);
						break;
					}

					case "EVENT_LOG_DEVICE_OVERHEATING":
					case "EVENT_DEVICE_OVERHEATING":
					{
						translatedEvent = getString(R.string.notification_device_overheating).replace("{0}", name);
						break;
					}

					case "NOTIFICATION_DEVICE_RECOVERED_OVERHEATING":
					{
						translatedEvent = getString(R.string.notification_device_overheating_cool).replace("{0}", name);
						break;
					}

					case "EVENT_LOG_TODO_FROM_WATCH_COMPLETED":
					case "NOTIFICATION_TODO_FROM_WATCH_COMPLETED":
					{
						translatedEvent = getString(R.string.notification_has_finish_todo).replace("{0}", name);
						if (!TextUtils.isEmpty(subName))
						{
							translatedEvent = translatedEvent.replace("{1}", subName);
						}
						break;
					}

					// The emoji text reads the second argument directly, so this key needs at
					// least two arguments.
					case "EVENT_LOG_NEW_MOJI":
					{
						translatedEvent = getString(R.string.notification_device_sent_emoji).replace("{0}", name)
								.replace("{1}", arguments.get(1));
						break;
					}

					// Invitation texts swap roles: {0} is the first argument and {1} is the name.
					case "EVENT_LOG_GUEST_ACCEPT_INVIT":
					{
						translatedEvent = getString(R.string.notification_caregiver_accepted_invitation)
								.replace("{0}", arguments.get(0))
								.replace("{1}", name);
						break;
					}
					case "EVENT_LOG_SUPERGUEST_ACCEPT_INVIT":
					{
						translatedEvent = getString(R.string.notification_guardian_accepted_invitation)
								.replace("{0}", arguments.get(0))
								.replace("{1}", name);
						break;
					}

					case "EVENT_LOG_LEAVING_NOW":
					case "NOTIFICATION_LEAVING_NOW":
					{
						translatedEvent = getString(R.string.notification_checked_in_dot).replace("{0}", name);
						break;
					}

					// Unknown keys are logged and returned unchanged; Gabb rows hide the
					// description when this value equals the item's description.
					default:
					{
						Timber.d("Event Key: %s", eventKey);
						translatedEvent = eventKey;
					}
					break;
				}
			}
			return translatedEvent;
		}
		////////////////////////////////////////////////////////////////////////////////////
	}
}

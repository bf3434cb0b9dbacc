/*
 * Runs a single chat screen with a device or group, where the user can send text, picked images
 * and held-to-record voice clips. onCreate reads the intent extras and starts several asynchronous
 * loads: device details, individual and group chats, and the user's photo. Their results flow into
 * onNewMessageThread and onGetImage, which rebuild the list through setupUI and then
 * fetchMessages. TokkService holds the current ChatWrapper that these callbacks read and replace.
 * A local broadcast, registered only between onResume and onPause, clears the list and fetches it
 * again.
 */
package com.ralsato.ui.tokk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.makeramen.RoundedImageView;
import com.ralsato.DateTimeService;
import com.ralsato.ImageUploaderUtil;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.tokk.ChatWrapper;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.TokkService;
import com.ralsato.framework.service.UserService;
import com.ralsato.framework.service.event.TokkEvent;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.picture.ImageResult;
import com.ralsato.ui.picture.PictureFiles;
import com.ralsato.ui.picture.PicturePicker;
import com.ralsato.ui.picture.PictureRequest;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.GpsUtil;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import timber.log.Timber;

public class TokkMessageActivity extends BaseActivity {
	/**
	 * Intent extra keys read in onCreate; EXTRA_SOURCE is also written when back navigation opens
	 * TokkActivity.
	 */
	public static final String EXTRA_DEVICEID = "DeviceId";
	public static final String EXTRA_PARTICIPANT_ID = "ParticipantId";
	public static final String EXTRA_PARTICIPANT_TYPE = "ParticipantType";
	public static final String EXTRA_SOURCE = "ActivitySource";
	public static final String EXTRA_PARTICIPANT_NAME = "ParticipantName";

	/**
	 * Action the local receiver listens for while the screen is resumed.
	 */
	public static final String ACTION_MESSAGES_REFRESH = "com.ralsato.action.messages.refresh";

	private DateTimeService dateTimeService = new DateTimeService(RalsaToApplication.getApplication().getAppPrefsManager());
	private SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
	private TokkService service = RalsaToApplication.getServiceComponent().getTokkService();
	private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
	private UserService userService = RalsaToApplication.getServiceComponent().getUserService();
	private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();

	/**
	 * Chat partner id; -1 means none was supplied. onNewMessageThread compares it against each
	 * incoming ChatWrapper id.
	 */
	private int deviceId;
	/**
	 * Participant type from the intent, defaulting to 2; checkFirmwareVersion acts only on 2 or 3,
	 * and 3 also triggers the participant-name scan in onCreate.
	 */
	private int typeId;
	private Device theDevice;
	/**
	 * True from startAudioRecording until stopAudioRecording finishes, so a stop without a start
	 * does nothing and onDestroy can call it unconditionally.
	 */
	private boolean isRecording;
	/**
	 * Cache file of the current recording; stopAudioRecording uploads it, or deletes it if
	 * stopping throws.
	 */
	private File file;
	private PicturePicker picturePicker;
	private MessageAdapter messageAdapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Wall-clock start of the recording in ms; clips of 1000 ms or less are not uploaded.
	 */
	private long recordingStart;
	/**
	 * Set when any send starts and cleared on its result or error; the send button ignores taps
	 * while it is true.
	 */
	private boolean mIsSendingMessage;

	/**
	 * Both photos are handed to every new MessageAdapter built in setupUI, so changing them needs
	 * a setupUI call to take effect.
	 */
	private Bitmap userPhoto = null;
	private Bitmap devicePhoto = null;

	/**
	 * Replaced by the cached wrapper's participants in onCreate; when there is no wrapper it stays
	 * empty and the type-3 name scan does nothing.
	 */
	List<String> mParticipantsList = new ArrayList<String>();

	private String mActivitySource;

	@BindView(R.id.message_ed_layout)
	ViewGroup vgMessageEd;
	@BindView(R.id.Layout_Info_Message)
	ViewGroup vgInfoMessage;

	@BindView(R.id.tokk_messages_et)
	EditText messageEt;

	@BindView(R.id.tokk_messages_image_bt)
	View imageSend;

	@BindView(R.id.tokk_messages_rv)
	RecyclerView messageRv;

	@BindView(R.id.tokk_messages_name_tv)
	TextView name;

	@BindView(R.id.TextView_Title)
	TextView TextView_Title;

	@BindView(R.id.recording_timer_tv)
	RecorderView timerTv;

	@BindView(R.id.tokk_messages_avatar_riv)
	RoundedImageView avatar;

	private MediaRecorder mediaRecorder;
	@BindView(com.cosmo.missioncontrol.R.id.toolbar)
	Toolbar toolbar;
	/**
	 * Request code used when RECORD_AUDIO is asked for on the first touch of the message field.
	 */
	public static final int REQUEST_RECORDING_PERMISSION = 101;
	@BindView(R.id.rlTokkContainer)
	RelativeLayout rlTokkContainer;

	private Date theCurrentTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tokk_message);
		ButterKnife.bind(this);

		// Pads the container by the status bar height on top and the navigation bar height at the
		// bottom, so content stays clear of both bars.
		rlTokkContainer.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0, AppUtils.getNavigationBarHeight(getBaseContext()));


		imageSend.setVisibility(View.VISIBLE);
		picturePicker = PicturePicker.create(this, result -> {
			// Only picked images are handled; the image is compressed, uploaded, and the returned
			// URL is sent as message type 4.
			if (result instanceof ImageResult.Picked) {
				File file = PictureFiles.fileFor(this, ((ImageResult.Picked) result).getUri());
				// A URI that cannot be turned into a file aborts with a toast and nothing is
				// uploaded.
				if (file == null) {
					Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
					return;
				}
				ImageUploaderUtil.compressImage(this, file, 720.0F);
				mCompositeDisposable.add(service.uploadImage(file.getPath())
						.subscribe(url -> sendMessage(4, url),
								e -> Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show()));
			}
		});

		// The back button is optional in the layout, hence the null check.
		ImageButton back = findViewById(R.id.back_button);
		if (back!= null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// update the UI with whatever was in the wrapper already
		// if there was anything
		ChatWrapper wrapper = service.getChatWrapper();
		if (wrapper != null) {
			// Shows the cached thread at once, before the network loads below finish.
			mParticipantsList = wrapper.participants;
			setupUI(wrapper);
		}

		deviceId = getIntent().getIntExtra(EXTRA_DEVICEID, -1);
		int participantId = getIntent().getIntExtra(EXTRA_PARTICIPANT_ID, -1);
		typeId = getIntent().getIntExtra(EXTRA_PARTICIPANT_TYPE, 2);
		mActivitySource = getIntent().getStringExtra(EXTRA_SOURCE);

		// For these flavours a participant id stands in for a missing device id, e.g.
		// ParticipantId 57 with no DeviceId gives deviceId 57.
		if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()){
			if (deviceId == -1) {
				if (participantId != -1) {
					deviceId = participantId;
				}
			}
		}

		// Without any id, nothing is loaded and the insets listener further down is never
		// installed.
		if (deviceId == -1){
			return;
		}

		//assume the participant is a device, preempt UI loading
		mCompositeDisposable.add(deviceService.getDevice(deviceId)
				.subscribe(device -> {
					theDevice = device;
					if(device != null){
						TextView tv = findViewById(R.id.TextView_GpsDate);
						if(tv != null){
							// The last GPS time is shown relative to now, or left blank when the
							// device has none.
							tv.setText(theDevice.getGpsDate() != null ?  getRelativeTime(theDevice.getGpsDate()) : "");
						}

						GpsUtil.DeviceAddress address = new GpsUtil.DeviceAddress();
						// Reverse-geocodes the device position and shows address and city on two
						// lines, with an empty string for either part that is missing.
						GpsUtil.getAddressFromLocation(this, address, theDevice.getLatitude(), theDevice.getLongitude(),  mAddr -> {
							TextView tvAddress = findViewById(R.id.TextView_GpsAddress);
							if(tvAddress != null){
								tvAddress.setText(String.format("%s\n%s",
										!TextUtils.isEmpty(mAddr.getAddress()) ? mAddr.getAddress() : "",
										!TextUtils.isEmpty(mAddr.getCity()) ? mAddr.getCity() : ""));
							}
						});

						checkFirmwareVersion(typeId, theDevice);
					}
				}, e -> {
					Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
				})
		);

		// Individual and group chats both go to onNewMessageThread, which keeps only the one
		// matching deviceId; a failure from either closes the screen.
		mCompositeDisposable.add(service.fetchIndividualChats(0)
				.subscribe(this::onNewMessageThread, e -> {
					Toast.makeText(this, R.string.message_error_not_ready, Toast.LENGTH_SHORT).show();
					finish();
				}));
		// The user lookup leads to onGetUser, then onGetImage, which rebuilds the list with the
		// user's photo.
		mCompositeDisposable.add(userService.getUser()
				.subscribe(this::onGetUser,
						e -> Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show()));

		mCompositeDisposable.add(service.fetchGroupChats()
				.subscribe(this::onNewMessageThread, e -> {
					Toast.makeText(this, R.string.message_error_not_ready, Toast.LENGTH_SHORT).show();
					finish();
				}));

		// theDevice is assigned only inside the getDevice callback, so this sees it only if that
		// callback has already run.
		if (theDevice == null) {
			if (typeId == 3){
				if (mParticipantsList != null && mParticipantsList.size() > 0){
					boolean bNeedToUpdate = false;

					List<Device> listDevices = deviceService.getDeviceList();
					for (String p : mParticipantsList){
						for (Device d : listDevices){
							// Matches device first names case-insensitively against participant
							// names with spaces removed, e.g. participant "Ann Lee" matches first
							// name "annlee".
							if (d.getFirstName().compareToIgnoreCase( cleanString(p)) == 0){
								bNeedToUpdate = checkFirmwareVersion(typeId, d);
							}
							if (bNeedToUpdate){
								break;
							}
						}

						if (bNeedToUpdate){
							break;
						}
					}
				}
			}
		}

		// Bottom padding becomes the keyboard height minus the system bar height, never below 0.
		// For example, keyboard 900 px and navigation bar 120 px give 780; with the keyboard
		// closed it is 0.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.svContainer), (v, windowInsets) -> {
			Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
			Insets systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

			// EXTENDING INTO NAV BAR WHEN KEYBOARD IS USED TO PRESERVE SPACE FOR LONG MESSAGES
			int bottom = Math.max(0, imeInsets.bottom - systemInsets.bottom);
			v.setPadding(v.getPaddingLeft(), v.getPaddingTop(),
					v.getPaddingRight(), bottom);

			Timber.i("INSETS: IME bottom: " + imeInsets.bottom + " | NAV bottom: " + systemInsets.bottom);
			return windowInsets;
		});
	}

	@Override
	public void onBackPressed() {
		// Default back behaviour applies outside the three flavours or when no source was given;
		// otherwise the source string, compared without case, picks the destination.
		if (!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp() || TextUtils.isEmpty(mActivitySource)) {
			super.onBackPressed();
		}else if (mActivitySource.compareToIgnoreCase("MessageCenterFragment") == 0) {
			List<Device> deviceList = deviceService.getDeviceList();


			Intent tokkIntent = new Intent(this, TokkActivity.class);
			tokkIntent.putExtra(EXTRA_SOURCE, "TokkMessageActivity");
			// Sends the full device list as a Device array and marks this activity as the source.
			tokkIntent.putExtra("com.ralsato.service.extra.devices", (Serializable) deviceList.toArray(new Device[deviceList.size()]));
			startActivity(tokkIntent);
		} else if (mActivitySource.compareToIgnoreCase("FcmListener") == 0) {
			Intent mapIntent = new Intent(this, MapActivity.class);
			// CLEAR_TOP returns to an existing MapActivity in the task, closing activities above
			// it, instead of stacking a new one.
			mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mapIntent);
		}
	}

	/**
	 * Uses the wrapper's first bitmap as the circular partner avatar and keeps it in devicePhoto
	 * for the adapter. Nothing changes when the view is absent or the list is empty; the list
	 * itself must not be null.
	 */
	private void setChildImage(ChatWrapper wrapper) {
		ImageView theImageView = findViewById(R.id.ImageViewChild);
		if (theImageView != null && wrapper != null && !wrapper.bitmap.isEmpty()) {
			devicePhoto = wrapper.bitmap.get(0);
			RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), devicePhoto);
			drawable.setCircular(true);
			theImageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Removes spaces only; null or empty input gives "".
	 */
	private String cleanString(String str){
		return !TextUtils.isEmpty(str) ? str.replace(" ", "") : "";
	}

	/**
	 * For type 2 or 3 with a device, shows the message editor and hides the info panel. Every path
	 * returns false. The firmware version is split directly, so it must not be null.
	 */
	private boolean checkFirmwareVersion(int type, Device device){
		boolean bRet = false;

		if ((type == 2 || type == 3) && device != null) {
			getString(R.string.tokk_message_info_message);

			String firmwareVersion = device.getFirmwareVersion();
			String [] versionSeg = firmwareVersion.split("_");
			if (versionSeg.length > 1) {
				try {
					Timber.i("Firmware Version : %s", firmwareVersion);
				} catch (Exception ex) {
					Timber.e("Error when parsing Firmware Version : %s", versionSeg[1]);
				}
			}

			vgMessageEd.setVisibility(View.VISIBLE);
			vgInfoMessage.setVisibility(View.GONE);
		}

		return bRet;
	}

	/**
	 * The flag is raised before the call. A null observable means the service cannot send yet, so
	 * the error is shown and individual chats are fetched again, letting onNewMessageThread store
	 * a thread.
	 */
	private void sendMessage(int type, String txt) {
		mIsSendingMessage = true;
		Observable<TokkEvent.MessageSent> observable = service.sendMessage(type, txt);
		if (observable != null) {
			mCompositeDisposable.add(observable
					.subscribe(this::onMessageSent,
							e -> {
								mIsSendingMessage = false;
								Toast.makeText(this, R.string.message_error, Toast.LENGTH_SHORT).show();
							}));
		} else {
			mIsSendingMessage = false;
			Toast.makeText(this, R.string.message_error, Toast.LENGTH_SHORT).show();
			mCompositeDisposable.add(service.fetchIndividualChats(0)
					.subscribe(this::onNewMessageThread, e -> {}));
		}
	}

	/**
	 * A null user loads no picture, and picture errors are ignored.
	 */
	private void onGetUser(User user) {
		if (user != null) {
			mCompositeDisposable.add(imageService.getUserOrDefaultPicture(user.getId())
					.subscribe(this::onGetImage,
							// ignore the image error
							e -> {}
					));
		}
	}

	/**
	 * Rebuilds from the cached wrapper so the new adapter receives userPhoto; a null image leaves
	 * the previous photo in place.
	 */
	private void onGetImage(Bitmap image) {

		if (image != null) {
			RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), image);
			drawable.setCircular(true);
			userPhoto = drawable.getBitmap();
		}
		ChatWrapper wrapper = service.getChatWrapper();
		if (wrapper != null) {
			setupUI(wrapper);
		}
	}

	/**
	 * Accepts only types 1 to 3 whose id equals deviceId. Other threads from the individual or
	 * group lists are ignored, and the accepted one becomes the service's current wrapper.
	 */
	private void onNewMessageThread(TokkEvent.NewChats event) {
		Timber.i("-> onNewMessageThread()");
		ChatWrapper newChat = event.chatWrapper;
		int type = newChat.type;
		if ((type == 1
				|| type == 2
				|| type == 3)
				&& newChat.id == deviceId) {

			// update the wrapper in the service
			service.setChatWrapper(newChat);

			messageRv.setVisibility(View.VISIBLE);

			setupUI(newChat);
		}
	}

	@OnClick(R.id.tokk_messages_send_bt)
	public void sendMessage() {
		String messageText = messageEt.getText().toString().trim();
		if (messageText.length() > 0 && !mIsSendingMessage) {
			sendMessage(1, messageText);
		}
	}

	/**
	 * Each call builds a fresh adapter with no messages, so fetchMessages must follow to refill
	 * it.
	 */
	private void setupUI(@NonNull ChatWrapper wrapper) {
		name.setText(R.string.title_activity_map);
		TextView_Title.setText(wrapper.name);
		int size = wrapper.bitmap.size();
		setChildImage(wrapper);

		messageAdapter = new MessageAdapter(this, sessionManager, dateTimeService, userPhoto, devicePhoto);
		if (wrapper.bitmap.size() > 0) {
			messageAdapter.setChildAvatar(wrapper.bitmap.get(0));
		}
		messageRv.setAdapter(messageAdapter);
		layoutManager = new LinearLayoutManager(this);
		// Reverse layout with stack-from-end draws position 0 at the bottom, so scrolling to 0
		// shows the bottom of the list.
		layoutManager.setReverseLayout(true);
		layoutManager.setStackFromEnd(true);
		messageRv.setLayoutManager(layoutManager);

		scrollBottom();
		fetchMessages();
	}

	private void scrollBottom() {
		// Waits 1500 ms before refreshing and scrolling; any exception is logged and not rethrown.
		messageRv.postDelayed(() -> {
			try {
				messageAdapter.notifyDataSetChanged();
				layoutManager.scrollToPosition(0);
				messageRv.smoothScrollToPosition(0);
			} catch (Exception e) {
				Timber.d(e);
			}
		}, 1500L);
	}

	/**
	 * Records mono AAC at 8000 Hz into a 3GPP file in the cache, capped at 30000 ms. A prepare
	 * failure is only logged, so start then throws and that is logged too.
	 */
	public void startAudioRecording() {
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// The file name is the current minute, second and fraction of a second.
		file = new File(getCacheDir() + File.separator + DateTime.now().toString("mm:ss:SS"));
		mediaRecorder.setOutputFile(file.getPath());
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setAudioSamplingRate(8000);
		mediaRecorder.setAudioChannels(1);

		//30 second limit
		mediaRecorder.setMaxDuration(30000);


		try {
			mediaRecorder.prepare();

			mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					// Reaching the 30 s cap stops and sends the clip as if the user had released.
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						stopAudioRecording();
						Toast.makeText(TokkMessageActivity.this, R.string.message_record_limit_reached,
								Toast.LENGTH_LONG).show();
					}
				}
			});

			Timber.tag("Recording").d("prepared");
		} catch (IllegalStateException e) {
			Timber.tag("Recording").e("prepare() failed " + e.getMessage());
		} catch (IOException e) {
			Timber.tag("Recording").e("prepare() failed " + e.getMessage());
		}

		// The timer replaces the text field even if prepare or start failed.
		timerTv.setVisibility(View.VISIBLE);
		timerTv.startTimer();


		messageEt.setVisibility(View.GONE);
		messageEt.setText("");

		try {
			mediaRecorder.start();
			recordingStart = System.currentTimeMillis();
			Timber.tag("Recording").d("started");
		} catch (IllegalStateException e) {
			Timber.tag("Recording").e("start() failed " + e.getMessage());
		}

		// Set even when start failed; stopAudioRecording's stop then throws and the file is
		// deleted.
		isRecording = true;
	}

	/**
	 * Clips longer than 1000 ms are uploaded and sent as type 3. For example, a release after 800
	 * ms sends nothing and leaves the file in the cache. The recorder is always released and the
	 * text field restored.
	 */
	public void stopAudioRecording() {
		if (isRecording) {

			try {
				mediaRecorder.stop();
				Timber.tag("recording").d("stopping");
				if ((System.currentTimeMillis() - recordingStart) > 1000) {
					mCompositeDisposable.add(service.uploadAudio(file.getPath())
							.subscribe(url -> sendMessage(3, url),
									e -> {
										mIsSendingMessage = false;
										Toast.makeText(this, R.string.message_error, Toast.LENGTH_SHORT).show();
									}));
				}
			} catch (Exception e) {
				boolean deleted = file.delete();

				if (deleted) {
					Timber.tag("Recording").d("Recording aborted");
				}
			}
			mediaRecorder.release();

			messageEt.setVisibility(View.VISIBLE);
			timerTv.setVisibility(View.GONE);
			timerTv.stopTimer();

			isRecording = false;
		}
	}

	/**
	 * Future dates show the "now" string; past ones get an abbreviated relative span with no
	 * minimum resolution.
	 */
	private CharSequence getRelativeTime(@NonNull Date date) {
		Date now = new Date();

		return date.getTime() <= now.getTime() ?
				DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), 0L,
						DateUtils.FORMAT_ABBREV_RELATIVE) :
				getString(R.string.device_time_now);

	}

	@OnTouch(R.id.tokk_messages_et)
	public boolean onTouch(MotionEvent motionEvent) {
		// Press starts recording, or asks for the mic permission first; release or cancel stops
		// it. Every event is consumed. After a permission prompt, the release finds isRecording
		// false and does nothing.
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORDING_PERMISSION);
				} else {
					startAudioRecording();
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				Timber.tag("Recording").d("Recording %s", "Stopping");
				stopAudioRecording();
				return true;
			}
		}
		return true;
	}

	@OnClick(R.id.tokk_messages_image_bt)
	public void onSendImageClicked(View view) {
		picturePicker.start(new PictureRequest(false, false, 720));
	}

	@Override
	protected void onResume() {
		super.onResume();

		theCurrentTime = new Date();

		// Registered only while resumed, so refresh broadcasts sent while paused are not received.
		LocalBroadcastManager
				.getInstance(this)
				.registerReceiver(receiver,
						new IntentFilter(ACTION_MESSAGES_REFRESH));
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases a recorder that is still running; a clip over 1000 ms is still passed to the
		// upload.
		stopAudioRecording();

		if (messageAdapter != null) {
			messageAdapter.releaseMediaPlayer();
		}
	}

	/**
	 * Empties the list and adapter, reattaches the adapter, then refetches; without an adapter it
	 * only refetches.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Timber.d("Received messages updates");
			if (messageRv != null) {
				messageRv.removeAllViews();
				if (messageAdapter != null) {
					messageAdapter.clearAll();
					messageRv.setAdapter(messageAdapter);
				}
			}
			fetchMessages();
		}
	};

	/**
	 * The flag drops on both outcomes. On failure the text stays in the field so it can be sent
	 * again.
	 */
	private void onMessageSent(TokkEvent.MessageSent event) {
		Timber.i("-> onMessageSent() %s", event.isSuccess);
		mIsSendingMessage = false;
		if (event.isSuccess) {
			// update the adapter with the messages before refreshing
			messageAdapter.update(event.messages.data);

			// refresh from the service
			fetchMessages();

			// clear the message composition field
			messageEt.setText("");
		}
	}

	/**
	 * Either observable is null when the service has no current thread, and then that part is
	 * skipped. Errors in both are ignored.
	 */
	private void fetchMessages() {
		Observable<TokkEvent.MessagesRetrieved> observable = service.fetchMessagesFromThread();
		if (observable != null) {
			mCompositeDisposable.add(observable
					.subscribe(this::newMessages, e -> {}));
		}
		Observable<TokkEvent.AvatarRetrieved> obs = service.fetchImagesForChat();
		if (obs != null) {
			mCompositeDisposable.add(obs
					.subscribe(this::onAvatarRetrieved, e -> {}));
		}
	}

	/**
	 * Failed avatar loads leave the current avatars unchanged.
	 */
	private void onAvatarRetrieved(TokkEvent.AvatarRetrieved event) {
		if (event.isSuccess) {
			// set the avatars
			messageAdapter.setAvatars(event.bitmapSparseArray);
		}
	}


	/**
	 * Adds the retrieved messages, schedules the delayed scroll, and makes the list visible.
	 */
	private void newMessages(TokkEvent.MessagesRetrieved event) {
		messageAdapter.update(event.messageList);
		scrollBottom();
		messageRv.setVisibility(View.VISIBLE);
	}
}

/*
 * Lists the account's chat threads in three RecyclerViews, one per chat type, and routes taps to
 * the thread and group screens. onCreate wires the toolbar, drawer and adapters once, and onResume
 * reloads every list from TokkService, which emits one event per chat. A tapped chat is handed to
 * TokkService before TokkMessageActivity starts, and drawer items other than messages go through
 * MapActivity. Logout clears local session data, sends the server logout without waiting for it
 * and restarts at WelcomeActivity.
 */
package com.ralsato.ui.tokk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.databinding.ActivityTokkBinding;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.tokk.ChatWrapper;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.TokkService;
import com.ralsato.framework.service.event.TokkEvent;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;
import com.ralsato.ui.map.MapActivity;

import io.reactivex.Observable;

import timber.log.Timber;

/**
 * Chat threads of the account: users, devices and groups. A tap opens the thread, a long press on
 * a group edits it, and the create button starts a new group. The drawer offers the app's screens and logout.
 */
public class TokkActivity extends BaseActivity implements OnChatSelected, LogoutConfirmationDialogFragment.Callbacks {

    /**
     * Services are fetched from the application's components when the activity object is built,
     * before onCreate runs.
     */
    private final TokkService tokkService = RalsaToApplication.getServiceComponent().getTokkService();
    private final ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();
    private final DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private final AccountService accountService = RalsaToApplication.getServiceComponent().getAccountService();
    private final SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
    private final AppPreferencesManager preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();

    private ActivityTokkBinding binding;
    private ChatAdapter userChatAdapter;
    private ChatAdapter deviceChatAdapter;
    private ChatAdapter groupChatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTokkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Toolbar toolbar = binding.getRoot().findViewById(com.cosmo.missioncontrol.R.id.toolbar);
        // Pads the toolbar by the status bar height, and the content and drawer by the navigation
        // bar height, so none of them sit under the system bars.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0, 0);
        binding.rlMsgContainer.setPadding(0, 0, 0, AppUtils.getNavigationBarHeight(getBaseContext()));
        binding.navigationView.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0,
                AppUtils.getNavigationBarHeight(getBaseContext()));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        binding.TextViewTitle.setText(R.string.nav_drawer_message);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, toolbar,
                R.string.navigation_open_drawer, R.string.navigation_close_drawer);
        binding.drawerLayout.addDrawerListener(drawerToggle);
        // syncState draws the drawer icon in the state that matches the drawer.
        drawerToggle.syncState();
        binding.navigationItemLogout.setOnClickListener(v -> {
            binding.drawerLayout.closeDrawers();
            LogoutConfirmationDialogFragment.confirm().show(getSupportFragmentManager(), "LOGOUT_CONF_DLG");
        });
        binding.navigationView.getHeaderView(0).findViewById(R.id.imageView_CloseNavigation)
                .setOnClickListener(v -> binding.drawerLayout.closeDrawers());
        // Another item goes back to the map as the map's dashboard command, and the map opens its screen.
        binding.navigationView.setNavigationItemSelectedListener(item -> {
            binding.drawerLayout.closeDrawers();
            if (item.getItemId() != R.id.navigation_item_message) {
                preferencesManager.setDashBoardCommand(item.getItemId());
                startActivity(new Intent(this, MapActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
            // Returning false leaves no drawer item marked as selected; choosing the messages item
            // only closes the drawer.
            return false;
        });
        // Each device list emitted is passed to updateNavMenuItemsVisibility together with a flag
        // for whether it is non-empty.
        mCompositeDisposable.add(deviceService.getDeviceListObservable(false).subscribe(
                devices -> updateNavMenuItemsVisibility(binding.navigationView, !devices.isEmpty(), devices), Timber::e));

        // Same source of the user id as TokkGroupActivity.
        int userId = PreferenceManager.getDefaultSharedPreferences(this).getInt("userId", 0);
        // A missing stored id reads as 0. All three adapters get the same id and settings and
        // report to this activity, so onClick and onLongClick receive both the adapter and the
        // chat.
        userChatAdapter = new ChatAdapter(this, userId, imageService, false);
        deviceChatAdapter = new ChatAdapter(this, userId, imageService, false);
        groupChatAdapter = new ChatAdapter(this, userId, imageService, false);
        userChatAdapter.setOnThreadClickedListener(this);
        deviceChatAdapter.setOnThreadClickedListener(this);
        groupChatAdapter.setOnThreadClickedListener(this);
        binding.userChatRv.setLayoutManager(new LinearLayoutManager(this));
        binding.userChatRv.setAdapter(userChatAdapter);
        binding.deviceChatRv.setLayoutManager(new LinearLayoutManager(this));
        binding.deviceChatRv.setAdapter(deviceChatAdapter);
        binding.groupChatRv.setLayoutManager(new LinearLayoutManager(this));
        binding.groupChatRv.setAdapter(groupChatAdapter);

        // No GROUP_ID extra is passed here, unlike the long-press path.
        binding.tokkCreateFab.setOnClickListener(v -> startActivity(new Intent(this, TokkGroupActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the lists from the server each time the screen comes
        // back to the front.
        loadChats();
    }

    /**
     * Reloads the three lists. A label shows only above a list that has threads; the info text
     * shows when there is none at all.
     */
    private void loadChats() {
        // Emptied first so the events of this load do not repeat rows from the previous one.
        userChatAdapter.clear();
        deviceChatAdapter.clear();
        groupChatAdapter.clear();
        binding.tokkUserLabel.setVisibility(View.GONE);
        binding.tokkDeviceLabel.setVisibility(View.GONE);
        binding.tokkGroupLabel.setVisibility(View.GONE);
        binding.LayoutInfoMessage.setVisibility(View.GONE);

        // merge subscribes to both fetches at once and interleaves their events. Completion fires
        // only after both complete, so the empty check counts every chat. After an error, the
        // toast shows and the completion handler does not run, which leaves the info text hidden.
        mCompositeDisposable.add(Observable.merge(tokkService.fetchIndividualChats(0), tokkService.fetchGroupChats())
                .subscribe(this::onNewChat,
                        e -> {
                            Timber.e(e);
                            Toast.makeText(this, R.string.message_error_not_ready, Toast.LENGTH_SHORT).show();
                        },
                        () -> binding.LayoutInfoMessage.setVisibility(userChatAdapter.getItemCount()
                                + deviceChatAdapter.getItemCount() + groupChatAdapter.getItemCount() == 0
                                ? View.VISIBLE : View.GONE)));
    }

    private void onNewChat(TokkEvent.NewChats event) {
        // A failed group fetch arrives as an event without a chat.
        if (event.chatWrapper == null) {
            return;
        }
        // Codes 1, 2 and 3 feed the user, device and group lists; a chat of any other type gets no
        // row.
        switch (event.chatWrapper.type) {
            case 1:
                userChatAdapter.add(event.chatWrapper);
                binding.tokkUserLabel.setVisibility(userChatAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                break;
            case 2:
                deviceChatAdapter.add(event.chatWrapper);
                binding.tokkDeviceLabel.setVisibility(View.VISIBLE);
                break;
            case 3:
                groupChatAdapter.add(event.chatWrapper);
                binding.tokkGroupLabel.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Opens the thread. The wrapper is handed to the service first, so the thread screen can show
     * it before its own fetch returns.
     */
    @Override
    public void onClick(ChatAdapter chatAdapter, ChatWrapper chatWrapper) {
        tokkService.setChatWrapper(chatWrapper);
        Intent intent = new Intent(this, TokkMessageActivity.class);
        // The chat id goes under EXTRA_DEVICEID for every chat type, with the type and name passed
        // alongside it.
        intent.putExtra(TokkMessageActivity.EXTRA_DEVICEID, chatWrapper.id);
        intent.putExtra(TokkMessageActivity.EXTRA_PARTICIPANT_TYPE, chatWrapper.type);
        intent.putExtra(TokkMessageActivity.EXTRA_PARTICIPANT_NAME, chatWrapper.name);
        startActivity(intent);
    }

    @Override
    public void onLongClick(ChatAdapter chatAdapter, ChatWrapper chatWrapper) {
        // Only group chats (type 3) react to a long press; other chats ignore it.
        if (chatWrapper.type == 3) {
            Intent intent = new Intent(this, TokkGroupActivity.class);
            intent.putExtra(TokkGroupActivity.GROUP_ID, chatWrapper.id);
            startActivity(intent);
        }
    }

    @Override
    public void logoutConfirmed() {
        // The confirmation dialog calls back here; cancelling does nothing.
        logout();
    }

    @Override
    public void logoutCancelled() {
    }

    /**
     * Same steps as the other drawer screens: the token is read before the session ends, the
     * server logout runs in the background, and Welcome opens in a cleared task.
     */
    private void logout() {
        // The local device list and the notification check time are reset along with the session.
        deviceService.clearListDevices();
        String accessToken = sessionManager.current().getAccessToken();
        sessionManager.destroy();
        // Zero resets the time of the last notification check for whoever signs in next.
        preferencesManager.setLastTimeAppNotificationsChecking(0);

        // The server call is not waited on: the screen switches at once, the success value is
        // ignored and a failure is only logged.
        mCompositeDisposable.add(accountService.logout("Bearer " + accessToken).subscribe(response -> {
        }, throwable -> Timber.e("Unable to destroy session.")));

        Intent intent = new Intent(this, WelcomeActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity of the task, so Back cannot return to
        // the chat screens after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}

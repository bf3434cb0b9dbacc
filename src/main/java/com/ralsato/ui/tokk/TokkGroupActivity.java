/*
 * Lets the user name a group chat and pick its members from two lists, people and devices, then
 * create it or, when started with a group id, edit or delete it. onCreate sets up both adapters
 * and asks TokkService for the individual chats. Each chat received goes to one list by its type,
 * and then the group's current name and participants are loaded so their rows can be checked. Row
 * taps toggle entries in selectedContacts, which handleSave sends with the name to createGroup.
 * The caller gets result 1 after a save and 2 after a delete, and every subscription is added to
 * mCompositeDisposable.
 */
package com.ralsato.ui.tokk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.tokk.Chat;
import com.ralsato.framework.model.tokk.ChatWrapper;
import com.ralsato.framework.model.tokk.ChatsDetails;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.TokkService;
import com.ralsato.framework.service.event.TokkEvent;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseActivity;
import com.ralsato.util.FlavourUtil;

import java.util.ArrayList;

public class TokkGroupActivity extends BaseActivity implements OnChatSelected {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tokk_group);
        // Binding must come before the padding and adapter setup below, since it fills the
        // toolbar, lists and buttons used there.
        ButterKnife.bind(this);

        // The toolbar is pushed down by the status bar height, and the container's bottom padding
        // is replaced by the navigation bar height, keeping content clear of both system bars
        // while its other padding is preserved.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0, 0);
        rlTokkContainer.setPadding(rlTokkContainer.getPaddingLeft(), rlTokkContainer.getPaddingTop(), rlTokkContainer.getPaddingRight(),
                AppUtils.getNavigationBarHeight(getBaseContext()));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.tokk_new_message);

            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp())
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }

        // userId is 0 when no value is stored; both adapters receive it along with the shared
        // ImageService.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int userId = preferences.getInt("userId", 0);
        userContactAdapter = new ChatAdapter(this, userId, imageService, true);
        contactsList.setAdapter(userContactAdapter);
        contactsList.setLayoutManager(new LinearLayoutManager(this));

        deviceContactAdapter = new ChatAdapter(this, userId, imageService, true);
        deviceContactsList.setAdapter(deviceContactAdapter);
        deviceContactsList.setLayoutManager(new LinearLayoutManager(this));

        // The activity listens to both adapters, so onClick learns which adapter a tap came from
        // and updates only that list.
        userContactAdapter.setOnThreadClickedListener(this);
        deviceContactAdapter.setOnThreadClickedListener(this);

        // A GROUP_ID extra switches the screen to edit mode; without it groupId stays 0, and that
        // is the value later passed to the fetch, load and create calls.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(GROUP_ID)) {
            groupId = getIntent().getExtras().getInt(GROUP_ID);
            getSupportActionBar().setTitle(getString(R.string.edit_group));

            // Only one delete control is made visible: the icon for most flavours, the full button
            // for the three listed ones. Both run deleteChat.
            if (!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp())
                deleteIv.setVisibility(View.VISIBLE);
            else
                btDeleteGroup.setVisibility(View.VISIBLE);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else
            groupId = 0;

        // Fetch user contacts
        mCompositeDisposable.add(tokkService.fetchIndividualChats(groupId).subscribe(this::onChatRetrieved,
                throwable -> {
                    // A failed fetch shows a toast and closes the screen rather than leaving empty
                    // lists.
                    Toast.makeText(this, R.string.message_error_not_ready, Toast.LENGTH_SHORT).show();
                    finish();
                }));
    }

    /**
     * Filled by ButterKnife.bind in onCreate; they are null before that call and after the binding
     * is unbound.
     */
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tokk_delete_group_iv)
    ImageView deleteIv;
    @BindView(R.id.tokk_group_name_et)
    EditText groupNameEt;
    @BindView(R.id.tokk_device_contacts_list)
    RecyclerView deviceContactsList;
    @BindView(R.id.tokk_contacts_list)
    RecyclerView contactsList;
    @BindView(R.id.group_delete)
    Button btDeleteGroup;
    @BindView(R.id.rlTokkContainer)
    RelativeLayout rlTokkContainer;

    /**
     * Both delete controls run this with the groupId read in onCreate; a failure only shows a
     * toast and keeps the screen open.
     */
    @OnClick({R.id.tokk_delete_group_iv, R.id.group_delete})
    public void deleteChat() {
        mCompositeDisposable.add(tokkService.deleteGroup(groupId).subscribe(this::onDeleted,
                throwable -> {
                    Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Field initializers run before onCreate, so both services are ready when it builds the
     * adapters and subscribes.
     */
    private TokkService tokkService = RalsaToApplication.getServiceComponent().getTokkService();
    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();
    private ChatAdapter userContactAdapter;
    private ChatAdapter deviceContactAdapter;
    private int groupId;
    /**
     * Wrappers the user has toggled on through onClick; handleSave requires at least one.
     */
    private ArrayList<ChatWrapper> selectedContacts = new ArrayList<>();
    /**
     * Intent extra key; its presence selects edit mode.
     */
    public static final String GROUP_ID = "groupId";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The three listed flavours get a save menu whose title is restyled; the others use the
        // edit-profile menu. Either way onOptionsItemSelected acts only on action_save.
        if (!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp()) {
            getMenuInflater().inflate(R.menu.menu_edit_profile_fragment, menu);
        } else {

            getMenuInflater().inflate(R.menu.menu_save_fragment, menu);
            setMenuTextColor(menu, R.id.action_save, R.string.save_label);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // Save changes
            handleSave();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the item's title to the given string, coloured blue_cosmo2 and sized 20
     * density-independent pixels over its full length. menuId must exist in the menu, since
     * findItem returns null otherwise.
     */
    protected void setMenuTextColor(Menu menu, int menuId, int stringId) {
        MenuItem item = menu.findItem(menuId);
        SpannableString s = new SpannableString(getString(stringId));
        s.setSpan(new ForegroundColorSpan(getColor(R.color.blue_cosmo2)), 0, s.length(), 0);
        s.setSpan(new AbsoluteSizeSpan(20, true), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(s);
    }

    /**
     * Checks run in order: first a name that is non-blank after trimming, then at least one
     * selected contact, and each failure shows its own toast. The untrimmed text is what is sent
     * with groupId, so a name of "  Team " passes and is sent with its spaces.
     */
    private void handleSave() {
        if (groupNameEt.getText().toString().trim().length() > 0) {
            if (selectedContacts.size() > 0) {
                mCompositeDisposable.add(tokkService.createGroup(groupId, groupNameEt.getText().toString(), selectedContacts)
                        .subscribe(this::onGroupUpdated,
                                throwable -> {// Failed to create group
                                    Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                                }));
            } else
                Toast.makeText(this, R.string.edit_group_select_device, Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(this, R.string.edit_group_enter_group_name, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pre-fills the form from the loaded group. Type 1 participants are checked by id in the
     * user-contacts list and all other types in the device list. This only marks adapter rows,
     * because selectedContacts changes only through onClick.
     */
    private void onChatSelected(TokkEvent.GroupChatRetrieved event) {
        if (event.isSuccess) {
            ChatsDetails.ChatList.GroupChat groupChat = event.chatWrapper;
            groupNameEt.setText(groupChat.name);

            for (Chat chat : groupChat.participants) {
                if (chat.type == 1)
                    userContactAdapter.setChecked(chat.id);
                else
                    deviceContactAdapter.setChecked(chat.id);
            }
        } else {
            // A failed group load closes the screen.
            Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Runs once per NewChats event: type 1 goes to the user list and type 2 to the device list,
     * each revealing its header, and any other type is added nowhere. Each event then starts its
     * own loadGroupChat request.
     */
    private void onChatRetrieved(TokkEvent.NewChats event) {
        ChatWrapper chatWrapper = event.chatWrapper;

        switch (chatWrapper.type) {
            case 1:
                findViewById(R.id.tokk_selected_contacts_tv).setVisibility(View.VISIBLE);
                userContactAdapter.add(chatWrapper);
                break;
            case 2:
                findViewById(R.id.tokk_selected_devices_tv).setVisibility(View.VISIBLE);
                deviceContactAdapter.add(chatWrapper);
                break;
        }

        // Fetch selected chats
        mCompositeDisposable.add(tokkService.loadGroupChat(groupId).subscribe(this::onChatSelected, throwable -> {
            Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
        }));
    }

    /**
     * On success the caller gets result code 1 and the screen goes back. On failure a new group
     * shows the server's message from baseResponse, while an edit shows a fixed error string.
     */
    private void onGroupUpdated(TokkEvent.GroupUpdated event) {
        if (event.isSuccess) {
            setResult(1);
            onBackPressed();
        } else {
            // If new group, a custom message class is filled
            if (event.isNewGroup) {
                Toast.makeText(this, event.baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            } else // Editing the group, for some reason it failed to update
                Toast.makeText(this, R.string.edit_group_update_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result code 2 lets the caller tell a delete apart from a save (1). A failed response keeps
     * the screen open and shows its message after "Error : ".
     */
    private void onDeleted(TokkEvent.Delete deleted) {
        if (deleted.response.isSuccessful()) {
            setResult(2);
            finish();
        } else // Delete failed
            Toast.makeText(this, "Error : " + deleted.response.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The create icon saves through the same checks as the menu's save item.
     */
    @OnClick(R.id.tokk_create_group_iv)
    public void createChat() {
        handleSave();
    }

    /**
     * contains and remove rely on ChatWrapper equality, and the selected flag is flipped
     * separately from the list, so the two stay in step only while every change goes through here.
     * The changed wrapper is then handed back to the adapter it came from.
     */
    @Override
    public void onClick(ChatAdapter chatAdapter, ChatWrapper chatWrapper) {
        // Set toggle functionality so when clicked, user is added/removed from the selected contacts list
        if (selectedContacts.contains(chatWrapper))
            selectedContacts.remove(chatWrapper);
        else
            selectedContacts.add(chatWrapper);

        chatWrapper.selected = !chatWrapper.selected;

        chatAdapter.add(chatWrapper);
    }

    /**
     * Long presses do nothing on this screen.
     */
    @Override
    public void onLongClick(ChatAdapter chatAdapter, ChatWrapper chatWrapper) {
    }
}

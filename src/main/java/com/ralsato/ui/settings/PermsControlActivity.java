/*
 * Shows one device's five permission switches, loads their state from DeviceSettingsService on
 * each resume and sends the edited state back when save is chosen. The Device comes in as an
 * intent extra. It decides whether the switches are enabled and whether the save action is
 * visible. Loads and saves are held in mCompositeDisposable, which onDestroy clears, and one
 * blocking progress dialog is tracked in mProgressDialog. Saving builds a DeviceSettingsV2 from
 * the switches and, for some app flavours, converts it to DeviceSettingsV3 before sending.
 */
package com.ralsato.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.api.model.PermissionControl;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.settings.DeviceSettingsService;
import com.ralsato.framework.settings.model.DeviceSettingsV2;
import com.ralsato.framework.settings.model.DeviceSettingsV3;
import com.ralsato.ui.BaseActivity;
import com.ralsato.util.FlavourUtil;

import io.reactivex.disposables.CompositeDisposable;

public class PermsControlActivity extends BaseActivity{

  /**
   * Intent extra key, equal to this class's fully qualified name; the value must be a Serializable
   * Device, because onCreate dereferences it straight after reading it.
   */
  public static final String EXTRA_DEVICE = PermsControlActivity.class.getName();

  @BindView(com.cosmo.missioncontrol.R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.perms_friends)
  Switch mSwitchFriends;
  @BindView(R.id.perms_group_chat)
  Switch mSwitchGroupChat;
  @BindView(R.id.perms_voice_changer)
  Switch mSwitchVoiceChanger;
  @BindView(R.id.perms_hamster)
  Switch mSwitchHamster;
  @BindView(R.id.perms_device_power)
  Switch mSwitchDevicePower;

  /**
   * True for non-guest devices; set on every onResume and read by onPrepareOptionsMenu to show or
   * hide the save item.
   */
  private boolean bIsOwner;
  protected CompositeDisposable mCompositeDisposable=new CompositeDisposable();
  private Device mDevice;
  /**
   * Holds at most one loading dialog; null while none is shown.
   */
  private Dialog mProgressDialog;
  private DeviceSettingsService settingsService=
      RalsaToApplication.getServiceComponent().getDeviceSettingService();

  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    mDevice=(Device)getIntent().getSerializableExtra(EXTRA_DEVICE);

    setContentView(R.layout.activity_perms_control);

    ButterKnife.bind(this);

    setSupportActionBar(mToolbar);

      if (getSupportActionBar() != null) {
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);

          getSupportActionBar().setDisplayShowTitleEnabled(false);
      }

    mToolbar.setNavigationOnClickListener((View v) -> {
          finish();
      }
    );

    // Guest devices get every switch disabled so their values are read-only; this is set once per
    // creation and is not revisited in onResume.
    if(mDevice.isGuest()){
      mSwitchDevicePower.setEnabled(false);
      mSwitchFriends.setEnabled(false);
      mSwitchGroupChat.setEnabled(false);
      mSwitchHamster.setEnabled(false);
      mSwitchVoiceChanger.setEnabled(false);
    }else {
      mSwitchDevicePower.setEnabled(true);
      mSwitchFriends.setEnabled(true);
      mSwitchGroupChat.setEnabled(true);
      mSwitchHamster.setEnabled(true);
      mSwitchVoiceChanger.setEnabled(true);
    }
  }

  @Override
  protected void onResume(){
    super.onResume();

    showProgress(true);

    bIsOwner=!mDevice.isGuest();

    // Every resume refetches, so the switches are overwritten with the server state, including
    // changes not yet saved. On error only the dialog is hidden, and the switches keep whatever
    // they showed before.
    mCompositeDisposable.add(
        settingsService.getDeviceSettings(mDevice.getId())
            .subscribe(this::updateSettings, (error) -> showProgress(false))
    );
  }

  /**
   * Copies each PermissionControl flag onto its switch; getPermissionControl() is called once per
   * switch and must return non-null.
   */
  private void updateSettings(DeviceSettingsV2 deviceSettings){
    showProgress(false);

    mSwitchDevicePower.setChecked(deviceSettings.getPermissionControl().getDevicePowerOff());
    mSwitchFriends.setChecked(deviceSettings.getPermissionControl().getFriends());
    mSwitchGroupChat.setChecked(deviceSettings.getPermissionControl().getGroupChat());
    mSwitchHamster.setChecked(deviceSettings.getPermissionControl().getHamster());
    mSwitchVoiceChanger.setChecked(deviceSettings.getPermissionControl().getVoiceChanger());
  }

  private void showProgress(boolean show){
    // An open dialog is cancelled before a new one is made, so a second show(true) replaces the
    // dialog instead of stacking another.
    if(show){
      if(mProgressDialog!=null){
        mProgressDialog.cancel();
      }
      View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_loading_progress,null);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setView(dialogLayout);
      // Not cancelable, so the back key cannot dismiss it; only showProgress(false) removes it.
      builder.setCancelable(false);
      mProgressDialog = builder.create();
      mProgressDialog.show();
    }else{
      // Hiding when no dialog is open does nothing, so any path may call showProgress(false)
      // whether or not loading was shown.
      if(mProgressDialog!=null){
        mProgressDialog.cancel();
        mProgressDialog=null;
      }
    }
  }

  @Override
  protected void onDestroy(){
    // Disposing the subscriptions first stops later callbacks from touching a destroyed activity;
    // the dialog is then dismissed so its window is not left attached.
    mCompositeDisposable.clear();
    showProgress(false);
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu){
    // Reuses the edit-profile menu resource, which supplies the action_save item looked up in
    // onPrepareOptionsMenu.
    getMenuInflater().inflate(R.menu.menu_edit_profile_fragment,menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Hidden for guests, so update() is reached from the menu only for owner devices.
    menu.findItem(R.id.action_save).setVisible(bIsOwner);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item){
    if(item.getItemId()==R.id.action_save){
      update();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void update(){
    // Only the permission block is filled in. The switches are read in the order friends, group
    // chat, voice changer, hamster, power, and that order must match the PermissionControl
    // constructor's parameters.
    DeviceSettingsV2 deviceSettings=new DeviceSettingsV2();
    PermissionControl perms=new PermissionControl(
        mSwitchFriends.isChecked(),
        mSwitchGroupChat.isChecked(),
        mSwitchVoiceChanger.isChecked(),
        mSwitchHamster.isChecked(),
        mSwitchDevicePower.isChecked());
    deviceSettings.setPermissionControl(perms);
    // The three flavours listed send a DeviceSettingsV3 translated from the V2 object; every other
    // flavour sends the V2 object as built.
    if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
      DeviceSettingsV3 deviceSettingsV3 = DeviceSettingsV3.translate(deviceSettings);
      // Success and failure both close the screen after dismissing any dialog still open; a
      // failure shows an error toast as it closes.
      mCompositeDisposable.add(
          settingsService.updateDeviceSettingsV3(mDevice.id, deviceSettingsV3)
              .subscribe((BaseResponse response) -> {
                    showProgress(false);
                    finish();
                  },
                  (error) -> {
                    showProgress(false);
                    Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                    finish();
                  }
              )
      );
    }
    else {
      // Handles success and failure the same way as the V3 branch, but against the V2 update call.
      mCompositeDisposable.add(
          settingsService.updateDeviceSettings(mDevice.id,deviceSettings)
              .subscribe((BaseResponse response) -> {
                    showProgress(false);
                    finish();
                  },
                  (error) -> {
                    showProgress(false);
                    Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                    finish();
                  }
              )
      );
    }
  }

}

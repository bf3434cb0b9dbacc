/*
 * Wires PermsControlActivity's view fields: the constructor finds the toolbar and the five
 * permission switches in the source view and assigns them, and unbind sets them back to null. Each
 * lookup throws if its id is missing or the view has the wrong type, so the layout must contain
 * all six.
 */
package com.ralsato.ui.settings;

import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cosmo.missioncontrol.R;

public class PermsControlActivity_ViewBinding implements Unbinder{

  private PermsControlActivity target;

  public PermsControlActivity_ViewBinding(PermsControlActivity target){
    // The one-argument form searches the activity's whole window through its decor view.
    this(target,target.getWindow().getDecorView());
  }

  public PermsControlActivity_ViewBinding(PermsControlActivity target,View source){
    this.target=target;

    target.mToolbar=Utils.findRequiredViewAsType(source,R.id.toolbar,"field 'mToolbar'",Toolbar.class);

    target.mSwitchFriends=Utils.findRequiredViewAsType(source,com.ralsato.R.id.perms_friends,"field 'mSwitchFriends'",Switch.class);
    target.mSwitchGroupChat=Utils.findRequiredViewAsType(source,com.ralsato.R.id.perms_group_chat,"field 'mSwitchGroupChat'",Switch.class);
    target.mSwitchVoiceChanger=Utils.findRequiredViewAsType(source,com.ralsato.R.id.perms_voice_changer,"field 'mSwitchVoiceChanger'",Switch.class);
    target.mSwitchDevicePower=Utils.findRequiredViewAsType(source,com.ralsato.R.id.perms_device_power,"field 'mSwitchDevicePower'",Switch.class);
    target.mSwitchHamster=Utils.findRequiredViewAsType(source,com.ralsato.R.id.perms_hamster,"field 'mSwitchHamster'",Switch.class);
  }

  @Override
  public void unbind(){
    PermsControlActivity target=this.target;
    // unbind may run only once; after the first call target is null and any further call throws.
    if(target==null){
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target=null;

    target.mToolbar=null;

    target.mSwitchFriends=null;
    target.mSwitchGroupChat=null;
    target.mSwitchVoiceChanger=null;
    target.mSwitchHamster=null;
    target.mSwitchDevicePower=null;
  }
}

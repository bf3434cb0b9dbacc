/*
 * Holds typed references to the views of the action status card buttons layout so callers can
 * reach them without repeated lookups. Either inflate overload builds
 * R.layout.action_status_card_buttons and passes the new root to bind. bind looks up every
 * required child by id and only then calls the private constructor. Every field is final and set
 * once, so a binding always describes the single view tree it was built from. If any id is absent,
 * bind throws instead of returning a partial binding.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

/**
 * Holds twenty-five child views plus the root. Each of the five button slots has an image, a label
 * and a container, the fourth slot also has a progress view, and six spacer containers complete
 * the set.
 */
public final class ActionStatusCardButtonsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is typed as LinearLayout because bind casts the
   * inflated root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView buttonFive;

  @NonNull
  public final ImageView buttonFour;

  /**
   * The only ProgressBar in this binding; among the five slots, only slot four has one.
   */
  @NonNull
  public final ProgressBar buttonFourProgress;

  @NonNull
  public final ImageView buttonOne;

  @NonNull
  public final ImageView buttonThree;

  @NonNull
  public final ImageView buttonTwo;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelOne;

  /**
   * Icon views exist only for labels one to three; slots four and five have text labels alone.
   */
  @NonNull
  public final ImageView labelOneIcon;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final ImageView labelThreeIcon;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final ImageView labelTwoIcon;

  @NonNull
  public final LinearLayout layoutButtonFive;

  /**
   * Slots three and four use ConstraintLayout containers while slots one, two and five use
   * LinearLayout, so code that handles all five containers alike can only rely on their common
   * ViewGroup type.
   */
  @NonNull
  public final ConstraintLayout layoutButtonFour;

  @NonNull
  public final LinearLayout layoutButtonOne;

  @NonNull
  public final ConstraintLayout layoutButtonThree;

  @NonNull
  public final LinearLayout layoutButtonTwo;

  /**
   * The six spacer containers are required like every other view, so removing any of them from the
   * layout makes bind throw.
   */
  @NonNull
  public final LinearLayout layoutSpaceButtonFive;

  @NonNull
  public final LinearLayout layoutSpaceButtonFour;

  @NonNull
  public final LinearLayout layoutSpaceButtonRight;

  @NonNull
  public final LinearLayout layoutSpaceButtonThree;

  @NonNull
  public final LinearLayout layoutSpaceButtonTwo;

  @NonNull
  public final LinearLayout layoutSpaceLeft;

  /**
   * Private, so instances come only from bind, which passes only non-null views found under the
   * same root.
   */
  private ActionStatusCardButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView buttonFive, @NonNull ImageView buttonFour,
      @NonNull ProgressBar buttonFourProgress, @NonNull ImageView buttonOne,
      @NonNull ImageView buttonThree, @NonNull ImageView buttonTwo, @NonNull TextView labelFive,
      @NonNull TextView labelFour, @NonNull TextView labelOne, @NonNull ImageView labelOneIcon,
      @NonNull TextView labelThree, @NonNull ImageView labelThreeIcon, @NonNull TextView labelTwo,
      @NonNull ImageView labelTwoIcon, @NonNull LinearLayout layoutButtonFive,
      @NonNull ConstraintLayout layoutButtonFour, @NonNull LinearLayout layoutButtonOne,
      @NonNull ConstraintLayout layoutButtonThree, @NonNull LinearLayout layoutButtonTwo,
      @NonNull LinearLayout layoutSpaceButtonFive, @NonNull LinearLayout layoutSpaceButtonFour,
      @NonNull LinearLayout layoutSpaceButtonRight, @NonNull LinearLayout layoutSpaceButtonThree,
      @NonNull LinearLayout layoutSpaceButtonTwo, @NonNull LinearLayout layoutSpaceLeft) {
    this.rootView = rootView;
    this.buttonFive = buttonFive;
    this.buttonFour = buttonFour;
    this.buttonFourProgress = buttonFourProgress;
    this.buttonOne = buttonOne;
    this.buttonThree = buttonThree;
    this.buttonTwo = buttonTwo;
    this.labelFive = labelFive;
    this.labelFour = labelFour;
    this.labelOne = labelOne;
    this.labelOneIcon = labelOneIcon;
    this.labelThree = labelThree;
    this.labelThreeIcon = labelThreeIcon;
    this.labelTwo = labelTwo;
    this.labelTwoIcon = labelTwoIcon;
    this.layoutButtonFive = layoutButtonFive;
    this.layoutButtonFour = layoutButtonFour;
    this.layoutButtonOne = layoutButtonOne;
    this.layoutButtonThree = layoutButtonThree;
    this.layoutButtonTwo = layoutButtonTwo;
    this.layoutSpaceButtonFive = layoutSpaceButtonFive;
    this.layoutSpaceButtonFour = layoutSpaceButtonFour;
    this.layoutSpaceButtonRight = layoutSpaceButtonRight;
    this.layoutSpaceButtonThree = layoutSpaceButtonThree;
    this.layoutSpaceButtonTwo = layoutSpaceButtonTwo;
    this.layoutSpaceLeft = layoutSpaceLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionStatusCardButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionStatusCardButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching is requested, so the parent still supplies layout
    // parameters but the returned view is the inflated root rather than the parent. That root is
    // what bind needs, because it casts it.
    View root = inflater.inflate(R.layout.action_status_card_buttons, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    // Binding runs on the fresh root, so a layout missing any required id fails at inflation time
    // rather than later.
    return bind(root);
  }

  @NonNull
  public static ActionStatusCardButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept in "id".
    int id;
    // Lookups run in field-name order, so when several views are missing the error names the first
    // one in that order. For example, with button_five present and button_four absent, id ends as
    // R.id.button_four and the block exits at the second check.
    missingId: {
      id = R.id.button_five;
      // findChildViewById searches below the root and returns null when nothing matches. Each
      // check turns that null into an early exit.
      ImageView buttonFive = ViewBindings.findChildViewById(rootView, id);
      if (buttonFive == null) {
        break missingId;
      }

      id = R.id.button_four;
      ImageView buttonFour = ViewBindings.findChildViewById(rootView, id);
      if (buttonFour == null) {
        break missingId;
      }

      id = R.id.button_four_progress;
      ProgressBar buttonFourProgress = ViewBindings.findChildViewById(rootView, id);
      if (buttonFourProgress == null) {
        break missingId;
      }

      id = R.id.button_one;
      ImageView buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = R.id.button_three;
      ImageView buttonThree = ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = R.id.button_two;
      ImageView buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = R.id.label_five;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = R.id.label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.label_one_icon;
      ImageView labelOneIcon = ViewBindings.findChildViewById(rootView, id);
      if (labelOneIcon == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.label_three_icon;
      ImageView labelThreeIcon = ViewBindings.findChildViewById(rootView, id);
      if (labelThreeIcon == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.label_two_icon;
      ImageView labelTwoIcon = ViewBindings.findChildViewById(rootView, id);
      if (labelTwoIcon == null) {
        break missingId;
      }

      id = R.id.layout_button_five;
      LinearLayout layoutButtonFive = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonFive == null) {
        break missingId;
      }

      id = R.id.layout_button_four;
      ConstraintLayout layoutButtonFour = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonFour == null) {
        break missingId;
      }

      id = R.id.layout_button_one;
      LinearLayout layoutButtonOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonOne == null) {
        break missingId;
      }

      id = R.id.layout_button_three;
      ConstraintLayout layoutButtonThree = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonThree == null) {
        break missingId;
      }

      id = R.id.layout_button_two;
      LinearLayout layoutButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonTwo == null) {
        break missingId;
      }

      id = R.id.layout_space_button_five;
      LinearLayout layoutSpaceButtonFive = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpaceButtonFive == null) {
        break missingId;
      }

      id = R.id.layout_space_button_four;
      LinearLayout layoutSpaceButtonFour = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpaceButtonFour == null) {
        break missingId;
      }

      id = R.id.layout_space_button_right;
      LinearLayout layoutSpaceButtonRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpaceButtonRight == null) {
        break missingId;
      }

      id = R.id.layout_space_button_three;
      LinearLayout layoutSpaceButtonThree = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpaceButtonThree == null) {
        break missingId;
      }

      id = R.id.layout_space_button_two;
      LinearLayout layoutSpaceButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpaceButtonTwo == null) {
        break missingId;
      }

      id = R.id.layout_space_left;
      LinearLayout layoutSpaceLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpaceLeft == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. A root of another type throws
      // ClassCastException here, but only after all lookups have succeeded.
      return new ActionStatusCardButtonsBinding((LinearLayout) rootView, buttonFive, buttonFour,
          buttonFourProgress, buttonOne, buttonThree, buttonTwo, labelFive, labelFour, labelOne,
          labelOneIcon, labelThree, labelThreeIcon, labelTwo, labelTwoIcon, layoutButtonFive,
          layoutButtonFour, layoutButtonOne, layoutButtonThree, layoutButtonTwo,
          layoutSpaceButtonFive, layoutSpaceButtonFour, layoutSpaceButtonRight,
          layoutSpaceButtonThree, layoutSpaceButtonTwo, layoutSpaceLeft);
    }
    // Turns the numeric id into a readable resource name, in the form package:id/entry, for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so callers never receive a binding with absent fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the welcome screen's layout so callers reach its views through typed fields instead of
 * repeated lookups. Either inflate path reads R.layout.activity_welcome and hands the new tree to
 * bind. Callers that already have a matching tree can call bind directly. bind resolves each
 * required child by id in a fixed order and builds a holder whose fields never change. The root
 * must be a ConstraintLayout: it is what getRoot returns and also the rlWContainer field.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same object stored in rlWContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ImageViewLogo;

  @NonNull
  public final LinearLayout llLogoWelcome;

  @NonNull
  public final ConstraintLayout rlWContainer;

  @NonNull
  public final LinearLayout welcomeButtonsLayout;

  @NonNull
  public final Button welcomeCreateAccountButton;

  @NonNull
  public final LinearLayout welcomeDemoLayout;

  @NonNull
  public final LinearLayout welcomeDontHaveYet;

  @NonNull
  public final Button welcomeSignInButton;

  private ActivityWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ImageViewLogo, @NonNull LinearLayout llLogoWelcome,
      @NonNull ConstraintLayout rlWContainer, @NonNull LinearLayout welcomeButtonsLayout,
      @NonNull Button welcomeCreateAccountButton, @NonNull LinearLayout welcomeDemoLayout,
      @NonNull LinearLayout welcomeDontHaveYet, @NonNull Button welcomeSignInButton) {
    this.rootView = rootView;
    this.ImageViewLogo = ImageViewLogo;
    this.llLogoWelcome = llLogoWelcome;
    this.rlWContainer = rlWContainer;
    this.welcomeButtonsLayout = welcomeButtonsLayout;
    this.welcomeCreateAccountButton = welcomeCreateAccountButton;
    this.welcomeDemoLayout = welcomeDemoLayout;
    this.welcomeDontHaveYet = welcomeDontHaveYet;
    this.welcomeSignInButton = welcomeSignInButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build the root's layout
    // params from the layout's own attributes. The inflater then returns the layout's root rather
    // than the parent, which is the view bind expects.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    // Each lookup assigns id before searching, so after a break id holds the first missing view in
    // this order. For example, if ImageView_Logo is found but ll_logo_welcome is not, the error
    // names ll_logo_welcome even if later views are also absent.
    missingId: {
      id = R.id.ImageView_Logo;
      // A view with this id but of another class throws ClassCastException at this assignment
      // instead of breaking out.
      ImageView ImageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewLogo == null) {
        break missingId;
      }

      id = R.id.ll_logo_welcome;
      LinearLayout llLogoWelcome = ViewBindings.findChildViewById(rootView, id);
      if (llLogoWelcome == null) {
        break missingId;
      }

      // rlWContainer is the root itself, taken by a cast rather than a search; a root of any other
      // class throws ClassCastException here.
      ConstraintLayout rlWContainer = (ConstraintLayout) rootView;

      id = R.id.welcome_buttons_layout;
      LinearLayout welcomeButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeButtonsLayout == null) {
        break missingId;
      }

      id = R.id.welcome_create_account_button;
      Button welcomeCreateAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomeCreateAccountButton == null) {
        break missingId;
      }

      id = R.id.welcome_demo_layout;
      LinearLayout welcomeDemoLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDemoLayout == null) {
        break missingId;
      }

      id = R.id.welcome_dont_have_yet;
      LinearLayout welcomeDontHaveYet = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDontHaveYet == null) {
        break missingId;
      }

      id = R.id.welcome_sign_in_button;
      Button welcomeSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSignInButton == null) {
        break missingId;
      }

      return new ActivityWelcomeBinding((ConstraintLayout) rootView, ImageViewLogo, llLogoWelcome,
          rlWContainer, welcomeButtonsLayout, welcomeCreateAccountButton, welcomeDemoLayout,
          welcomeDontHaveYet, welcomeSignInButton);
    }
    // Only reached through a break, so id is always the one whose lookup just returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the inflated terms-acceptance layout and keeps direct references to its Button and
 * WebView, so callers do not have to repeat view lookups. Both inflate overloads inflate the
 * layout and hand its root to bind, and callers may also call bind themselves on a view that is
 * already inflated. bind resolves each child once and throws as soon as one is absent.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class FragmentAcceptTermsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button acceptTermsButton;

  @NonNull
  public final WebView acceptTermsWebView;

  private FragmentAcceptTermsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button acceptTermsButton, @NonNull WebView acceptTermsWebView) {
    this.rootView = rootView;
    this.acceptTermsButton = acceptTermsButton;
    this.acceptTermsWebView = acceptTermsWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAcceptTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAcceptTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false for attaching, so parent only supplies layout parameters.
    // Attaching is done by hand below, which means a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_accept_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAcceptTermsBinding bind(@NonNull View rootView) {
    // Look up each required child view; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = com.cosmo.missioncontrol.R.id.accept_terms_button;
      Button acceptTermsButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (acceptTermsButton == null) {
        break missingId;
      }

      id = com.cosmo.missioncontrol.R.id.accept_terms_web_view;
      WebView acceptTermsWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (acceptTermsWebView == null) {
        break missingId;
      }

      return new FragmentAcceptTermsBinding((RelativeLayout) rootView, acceptTermsButton,
          acceptTermsWebView);
    }
    // id still holds the lookup that failed, so the message names the first missing view in lookup
    // order, which checks the button before the web view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

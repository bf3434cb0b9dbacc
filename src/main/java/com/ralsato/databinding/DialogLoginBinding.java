/*
 * Gives typed access to a login dialog's eleven public views. One of them, LayoutRoot, is the
 * RelativeLayout root that getRoot also returns. Inflating R.layout.dialog_login feeds bind, which
 * looks up the other ten children one after another in a fixed order. The first absent child stops
 * binding with a NullPointerException naming its resource, so a binding with a missing field is
 * never built.
 */
package com.ralsato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralsato.R;

public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout LayoutInput;

  @NonNull
  public final LinearLayout LayoutInputVisible;

  @NonNull
  public final LinearLayout LayoutMain;

  @NonNull
  public final RelativeLayout LayoutRoot;

  @NonNull
  public final TextView TextViewCreateAccount;

  @NonNull
  public final TextView TextViewLoginError;

  /**
   * email must be an AutoCompleteTextView and password an EditText in the layout, or their lookups
   * throw ClassCastException during bind.
   */
  @NonNull
  public final AutoCompleteTextView email;

  @NonNull
  public final Button emailSignInButton;

  @NonNull
  public final Button forgotPasswordButton;

  @NonNull
  public final ImageView imageViewShowPassword;

  @NonNull
  public final EditText password;

  /**
   * Private, so every instance comes from bind, which has already found each argument.
   */
  private DialogLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LayoutInput, @NonNull LinearLayout LayoutInputVisible,
      @NonNull LinearLayout LayoutMain, @NonNull RelativeLayout LayoutRoot,
      @NonNull TextView TextViewCreateAccount, @NonNull TextView TextViewLoginError,
      @NonNull AutoCompleteTextView email, @NonNull Button emailSignInButton,
      @NonNull Button forgotPasswordButton, @NonNull ImageView imageViewShowPassword,
      @NonNull EditText password) {
    this.rootView = rootView;
    this.LayoutInput = LayoutInput;
    this.LayoutInputVisible = LayoutInputVisible;
    this.LayoutMain = LayoutMain;
    this.LayoutRoot = LayoutRoot;
    this.TextViewCreateAccount = TextViewCreateAccount;
    this.TextViewLoginError = TextViewLoginError;
    this.email = email;
    this.emailSignInButton = emailSignInButton;
    this.forgotPasswordButton = forgotPasswordButton;
    this.imageViewShowPassword = imageViewShowPassword;
    this.password = password;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root the parent's layout params and still
    // returns the dialog root for bind.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The id R.id.Layout_input differs in case from Layout_Input_Visible. Resource ids are
      // case-sensitive, so the layout must spell each exactly as written here.
      id = R.id.Layout_input;
      LinearLayout LayoutInput = ViewBindings.findChildViewById(rootView, id);
      if (LayoutInput == null) {
        break missingId;
      }

      id = R.id.Layout_Input_Visible;
      LinearLayout LayoutInputVisible = ViewBindings.findChildViewById(rootView, id);
      if (LayoutInputVisible == null) {
        break missingId;
      }

      id = R.id.Layout_Main;
      LinearLayout LayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (LayoutMain == null) {
        break missingId;
      }

      // LayoutRoot is the root itself, cast rather than searched for. It is cast after the three
      // layout lookups, so a wrong root type is reported only once those were found.
      RelativeLayout LayoutRoot = (RelativeLayout) rootView;

      id = R.id.TextView_CreateAccount;
      TextView TextViewCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (TextViewCreateAccount == null) {
        break missingId;
      }

      id = R.id.TextView_LoginError;
      TextView TextViewLoginError = ViewBindings.findChildViewById(rootView, id);
      if (TextViewLoginError == null) {
        break missingId;
      }

      // Short ids such as email and password are matched only among this root's descendants.
      id = R.id.email;
      AutoCompleteTextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_sign_in_button;
      Button emailSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (emailSignInButton == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      Button forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.imageViewShowPassword;
      ImageView imageViewShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShowPassword == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      // The root is cast once more here to fill the private rootView, the same object as
      // LayoutRoot.
      return new DialogLoginBinding((RelativeLayout) rootView, LayoutInput, LayoutInputVisible,
          LayoutMain, LayoutRoot, TextViewCreateAccount, TextViewLoginError, email,
          emailSignInButton, forgotPasswordButton, imageViewShowPassword, password);
    }
    // With Layout_input and password both missing, the message names only Layout_input, the first
    // one checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

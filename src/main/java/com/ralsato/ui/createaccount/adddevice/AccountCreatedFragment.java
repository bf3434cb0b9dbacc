/*
 * Shows an account summary: when the view is created it fetches the current user, fills the
 * welcome line, full name, phone and email, then asks ImageService for the user's picture or a
 * default and shows it as a circle. The views are looked up through the host activity, not the
 * inflated root, so they are found only if they are in the activity's hierarchy when the callbacks
 * run. A failed user fetch shows a generic toast, while a null user or a null bitmap leaves the
 * views unchanged.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import butterknife.ButterKnife;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.UserService;
import com.ralsato.ui.BaseFragment;

public class AccountCreatedFragment extends BaseFragment {
    private UserService userService = RalsaToApplication.getServiceComponent().getUserService();
    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_account_created, container, false);

        ButterKnife.bind(this,root);

        // The subscription is kept in the base fragment's compositeDisposable; the user callback
        // then starts the picture request.
        compositeDisposable.add(userService.getUser().subscribe(this::onGetUser, throwable ->  Toast.makeText(getContext(),R.string.toast_something_went_wrong,Toast.LENGTH_LONG).show()));

        return root;
    }

    private void onGetUser(User user) {
        if (user != null) {
            // Set welcome text

            TextView textViewWelcome = getActivity().findViewById(R.id.TextView_Welcome);

            // add_watch_sub_title is a format string that receives the first name.
            if (textViewWelcome != null) {
                textViewWelcome.setText(String.format(getString(R.string.add_watch_sub_title), user.getFirstName()));
            }

            // Set account details text

            TextView textViewName = getActivity().findViewById(R.id.Textview_FullName);

            if (textViewName != null) {
                // Joins first and last name with one space; String.format prints a null part as
                // "null".
                textViewName.setText(String.format("%s %s",user.getFirstName(),user.getLastName()));
            }

            TextView textViewPhone = getActivity().findViewById(R.id.Textview_Phone);

            if (textViewPhone != null) {
                textViewPhone.setText(user.getPhone());
            }

            TextView textViewEmail = getActivity().findViewById(R.id.Textview_Email);

            if (textViewEmail != null) {
                textViewEmail.setText(user.getEmail());
            }

            // Load user picture

            compositeDisposable.add(imageService.getUserOrDefaultPicture(user.getId()).subscribe(this::onGetImage));
        }
    }

    private void onGetImage(Bitmap bitmap) {
        if (bitmap != null) {
            ImageView userImageView = getActivity().findViewById(R.id.ImageUser);

            if (userImageView != null) {
                // setCircular crops the bitmap to a circle, and FIT_CENTER scales it to fit inside
                // the view.
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(),bitmap);

                roundedBitmapDrawable.setCircular(true);

                userImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                userImageView.setImageDrawable(roundedBitmapDrawable);
            }
        }
    }
}

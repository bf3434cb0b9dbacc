/*
 * Bottom-sliding dialog built from a caller-chosen layout, with optional message text and confirm
 * and cancel actions reported through Callbacks. newInstance stores the layout and message in the
 * arguments; onCreateDialog reads them back and builds a non-cancelable AlertDialog. Its show
 * listener wires the buttons and touch handling once the views exist. Ok, Cancel and outside
 * touches first run hideDialog, which slides the window down and dismisses it after DISMISS_DELAY.
 * setModal must come before the dialog is shown, since mbModel is read in the show listener;
 * mCallbacks is read only when a button is clicked.
 */
package com.ralsato.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsato.R;
import com.ralsato.ui.view.IconTextButton;

@SuppressWarnings({ "WeakerAccess", "unused" })
public class CommonDialogFragment extends DialogFragment {

	//region Constants
	private static final long DISMISS_DELAY   = 500;
	private static final String ARG_MESSAGE   = CommonDialogFragment.class.getName() + ".message";
	private static final String ARG_LAYOUT    = CommonDialogFragment.class.getName() + ".layout";
	//endregion

	//region Members
	private final int layoutResId;
	// May stay null; the buttons then only hide the dialog.
	private Callbacks mCallbacks;
	// True keeps the dialog modal; false lets a touch outside Layout_Main cancel it.
	private boolean mbModel = true;
	// Set while a touch that began on Layout_Main is in progress, and reset on up or cancel.
	private boolean mbTouchDown = false;
	//endregion

	//region Statics
	public static CommonDialogFragment newInstance(int layoutResId) {

		Bundle args = new Bundle();
		// The layout id also goes into the arguments because a fragment rebuilt by the system uses
		// the no-argument constructor, which sets layoutResId to 0.
		args.putInt(ARG_LAYOUT, layoutResId);

		CommonDialogFragment fragment = new CommonDialogFragment(layoutResId);
		fragment.setArguments(args);
		return fragment;
	}

	public static CommonDialogFragment newInstance(int layoutResId, String message) {
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message);
		args.putInt(ARG_LAYOUT, layoutResId);
		CommonDialogFragment fragment = new CommonDialogFragment(layoutResId);
		fragment.setArguments(args);
		return fragment;
	}
	//endregion

	//region Constructors
	public CommonDialogFragment() {
		super();

		this.layoutResId = 0;
	}

	public CommonDialogFragment(int layoutResId) {
		super();

		this.layoutResId = layoutResId;
	}
	//endregion

	//region Fragment Lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String message  = "";
		int layoutId = layoutResId;
		if (null != getArguments()) {
			// An argument value wins; the constructor's layoutResId is only the fallback when the
			// key is absent.
			layoutId = getArguments().getInt(ARG_LAYOUT, layoutResId);
			if (getArguments().containsKey(ARG_MESSAGE)) {
				message = getArguments().getString(ARG_MESSAGE);
			}
		}

		FragmentActivity activity = getActivity();

		// With no attached activity, onCreateDialog returns null.
		if (null != activity) {
			final String finalMessage = message;
			View dialogView = getLayoutInflater().inflate(layoutId, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(dialogView);
			builder.setCancelable(false);

			final Dialog nDialog = builder.create();
			// The transparent window background leaves only the layout's own shape visible.
			nDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			nDialog.setOnShowListener(dialog -> {

				// slide the dialog in from the bottom
				View decorView = nDialog.getWindow().getDecorView();
				// Starts one full view height below the resting place and animates to 0.
				ObjectAnimator.ofFloat(decorView, "translationY", decorView.getHeight(), 0).start();

				TextView textViewMessage = nDialog.findViewById(R.id.TextView_Common_Message);
				if (!TextUtils.isEmpty(finalMessage) && null != textViewMessage) {
					textViewMessage.setText(finalMessage);
				}

				// Ok may be a plain Button or an IconTextButton; a view of any other type gets no
				// handler.
				View confirm = nDialog.findViewById(R.id.Ok);
				if (null != confirm) {
					if (confirm instanceof Button) {
						confirm.setOnClickListener(v -> {
							hideDialog(nDialog);
							if(mCallbacks != null) {
								mCallbacks.Confirmed();
							}
						});
					} else if (confirm instanceof IconTextButton) {
						((IconTextButton)confirm).setOnButtonClicked(() -> {
							hideDialog(nDialog);
							if(mCallbacks != null) {
								mCallbacks.Confirmed();
							}
							return null;
						});
					}
				}

				Button cancel = nDialog.findViewById(R.id.Cancel);
				if(null != cancel) {
					cancel.setOnClickListener(view -> {
						hideDialog(nDialog);
						if(mCallbacks != null) {
							mCallbacks.Cancelled();
						}
					});
				}

				// Outside-touch handling is set up only for non-modal dialogs whose layout has
				// both Layout_Main and Layout_Root.
				if(!mbModel) {

					ViewGroup mainLayout = nDialog.findViewById(R.id.Layout_Main);
					ViewGroup baseView = nDialog.findViewById(R.id.Layout_Root);

					if(null != mainLayout && null != baseView) {

						// touches outside the main layout cancel the dialog
						baseView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// A touch reaching the root while no main-layout touch is in
								// progress counts as outside and cancels.
								if(!mbTouchDown) {
									hideDialog(nDialog);
									if(mCallbacks != null) {
										mCallbacks.Cancelled();
									}
								}
								return false;
							}
						});


						mainLayout.setOnTouchListener(new View.OnTouchListener() {
							@Override public boolean onTouch(View v, MotionEvent event) {
								if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
									mbTouchDown = true;
								} else if(event.getActionMasked() == MotionEvent.ACTION_UP
										|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
									mbTouchDown = false;
								}
								// Returning true consumes each touch on the main layout, so those
								// touches are not handled by the root's cancel listener.
								return true;
							}
						});
					}
				}
			});
			return nDialog;
		}

		return null;
	}
	//endregion

	//region Privates
	public void setModal(boolean bModel) {
		this.mbModel = bModel;
	}

	public void setCallbacks(Callbacks callback) {
		this.mCallbacks = callback;
	}


	private void hideDialog(Dialog dialog) {
		// slide the dialog out, then dismiss it
		View decorView = dialog.getWindow().getDecorView();
		// Slides the window down by its own height before the delayed dismiss.
		ObjectAnimator.ofFloat(decorView, "translationY", 0, decorView.getHeight()).start();

		Handler handler = new Handler(Looper.getMainLooper());
		// Dismiss is posted to the main looper after DISMISS_DELAY so the slide-out can play
		// first.
		handler.postDelayed(dialog::dismiss, DISMISS_DELAY);
	}
	//endregion

	public interface Callbacks {
		void Cancelled();
		void Confirmed();
	}
}

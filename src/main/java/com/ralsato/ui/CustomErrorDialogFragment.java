/*
 * Non-cancelable error dialog that shows one message, optionally prefixed with an error code. Its
 * Ok button notifies an ErrorDialogListener before dismissing. The message and code travel in the
 * arguments, while the listener and layout id live in fields set by the two-argument constructor.
 * onCreateDialog builds the text and inflates the layout, falling back to dialog_custom_error when
 * the id is 0. It wires the Ok button in the show listener, once the dialog's views exist.
 */
package com.ralsato.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsato.R;
import com.ralsato.framework.api.error.FilipBadRequestError;
import com.ralsato.framework.api.error.FilipErrorList;

import java.util.List;

@SuppressWarnings({ "WeakerAccess", "unused" })
public class CustomErrorDialogFragment extends DialogFragment {

	//region Constants
	private static final String ARG_ERROR_MESSAGE   = CustomErrorDialogFragment.class.getName() + ".errorMessage";
	private static final String ARG_ERROR_CODE      = CustomErrorDialogFragment.class.getName() + ".errorCode";
	//endregion

	//region Members
	private ErrorDialogListener listener;
	// Held so the Ok click handler can dismiss it.
	private Dialog dialog;
	private int layoutResId;
	//endregion

	//region Statics

	public static CustomErrorDialogFragment newInstance(String errorMessage, ErrorDialogListener listener, int layoutResId) {

		Bundle args = new Bundle();
		args.putString(ARG_ERROR_MESSAGE, errorMessage);
		CustomErrorDialogFragment fragment = new CustomErrorDialogFragment(listener, layoutResId);
		fragment.setArguments(args);
		return fragment;
	}

	public static CustomErrorDialogFragment newInstance(FilipErrorList errorList, ErrorDialogListener listener, int layoutResId) {
		Bundle args = new Bundle();
		if (null != errorList) {
			// Only the first error of the list is shown. A null list, an empty list or a null
			// first error leaves the arguments empty, and the layout's own text stays.
			List<FilipBadRequestError> errors = (List) errorList.getErrors();
			if (null != errors && !errors.isEmpty()) {
				FilipBadRequestError error = errors.get(0);
				if (null != error) {
					args.putString(ARG_ERROR_MESSAGE, error.getMessage());
					args.putString(ARG_ERROR_CODE, error.getCode());
				}
			}
		}
		CustomErrorDialogFragment fragment = new CustomErrorDialogFragment(listener, layoutResId);
		fragment.setArguments(args);
		return fragment;
	}
	//endregion

	//region Constructors
	public CustomErrorDialogFragment() {
		super();
	}

	public CustomErrorDialogFragment(ErrorDialogListener listener, int layoutResId) {
		super();

		this.listener = listener;
		this.layoutResId = layoutResId;
	}
	//endregion

	//region Fragment Lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String errorCode    = "";
		String errorMessage = "";
		if (null != getArguments()) {
			if (getArguments().containsKey(ARG_ERROR_CODE)) {
				errorCode = getArguments().getString(ARG_ERROR_CODE);
			}

			if (getArguments().containsKey(ARG_ERROR_MESSAGE)) {
				errorMessage = getArguments().getString(ARG_ERROR_MESSAGE, "");
			}

			// Example: code E42 and message "Invalid input" become "E42 | Invalid input"; a code
			// with no message gives "E42 | ".
			if (!TextUtils.isEmpty(errorCode)) {
				errorMessage = String.format("%s | %s", errorCode, errorMessage);
			}
		}

		View dialogView = getLayoutInflater().inflate(layoutResId == 0 ? R.layout.dialog_custom_error : layoutResId, null);

		// An empty message leaves the layout's default text in place.
		if (!TextUtils.isEmpty(errorMessage)) {
			TextView textView = dialogView.findViewById(R.id.Textview_Message);
			if (null != textView) {
				textView.setText(errorMessage);
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setView(dialogView);
		builder.setCancelable(false);

		dialog = builder.create();
		// The transparent window background leaves only the layout's own shape visible.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override public void onShow(DialogInterface dialogInterface) {
				// The dialog is not cancelable, so this button, looked up once the views exist, is
				// how the user closes it.
				Button dialogButtonOk = ((AlertDialog) dialog).findViewById(R.id.DialogButtonOk);
				if (null != dialogButtonOk) {
					dialogButtonOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The listener runs before the dismiss, and a null listener just skips
							// to dismissing.
							if (null != listener) {
								listener.onButtonOkClicked();
							}
							dialog.dismiss();
						}
					});
				}
			}
		});

		return dialog;
	}
	//endregion

	public interface ErrorDialogListener{
		void onButtonOkClicked();
	}
}

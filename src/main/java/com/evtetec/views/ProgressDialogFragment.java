/*
 * Shows a modal, indeterminate ProgressDialog that back and outside touches cannot dismiss. Its
 * message is the text given by the constructor or setProgressText, or the loading string when none
 * was given.
 */
package com.evtetec.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.evtetec.radiodisney_goo.R;

public class ProgressDialogFragment extends DialogFragment { 	
	public static final String TAG = ProgressDialogFragment.class.getName();
	
	private String progressText;
	
	public ProgressDialogFragment() {
		super();
	}
	
	public ProgressDialogFragment(String progressText) {
		this.progressText = progressText;
	}
	
	// create an indeterminate, non-cancelable progress dialog
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(progressText == null ? getString(R.string.loading) : progressText);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
	}
	
	/**
	 * Only dialogs created after this call show the new text, since onCreateDialog reads the field
	 * when it builds the dialog.
	 */
	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

}

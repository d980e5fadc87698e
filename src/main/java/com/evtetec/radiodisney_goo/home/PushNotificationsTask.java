package com.evtetec.radiodisney_goo.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.Toast;

import com.evtetec.constants.Messages;
import com.evtetec.framework.AbstractActivityII;
import com.evtetec.helpers.App;
import com.evtetec.helpers.MoroToast;
import com.evtetec.helpers.Utils;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.radiodisney_goo.gcm.ServerUtilities;
import com.google.android.gcm.GCMRegistrar;

class PushNotificationsTask extends HomeTaskAbstract {
	static final String TAG = PushNotificationsTask.class.getName();
	
	PushNotificationsTask(AbstractActivityII activity, Handler target) {
		super(activity, target);
	}

	public void execute() {
		// A user who declined is never prompted again. MoroConnect mode skips push notifications
		// entirely.
		boolean declinedPush = prefMan.getBoolean("declined_push", false);

		if (!declinedPush && !isMoroConnect) {
			// This one-time flag forces registration again and is then removed. finishTask(3) is
			// sent only here on this path, so the target receives message 3 once.
			if (prefMan.getBoolean("push_updated_33")) {
				registerGCMUser();
				prefMan.remove("push_updated_33");
				finishTask(Messages.TASK_COMPLETE);
				return;
			} else if (!prefMan.getBoolean("registered_gcm") &&
					!activity.isFinishing()) {
				// Presented with opt-in dialog
				// GCM errors here are not fatal
				try {
					GCMRegistrar.checkDevice(activity);
					DialogFragment dialog = new PushNotificationsPrompt();
					dialog.setCancelable(false);
					dialog.show(activity.getSupportFragmentManager(), "push_prompt");
					return;
				} catch (Exception e) {
					Log.d(TAG, "Exception checking for GCM", e);
				}
			}
		}
		// Not reached while the dialog is shown; then only the dialog buttons send message 3.
		finishTask(Messages.TASK_COMPLETE);
	}
	
	private void finishTask(int message) {
		Message msg = Message.obtain(target, message);
		msg.sendToTarget();
	}
	
	@SuppressLint("ValidFragment")
	private class PushNotificationsPrompt extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(activity)
			    .setIcon(R.drawable.icon)
			    .setTitle(R.string.push_settings)
			    .setMessage(
			        String.format(
			        	getString(R.string.push_message),
			            confMan.getAppName()
			         )
			    )
			    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
                        prefMan.setBoolean("declined_push", false);
                        registerGCMUser();
                        finishTask(Messages.TASK_COMPLETE);
			        }
			    })
			    .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			            prefMan.setBoolean("declined_push", true);
			            dismiss();
			            finishTask(Messages.TASK_COMPLETE);
			        }
			    })
			    .create();
		}
	}

	/**
	 * Setup push notifications
	 */
	private void registerGCMUser() {
		// Make sure the device has the proper dependencies.
		try {
			GCMRegistrar.checkDevice(activity);
		} catch (Exception e) {
			Log.e(TAG, "Exception checking for GCM", e);
			MoroToast.makeText(
				R.string.feature_not_supported,
				Toast.LENGTH_LONG
			);
			return;
		}
		
		// check if preferred GCM ID has been previously registered
		String registrationId = GCMRegistrar.getRegistrationId(App.get());

		// With no registration ID stored, the device registers with GCM. Otherwise it only
		// registers with the app server if it has not done so yet.
		if (Utils.isEmpty(registrationId)) {
			GCMRegistrar.register(activity, "YOUR_GCM_SENDER_ID");
		} else {
			// Device is already registered on GCM, check server.
			if (!GCMRegistrar.isRegisteredOnServer(activity)) {
				ServerUtilities.register(activity, registrationId);
			}
		}		
	}	
}

/*
 * Builds an alert dialog from the fragment's argument bundle. The optional icon key, title,
 * message and positive and negative button labels are each read only when their key is present,
 * and each value is turned into text by appending an empty string. The positive button broadcasts
 * a positive-button action followed by a finish action, while the negative button broadcasts only
 * the finish action. Before building, it passes the statusBarReceiver field and a filter for a
 * notification-alert action to the app's receiver-registration helper, using the global activity
 * context.
 */
package com.garsatec.surecheck.sensorback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.util.PAREnumerations;

public class SmartBackMessageDialog extends DialogFragment {
	private BroadcastReceiver statusBarReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateDialog has already built the dialog by this point, so getDialog() returns it;
		// taps outside the dialog will not dismiss it.
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");

		PAREnumerations.registerAppReceiver(Global.globleActivityContext, statusBarReceiver, statusReceiverFilter);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// getArguments() is used without a null check, so setArguments must be called before the
		// fragment is shown.
		Bundle bundle = getArguments();

		// Named icon keys are compared case-insensitively and the digit keys "1" to "8" exactly.
		// "tmd_connected" and "tmd_disconnected" share the Bluetooth drawable, and "3" shares the
		// temperature drawable with "tmd_temperature". Any other value, including "null" from a
		// null entry, leaves the dialog without an icon.
		if (bundle.containsKey("DialogsIcon")) {
			String iconName = bundle.getSerializable("DialogsIcon") + "";

			if (iconName.toString().equalsIgnoreCase("haccp_warning")) {
				builder.setIcon(R.drawable.haccp_warning);
			}
			else if (iconName.toString().equalsIgnoreCase("probe_icon")) {
				builder.setIcon(R.drawable.probe_icon);
			}
			else if (iconName.toString().equalsIgnoreCase("tmd_connected")) {
				builder.setIcon(R.drawable.bluetooth_icon);
			}
			else if (iconName.toString().equalsIgnoreCase("tmd_disconnected")) {
				builder.setIcon(R.drawable.bluetooth_icon);
			}
			else if (iconName.toString().equalsIgnoreCase("tmd_temperature")) {
				builder.setIcon(R.drawable.temperature);
			}
			else if ("1".equals(iconName)) {
				builder.setIcon(R.drawable.simple);
			} else if ("2".equals(iconName)) {
				builder.setIcon(R.drawable.choice_type_item);
			} else if ("3".equals(iconName)) {
				builder.setIcon(R.drawable.temperature);
			} else if ("4".equals(iconName)) {
				builder.setIcon(R.drawable.count_type);
			} else if ("5".equals(iconName)) {
				builder.setIcon(R.drawable.weight_type);
			} else if ("6".equals(iconName)) {
				builder.setIcon(R.drawable.length_type);
			} else if ("8".equals(iconName)) {
				builder.setIcon(R.drawable.entry_type_icon);
			} else if ("7".equals(iconName)) {
				builder.setIcon(R.drawable.picklist_type);
			}
		}

		if (bundle.containsKey("DialogTitle")) {
			builder.setTitle(bundle.getSerializable("DialogTitle") + "");
		}
		if (bundle.containsKey("DialogMessage")) {
			builder.setMessage(bundle.getSerializable("DialogMessage") + "");
		}
		if (bundle.containsKey("TextPositiveButton")) {
			// Two broadcasts go out in order: the positive action first, then the same finish
			// action the negative button sends, so finish listeners hear it for either button.
			builder.setPositiveButton((String) (bundle.getSerializable("TextPositiveButton") + ""), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					Intent intent = new Intent();
					intent.setAction("PAR_POSITIVE_BUTTON_ACTION");
					getActivity().sendBroadcast(intent);

					Intent smartBackIntent = new Intent();
					smartBackIntent.setAction("PAR_SMARTBACK_DIALOG_FINISH");
					getActivity().sendBroadcast(smartBackIntent);
				}
			});
		}
		if (bundle.containsKey("TextNegativeButton")) {
			builder.setNegativeButton((String) (bundle.getSerializable("TextNegativeButton") + ""), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent();
					intent.setAction("PAR_SMARTBACK_DIALOG_FINISH");
					getActivity().sendBroadcast(intent);
				}
			});
		}
		return builder.create();
	}
}

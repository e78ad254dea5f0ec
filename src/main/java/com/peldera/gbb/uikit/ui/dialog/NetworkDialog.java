/*
 * Offline prompt built on CommonDialog. OK closes it and opens the system wireless settings, while
 * cancel only closes it.
 */
package com.peldera.gbb.uikit.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

public class NetworkDialog extends CommonDialog {
	
	private Activity activity;

	public NetworkDialog(Context context) {
		super(context);
        // The context must be an Activity, because it is cast here and later used to start the
        // settings screen.
        activity = ((Activity)context);
		tvOk.setText("设置网络");
		tvText.setText("网络未连接，请检查网络设置");
		((Button) vCancel).setText("离线看书");
	}
	
	@Override
	protected void clickOk(View v) {
		super.clickOk(v);
		// Runs after super has dismissed the dialog, so the settings screen opens once the prompt
		// is gone.
		startWirelessSettingsActivity(activity);
	}
	
	@Override
	protected void clickCancel(View v) {
		super.clickCancel(v);
	}
	
	/**
	 * Starts the wireless settings activity.
	 * 
	 * @param context
	 *            the context of the current activity
	 */
	public static void startWirelessSettingsActivity(Activity context) {
		try {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// NO_HISTORY keeps the settings screen out of the activity stack once the user leaves
			// it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

}

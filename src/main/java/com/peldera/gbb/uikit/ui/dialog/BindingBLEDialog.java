/*
 * Dialog that collects a free-text device identifier. The constructor inflates the layout and
 * attaches one shared click handler to the OK and cancel views. OK hands the typed text to the
 * EditListener and then closes the dialog.
 */
package com.peldera.gbb.uikit.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldera.gbb.uikit.R;

public class BindingBLEDialog extends Dialog {
	private Context context;

	protected TextView tvOk;
	protected View vCancel;
	protected TextView vTitle;
	private EditText etDevice;

	private EditListener listener;

	

	public BindingBLEDialog(Context context, EditListener listener) {
		super(context, R.style.common_dialog);
		this.context = context;
		this.listener = listener;
		setCanceledOnTouchOutside(true);
		// findViews must run before setListeners, because setListeners attaches the handler to the
		// views that findViews looks up.
		findViews();
		setListeners();
	}

	private void findViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.ble_dialog, null);
		tvOk = (TextView) view.findViewById(R.id.common_dialog_ok);
		vCancel = view.findViewById(R.id.common_dialog_cancel);
		vTitle = (TextView) view.findViewById(R.id.common_dialog_title);
		etDevice = (EditText) view.findViewById(R.id.et_input_cardid);
		setContentView(view);
	}

	private void setListeners() {
		ClickListener l = new ClickListener();
		tvOk.setOnClickListener(l);
		vCancel.setOnClickListener(l);
	}

	protected void clickOk(View v) {
		// The text is not checked, so an empty field reaches the listener as an empty string.
		listener.ok(etDevice.getText().toString());
		dismiss();
	}

	protected void clickCancel(View v) {
		dismiss();
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clicks are matched by identity against the two stored views, and clicks from any
			// other view are ignored.
			if (v == tvOk) {
				clickOk(v);
			} else if (v == vCancel) {
				clickCancel(v);
			}
		}

	}

	
	public interface EditListener {

		void ok(String deviceID);

	}

}

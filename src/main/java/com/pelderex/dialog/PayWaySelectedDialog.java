/*
 * Shows a bottom sheet of payment rows, marks the row matching the incoming choice, and reports a
 * tapped row to the listener before closing. The constructor stores its arguments and builds the
 * views at once, so the visible rows and the checkmark are fixed before the dialog is shown. The
 * row codes 0 to 3 used for the initial mark are the same codes each row's click hands to
 * onSelect, so a caller can pass the last reported code back in as selected to reopen with that
 * row marked.
 */
package com.pelderex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelderex.R;

public class PayWaySelectedDialog extends Dialog {
	private Context context;
	private RelativeLayout rlAccount, rlScore, rlYizhifu, rlWechat;
	private ImageView ivAccount, ivScore, ivYizhifu, ivWechat, ivClose;
	/**
	 * Row code whose checkmark starts visible: 0 account, 1 score, 2 the rl_yizhifu row, 3 the
	 * rl_wechat row; any other value leaves every mark hidden.
	 */
	private int selected;
	private int type; //1微信支付；2余额和微信支付；3余额和积分支付；0：余额、积分、微信支付
	/**
	 * Called on every row click without a null check, so a listener must be passed.
	 */
	private onSelectListener listener;
	
	public PayWaySelectedDialog(Context context, int selected, int type ,onSelectListener listener) {
		super(context, R.style.common_dialog);
		this.context = context;
		this.selected = selected;
		this.type = type;
		this.listener = listener;
		initViews();
		// A full-width sheet as tall as its content.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_payway_selected, null);
		rlAccount = (RelativeLayout) view.findViewById(R.id.rl_account);
		rlScore = (RelativeLayout) view.findViewById(R.id.rl_score);
		rlYizhifu = (RelativeLayout) view.findViewById(R.id.rl_yizhifu);
		rlWechat = (RelativeLayout) view.findViewById(R.id.rl_wechat);
		ivAccount = (ImageView) view.findViewById(R.id.iv_selected_account);
		ivScore = (ImageView) view.findViewById(R.id.iv_selected_score);
		ivYizhifu = (ImageView) view.findViewById(R.id.iv_selected_yizhifu);
		ivWechat = (ImageView) view.findViewById(R.id.iv_selected_wechat);
		ivClose = (ImageView) view.findViewById(R.id.iv_close);
		setContentView(view);
		// All marks start hidden so that the switch below leaves at most one of them visible.
		ivAccount.setVisibility(View.GONE);
		ivScore.setVisibility(View.GONE);
		ivYizhifu.setVisibility(View.GONE);
		ivWechat.setVisibility(View.GONE);
		// The rl_yizhifu row is set GONE in every branch; only the other three rows depend on
		// type.
		if (type == 1) {
			rlAccount.setVisibility(View.GONE);
			rlScore.setVisibility(View.GONE);
			rlWechat.setVisibility(View.VISIBLE);
			rlYizhifu.setVisibility(View.GONE);
		}else if (type == 2) {
			rlAccount.setVisibility(View.VISIBLE);
			rlScore.setVisibility(View.GONE);
			rlWechat.setVisibility(View.VISIBLE);
			rlYizhifu.setVisibility(View.GONE);
		}else if (type == 3) {
			rlAccount.setVisibility(View.VISIBLE);
			rlScore.setVisibility(View.VISIBLE);
			rlWechat.setVisibility(View.GONE);
			rlYizhifu.setVisibility(View.GONE);
		}else {
			rlAccount.setVisibility(View.VISIBLE);
			rlScore.setVisibility(View.VISIBLE);
			rlWechat.setVisibility(View.VISIBLE);
			rlYizhifu.setVisibility(View.GONE);
		}
		switch (selected) {
		case 0:
			ivAccount.setVisibility(View.VISIBLE);
			break;
		case 1:
			ivScore.setVisibility(View.VISIBLE);
			break;
		case 2:
			ivYizhifu.setVisibility(View.VISIBLE);
			break;
		case 3:
			ivWechat.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		// Closing with this icon dismisses without calling the listener, so the caller keeps
		// whatever choice it already had.
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Each row handler shows only its own mark, reports its code and then dismisses, so the
		// mark change is seen only while the dialog is closing.
		rlAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivAccount.setVisibility(View.VISIBLE);
				ivScore.setVisibility(View.GONE);
				ivYizhifu.setVisibility(View.GONE);
				ivWechat.setVisibility(View.GONE);
				listener.onSelect(0);
				dismiss();
			}
		});
		rlScore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivAccount.setVisibility(View.GONE);
				ivScore.setVisibility(View.VISIBLE);
				ivYizhifu.setVisibility(View.GONE);
				ivWechat.setVisibility(View.GONE);
				listener.onSelect(1);
				dismiss();
			}
		});
		rlYizhifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivAccount.setVisibility(View.GONE);
				ivScore.setVisibility(View.GONE);
				ivYizhifu.setVisibility(View.VISIBLE);
				ivWechat.setVisibility(View.GONE);
				listener.onSelect(2);
				dismiss();
			}
		});
		rlWechat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivAccount.setVisibility(View.GONE);
				ivScore.setVisibility(View.GONE);
				ivYizhifu.setVisibility(View.GONE);
				ivWechat.setVisibility(View.VISIBLE);
				listener.onSelect(3);
				dismiss();
			}
		});
	}
	
	/**
	 * way carries one of the row codes 0 to 3 described for selected.
	 */
	public interface onSelectListener {
		void onSelect(int way);
	}

}

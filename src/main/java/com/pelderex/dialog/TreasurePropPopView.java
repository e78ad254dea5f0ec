/*
 * Shows a bottom sheet for choosing how many entries to buy for one TreasureInfo, by stepping or
 * by preset buttons of 5, 10, 15 and 20, and shows the total points as count times unit price. The
 * constructors build the views, then initData reads the price and remaining count from the
 * treasure and the starting count from the layout's number text. Every click reparses that text
 * into cNum, so the text view holds the count between clicks and initText keeps it and the total
 * in step. Confirm hands the count and unit price to the confirm listener and closes.
 */
package com.pelderex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelderex.R;
import com.pelderex.bean.TreasureInfo;

public class TreasurePropPopView extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View view;
	private ImageView ivClose, ivSubtract, ivPlus;
	private TextView tvPrice, etNum, tvFive, tvTen, tvFifteen, tvTwenty, tvMaxNum, tvScore, tvConfirm;
	/**
	 * maxNum caps the plus button and gates the presets; it stays 0 when no treasure is given, so
	 * then neither can raise the count.
	 */
	private int cNum, maxNum;//数量，最大剩余可人次数量
	private int price;
	private TreasureInfo treasure;
	private confirm listener;
	private Drawable btnSelectNone, btnSelect;
	

	public TreasurePropPopView(Context context, TreasureInfo treasure, confirm listener) {
		super(context, R.style.goods_pop_dialog);
		this.mContext = context;
		this.treasure = treasure;
		this.listener = listener;
		initView();
		initData();
	}

	public TreasurePropPopView(Context context) {
		super(context, R.style.goods_pop_dialog);
		this.mContext = context;
		initView();
		initData();
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(R.layout.treasure_popwindow, null);
		ivClose = (ImageView) view.findViewById(R.id.iv_pop_close);
		tvPrice = (TextView) view.findViewById(R.id.tv_pop_price);
		etNum = (TextView) view.findViewById(R.id.et_pop_num);
		ivSubtract = (ImageView) view.findViewById(R.id.iv_pop_subtract);
		ivPlus = (ImageView) view.findViewById(R.id.iv_pop_plus);
		tvFive = (TextView) view.findViewById(R.id.tv_pop_select_five);//5人次
		tvTen = (TextView) view.findViewById(R.id.tv_pop_select_ten);//10
		tvFifteen = (TextView) view.findViewById(R.id.tv_pop_select_fifteen);//15
		tvTwenty = (TextView) view.findViewById(R.id.tv_pop_select_twenty);//20
		tvMaxNum = (TextView) view.findViewById(R.id.tv_pop_max_num);
		tvScore = (TextView) view.findViewById(R.id.tv_pop_score);
		tvConfirm = (TextView) view.findViewById(R.id.tv_pop_confirm);
		
		Window win = this.getWindow();
		// Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
		// Passing lp applies the same width and height to the content view.
		setContentView(view, lp);
		
		ivClose.setOnClickListener(this);
		ivSubtract.setOnClickListener(this);
		ivPlus.setOnClickListener(this);
		tvFive.setOnClickListener(this);
		tvTen.setOnClickListener(this);
		tvFifteen.setOnClickListener(this);
		tvTwenty.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
	}
	
	private void initData() {
		Resources resources = getContext().getResources();
		btnSelectNone = resources.getDrawable(R.drawable.bg_treasure_pop_select_none);
		btnSelect = resources.getDrawable(R.drawable.bg_treasure_pop_selected);
		// All presets start unhighlighted; one is highlighted only after a preset click succeeds.
		tvFive.setBackground(btnSelectNone);
		tvTen.setBackground(btnSelectNone);
		tvFifteen.setBackground(btnSelectNone);
		tvTwenty.setBackground(btnSelectNone);

		// Built with the context alone, the popup has no treasure to price.
		if (treasure == null) {
			return;
		}
		price = treasure.getPrice();
		// The remainder arrives as a string and is parsed here, while the count starts from
		// whatever number the layout's text holds.
		maxNum = Integer.parseInt(treasure.getDbremainder());
		tvMaxNum.setText("目前单次支付最高可参加" + maxNum + "人次");
		cNum = Integer.parseInt(etNum.getText().toString().trim());
		// Example: a price of 10 and a starting count of 1 show a total of 10.
		tvScore.setText(Html.fromHtml("总计<font color='#fe4052'>" + (cNum * price) + "</font>积分"));
		tvPrice.setText(treasure.getPrice() + "积分/人次");
	}
	
	@Override
	public void onClick(View v) {
		// The count is read back from the text before every branch, so the value written by
		// initText on the previous click is the one stepped from.
		cNum = Integer.parseInt(etNum.getText().toString().trim());
		switch (v.getId()) {
		case R.id.iv_pop_close:
			dismiss();
			break;
		case R.id.iv_pop_subtract:
			// Stepping stays within 1 to maxNum; for example, with maxNum 3 and count 3 a plus
			// press does nothing. Stepping leaves the preset highlight as it was.
			if (cNum > 1) {
				cNum--;
				initText();
			}
			break;
		case R.id.iv_pop_plus:
			if (cNum < maxNum) {
				cNum++;
				initText();
			}
			break;
		case R.id.tv_pop_select_five: //5人次
			// A preset applies only when that many entries remain; with maxNum 12, pressing 15 or
			// 20 leaves the count and highlight unchanged.
			if (maxNum >= 5) {
				cNum = 5;
				initText();
				tvFive.setBackground(btnSelect);
				tvTen.setBackground(btnSelectNone);
				tvFifteen.setBackground(btnSelectNone);
				tvTwenty.setBackground(btnSelectNone);
				
				tvFive.setTextColor(Color.rgb(254, 64, 82));
				tvTen.setTextColor(Color.DKGRAY);
				tvFifteen.setTextColor(Color.DKGRAY);
				tvTwenty.setTextColor(Color.DKGRAY);
			}
			break;
		case R.id.tv_pop_select_ten: //10人次
			if (maxNum >= 10) {
				cNum = 10;
				initText();
				tvFive.setBackground(btnSelectNone);
				tvTen.setBackground(btnSelect);
				tvFifteen.setBackground(btnSelectNone);
				tvTwenty.setBackground(btnSelectNone);
				
				tvFive.setTextColor(Color.DKGRAY);
				tvTen.setTextColor(Color.rgb(254, 64, 82));
				tvFifteen.setTextColor(Color.DKGRAY);
				tvTwenty.setTextColor(Color.DKGRAY);
			}
			break;
		case R.id.tv_pop_select_fifteen: //15人次
			if (maxNum >= 15) {
				cNum = 15;
				initText();
				tvFive.setBackground(btnSelectNone);
				tvTen.setBackground(btnSelectNone);
				tvFifteen.setBackground(btnSelect);
				tvTwenty.setBackground(btnSelectNone);
				
				tvFive.setTextColor(Color.DKGRAY);
				tvTen.setTextColor(Color.DKGRAY);
				tvFifteen.setTextColor(Color.rgb(254, 64, 82));
				tvTwenty.setTextColor(Color.DKGRAY);
			}
			break;
		case R.id.tv_pop_select_twenty: //20人次
			if (maxNum >= 20) {
				cNum = 20;
				initText();
				tvFive.setBackground(btnSelectNone);
				tvTen.setBackground(btnSelectNone);
				tvFifteen.setBackground(btnSelectNone);
				tvTwenty.setBackground(btnSelect);
				
				tvFive.setTextColor(Color.DKGRAY);
				tvTen.setTextColor(Color.DKGRAY);
				tvFifteen.setTextColor(Color.DKGRAY);
				tvTwenty.setTextColor(Color.rgb(254, 64, 82));
			}
			break;
		case R.id.tv_pop_confirm: //完成
			// Passes the count and the unit price, not the total, to the listener, which runs
			// before dismiss. The popup built with the context alone has none.
			if (listener != null) {
				listener.add(cNum, price);
			}
			dismiss();
			break;
		}
	}
	
	private void initText() {
		// Writes the count into etNum, which the next onClick parses, and refreshes the total; for
		// example, count 5 at price 20 shows 100.
		etNum.setText("" + cNum);
		tvScore.setText(Html.fromHtml("总计<font color='#fe4052'>" + (cNum * price) + "</font>积分"));
	}
	
	public interface confirm{
		/**
		 * cNum is the chosen count and price the unit price; the total shown is cNum * price.
		 */
		public void add(int cNum, int price);
	}

}

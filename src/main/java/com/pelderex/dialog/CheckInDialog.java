/*
 * Shows a daily check-in dialog that switches between an unchecked and a checked-in layout from
 * the isChecked flag and the running day count. The constructor stores both values and builds the
 * views; initData then repaints every state-dependent view from them. Tapping the check-in button
 * while unchecked calls ActionHelp.zmouCheckIn, and a success status updates the day count and
 * flag and repaints through initData again. On exactly the seventh day the score label is replaced
 * by a link that opens a web page in CommonWebActivity.
 */
package com.pelderex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.activity.CommonWebActivity;
import com.pelderex.bean.ReturnStatusBean;

import java.lang.reflect.Type;

/**
 * The context passed in must be an Activity, because checkIn casts it to Activity for the network
 * call.
 */
public class CheckInDialog extends Dialog {
    private Context context;
    private TextView tvCheckDays;
    private TextView tvCheckDaysNum;
    private TextView tvScore;
    private TextView tvCheckIn;
    private RelativeLayout rlCheckNone;
    private RelativeLayout rlCheckedIn;
    private ImageView ivCloseIn;
    private ImageView ivCloseNone;
    private TextView tvSevenDay;

    /**
     * The dialog's own copy of today's state; only checkIn changes it after construction, and
     * initData reads it on every repaint.
     */
    private boolean isChecked;
    /**
     * Consecutive check-in days as shown, incremented locally on success rather than re-fetched.
     */
    private int checkedDays;

    public CheckInDialog(Context context, boolean isChecked, int checkedDays) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.isChecked = isChecked;
        this.checkedDays = checkedDays;
        // Tapping outside the dialog dismisses it without any check-in request.
        setCanceledOnTouchOutside(true);
        findViews();

    }

    private void findViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_in, null);

        ivCloseNone = (ImageView) view.findViewById(R.id.iv_close_none);
        ivCloseIn = (ImageView) view.findViewById(R.id.iv_close_in);
        tvCheckDays = (TextView) view.findViewById(R.id.tv_check_days);
        tvCheckDaysNum = (TextView) view.findViewById(R.id.tv_check_in_days_num);
        tvScore = (TextView) view.findViewById(R.id.tv_check_score);
        tvCheckIn = (TextView) view.findViewById(R.id.tv_check_in);
        tvSevenDay = (TextView) view.findViewById(R.id.tv_check_seven_day);
        tvSevenDay.getPaint().setFakeBoldText(true);
        rlCheckNone = (RelativeLayout) view.findViewById(R.id.rl_check_none);
        rlCheckedIn = (RelativeLayout) view.findViewById(R.id.rl_check_in);
        // The inflated view must become the content before initData runs, since initData writes
        // into the views just looked up.
        setContentView(view);

        // Paints the initial state before the click listeners are attached, so the first frame
        // already matches isChecked and checkedDays.
        initData();

        ivCloseNone.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭对话框
                CheckInDialog.this.dismiss();
            }
        });

        ivCloseIn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭对话框
                CheckInDialog.this.dismiss();
            }
        });

        /**
         * 签到
         */
        tvCheckIn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未签到时才请求，防止多次点击错乱
                if (!isChecked)
                    checkIn();

            }
        });

        // The link is only visible on the seventh day, because initData shows tvSevenDay only when
        // checkedDays is 7.
        tvSevenDay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("title", "积分抽奖");
                // The stored user ID is appended as the last query parameter so the opened page is
                // tied to the current user.
                intent.putExtra("url", "http://z.mall.example/app/index.php?i=3&c=entry&method=index&p=zp" + "&m=ewei_shop" + "&do=plugin" + "&pageid=6" + "&sort=sort" + "&uid=" + ZmouPreferences.getUID());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 签到
     */
    private void checkIn() {
        // Runs asynchronously; the callback methods below are the only place the dialog's state
        // changes after the request.
        ActionHelp.zmouCheckIn((Activity) context, ZmouPreferences.getUID(), new ObjectCallback<ReturnStatusBean>() {
            @Override
            public void onError(int code) {

            }

            @Override
            public void onSuccess(ReturnStatusBean response) {
                // A data status of 1 counts as success; any other value only shows the failure
                // toast and leaves isChecked false, so the button can be tapped again.
                if (response.getData().getStatus() == 1) {
                    ToastUtil.showToast(context, "签到成功");
                    // Example: 6 days before a successful check-in becomes 7, and the initData
                    // call below then swaps the score label for the seven-day link.
                    checkedDays = checkedDays + 1;
                    isChecked = true;
                    initData();
                } else {
                    ToastUtil.showToast(context, "签到失败");
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ReturnStatusBean>() {
                }.getType();
            }
        });
    }

    /**
     * Rebuilds every state-dependent view from isChecked and checkedDays, so it is safe to call
     * again after each state change.
     */
    private void initData() {
        if (isChecked) {
            //今日已经签到
            rlCheckNone.setVisibility(View.GONE);
            rlCheckedIn.setVisibility(View.VISIBLE);
            tvCheckIn.setBackgroundColor(0xFFB5B5B5);
            tvCheckIn.setText("今日已签到");
            tvCheckIn.setClickable(true);
        } else {
            //今日未签到
            rlCheckNone.setVisibility(View.VISIBLE);
            rlCheckedIn.setVisibility(View.GONE);
            tvCheckIn.setBackgroundColor(0xFFFF3333);
            tvCheckIn.setText("今日签到");
            tvCheckIn.setClickable(false);
        }
        //连续签到天数
        tvCheckDays.setText(checkedDays + "");
        tvCheckDaysNum.setText("成功签到" + checkedDays + "天");

        //积分
        if (checkedDays == 7) {
            // Only at exactly 7 days is the score hidden; at 8 or more the +1 score shows again
            // and the link is hidden.
            tvScore.setVisibility(View.GONE);
            tvSevenDay.setVisibility(View.VISIBLE);
        } else {
            tvScore.setText("+1");
            tvSevenDay.setVisibility(View.GONE);
        }
    }


}

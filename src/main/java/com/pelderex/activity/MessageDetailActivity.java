/*
 * Shows one message handed over in the launching intent. initData reads the MessageInfo stored
 * under the key "msg", then initView looks up the views and fills them through initText, so
 * initData has to run before initView. The back arrow closes the screen.
 */
package com.pelderex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.DateUtil;
import com.classic.core.utils.StringUtil;
import com.squareup.picasso.Picasso;
import com.pelderex.R;
import com.pelderex.bean.MessageInfo;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

    private ImageView ivBack,ivImg;
    private TextView tvTitle,tvMsgTitle,tvTime,tvContent;
    private MessageInfo msg = new MessageInfo();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    public void initData() {
        super.initData();
        // Replaces the empty default MessageInfo with the one sent by the caller, which initText
        // reads.
        msg = (MessageInfo) getIntent().getSerializableExtra("msg");
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("消息详情");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        ivImg = (ImageView) findViewById(R.id.iv_msg_detail_img);
        tvTime = (TextView) findViewById(R.id.tv_msg_detail_time);
        tvMsgTitle = (TextView) findViewById(R.id.tv_msg_detail_title);
        tvContent = (TextView) findViewById(R.id.tv_msg_detail_content);
        initText();
    }

    private void initText() {
        // A message without an image path hides the image view, and the image path is appended to
        // the fixed host.
        if (StringUtil.isEmpty(msg.getImg())){
            ivImg.setVisibility(View.GONE);
        } else {
            ivImg.setVisibility(View.VISIBLE);
            Picasso.with(activity).load("http://www.shop.example" + msg.getImg()).fit().into(ivImg);
        }
        // create_time is held as a numeric string, so it is parsed to a long before being
        // formatted with DateUtil.FORMAT.
        tvTime.setText(DateUtil.formatDate(DateUtil.FORMAT, Long.parseLong(msg.getCreate_time())));
        tvMsgTitle.setText(msg.getTitle());
        tvContent.setText(msg.getMessage());
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            // Only the back arrow is handled here, and it ends this activity.
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}

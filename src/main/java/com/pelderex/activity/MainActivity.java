/*
 * Hosts four tab fragments (score, near, shop car, mine) in one container and offers an app update
 * prompt. initData checks a stored version flag, sets up exit on a double back press within 3000
 * ms, and opens tab 0. initView binds the four tab layouts and highlights the first. Tab clicks
 * call setTabSelection, which in one transaction hides every fragment created so far, then adds
 * the chosen one on first use or shows it later. When the flag is "y", a handler message opens
 * UpdateDialog, whose OK listener downloads from the stored URL if external storage is mounted.
 */
package com.pelderex.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.DoubleClickExitHelper;
import com.peldera.gbb.uikit.ui.dialog.UpdateDialog;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.fragment.MineFragmentNew;
import com.pelderex.fragment.NearFragment;
import com.pelderex.fragment.ScoreFragment;
import com.pelderex.fragment.ShopCarFragment;
import com.pelderex.versiondown.VersionUpdateUtil;

public class MainActivity extends BaseActivity {
    public static final String TAG = "MainActivity";
    private LinearLayout llTabScore;
    private LinearLayout llTabNear;
    private LinearLayout llTabShopCar;
    private LinearLayout llTabMine;

    private MineFragmentNew mineFragment;
    private ShopCarFragment shopCarFragment;
    private NearFragment nearFragment;
    private ScoreFragment scoreFragment;

    private UpdateDialog updateDialog;

    private DoubleClickExitHelper doubleClickExit;
    /**
     * @des 版本更新
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showUpdateDialog();
        }

    };

    /**
     * @des 弹出更新提示框
     */
    private void showUpdateDialog() {

        // The dialog shows the stored version number and description. VersionListener handles the
        // OK action.
        updateDialog = new UpdateDialog(activity, ZmouPreferences.getVersionNum(), ZmouPreferences.getVersionDsp(), new VersionListener());
        updateDialog.show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        // Each case switches the fragment and then marks only the tapped layout as selected, so
        // the tab bar highlight matches the visible fragment.
        switch (v.getId()) {
            // 积分
            case R.id.ll_tab_score:
                setTabSelection(0);
                llTabScore.setSelected(true);
                llTabNear.setSelected(false);
                llTabShopCar.setSelected(false);
                llTabMine.setSelected(false);
                break;
            // 附近
            case R.id.ll_tab_near:
                setTabSelection(1);
                llTabScore.setSelected(false);
                llTabNear.setSelected(true);
                llTabShopCar.setSelected(false);
                llTabMine.setSelected(false);
                break;
            // 购物车
            case R.id.ll_tab_shopcar:
                setTabSelection(2);
                llTabScore.setSelected(false);
                llTabNear.setSelected(false);
                llTabShopCar.setSelected(true);
                llTabMine.setSelected(false);
                break;

            // 我的
            case R.id.ll_tab_mine:
                // Sets the static MineFragmentNew.isChange field to 1 before the mine tab is
                // shown.
                MineFragmentNew.isChange = 1;
                setTabSelection(3);
                llTabScore.setSelected(false);
                llTabNear.setSelected(false);
                llTabShopCar.setSelected(false);
                llTabMine.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        llTabScore = (LinearLayout) findViewById(R.id.ll_tab_score);
        llTabNear = (LinearLayout) findViewById(R.id.ll_tab_near);
        llTabShopCar = (LinearLayout) findViewById(R.id.ll_tab_shopcar);
        llTabMine = (LinearLayout) findViewById(R.id.ll_tab_mine);

        llTabScore.setOnClickListener(this);
        llTabNear.setOnClickListener(this);
        llTabShopCar.setOnClickListener(this);
        llTabMine.setOnClickListener(this);

        // The first tab starts highlighted to match the setTabSelection(0) call in initData.
        llTabScore.setSelected(true);
        llTabNear.setSelected(false);
        llTabShopCar.setSelected(false);
        llTabMine.setSelected(false);

    }


    @Override
    public void initData() {
        super.initData();

        // doubleClickExit is created here, and onKeyDown relies on it existing before any key
        // event arrives.
        checkVersion();
        doubleClickExit = new DoubleClickExitHelper(this);
        doubleClickExit.setTimeInterval(3000);
        doubleClickExit.setToastContent("再按一次退出应用!");
        setTabSelection(0);

    }

    /**
     * 检测版本更新
     */
    private void checkVersion() {
        if (ZmouPreferences.getVersion().equals("y")) {
            handler.sendEmptyMessage(0);//弹出更新框
        }
    }


    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示积分，1表示附近，2表示购物车，3表示我的。
     */
    public void setTabSelection(int index) {
        // Example: the first tap on tab 1 creates NearFragment and adds it to fragment_container.
        // Later taps on tab 1 only call setUserVisibleHint(true) and show the same instance.
        FragmentManager fm = getSupportFragmentManager();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止出现多个Fragment显示到界面上的情况
        hideFragments(transaction);
        switch (index) {

            case 0:
                if (scoreFragment == null) {
                    scoreFragment = new ScoreFragment();
                    transaction.add(R.id.fragment_container, scoreFragment);
                } else {
                    scoreFragment.setUserVisibleHint(true);
                    transaction.show(scoreFragment);
                }
                break;
            case 1:
                if (nearFragment == null) {
                    nearFragment = new NearFragment();
                    transaction.add(R.id.fragment_container, nearFragment);

                } else {
                    nearFragment.setUserVisibleHint(true);
                    transaction.show(nearFragment);
                }
                break;
            case 2:
                if (shopCarFragment == null) {
                    shopCarFragment = new ShopCarFragment();
                    transaction.add(R.id.fragment_container, shopCarFragment);

                } else {
                    shopCarFragment.setUserVisibleHint(true);
                    transaction.show(shopCarFragment);
                }
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineFragmentNew();
                    transaction.add(R.id.fragment_container, mineFragment);

                } else {
                    mineFragment.setUserVisibleHint(true);
                    transaction.show(mineFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {


        // Only fragments already created are hidden. Tabs not yet visited have no instance, and
        // their fields stay null until setTabSelection creates them.
        if (scoreFragment != null) {
            transaction.hide(scoreFragment);
        }
        if (nearFragment != null) {
            transaction.hide(nearFragment);
        }
        if (shopCarFragment != null) {
            transaction.hide(shopCarFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * The empty body does not call super, so nothing, including fragment manager state, is written
     * to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    class VersionListener implements UpdateDialog.OkListener {
        @Override
        public void ok() {
            // 检查SD卡是否可用
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String url = ZmouPreferences.getVersionUrl();
                VersionUpdateUtil versionUpdateUtil = new VersionUpdateUtil();
                // A new VersionUpdateUtil is created for each OK tap and given the stored URL and
                // this activity.
                versionUpdateUtil.downFile(url, MainActivity.this);
            } else {
                Toast.makeText(MainActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event goes to DoubleClickExitHelper, whose return value decides whether the
        // event is consumed. Per its setup, two back presses within 3000 ms exit, and the first
        // press shows the configured toast.
        return doubleClickExit.onKeyDown(keyCode, event);
    }

}

/*
 * Launch screen that sets the splash duration, refreshes cached data and tries a silent login
 * before moving on to MainActivity. setSplashResources reads the first-launch and area-loaded
 * flags and marks the app as launched. On a first launch, or while the area table is not fully
 * loaded, it downloads the province, city and district list and gives the start image a player
 * time of 8000 instead of 2000. onCreate then starts a version check and an auto-login. Both are
 * asynchronous network calls whose results go only to ZmouPreferences.
 */
package com.pelderex.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.classic.core.activity.BaseSplashActivity;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.AreaBean;
import com.pelderex.bean.LoginBean;
import com.pelderex.bean.VersionBean;
import com.pelderex.greendao.GreenDaoManager;
import com.pelderex.greendao.gen.AreaDao;

import java.lang.reflect.Type;
import java.util.List;

public class SplashActivity extends BaseSplashActivity {

    private String account;
    private String password;
    private int unReadNum = 0;

    private String isFirst;
    private String isLoadAll;

    @Override
    protected void setSplashResources(List<SplashImgResource> resources) {

        //保存一个是否是第一次启动的值
        isFirst = ZmouPreferences.getIsFirst();
        isLoadAll = ZmouPreferences.getIsLoadall();
        ZmouPreferences.saveIsFirst("N");

        if(isFirst == null){
            getArea();
            SplashImgResource sr = new SplashImgResource();
            sr.setmResId(R.mipmap.start);
            sr.setPlayerTime(8000);
            sr.setExpand(true);
            resources.add(sr);
        }
        else{

            // Null means no download result has ever been recorded; "N" means the last download
            // returned a failure status.
            if(isLoadAll == null || isLoadAll.equals("N")){
                getArea();
                SplashImgResource sr = new SplashImgResource();
                sr.setmResId(R.mipmap.start);
                sr.setPlayerTime(8000);
                sr.setExpand(true);
                resources.add(sr);
            }
            else{
                SplashImgResource sr = new SplashImgResource();
                sr.setmResId(R.mipmap.start);
                sr.setPlayerTime(2000);
                sr.setExpand(true);
                resources.add(sr);
            }

        }
    }

    @Override
    protected Class<?> nextActivity() {
        return MainActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls return at once; their callbacks run whenever the server answers, independent
        // of the splash timing.
        checkVersion();

        autoLogin();
    }

    private void autoLogin(){

        account = ZmouPreferences.getUserAccount();
        password = ZmouPreferences.getUserPwd();

        // Runs only when an account was stored, and sends the stored password as it is.
        if(!StringUtil.isEmpty(account)){
            ActionHelp.zmouUserLogin(this, account, password, new ObjectCallback<LoginBean>(){

                @Override
                public void onError(int code) {

                }

                @Override
                public void onSuccess(LoginBean response) {
                    // Status 1 stores the session. Statuses 2, 3 and 4 each show their own toast
                    // and clear every stored credential field. Any other status, and onError,
                    // change nothing.
                    int status = response.getData().getStatus();
                    if(status == 1){
                        ZmouPreferences.saveUserAccount(account);
                        ZmouPreferences.saveUserPwd(password);
                        ZmouPreferences.saveIsLogin("1");
                        ZmouPreferences.saveUID(response.getData().getMessage().getUid());
                        ZmouPreferences.saveUserName(response.getData().getMessage().getUsername());
                        // The role depends on which characters the group string contains: "2,3"
                        // gives role "1", "2" gives "2", "3" gives "3", and an empty or other
                        // string gives "0". Matching is by substring, so "12" also counts as
                        // containing "2".
                        if(StringUtil.isEmpty(response.getData().getMessage().getGroup())){
                            ZmouPreferences.saveRole("0");
                        }
                        else if(response.getData().getMessage().getGroup().contains("2") && response.getData().getMessage().getGroup().contains("3")) {
                            ZmouPreferences.saveRole("1");
                        }
                        else if(response.getData().getMessage().getGroup().contains("2")){
                            ZmouPreferences.saveRole("2");
                        }
                        else if(response.getData().getMessage().getGroup().contains("3")){
                            ZmouPreferences.saveRole("3");
                        }
                        else{
                            ZmouPreferences.saveRole("0");
                        }
                    }
                    else if(status == 2){
                        ToastUtil.showToast(SplashActivity.this, "会员名不存在");
                        ZmouPreferences.saveUserAccount("");
                        ZmouPreferences.saveUserPwd("");
                        ZmouPreferences.saveIsLogin("0");
                        ZmouPreferences.saveUID("");
                        ZmouPreferences.saveUserName("");
                        ZmouPreferences.saveRole("");
                    }
                    else if(status == 3){
                        ToastUtil.showToast(SplashActivity.this, "密码错误");
                        ZmouPreferences.saveUserAccount("");
                        ZmouPreferences.saveUserPwd("");
                        ZmouPreferences.saveIsLogin("0");
                        ZmouPreferences.saveUID("");
                        ZmouPreferences.saveUserName("");
                        ZmouPreferences.saveRole("");
                    }
                    else if(status == 4){
                        ToastUtil.showToast(SplashActivity.this, "用户被禁用");
                        ZmouPreferences.saveUserAccount("");
                        ZmouPreferences.saveUserPwd("");
                        ZmouPreferences.saveIsLogin("0");
                        ZmouPreferences.saveUID("");
                        ZmouPreferences.saveUserName("");
                        ZmouPreferences.saveRole("");
                    }
                }

                @Override
                public Type getType() {
                    return new TypeToken<LoginBean>(){}.getType();
                }
            });
        }

    }

    private void checkVersion(){

        ActionHelp.zmouCheckVersion(this, new ObjectCallback<VersionBean>() {
            @Override
            public void onError(int code) {

            }

            @Override
            public void onSuccess(VersionBean response) {
                Log.e("version", "" + response.getData().getVersion());
                int newVersionCode = response.getData().getVersion();
                // Compared against the installed versionCode. If the package lookup fails,
                // getVersionCode returns 0 and any positive server version counts as newer. For
                // example, installed 5 and server 6 store "y" along with the download url,
                // description and version number.
                if(newVersionCode > getVersionCode()){
                    ZmouPreferences.saveVersion("y");
                    ZmouPreferences.saveVersionUrl(response.getData().getDown());
                    ZmouPreferences.saveVersionDsp(response.getData().getContent());
                    ZmouPreferences.saveVersionNum(response.getData().getVersionnumber());

                }
                else{
                    ZmouPreferences.saveVersion("n");
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<VersionBean>(){}.getType();
            }
        });

    }

    //获取省市区列表
    private void getArea(){

        ActionHelp.zmouGetArea(this, new ObjectCallback<AreaBean>() {
            @Override
            public void onError(int code) {

            }

            @Override
            public void onSuccess(final AreaBean response) {
                if(response.getStatus() == 1){
                    // Database work runs off the main thread. The loaded flag becomes "Y" only
                    // after the delete, insert and removals finish, so an interrupted run leaves
                    // it unchanged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AreaDao areaDao = GreenDaoManager.getInstance().getSession().getAreaDao();
                            // Clears the table first, so a repeated download replaces the rows
                            // instead of clashing with existing keys.
                            areaDao.deleteAll();
                            areaDao.insertInTx(response.getData());
                            // Rows with keys 32 through 36 are removed right after the bulk
                            // insert, so they never remain in the local table.
                            areaDao.deleteByKey(32L);
                            areaDao.deleteByKey(33L);
                            areaDao.deleteByKey(34L);
                            areaDao.deleteByKey(35L);
                            areaDao.deleteByKey(36L);
                            ZmouPreferences.saveIsLoadall("Y");
                        }
                    }).start();
                }
                else{
                    // A failure status records "N", so the next launch downloads again; onError
                    // saves nothing and leaves the flag as it was.
                    ZmouPreferences.saveIsLoadall("N");
                }

            }

            @Override
            public Type getType() {
                return new TypeToken<AreaBean>(){}.getType();
            }
        });

    }

    /**
     * 获取当前应用的versionCode
     */
    public int getVersionCode() {
        // Stays 0 if the package lookup throws.
        int i = 0;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            i = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

}

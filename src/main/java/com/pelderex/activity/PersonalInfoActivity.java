/*
 * Lets the user view and edit profile data (name, sex and avatar) and open address management.
 * Name, sex and avatar path arrive as Intent extras in initData and are shown by initView. The
 * name is edited in a child screen that returns under request code 1111, and sex is chosen in a
 * dialog and sent to the server at once. The avatar is taken by camera or picked from the gallery,
 * turned into a small bitmap on a worker thread, then passed through the Handler to the main
 * thread, where it is shown and uploaded as Base64. Successful server responses set
 * MineFragmentNew.isChange to 1.
 */
package com.pelderex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.classic.core.utils.FileUtil;
import com.classic.core.utils.ImageUtils;
import com.classic.core.utils.StringUtil;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.peldera.gbb.uikit.ui.dialog.BottomSelectDialog;
import com.peldera.gbb.uikit.ui.dialog.SexSelectedDialog;
import com.peldera.gbb.uikit.ui.widget.asyncimageview.CircleImageView;
import com.pelderex.R;
import com.pelderex.ZmouPreferences;
import com.pelderex.bean.ReturnStatusBean;
import com.pelderex.fragment.MineFragmentNew;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalInfoActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private RelativeLayout rlName;
    private RelativeLayout rlSex;
    private RelativeLayout rlAddress;
    private CircleImageView ivHead;
    private TextView tvName;
    private TextView tvSex;
    /**
     * Filled from the Intent in initData; initView reads all three, so they must be set before it
     * runs.
     */
    private String name;//真实姓名
    private String sex;//性别
    private String img;//头像


    @Override
    public int getLayoutResId() {
        return R.layout.activity_personalinfo;
    }

    @Override
    public void initView() {
        super.initView();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("个人信息");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        ivHead.setOnClickListener(this);
        rlName = (RelativeLayout) findViewById(R.id.rl_name);
        rlName.setOnClickListener(this);
        rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
        rlSex.setOnClickListener(this);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        rlAddress.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);

        tvName.setText(name);
        // Needs sex to be non-null; "1" shows 男, and any other value, such as "0" or "2", shows 女.
        if (sex.equals("1")) {
            tvSex.setText("男");
        } else {
            tvSex.setText("女");
        }

        // img is appended to a fixed base address; fit() makes Picasso scale the image to the
        // view's measured size.
        Picasso.with(activity).load("http://www.shop.example" + img).fit().into(ivHead);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        sex = intent.getStringExtra("sex");
        img = intent.getStringExtra("img");
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.rl_name://修改姓名
                Intent nameIntent = new Intent(activity, PersonalInfoNameActivity.class);
                nameIntent.putExtra("name", name);
                // onActivityResult matches 1111 and takes the edited name from the returned
                // Intent.
                startActivityForResult(nameIntent, 1111);
                break;
            case R.id.rl_sex://选择性别
                // A new dialog is made per click; its listener compares the choice with the
                // current sex before sending anything.
                sexSelectedDialog = new SexSelectedDialog(activity, new onSelectedListener());
                sexSelectedDialog.show();
                break;
            case R.id.rl_address://地址管理
                Intent addressIntent = new Intent(activity, AddressListActivity.class);
                addressIntent.putExtra("type", 2);
                startActivity(addressIntent);
                break;
            case R.id.iv_head://修改头像
                dialog = new BottomSelectDialog(this, new BottomSelectDialog.onSelectListener() {
                    @Override
                    public void onSelect(int location) {
                        // location is the dialog's row, handled as ACTION_TYPE_CAMERA (0) or
                        // ACTION_TYPE_ALBUM (1); other values do nothing in goToSelectPicture.
                        goToSelectPicture(location);
                    }
                });
                dialog.show();

                break;
        }
    }

    private BottomSelectDialog dialog;
    private SexSelectedDialog sexSelectedDialog;
    /**
     * Absolute path of the full-size image: set before a camera capture, or replaced by the
     * resolved path of a picked image.
     */
    private String theLarge;
    /**
     * Path of the thumbnail file derived from theLarge on the worker thread.
     */
    private String theThumbnail;
    /**
     * These values serve both as dialog positions and as request codes, but crosswise. A camera
     * capture is started with ACTION_TYPE_ALBUM and a gallery pick with ACTION_TYPE_CAMERA, and
     * onActivityResult branches by those request codes.
     */
    public final static int ACTION_TYPE_CAMERA = 0; // 拍照片
    public final static int ACTION_TYPE_ALBUM = 1;    //上传图片
    /**
     * Assigned on the worker thread when a thumbnail file exists or is created.
     */
    private File imgFile;

    private void goToSelectPicture(int position) {
        switch (position) {
            case ACTION_TYPE_CAMERA:
                String savePath = "";
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/goodbaby/Camera/";
                    File savedir = new File(savePath);
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }
                }

                // 没有挂载SD卡，无法保存文件
                if (StringUtil.isEmpty(savePath)) {

                    // Reached when external storage was not mounted, so no capture is started and
                    // nothing changes.
                    break;
                }

                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                // The name is "osc_" plus a 14-digit yyyyMMddHHmmss stamp and ".jpg", so captures
                // a second or more apart get distinct files.
                String fileName = "osc_" + timeStamp + ".jpg";// 照片命名
                File out = new File(savePath, fileName);
                Uri uri = Uri.fromFile(out);


                // Recorded before launch because the camera writes to EXTRA_OUTPUT and the result
                // branch reads the photo back from theLarge, not from the returned Intent.
                theLarge = savePath + fileName;// 该照片的绝对路径
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, ACTION_TYPE_ALBUM);
                break;
            case ACTION_TYPE_ALBUM:
                // Below KitKat the chooser wraps ACTION_GET_CONTENT; from KitKat on it wraps
                // ACTION_PICK on external images. The result branch reads either answer through
                // getData().
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent contentIntent = new Intent();
                    contentIntent.setAction(Intent.ACTION_GET_CONTENT);
                    contentIntent.setType("image/*");
                    startActivityForResult(Intent.createChooser(contentIntent, "选择图片"), ACTION_TYPE_CAMERA);
                } else {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickIntent.setType("image/*");
                    startActivityForResult(Intent.createChooser(pickIntent, "选择图片"), ACTION_TYPE_CAMERA);

                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent imageReturnIntent) {
        // Cancelled results are ignored; any request code other than 1111 is treated as an image
        // result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1111) {
                String currentname = imageReturnIntent.getStringExtra("name");
                tvName.setText(currentname);
                name = currentname;
            } else {
                // Decoding and file work run off the main thread, and the bitmap comes back
                // through handler. Each result starts its own thread, and these threads share
                // theLarge and theThumbnail.
                new Thread() {
                    private String selectedImagePath;

                    public void run() {
                        Bitmap bitmap = null;
                        if (requestCode == ACTION_TYPE_CAMERA) {
                            if (imageReturnIntent == null) {
                                return;
                            }
                            // 获取选中图片的路径
                            Uri selectedImageUri = imageReturnIntent.getData();
                            if (selectedImageUri != null) {
                                // When the Uri or its path is missing, theLarge keeps whatever an
                                // earlier capture or pick left in it, and the fallbacks below may
                                // read that file.
                                selectedImagePath = ImageUtils.getImagePath(selectedImageUri, PersonalInfoActivity.this);
                            }
                            if (selectedImagePath != null) {
                                theLarge = selectedImagePath;
                            } else {
                                bitmap = ImageUtils.loadPicasaImageFromGalley(selectedImageUri, PersonalInfoActivity.this);
                            }
                            // Fallback order for a pick: the Picasa loader when no path was found,
                            // then a MediaStore MICRO_KIND thumbnail by file name, then theLarge
                            // decoded at 100 by 100.
                            if (bitmap == null && StringUtil.isMethodsCompat(Build.VERSION_CODES.ECLAIR_MR1)) {
                                String imaName = FileUtil.getFileName(theLarge);
                                if (imaName != null) {
                                    bitmap = ImageUtils.loadImgThumbnail(PersonalInfoActivity.this, imaName, MediaStore.Images.Thumbnails.MICRO_KIND);
                                }
                            }

                            if (bitmap == null && !StringUtil.isEmpty(theLarge)) {
                                bitmap = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
                            }
                        } else if (requestCode == ACTION_TYPE_ALBUM) {
                            // Camera result: the photo written to theLarge is decoded at 100 by
                            // 100.
                            if (!StringUtil.isEmpty(theLarge)) {
                                bitmap = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
                            }
                        }
                        // With no bitmap, nothing is saved, shown or uploaded.
                        if (bitmap != null) {
                            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/goodbaby/Camera/";
                            File savedir = new File(savePath);
                            if (!savedir.exists()) {
                                savedir.mkdirs();
                            }

                            String largeFileName = FileUtil.getFileName(theLarge);
                            String largeFilePath = savePath + largeFileName;

                            // A file that is already a thumb_ file in savePath is reused as it is.
                            // With no large file (a pick without a path, none before it), no
                            // thumbnail file is made.
                            if (largeFileName != null && largeFileName.startsWith("thumb_") && new File(largeFilePath).exists()) {
                                theThumbnail = largeFilePath;
                                imgFile = new File(theThumbnail);
                            } else if (largeFileName != null) {
                                // For example, a theLarge ending in osc_X.jpg gives savePath plus
                                // thumb_osc_X.jpg; an existing file of that name is reused instead
                                // of being made again.
                                String thumbFileName = "thumb_" + largeFileName;
                                theThumbnail = savePath + thumbFileName;
                                if (new File(theThumbnail).exists()) {
                                    imgFile = new File(theThumbnail);
                                } else {
                                    try {
                                        ImageUtils.createImageThumbnail(PersonalInfoActivity.this, theLarge, theThumbnail, 800, 80);
                                        imgFile = new File(theThumbnail);
                                    } catch (IOException e) {
                                        // On IOException, theThumbnail already names the target
                                        // path but imgFile is left as before; the bitmap is still
                                        // sent below.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // what = 1 is the only case handleMessage acts on; obj is the small
                            // bitmap, and that bitmap, not the thumbnail file, is what gets
                            // uploaded.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = bitmap;
                            handler.sendMessage(msg);
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Created with no Looper argument while the activity is built, so it is bound to the main
     * thread's Looper and may touch ivHead.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        ivHead.setImageBitmap((Bitmap) msg.obj);
                        // The new image is shown before the upload finishes and stays shown even
                        // if the server rejects it.
                        requestImageViewUpload((Bitmap) msg.obj);

                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void requestImageViewUpload(Bitmap bitmap) {
        String str = ImageUtils.bitmapToBase64(bitmap);
        // onError does nothing. On status 1 a toast confirms and MineFragmentNew.isChange is set
        // to 1; otherwise the server's message is shown.
        ActionHelp.zmouUploadHeadImg(activity, ZmouPreferences.getUID(), str, new ObjectCallback<ReturnStatusBean>() {
            @Override
            public void onError(int code) {
            }

            @Override
            public void onSuccess(ReturnStatusBean response) {
                if (response.getData().getStatus() == 1) {
                    ToastUtil.showToast(activity, "上传头像成功");
                    MineFragmentNew.isChange = 1;
                } else {
                    ToastUtil.showToast(activity, response.getData().getMessage());
                }
            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the ReturnStatusBean type at runtime for
                // the callback.
                return new TypeToken<ReturnStatusBean>() {
                }.getType();
            }
        });
    }

    class onSelectedListener implements SexSelectedDialog.onSelectListener {

        @Override
        public void onSelect(final int location) {
            // Integer.parseInt needs sex to hold a number; choosing the current value sends
            // nothing.
            if (Integer.parseInt(sex) != location) {
                // The field and label change before the request returns and are not reverted on
                // failure.
                sex = location + "";
                if (sex.equals("1")) {
                    tvSex.setText("男");
                } else {
                    tvSex.setText("女");
                }
                // The empty string fills the name argument; PersonalInfoNameActivity makes the
                // same call with an empty sex and the new name.
                ActionHelp.zmouEditPersonalInfo(activity, ZmouPreferences.getUID(), sex, "",
                        new ObjectCallback<ReturnStatusBean>() {
                            @Override
                            public void onError(int code) {
                            }

                            @Override
                            public void onSuccess(ReturnStatusBean response) {
                                if (response.getData().getStatus() == 1) {
                                    ToastUtil.showToast(activity, "修改成功");
                                    MineFragmentNew.isChange = 1;
                                } else {
                                    ToastUtil.showToast(activity, response.getData().getMessage());
                                }
                            }

                            @Override
                            public Type getType() {
                                return new TypeToken<ReturnStatusBean>() {
                                }.getType();
                            }
                        });
            }
        }
    }
}

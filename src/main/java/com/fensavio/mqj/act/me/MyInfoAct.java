/*
 * Profile screen that shows the user's avatar and name and lets both be changed. The avatar row
 * opens a sheet offering camera or gallery. Either source is sent to the system crop activity, and
 * the 150x150 result is shown, written to DiskManager.PATH_HEAD and uploaded from that file.
 * onActivityResult tells the three returning activities apart by request code. The name row opens
 * ModifyNameAct, and onResume reloads the name from MyApp.mUser.
 */
package com.fensavio.mqj.act.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.DiskManager;
import com.fensavio.mqj.base.MyApp;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.libs.dialog.OarageSheetDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.io.File;
import java.io.FileOutputStream;

public class MyInfoAct extends BaseAct {

    @Bind(R.id.my_info_rl_modifyIcon)
    RelativeLayout rl_modifyIcon;

    @Bind(R.id.my_info_iv_head)
    ImageView iv_head;

    @Bind(R.id.my_info_rl_modifyName)
    RelativeLayout rl_modifyName;

    @Bind(R.id.my_info_tv_name)
    TextView tv_name;

    /**
     * These three codes let onActivityResult tell the gallery, camera and crop results apart.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESIZE_REQUEST_CODE = 2;

    public static void show(Context context) {
        context.startActivity(new Intent(context, MyInfoAct.class));
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.my_info_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("个人信息");

        // The avatar is read from MyApp.mUser.headPic and shown with the circular display options;
        // after a crop, showResizeImage replaces it directly.
        ImageLoader.getInstance().displayImage(Config.getImagePath(MyApp.mUser.headPic), iv_head, Config.OptionsCircle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the name on every resume shows a name changed in ModifyNameAct as soon as that
        // screen closes.
        tv_name.setText(MyApp.mUser.realname);
    }

    @OnClick({ R.id.my_info_rl_modifyIcon, R.id.my_info_rl_modifyName })
    public void clickView(View v) {
        switch (v.getId()) {
        case R.id.my_info_rl_modifyIcon:
            // 选择图片对话框
            new OarageSheetDialog(MyInfoAct.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", OarageSheetDialog.SheetItemColor.Blue, mListener)
                    .addSheetItem("从相册选取", OarageSheetDialog.SheetItemColor.Blue, mListener).show();
            break;
        case R.id.my_info_rl_modifyName:
            ModifyNameAct.show(this);
            break;
        default:
            break;
        }
    }

    public OarageSheetDialog.OnSheetItemClickListener mListener = new OarageSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which) {
            // Value 1 opens the camera and 2 opens the gallery picker; any other value does
            // nothing.
            switch (which) {
            case 1:
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full photo to the PATH_HEAD file, and the
                // CAMERA_REQUEST_CODE branch then crops from that same file.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
                intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                break;
            case 2:
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any of the three activities are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
        // 如果是直接从相册获取
        case IMAGE_REQUEST_CODE:
            // For a gallery pick, the chosen image's Uri comes from the returned intent.
            resizeImage(data.getData());
            break;

        // 如果是调用相机拍照时
        case CAMERA_REQUEST_CODE:
            // For the camera, the result intent is not read; the photo is taken from the file
            // given as EXTRA_OUTPUT.
            resizeImage(getImageUri());
            break;

        // 取得裁剪后的图片
        case RESIZE_REQUEST_CODE:
            if (data != null) {
                showResizeImage(data);
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    public void resizeImage(Uri uri) {
        // Starts the crop activity with a square frame and asks for the cropped bitmap back in the
        // result extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 是否可裁剪
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        // With return-data set, the crop result carries the 150x150 bitmap under the key "data",
        // which showResizeImage reads.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * 获取保存图片的地址
     */
    private Uri getImageUri() {
        return Uri.fromFile(new File(DiskManager.PATH_HEAD));
    }

    /**
     * Shows the cropped bitmap, saves it to PATH_HEAD, then uploads only if the file exists after
     * saving.
     */
    private void showResizeImage(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            iv_head.setImageBitmap(photo);
            saveHeadBitmap(photo);

            File file = new File(DiskManager.PATH_HEAD);
            if (file != null && file.exists()) {
                uploadHeadImage();
            }
        }
    }

    /**
     * The stream replaces any earlier contents of the file; for PNG the quality value is ignored
     * because the format is lossless. Errors are only printed, so a failed save leaves whatever
     * file was there before.
     */
    public void saveHeadBitmap(Bitmap bitmap) {
        try {
            File file = new File(DiskManager.PATH_HEAD);
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadHeadImage() {
        // Uploads the file at PATH_HEAD; on success only a toast is shown.
        OkHttpHelper.getInstance().postHeadImage("http://app.example:8080/app-api/api/customer/modify", DiskManager.PATH_HEAD, new LoadingCallback<BaseResult>(this, true, null) {

            @Override
            public void success(BaseResult result) {
                toast("头像上传成功！");
            }
        });
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

}

/*
 * Runs a repair-booking screen. It finds the device location, fills a card for a worker passed in
 * the intent or else shows a phone field, and lets the user pick a service time, an address, a gas
 * company and up to six photos before posting the order as a multipart request. processLogic
 * starts the location lookup, and the getLocation callback sets mLatLng and then calls updateUI,
 * so the worker card is filled only after a fix or a failure. Address and company results come
 * back through onActivityResult into mAddressInfo and mGasId, which doAddOrder checks before
 * submitting. Photo paths in mPhotoPaths are mirrored as thumbnails in ll_content, with the add
 * tile kept last.
 */
package com.fensavio.mqj.act.home;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.MyApp;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.AddressInfo;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.bean.SupplierInfo;
import com.fensavio.mqj.bean.WorkerInfo;
import com.fensavio.mqj.libs.dialog.OarageSheetDialog;
import com.fensavio.mqj.libs.dialog.ToastDialog;
import com.fensavio.mqj.libs.http.SpotsDialog;
import com.fensavio.mqj.libs.timePicker.SlideDateTimeListener;
import com.fensavio.mqj.libs.timePicker.SlideDateTimePicker;
import com.fensavio.mqj.libs.vedio.RecordVedioAct;
import com.fensavio.mqj.utils.AESUtil;
import com.fensavio.mqj.utils.LocationUtil;
import com.fensavio.mqj.view.FlowLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 维修预约界面
 */
public class OrdainRepairAct extends BaseAct implements LocationUtil.ILocation {

    @Bind(R.id.ordain_repair_ll_worker)
    LinearLayout ll_worker;

    @Bind(R.id.worker_list_item_iv_icon)
    ImageView iv_icon;

    @Bind(R.id.worker_list_item_tv_name)
    TextView tv_name;

    @Bind(R.id.worker_list_item_ll_star)
    LinearLayout ll_star;

    @Bind(R.id.worker_list_item_tv_count)
    TextView tv_count;

    @Bind(R.id.worker_list_item_tv_info)
    TextView tv_info;

    @Bind(R.id.ordain_repair_ll_phone)
    LinearLayout ll_phone;

    @Bind(R.id.ordan_repair_et_phone)
    EditText et_phone;

    @Bind(R.id.ordain_repair_rl_fwsj)
    RelativeLayout rl_fwsj;

    @Bind(R.id.ordain_repair_rl_address)
    RelativeLayout rl_address;

    @Bind(R.id.ordain_repair_rl_gas)
    RelativeLayout rl_gas;

    @Bind(R.id.ordain_repair_tv_fwsj)
    TextView tv_fwsj;

    @Bind(R.id.ordain_repair_tv_address)
    TextView tv_address;

    @Bind(R.id.ordain_repair_tv_gas)
    TextView tv_gas;

    @Bind(R.id.ordain_repair_btn_ordain)
    Button btn_ordain;

    @Bind(R.id.latent_add_et_desc)
    EditText et_desc;

    /**
     * Holds one thumbnail tile per entry in mPhotoPaths, followed by the add tile created in
     * addFixView.
     */
    @Bind(R.id.ordain_repair_ll_content)
    FlowLayout ll_content;

    //经纬度
    private LatLng mLatLng = null;

    //格式器
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    // 燃气公司ID
    private String mGasId = "";

    // 维修工
    private WorkerInfo mWorkerInfo = null;

    // 地址
    private AddressInfo mAddressInfo;

    /**
     * 进行提交时的等待框
     */
    private SpotsDialog dialog;

    /**
     * @param context    上下文
     * @param workerInfo 维修工对象 可以为空
     */
    public static void show(Context context, WorkerInfo workerInfo) {
        // workerInfo may be null. It is stored under "obj_one", which updateUI reads back, and a
        // null value makes the screen ask for a phone number instead of showing a worker card.
        Intent intent = new Intent(context, OrdainRepairAct.class);
        intent.putExtra("obj_one", workerInfo);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.ordain_repair_act);
        // Binding must follow setContentView because the views are looked up in the layout just
        // inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        setTopTitle("维修预约");
        // LocationUtil reports back through getLocation, and only that callback calls updateUI, so
        // the worker card stays empty until location succeeds or fails.
        LocationUtil locationUtil = new LocationUtil(this, this);
        locationUtil.startLocation();
        if (MyApp.mUser != null && !TextUtils.isEmpty(MyApp.mUser.phone)) {
            // The logged-in user's phone is prefilled. The user can still edit it before
            // submitting.
            et_phone.setText(MyApp.mUser.phone);
        }
        // initPhotoView sets mParams before it creates the add tile, so it must run before any
        // addImage call sizes a thumbnail.
        initPhotoView();
        // The waiting dialog is created here. doAddOrder and both response callbacks null-check it
        // before use.
        dialog = new SpotsDialog(this);
    }

    /**
     * 加载维修工数据
     */
    private void updateUI() {
        // The worker is read from the intent on every call, not cached beforehand, so the result
        // does not depend on which callback arrives first.
        mWorkerInfo = (WorkerInfo) getIntent().getSerializableExtra("obj_one");
        if (mWorkerInfo != null) {
            ll_worker.setVisibility(View.VISIBLE);
            ll_phone.setVisibility(View.GONE);

            // 加载工人头像
            String iconPath = Config.getImagePath(BaseUtil.getStringValue(mWorkerInfo, mWorkerInfo.workerHeadPic, ""));
            // The worker's avatar is shown with the shared circular display options from Config.
            ImageLoader.getInstance().displayImage(iconPath, iv_icon, Config.OptionsCircle);

            // 加载工人姓名
            tv_name.setText(BaseUtil.getStringValue(mWorkerInfo.workerRealName, ""));

            //设置分数
            ll_star.removeAllViews();
            // removeAllViews runs first so that a repeated updateUI does not add a second row of
            // stars. For example, workerStars "4" adds four star views, and an empty value adds
            // none.
            if (!TextUtils.isEmpty(mWorkerInfo.workerStars)) {
                int stars = BaseUtil.stringToInt(mWorkerInfo.workerStars);
                for (int i = 0; i < stars; i++) {
                    ll_star.addView(BaseUtil.getStarView(this));
                }
            }

            // 设置订单数量
            String count = BaseUtil.getStringValue(mWorkerInfo.workerOrderTimes, "0");
            // The count is wrapped in a red font tag for Html.fromHtml. A count of "12" shows
            // 接单12次 with 12 in red, and a null count shows 0.
            String countDesc = "接单<font color='red'>" + count + "</font>次";
            tv_count.setText(Html.fromHtml(countDesc));

            // 设置其他信息
            String gonghao = BaseUtil.getStringValue(mWorkerInfo.workerNumber, "");

            String distance;
            try {
                // getDistanceStr already returns "--" when there is no fix or a coordinate is
                // missing. A non-numeric coordinate throws from parseDouble and is caught here,
                // giving the same "--".
                distance = getDistanceStr(mLatLng, mWorkerInfo.latitude, mWorkerInfo.longitude);
            } catch (Exception e) {
                distance = "--";
                System.out.println(e.toString());
            }
            // With worker number A1 and no fix, the line reads "工号：A1  |  --".
            String infoDesc = "工号：" + gonghao + "  |  " + distance;
            tv_info.setText(Html.fromHtml(infoDesc));
        } else {
            ll_worker.setVisibility(View.GONE);
            ll_phone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getLocation(BDLocation location) {
        // 经纬度
        if (location == null) {
            // On failure mLatLng stays null, but updateUI still runs below, so the worker card is
            // shown with "--" as the distance.
            toast("定位失败！");
        } else {
            mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        updateUI();
    }

    /**
     * The distance is computed only when all three inputs are present. The text itself comes from
     * BaseUtil.getRealDistance, and the latitude and longitude strings must parse as doubles or
     * parseDouble throws.
     */
    public static String getDistanceStr(LatLng gpsFrom, String lat, String lng) {
        String result = "--";
        if (gpsFrom != null && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            double latitude = Double.parseDouble(lat);
            double longitude = Double.parseDouble(lng);

            result = BaseUtil.getRealDistance(gpsFrom.latitude, gpsFrom.longitude, latitude, longitude);
        }
        return result;
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.ordain_repair_rl_fwsj, R.id.ordain_repair_rl_address, R.id.ordain_repair_rl_gas, R.id.ordain_repair_btn_ordain})
    public void clickView(View view) {
        // Only the four ids listed in @OnClick are routed here, one branch for each.
        switch (view.getId()) {
            case R.id.ordain_repair_rl_fwsj:
                // The picked time is written into tv_fwsj as "yyyy-MM-dd HH:mm". doAddOrder reads
                // that text back and converts it with BaseUtil.getTimeLong, so the format and the
                // parser must agree.
                SlideDateTimeListener listener = new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        if (date != null) {
                            tv_fwsj.setText(mFormatter.format(date));
                            tv_fwsj.setVisibility(View.VISIBLE);
                        } else {
                            tv_fwsj.setVisibility(View.GONE);
                        }
                    }
                };
                //时间选择器
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .setMinDate(new Date())
                        .setIs24HourTime(true)
                        .build()
                        .show();
                break;
            case R.id.ordain_repair_rl_address:
                // Passes the id of the current address, or an empty string when none has been
                // chosen or it has no id.
                String id = mAddressInfo != null && !TextUtils.isEmpty(mAddressInfo.id) ? mAddressInfo.id : "";
                AddressListAct.show(this, AddressListAct.MODE_SELECT, id);
                break;
            case R.id.ordain_repair_rl_gas:
                // The city name passed to the company list is the fixed string 杭州.
                GasCompanyListAct.show(this,"杭州");
                break;
            case R.id.ordain_repair_btn_ordain:
                doAddOrder();
                break;
        }
    }

    /**
     * 提交预约
     */
    private void doAddOrder() {
        // Checks run in a fixed order: the phone only when no worker was passed, then time,
        // address, gas company and description. The first failure shows a toast and returns before
        // the dialog or any request.
        String planTimeStr;
        String address;
        String desc;
        String phone = "";

        // 如果没有选择维修工，需要输入手机号
        if (mWorkerInfo == null) {
            // The phone is read only when there is no worker, and it is used in the request only
            // in the branch without a worker id.
            phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                toast("请输入您的联系方式！");
                et_phone.requestFocus();
                return;
            }
        }

        // 服务时间
        planTimeStr = tv_fwsj.getText().toString().trim();
        // tv_fwsj has text only after the picker set a date, so an empty value means no time was
        // chosen.
        if (TextUtils.isEmpty(planTimeStr)) {
            toast("请选择服务时间！");
            return;
        }

        // 服务地址
        address = tv_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            toast("请选择服务地址！");
            return;
        }

        // 燃气公司
        if (TextUtils.isEmpty(mGasId)) {
            // mGasId is filled only by the company branch of onActivityResult, so until then it is
            // empty and the check fails.
            toast("请选择燃气公司！");
            return;
        }

        // 问题内容
        desc = et_desc.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            toast("请输入问题内容！");
            et_desc.requestFocus();
            return;
        }

        // 调用接口进行预约
        RequestParams params = new RequestParams();
        // The service time goes to the server as milliseconds in a decimal string, converted from
        // the text shown to the user.
        long planTimeLong = BaseUtil.getTimeLong(planTimeStr);
        params.put("serviceTime", "" + planTimeLong);
        params.put("supplierId", mGasId);
        params.put("orderCustomerAddress", address);
        params.put("orderCustomerDesc", desc);

        // 选中工人
        if (mWorkerInfo != null && !TextUtils.isEmpty(mWorkerInfo.id)) {
            // A worker with a non-empty id sends workerUserId. Otherwise the typed phone is sent
            // as orderCustomerPhone.
            params.put("workerUserId", BaseUtil.getStringValue(mWorkerInfo.id, ""));
        } else {
            // 未选中工人
            params.put("orderCustomerPhone", phone);
        }

        // 附件
        for (int i = 0; i < mPhotoPaths.size(); i++) {
            // Each attachment key uses the photo's list index, and missing files are skipped. With
            // files at 0 and 2 only, the keys are _fire_0 and _fire_2.
            try {
                String path = mPhotoPaths.get(i);
                File file = new File(path);
                if (file != null && file.exists()) {
                    params.put("_fire_" + i, file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 显示等待
        if (dialog != null)
            dialog.show();

        // A new client is built for each submit, so the headers below are set fresh every time.
        AsyncHttpClient client = new AsyncHttpClient();
        String timestamp = "" + System.currentTimeMillis();
        // The token is encrypted from the stored password, or from an empty string when there is
        // no user or password, using the same timestamp string that is sent in the
        // ZZB-ACCESS-TIMESTAMP header.
        String token = AESUtil.encrypt(MyApp.mUser != null && !TextUtils.isEmpty(MyApp.mUser.password) ? MyApp.mUser.password : "", timestamp);
        client.addHeader("ZZB-ACCESS-USER-TYPE", "customer");
        // The user header carries the logged-in phone, or an empty string when no user is logged
        // in.
        client.addHeader("ZZB-ACCESS-USER", MyApp.mUser != null ? MyApp.mUser.phone : "");
        client.addHeader("ZZB-ACCESS-TOKEN", token);
        client.addHeader("ZZB-ACCESS-OS", "Android");
        client.addHeader("ZZB-ACCESS-DEVICEID", MyApp.DEVICE_ID);
        client.addHeader("ZZB-ACCESS-TIMESTAMP", timestamp);

        // Both callbacks dismiss the waiting dialog opened above, so every response path closes
        // it.
        client.post("http://app.example:8080/service-api/api/customer/repair/order/add", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP failures give the same generic message as an empty or
                // unparseable body.
                toast("提交失败");

                // 窗口消失
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // 窗口消失
                if (dialog != null)
                    dialog.dismiss();

                // The body is decoded as UTF-8. If decoding fails, result stays empty and the else
                // branch shows the generic failure toast.
                String result = "";
                try {
                    result = new String(responseBody, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(result)) {
                    BaseResult baseResult = null;
                    try {
                        // A Gson parse error leaves baseResult null, which leads to the generic
                        // failure message below.
                        baseResult = new Gson().fromJson(result, BaseResult.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the exact code string "00000" counts as success. Any other code shows
                    // the server's msg, or 提交失败 when msg is empty.
                    if (baseResult != null && !TextUtils.isEmpty(baseResult.code) && "00000".equals(baseResult.code)) {
                        // On success the activity is not finished, so the form keeps its values
                        // after the confirmation dialog.
                        new ToastDialog(OrdainRepairAct.this, R.color.yuyue_bg1, R.color.yuyue_bg2, R.drawable.icon_cz_gou_2, "预约成功", R.color.yuyue_text_color, true);
                    } else {
                        String msg = (baseResult != null && !TextUtils.isEmpty(baseResult.msg)) ? baseResult.msg : "提交失败";
                        toast(msg);
                    }
                } else {
                    toast("提交失败");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data are ignored, which leaves earlier selections
        // in place.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            // 视频
            if (requestCode == Config.GET_IMAGE_FROM_CAMERA) {
                // The recording activity returns the file path in the "path" extra. An empty path
                // adds nothing.
                String path = data.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    addImage(path);
                }
            } else if (requestCode == Config.GET_IMAGE_FROM_DCIM) {
                // The gallery returns a Uri, which getRealFilePath maps to a file path. A Uri it
                // cannot resolve gives null, and no photo is added.
                String realPath = getRealFilePath(data.getData());
                if (!TextUtils.isEmpty(realPath)) {
                    addImage(realPath);
                }
            } else if (requestCode == Config.GET_COMPANY) {
                // The supplier's id becomes mGasId, the value doAddOrder requires, and its name is
                // shown in tv_gas.
                SupplierInfo supplierInfo = (SupplierInfo) data.getSerializableExtra(Config.COMPANY);
                if (supplierInfo != null) {
                    tv_gas.setVisibility(View.VISIBLE);
                    tv_gas.setText(supplierInfo.name);
                    mGasId = supplierInfo.supplierId;
                } else {
                    tv_gas.setVisibility(View.GONE);
                }
            } else if (requestCode == Config.GET_ADDRESS) {
                // The stored address is replaced even when the returned extra is null, so the next
                // address picker call passes an empty id.
                mAddressInfo = (AddressInfo) data.getSerializableExtra(Config.ADDRESS);
                if (mAddressInfo != null) {
                    tv_address.setVisibility(View.VISIBLE);
                    tv_address.setText(mAddressInfo.address);
                } else {
                    tv_address.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

    //****************************************************(视频录像功能)*********************************************//

    // 放置图片路径的集合
    private final ArrayList<String> mPhotoPaths = new ArrayList<>();

    // 弹窗点击事件
    public OarageSheetDialog.OnSheetItemClickListener mListener = new OarageSheetDialog.OnSheetItemClickListener() {
        // Value 1 opens the recorder with type 1, and value 2 opens the system image picker. Any
        // other value does nothing.
        public void onClick(int which) {
            Intent intent;
            switch (which) {
                case 1:
                    intent = new Intent(OrdainRepairAct.this, RecordVedioAct.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, Config.GET_IMAGE_FROM_CAMERA);
                    break;
                case 2:
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, Config.GET_IMAGE_FROM_DCIM);
                    break;
            }
        }
    };

    //附件大小与间隔距离
    private LinearLayout.LayoutParams mParams = null;

    private void initPhotoView() {
        // Every tile, the add tile included, shares this 85dp square size converted to pixels by
        // dip2px.
        mParams = new LinearLayout.LayoutParams(dip2px(this, 85), dip2px(this, 85));
        addFixView();
    }

    /**
     * 添加特定的View
     */
    public void addFixView() {
        // The add tile reuses the photo item layout with a fixed image and no delete icon, and
        // tapping it opens the photo source sheet.
        View view = View.inflate(this, R.layout.photo_item, null);
        view.setLayoutParams(mParams);
        ImageView iv = (ImageView) view.findViewById(R.id.photo_iv_icon);
        ImageView ivDel = (ImageView) view.findViewById(R.id.photo_iv_delete);
        ivDel.setVisibility(View.GONE); // 添加按钮不显示删除图标
        iv.setImageResource(R.drawable.tupian_08);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of six is checked only when the add tile is tapped. With six paths
                // stored, the user gets a toast instead of the sheet.
                if (mPhotoPaths.size() >= 6) {
                    toast("达到最大照片数限制");
                } else {
                    new OarageSheetDialog(OrdainRepairAct.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", OarageSheetDialog.SheetItemColor.Blue, mListener)
                            .addSheetItem("从相册选取", OarageSheetDialog.SheetItemColor.Blue, mListener).show();
                }
            }
        });
        // The add tile is inserted at index 0, and addSubImage then inserts each thumbnail just
        // before it, so the add tile stays last.
        ll_content.addView(view, 0);
    }

    public void addImage(String path) {
        // The path list and the thumbnail views are kept in step: each path added here gets
        // exactly one tile.
        mPhotoPaths.add(path);
        addSubImage(path);
    }

    public void addSubImage(String path) {
        View view = View.inflate(this, R.layout.photo_item, null);
        view.setLayoutParams(mParams);
        ImageView iv = (ImageView) view.findViewById(R.id.photo_iv_icon);
        ImageView ivDel = (ImageView) view.findViewById(R.id.photo_iv_delete);
        ImageLoader.getInstance().displayImage("file://" + path, iv);
        // The delete icon carries its path as a tag, so the click handler knows which entry to
        // remove.
        ivDel.setTag(path);
        ivDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tag = (String) v.getTag();
                // remove(Object) drops the first equal path. The same path added twice has two
                // tiles, and each delete removes one list entry.
                mPhotoPaths.remove(tag);
                // This treats the delete icon's parent as the tile root, which holds only if the
                // icon is a direct child in photo_item.
                View rootView = (View) v.getParent();
                ll_content.removeView(rootView);
            }
        });
        // Insertion goes just before the last child, the add tile. With only the add tile present,
        // the first photo goes to index 0; with one photo plus the tile, the next goes to index 1.
        ll_content.addView(view, ll_content.getChildCount() - 1);
    }

    /**
     * A null Uri gives null. A Uri with no scheme or a file scheme gives its path, and a content
     * Uri is queried for the DATA column. Any other scheme, an empty cursor or a missing column
     * also gives null, and the cursor is always closed once opened.
     */
    public String getRealFilePath(final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
}

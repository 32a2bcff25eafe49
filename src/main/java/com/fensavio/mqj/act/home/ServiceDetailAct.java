/*
 * Shows one repair service or one material: its title, price, description and a column of images.
 * show passes a service id and a material id. processLogic picks the page title and the request
 * from whichever id is non-empty, checking the service id first. The matching load method posts
 * the id and stores the returned body in mServiceInfo or mMaterialInfo. It then calls updateUI,
 * which fills the text views and rebuilds the images through addPics.
 */
package com.fensavio.mqj.act.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.MaterialDetailResult;
import com.fensavio.mqj.bean.MaterialInfo;
import com.fensavio.mqj.bean.MediaInfo;
import com.fensavio.mqj.bean.ServiceDetailResult;
import com.fensavio.mqj.bean.ServiceInfo;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServiceDetailAct extends BaseAct {

    @Bind(R.id.detail_tv_title)
    TextView tv_title;
    @Bind(R.id.detail_tv_prise)
    TextView tv_prise;
    @Bind(R.id.detail_tv_desc)
    TextView tv_desc;
    @Bind(R.id.service_detail_ll_pic_content)
    LinearLayout ll_content; //图片容器

    /**
     * Filled from the response body or from a serialized extra. updateUI prefers the service
     * object when both are set.
     */
    private ServiceInfo mServiceInfo;
    private MaterialInfo mMaterialInfo;
    /**
     * Never null after processLogic, which turns a missing extra into an empty string, so the
     * isEmpty checks below treat both cases the same way.
     */
    private String mServiceId = "";
    private String mMaterialId = "";

    /**
     * Callers pass null for the id they do not use, as the service list does for the material id.
     */
    public static void show(Activity ctx, String id1, String id2){
        Intent intent = new Intent(ctx, ServiceDetailAct.class);
        intent.putExtra("string_one", id1);
        intent.putExtra("string_two", id2);

        ctx.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.service_detail_act);
        ButterKnife.bind(this);
    }

    @Override
    protected TopView getTopViews() {
        return new TopView(mRLTopLeft, mTVTopTitle);
    }

    @Override
    protected void processLogic() {
        mServiceInfo = (ServiceInfo) getIntent().getSerializableExtra("obj_one");
        mMaterialInfo = (MaterialInfo) getIntent().getSerializableExtra("obj_two");
        mServiceId = getIntent().getStringExtra("string_one");
        mMaterialId = getIntent().getStringExtra("string_two");
        mServiceId = !TextUtils.isEmpty(mServiceId) ? mServiceId : "";
        mMaterialId = !TextUtils.isEmpty(mMaterialId) ? mMaterialId : "";

        // A non-empty service id decides both the title and the request. With id1 "12" and id2
        // "7", only the service detail is loaded; with both ids empty, nothing is requested.
        setTopTitle(!TextUtils.isEmpty(mServiceId) ? "服务详情" : "材料详情");

        if(!TextUtils.isEmpty(mServiceId)) {
            loadServiceDetail();
        } else if(!TextUtils.isEmpty(mMaterialId)){
            loadMaterialDetail();
        }
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

    /**
     * 加载服务详情
     */
    public void loadServiceDetail(){
        // Guards direct calls, since the method is public and not every caller checks the id
        // first.
        if(TextUtils.isEmpty(mServiceId)) return;

        Map<String, String> params = new HashMap<>();
        params.put("id", mServiceId);
        OkHttpHelper.getInstance().post("http://app.backend.example:8080/service-api/api/repair/order/service/detail", params, new LoadingCallback<ServiceDetailResult>(ServiceDetailAct.this, true, null) {
            @Override
            public void success(ServiceDetailResult result) {
                // A response without a body leaves the earlier values and views untouched.
                if(result != null && result.body != null) {
                    mServiceInfo = result.body;
                    updateUI();
                }
            }
        });
    }

    /**
     * 加载材料详情
     */
    public void loadMaterialDetail(){
        if(TextUtils.isEmpty(mMaterialId)) return;

        Map<String, String> params = new HashMap<>();
        params.put("id", mMaterialId);
        OkHttpHelper.getInstance().post("http://app.backend.example:8080/service-api/api/repair/order/material/detail", params, new LoadingCallback<MaterialDetailResult>(ServiceDetailAct.this, true, null) {
            @Override
            public void success(MaterialDetailResult result) {
                if(result != null && result.body != null){
                    mMaterialInfo = result.body;
                    updateUI();
                }
            }
        });
    }

    /**
     * 更新界面
     */
    public void updateUI(){
        // Service fields win over material fields. If neither object is set, the views keep their
        // layout contents.
        if(mServiceInfo != null) {
            tv_title.setText(BaseUtil.getStringValue(mServiceInfo.serviceName, "")); //服务名称
            // The price text is the currency sign followed by BaseUtil's formatted cost.
            tv_prise.setText("￥" + BaseUtil.getStringValueWithPoint(mServiceInfo.serviceCost)); //价格
            tv_desc.setText(BaseUtil.getStringValue(mServiceInfo.serviceDesc, "")); //描述
            addPics(mServiceInfo.medias);
        } else if(mMaterialInfo != null){
            tv_title.setText(BaseUtil.getStringValue(mMaterialInfo.materialName, "")); //材料名称
            tv_prise.setText("￥" + BaseUtil.getStringValueWithPoint(mMaterialInfo.materialCost)); //价格
            tv_desc.setText(BaseUtil.getStringValue(mMaterialInfo.materialDesc, "")); //描述
            addPics(mMaterialInfo.medias);
        }

    }

    /**
     * 添加多张照片
     * @param list
     */
    public void addPics(ArrayList<MediaInfo> list){
        // Existing images are cleared first, so a second updateUI replaces the pictures instead of
        // appending to them. A null or empty list leaves the container empty.
        ll_content.removeAllViews();

        if(list != null && list.size() > 0){
            // One LayoutParams instance is shared by all images: full width and 120dp tall, with a
            // 10dp bottom gap and a right margin of 9 raw pixels.
            final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(this, 120.0F));
            llp.setMargins(0, 0, 9, dip2px(this, 10.0F));

            for(MediaInfo info : list) {
                ImageView iv = new ImageView(ServiceDetailAct.this);
                // ImageLoader loads the picture asynchronously, so the ImageView is added right
                // away and filled in when the image arrives.
                ImageLoader.getInstance().displayImage(Config.getImagePath(info.multimediaOriginal), iv, Config.Options160);
                iv.setLayoutParams(llp);
                // FIT_XY stretches each picture to fill the 120dp box whatever its aspect ratio.
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ll_content.addView(iv);
            }
        }
    }
}

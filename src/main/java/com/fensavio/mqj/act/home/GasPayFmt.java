/*
 * Shows one gas account: a header with account number, supplier and address, a block of recharge
 * or bill actions chosen by the account's pay mode, and a pull-to-refresh list of payment records
 * grouped by month. The account arrives as a serializable argument written by show and read back
 * in onCreate; onCreateView then binds the views, builds the action block and fills the header.
 * Records load only on the first onShow or when the user pulls to refresh or load more. Each
 * response replaces or extends mTradeInfoList, sortList regroups it into month buckets newest
 * first, and addPayRecord redraws the whole record list from those buckets.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseFmt;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.TradeInfo;
import com.fensavio.mqj.bean.TradeListResult;
import com.fensavio.mqj.libs.dialog.CZCountDialog;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.refresh.MaterialRefreshLayout;
import com.fensavio.mqj.libs.refresh.MaterialRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("InflateParams") public class GasPayFmt extends BaseFmt {
	
	@Bind(R.id.gas_pay_refresh)
	MaterialRefreshLayout mMaterialRefreshLayout;  						//刷新控件
	@Bind(R.id.gas_pay_fmt_ll_type_content)
	LinearLayout ll_type_content;											//燃气种类
	@Bind(R.id.gas_pay_fmt_ll_record_content)
	LinearLayout ll_record_content;									//燃气缴费记录
	
	@Bind(R.id.gas_pay_rl_info) RelativeLayout gas_pay_rl_info;      //户号信息头部
	@Bind(R.id.gas_pay_tv_accountNo) TextView tv_accountNo;		 	 //户号
	@Bind(R.id.gas_pay_tv_supplierName) TextView tv_supplierName;     //供气商
	@Bind(R.id.gas_pay_tv_address) TextView tv_address;					 //地址
	
	/**
	 * Must be non-null before onCreateView runs: addTypeItem and loadDatas read its fields
	 * directly, and only updateUI returns early on null.
	 */
	private GasFeeInfo mGasFeeInfo = null;									 //户号实体
	/**
	 * Page sent to the server; 1 means the response replaces the list and higher values append.
	 * Pull-to-refresh resets it to 1 and load-more increments it before the request is sent.
	 */
	public int mCurrentPage = 1;															 //页数
	/**
	 * Month key used to group records; the zero-padded year and month make descending string order
	 * match newest-first time order.
	 */
	private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月",Locale.getDefault());             //yyyy年MM月
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());			 //MM-dd HH:mm
	private ArrayList<TradeInfo> mTradeInfoList = new ArrayList<>();
	/**
	 * Maps a month key to that month's records; sortList rebuilds it on every load and swaps in a
	 * map ordered by descending key.
	 */
	private TreeMap<String,ArrayList<TradeInfo>> mMap = new TreeMap<>();
	/**
	 * Lets onShow start only the first load; every later load comes from the refresh listener.
	 */
	private boolean isFirst = true;
	
	/**
	 *启动
	 * @param info
	 */
	public static GasPayFmt show(GasFeeInfo info) {
		// Stores the account under key obj_one, the same key onCreate reads; fragment arguments
		// survive re-creation of the fragment, unlike constructor-set fields.
		GasPayFmt fmt = new GasPayFmt();
		Bundle bundle = new Bundle();
		bundle.putSerializable("obj_one",info);
		fmt.setArguments(bundle);
		return fmt;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGasFeeInfo = (GasFeeInfo)getArguments().getSerializable("obj_one");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gas_pay_fmt, null);
		// Binding has to happen before addTypeItem and updateUI, which both use the bound layouts
		// and text views.
		ButterKnife.bind(this, view);
		addTypeItem();
		// Enables the pull-up gesture; pull-down and pull-up both end in loadDatas and differ only
		// in how they change the page counter.
		mMaterialRefreshLayout.setLoadMore(true);
		mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				mCurrentPage = 1;
				loadDatas();
			}
			
			@Override public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				mCurrentPage++;
				loadDatas();
			}
		});
		updateUI();
		return view;
	}
	
	private void updateUI() {
		if(mGasFeeInfo == null) {
			return;
		}
		tv_accountNo.setText(mGasFeeInfo.accountNo);
		// Supplier is optional; when it is absent the supplier text is set to an empty string.
		tv_supplierName.setText(mGasFeeInfo.supplier != null ? mGasFeeInfo.supplier.name : "");
		tv_address.setText(mGasFeeInfo.address);
	}
	
	@OnClick({ R.id.gas_pay_rl_info }) public void clickView(View view) {
		switch(view.getId()) {
		case R.id.gas_pay_rl_info:										//详情
			// Any exception while opening the account detail screen is swallowed, so a failed tap
			// does nothing visible.
			try {
				AccountManagerAct.show(getActivity(),mGasFeeInfo);
			}catch(Exception e) {
			}
			break;
		}
	}
	
	protected void loadDatas() {
		Map<String,String> params = new HashMap<>();
		params.put("supplierId",mGasFeeInfo.supplierId);
		params.put("accountNo",mGasFeeInfo.accountNo);
		// Page travels as a decimal string, e.g. page 3 is sent as "3".
		params.put("page",""+ mCurrentPage);
		OkHttpHelper.getInstance().post("http://app.gasvendor.example:8080/api-service/api/customer/gasfee/pay/list",params,new LoadingCallback<TradeListResult>(getActivity(),false,mMaterialRefreshLayout) {
			@Override public void success(TradeListResult result) {
				// A response without a body or list leaves the current records and the screen as
				// they were.
				if(result.body == null || result.body.list == null) {
					return;
				}
				ArrayList<TradeInfo> list = result.body.list;
				// Page 1 replaces the list with the response's own list object, and later pages
				// append into it. An empty later page only shows a no-more-data toast; the records
				// stay, and mCurrentPage keeps its incremented value.
				if(mCurrentPage == 1) {
					mTradeInfoList.clear();
					mTradeInfoList = list;
				}else {
					if(list.size() == 0) {
						toast(R.string.no_more_data);
					}else {
						mTradeInfoList.addAll(list);
					}
				}
				// Regrouping and redrawing always cover the whole accumulated list, not just the
				// page that just arrived.
				sortList();
				addPayRecord();
			}
		});
	}
	
	public void sortList(){
		// Buckets are rebuilt from scratch, so in each pass every record in mTradeInfoList lands
		// in exactly one bucket, in list order; a record with a null createTime goes into the
		// bucket keyed by the empty string.
		mMap.clear();
		for (TradeInfo item : mTradeInfoList) {
			if(mMap.get(switchTime(item.createTime)) != null){
				mMap.get(switchTime(item.createTime)).add(item);
			}else{
				ArrayList<TradeInfo> values = new ArrayList<>();
				values.add(item);
				mMap.put(switchTime(item.createTime), values);
			}
		}
		// Ascending TreeMap order would put the oldest month first; the descending copy puts
		// yyyy年03月 ahead of yyyy年01月 of the same year, and the empty key, as the smallest string,
		// comes last.
		mMap = sortMapByKey(mMap);
	}
	
	
	/**
	 * Copies into a TreeMap whose comparator reverses natural String order; null or empty input
	 * yields an empty map, which addPayRecord treats as nothing to show.
	 */
	private TreeMap<String, ArrayList<TradeInfo>> sortMapByKey(Map<String, ArrayList<TradeInfo>> map) {
		if (map == null || map.isEmpty()) {
			return new TreeMap<>();
		}
		TreeMap<String, ArrayList<TradeInfo>> sortMap = new TreeMap<String, ArrayList<TradeInfo>>(new Comparator<String>() {
			public int compare(String key1, String key2) {
				return key2.compareTo(key1);
			}
		});
		sortMap.putAll(map);
		return sortMap;
	}
	
	/*-----------------------------------------   添加类型布局 begin  ---------------------------------------*/
	private void addTypeItem(){
		// Cleared first so a repeat call replaces the action block instead of stacking a second
		// one.
		ll_type_content.removeAllViews();
		View view = null;
		switch(mGasFeeInfo.payMode){
		case Config.PAY_MODE_1:
			view = getViewType1();
			break;
		case Config.PAY_MODE_2:
			view = getViewType2();
			break;
		case Config.PAY_MODE_3:
			view = getViewType3();
			break;
		case Config.PAY_MODE_4:
			view = getViewType4();
			break;
		case Config.PAY_MODE_5:
			view = getViewType5();
			break;
		case Config.PAY_MODE_6:
			view = getViewType6();
			break;
		// An unrecognized pay mode leaves the action block empty.
		default:
			return;
		}
		ll_type_content.addView(view);
	}
	/*-----------------------------------------   添加类型布局 end  ---------------------------------------*/
	
	/*-----------------------------------------   添加类型布局 begin  ---------------------------------------*/
	private View getViewType1(){
		View v = View.inflate(getActivity(),R.layout.gas_pay_type1,null);
		RelativeLayout gas_pay_type1_rl_cz = (RelativeLayout)v.findViewById(R.id.gas_pay_type1_rl_cz);
		RelativeLayout gas_pay_type1_rl_yy = (RelativeLayout)v.findViewById(R.id.gas_pay_type1_rl_yy);
		
		//充值
		gas_pay_type1_rl_cz.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// A null daily count counts as under the limit. At 3 or more recharges for the day
				// a dialog is shown instead of the recharge screen.
				if((mGasFeeInfo.currdayChargeCount != null) && (mGasFeeInfo.currdayChargeCount >= 3)){
					new CZCountDialog(getActivity()).builder()
						.setMsg("对不起！该户号今天已充值三次，请明天再继续充值！")
						.setPositiveButton("我知道了",null).show();
				}else{
					// The static Config.GASFEEINFO is set to this account before the recharge
					// screen opens, and it stays set after this fragment is gone.
					Config.GASFEEINFO = mGasFeeInfo;
					CongZiAct.show(getActivity(),mGasFeeInfo,CongZiAct.TYPE_NORMAL);
				}
			}
		});
		
		//预约
		gas_pay_type1_rl_yy.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			}
		});
		return v;
	}
	
	private View getViewType2(){
		View v = View.inflate(getActivity(),R.layout.gas_pay_type2,null);
		RelativeLayout gas_pay_type2_rl_cz = (RelativeLayout)v.findViewById(R.id.gas_pay_type2_rl_cz);
		
		//充值
		gas_pay_type2_rl_cz.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if((mGasFeeInfo.currdayChargeCount != null) && (mGasFeeInfo.currdayChargeCount >= 3)){
					new CZCountDialog(getActivity()).builder()
						.setMsg("对不起！该户号今天已充值三次，请明天再继续充值！")
						.setPositiveButton("我知道了",null).show();
				}else{
					Config.GASFEEINFO = mGasFeeInfo;
					CongZiAct.show(getActivity(),mGasFeeInfo,CongZiAct.TYPE_NORMAL);
				}
			}
		});
		return v;
	}
	
	private View getViewType3(){
		View v = View.inflate(getActivity(),R.layout.gas_pay_type3,null);
		RelativeLayout gas_pay_type3_rl_cz = (RelativeLayout)v.findViewById(R.id.gas_pay_type3_rl_cz);
		
		//充值
		gas_pay_type3_rl_cz.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Config.GASFEEINFO = mGasFeeInfo;
				// cardType is read as three two-character codes at offsets 0-2, 2-4 and 4-6, so it
				// needs at least six characters or substring throws. For example, "020102" gives
				// kind 02, sub 01 and detail 02.
				String kind = mGasFeeInfo.cardType.substring(0,2);
				String sub = mGasFeeInfo.cardType.substring(2,4);
				String detail = mGasFeeInfo.cardType.substring(4,6);
				// Kind 01 only shows a refusal dialog, and any combination not matched below opens
				// nothing.
				if(kind.equals("01")){
					new CZCountDialog(getActivity()).builder()
						.setMsg("对不起！您是普通卡用户,无法使用手机充值！")
						.setPositiveButton("我知道了",null).show();
				}else if(kind.equals("02")){
					if(sub.equals("01")){
						if(detail.equals("01")){
							CongZiBTCardAct_BXD.show(getActivity(),mGasFeeInfo);
						}else if(detail.equals("02")){
							CongZiBTCardAct_HY.show(getActivity(),mGasFeeInfo);
						}
					}
				}else if(kind.equals("03")){
					if(sub.equals("01")){
						if(detail.equals("01")){
							// For kind 03, sub 01, detail 01, a nonzero prepayCount opens the
							// QuanCun screen and a zero count opens the Money screen.
							if(mGasFeeInfo.prepayCount != 0){
								CongZiNFCCardQuanCunAct_4442_BXD.show(getActivity(),mGasFeeInfo);
							}else{
								CongZiNFCCardMoneyAct_4442_BXD.show(getActivity(),mGasFeeInfo);
							}
						}
					}
				}
			}
		});
		return v;
	}
	
	private View getViewType4(){
		View v = View.inflate(getActivity(),R.layout.gas_pay_type4,null);
		RelativeLayout gas_pay_type4_rl_cz = (RelativeLayout)v.findViewById(R.id.gas_pay_type4_rl_cz);
		
		//充值
		gas_pay_type4_rl_cz.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Pay mode 4 skips both the daily limit and the card-type checks and always opens
				// CongZiBTCardAct_BXD.
				CongZiBTCardAct_BXD.show(getActivity(),mGasFeeInfo);
			}
		});
		return v;
	}
	
	private View getViewType5(){
		View v = View.inflate(getActivity(),R.layout.gas_pay_type5,null);
		TextView home_list_item_tv1 = (TextView)v.findViewById(R.id.home_list_item_tv1);
		TextView home_list_item_tv2 = (TextView)v.findViewById(R.id.home_list_item_tv2);
		home_list_item_tv1.setText("燃气费");
		// Here the whole inflated row is clickable rather than a sub-view, and a tap opens the
		// bill list.
		home_list_item_tv2.setText("户号：" +mGasFeeInfo.accountNo);
		
		//账单
		v.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Config.GASFEEINFO = mGasFeeInfo;
				BillListAct.show(getActivity(),mGasFeeInfo);
			}
		});
		return v;
	}
	
	private View getViewType6(){
		View v = View.inflate(getActivity(),R.layout.gas_pay_type6,null);
		RelativeLayout gas_pay_type6_rl_cz_1 = (RelativeLayout)v.findViewById(R.id.gas_pay_type6_rl_cz_1);
		RelativeLayout gas_pay_type6_rl_cz_2 = (RelativeLayout)v.findViewById(R.id.gas_pay_type6_rl_cz_2);
		RelativeLayout gas_pay_type6_rl_yy = (RelativeLayout)v.findViewById(R.id.gas_pay_type6_rl_yy);
		
		//充值
		gas_pay_type6_rl_cz_1.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if((mGasFeeInfo.currdayChargeCount != null) && (mGasFeeInfo.currdayChargeCount>= 3)){
					new CZCountDialog(getActivity()).builder()
						.setMsg("对不起！该户号今天已充值三次，请明天再继续充值！")
						.setPositiveButton("我知道了",null).show();
				}else{
					Config.GASFEEINFO = mGasFeeInfo;
					// ICORBACKGROUND is set to 0 on this daily-limited path and to 1 on the kind
					// 02 and 03 card paths below, before each screen opens; kind 01 and unmatched
					// kinds leave it unchanged.
					Config.ICORBACKGROUND = 0;
					CongZiAct.show(getActivity(),mGasFeeInfo,CongZiAct.TYPE_NORMAL);
				}
			}
		});
		
		//充值
		gas_pay_type6_rl_cz_2.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Config.GASFEEINFO = mGasFeeInfo;
				String kind = mGasFeeInfo.cardType.substring(0,2);
				String sub = mGasFeeInfo.cardType.substring(2,4);
				String detail = mGasFeeInfo.cardType.substring(4,6);
				if(kind.equals("01")){
					new CZCountDialog(getActivity()).builder()
						.setMsg("对不起！您是普通卡用户,无法使用手机充值！")
						.setPositiveButton("我知道了",null).show();
				}else if(kind.equals("02")){
					Config.ICORBACKGROUND = 1;
					if(sub.equals("01")){
						if(detail.equals("01")){
							CongZiBTCardAct_BXD.show(getActivity(),mGasFeeInfo);
						}else if(detail.equals("02")){
							CongZiBTCardAct_HY.show(getActivity(),mGasFeeInfo);
						}
					}
				}else if(kind.equals("03")){
					Config.ICORBACKGROUND = 1;
					if(sub.equals("01")){
						// Unlike pay mode 3, kind 03 here ignores detail and prepayCount and goes
						// straight to the Money screen.
						CongZiNFCCardMoneyAct_4442_BXD.show(getActivity(),mGasFeeInfo);
					}
				}
			}
		});
		
		//预约
		gas_pay_type6_rl_yy.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			}
		});
		return v;
	}
	/*-----------------------------------------   添加类型布局 end  ---------------------------------------*/
	
	public String getTypeStr(TradeInfo info) {
		String str = "";
		if (info != null && info.state != null) {
			// The tens digit picks the category from the ranges 11-13, 21-23, 31-35, 41-43 and
			// 51-54, and any other code gives an empty string. The ifs are not chained, but the
			// ranges don't overlap, so at most one assignment happens.
			if (info.state == 11 || info.state == 12 || info.state == 13) {
				str = "缴费";
			} if (info.state == 21 || info.state == 22 || info.state == 23) {
				str = "充值";
			} if (info.state == 31 || info.state == 32 || info.state == 33|| info.state == 34 || info.state == 35) {
				str = "IC充值";
			} if (info.state == 41 || info.state == 42 || info.state == 43) {
				str = "消费";
			} if (info.state == 51 || info.state == 52 || info.state == 53|| info.state == 54) {
				str = "圈存";
			}
		}
		return str;
	}
	
	public String getStatusStr(TradeInfo info) {
		String str = "";
		if (info != null && info.state != null) {
			// Each known code gets its own label and any other non-null code gets 未知; a null info
			// or state gives the empty string. Codes 43 and 51 share the same label.
			switch (info.state) {
			case 11:				//未付款
				str = "未付款";
				break;
			case 12:				//已付款
				str = "已付款";
				break;
			case 13:				//付款失败
				str = "付款失败";
				break;
			case 21:				//充值中
				str = "充值中";
				break;
			case 22:				//充值完成
				str = "充值完成";
				break;
			case 23:				//充值失败
				str = "充值失败";
				break;
			case 31:				//IC充值中
				str = "IC充值中";
				break;
			case 32:				//IC充值完成,未写卡
				str = "IC充值完成,未写卡";
				break;
			case 33:				//IC充值失败
				str = "IC充值失败";
				break;
			case 34:				//IC充值完成,写卡完成
				str = "IC充值完成,写卡完成";
				break;
			case 35:				//IC充值完成,写卡失败
				str = "IC充值完成,写卡失败";
				break;
			case 41:				//消费完成,未写卡
				str = "消费完成,未写卡";
				break;
			case 42:				//消费完成,写卡完成
				str = "消费完成,写卡完成";
				break;
			case 43:
				str = "待圈存";
				break;
			case 51:				//圈存待写卡
				str = "待圈存";
				break;
			case 52:				//圈存成功
				str = "圈存成功";
				break;
			case 53:				//圈存失败
				str = "圈存失败";
				break;
			case 54:				//圈存成功,结果上报失败
				str = "圈存成功,结果上报失败";
				break;
			default:
				str = "未知";
				break;
			}
		}
		return str;
	}
	
	private void addPayRecord(){
		ll_record_content.removeAllViews();
		// With no buckets the record area simply stays blank after the clear above.
		if(mMap == null || mMap.isEmpty()){
			return;
		}
		for (String key : mMap.keySet()) {
			View v = View.inflate(getActivity(),R.layout.gas_pay_record_title,null);
			TextView gas_pay_record_tv_title = (TextView)v.findViewById(R.id.gas_pay_record_tv_title);
			LinearLayout gas_pay_record_ll_list = (LinearLayout)v.findViewById(R.id.gas_pay_record_ll_list);
			ArrayList<TradeInfo> values = mMap.get(key);
			// The month title carries the category of that month's first record only. For example,
			// a month whose first record has state 22 is titled with the month key followed by 充值,
			// even if later records differ.
			gas_pay_record_tv_title.setText(key + getTypeStr(values.get(0)));
			
			for(TradeInfo info : values){
				View vv = View.inflate(getActivity(),R.layout.gas_pay_record_list,null);
				TextView gas_pay_record_list_tv_time = (TextView)vv.findViewById(R.id.gas_pay_record_list_tv_time);
				TextView gas_pay_record_list_tv_desc = (TextView)vv.findViewById(R.id.gas_pay_record_list_tv_desc);
				TextView gas_pay_record_list_tv_money = (TextView)vv.findViewById(R.id.gas_pay_record_list_tv_money);
				TextView gas_pay_record_list_tv_status = (TextView)vv.findViewById(R.id.gas_pay_record_list_tv_status);
				
				gas_pay_record_list_tv_time.setText(timeFormat.format(info.createTime));
				gas_pay_record_list_tv_desc.setText(getDesc(info.tradeDesc));
				// Every amount is shown with a leading plus and the m³ unit, whatever the record's
				// state.
				gas_pay_record_list_tv_money.setText("+" + BaseUtil.formatDouble(info.tradeAmount)+"m³");
				gas_pay_record_list_tv_status.setText(getStatusStr(info));
				
				gas_pay_record_ll_list.addView(vv);
				// The view from getLineView follows every row, including the last row of each
				// month.
				gas_pay_record_ll_list.addView(getLineView(getActivity()));
			}
			ll_record_content.addView(v);
		}
	}
	
	/**
	 * Cuts the text at the first opening parenthesis, so "abc(def)" becomes "abc". Null or empty
	 * input gives "", and text without a parenthesis is kept whole.
	 */
	private String getDesc(String val){
		String desc = "";
		if(!TextUtils.isEmpty(val)){
			desc = val;
			if (desc.contains("(")) {
				desc = desc.substring(0, desc.indexOf("("));
			}
		}
		return desc;
	}
	
	@Override public void onShow() {
		// The first call loads with mCurrentPage still at its initial 1, unless a pull-to-refresh
		// already ran.
		if(isFirst){
			isFirst = false;
			loadDatas();
		}
	}
	
	@Override public void onHide() {
	}
	
	/**
	 * A null time maps to the empty key. Otherwise the millis become a month label using the
	 * device's default locale and time zone.
	 */
	public String switchTime(Long time) {
		String timeStr = "";
		if (time != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			timeStr = monthFormat.format(calendar.getTime());
		}
		return timeStr;
	}
}

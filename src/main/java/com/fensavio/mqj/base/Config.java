/*
 * Central constants and shared static state for the app. One server base is built from IP and
 * PORT, and every endpoint URL is that base plus a path. The rest are error and success codes, key
 * names, request codes, card command strings, sort clauses, payment and valve codes, and
 * image-loader display presets. getImagePath is the only method; it turns a bare image name into a
 * full URL under URL_IMAGE. Several fields are public and non-final (current city, gas fee
 * threshold info, IC background flag, WeChat pay state and the four DisplayImageOptions presets),
 * so any class can read or replace them at any time. The presets are built once, when the class
 * loads.
 */
package com.fensavio.mqj.base;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fensavio.mqj.R;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.view.CircleDisplayer;

/**
 * Holds only static members, so nothing in it needs an instance.
 */
public class Config {

	/**
	 * Host and port are joined into URL_BASE. All of these are compile-time constants, which Java
	 * inlines into the classes that use them, so changing IP or PORT means recompiling those
	 * classes too.
	 */
	public static final String IP = "api.service.example";
	public static final String PORT = "8080";

	/**错误编码 */
	public static final String E1002 = "E1002";//手机号错误
	/**
	 * Grouped under the EE prefix so they never clash with E1002 or with SUCCESS ("00000").
	 */
	public static final String EE000 = "EE000";//接口调用异常，没调用
	public static final String EE001 = "EE001";//接口无返回数据
	public static final String EE002 = "EE002";//接口返回数据解析错误
	public static final String EE003 = "EE003";//网络异常

	/**接口返回成功标识 */
	public static final String SUCCESS = "00000";

	/**当前城市 */
	public static String CITY_DEFAULT = "";
	/**气表表数阈值 */
	public static GasFeeInfo GASFEEINFO;
	/**显示白色IC卡的背景图 */
	public static int ICORBACKGROUND = 0;
	public static final String URL_BASE = "http://"+IP+":"+PORT+"/gas-api";
	/**
	 * Ends with a slash so getImagePath can append a bare name directly.
	 */
	public static final String URL_IMAGE = URL_BASE+"/api/public/download/";//图片访问路径
	public static final String URL_LOGIN = URL_BASE+"/login";//登录
	public static final String URL_REG = URL_BASE+"/api/customer/regeister";//注册
	/**
	 * Contains a %s placeholder for the value that follows /download/, so it must be formatted,
	 * for example with String.format, before use; used raw, the literal %s would be requested.
	 */
	public static final String URL_DOWNLOAD_APK = URL_BASE+"/api/public/download/%s";//下载app
	public static final String URL_CITY_LIST = URL_BASE + "/api/customer/supplier/city/list";//获取可选择城市
	public static final String URL_UPDATE_VERSION = URL_BASE+"/api/public/app/lastversion";//获取版本
	public static final String URL_CODE_VALIDATEVER = URL_BASE+"/api/public/validatever";//校验验证码
	public static final String URL_GET_CODE = URL_BASE+"/api/public/getvccver";//获取验证码
	public static final String URL_CURRENT_PRICE_QUERY = URL_BASE+"/api/customer/gasfee/meter/curprice/query";//当前价格查询
	public static final String URL_BILL_PAY = URL_BASE+"/api/pay/bill/pay";//账单支付
	public static final String URL_Bill_PAY = URL_BASE+"/api/pay/bill/pay";//账单支付
	public static final String URL_BILL_LIST = URL_BASE+"/api/customer/gasfee/bill/list";//账单列表
	public static final String URL_PAY_LIST = URL_BASE+"/api/customer/gasfee/pay/list";//缴费记录
	public static final String URL_ADDRESS_LIST = URL_BASE+"/api/customer/address/list";//地址列表
	public static final String URL_ADDRESS_ADD = URL_BASE+"/api/customer/address/add";//添加地址
	public static final String URL_ADDRESS_MODIFY = URL_BASE+"/api/customer/address/modify";//修改地址
	public static final String URL_ADDRESS_REMOVE = URL_BASE+"/api/customer/address/remove";//删除地址
	public static final String URL_METER_PRICE_QUERY = URL_BASE+"/api/customer/gasfee/meter/price/query";//查询气价
	public static final String URL_FIND_PWD = URL_BASE+"/api/customer/password/findup";//user找回密码
	public static final String URL_PASSWORD_MODIFY = URL_BASE+"/api/customer/password/modify";//user修改密码
	public static final String URL_API_LOGOUT = URL_BASE+"/api/logout";//退出登录
	public static final String URL_GASFEE_DETAIL = URL_BASE+"/api/customer/gasfee/detail";//气费明细
	public static final String URL_CARD_UD02 = URL_BASE+"/card/ud02";//IC卡圈存-准备终端指令
	public static final String URL_CARD_UD04 = URL_BASE+"/card/ud04";//IC卡圈存-更新二钱包指令
	public static final String URL_CARD_UD06 = URL_BASE+"/card/ud06_vcc";//vcc-读取气表状态指令
	public static final String URL_CARD_UD71 = URL_BASE+"/card/ud71";//vcc-IC卡圈存指令
	public static final String URL_GASFEE_ADD = URL_BASE+"/api/vcc/gasfee/modify";//存本修改
	public static final String URL_GASFEE_DELETE = URL_BASE+"/api/vcc/gasfee/delete";//vcc-删除记录
	public static final String URL_VCC_GAS_FEE_LIST = URL_BASE+"/api/vcc/gasfee/list";//vcc-圈存记录
	public static final String URL_VENDOR_LIST = URL_BASE+"/api/public/basic/vendor/list";//厂商列表
	public static final String URL_SERVICE_LIST = URL_BASE+"/api/public/basic/service/list";//工单类型列表
	public static final String URL_PUSH_MODIFY = URL_BASE+"/api/customer/push/modify";//设置消息推送
	public static final String URL_CUSTOMER_INFO = URL_BASE+"/api/customer/info";//user用户信息查询
	public static final String URL_CUSTOMER_MODIFY = URL_BASE+"/api/customer/modify";//user用户信息修改
	public static final String URL_PHONE_MODIFY = URL_BASE+"/api/customer/phone/modify";//user绑定手机号
	public static final String URL_WORKER_LIST = URL_BASE+"/api/customer/repair/worker/list";//user派单列表
	public static final String URL_WORKER_DETAIL = URL_BASE+"/api/worker/detail";//工人明细
	public static final String URL_WORKER_FAVORITE = URL_BASE+"/api/customer/repair/worker/favorite";//工人收藏
	public static final String URL_WORKER_FAVORITE_LIST = URL_BASE+"/api/customer/repair/worker/favorite/list";//工人收藏列表
	public static final String URL_ORDER_ADD = URL_BASE+"/api/customer/repair/order/add";//工单新增
	public static final String URL_ORDER_CANCEL = URL_BASE+"/api/customer/repair/order/cancel";//工单取消
	public static final String URL_EVALUATE_ADD = URL_BASE+"/api/customer/repair/evaluate/add";//工单评价
	public static final String URL_ORDER_LIST = URL_BASE+"/api/repair/order/order/list";//工单列表
	public static final String URL_ORDER_DETAIL = URL_BASE+"/api/repair/order/order/detail";//工单明细
	public static final String URL_MATERIAL_DETAIL = URL_BASE+"/api/repair/order/material/detail";//收费项明细
	public static final String URL_ORDER_ITEMS = URL_BASE+"/api/repair/order/order/detaillist";//工单明细列表
	public static final String URL_VENDOR_MATERIAL_LIST = URL_BASE+"/api/public/basic/vendor/material/list";//获取服务材料
	public static final String URL_SERVICE_DETAIL = URL_BASE+"/api/repair/order/service/detail";//安检服务收费项列表
	public static final String URL_ACCOUNT_RECHARGE = URL_BASE+"/api/pay/account/recharge";//账户--充值
	public static final String URL_ACCOUNT_LIST = URL_BASE+"/api/customer/account/list";//账户--充值/消费记录
	public static final String URL_MESSAGE_LIST = URL_BASE+"/api/other/message/list";//消息列表
	public static final String URL_MESSAGE_HASNEW = URL_BASE+"/api/other/message/hasnew";//用户是否存在未查看的新消息记录
	public static final String URL_MESSAGE_CLEAR = URL_BASE+"/api/other/message/clear";//user清除消息记录
	public static final String URL_SUGGEST = URL_BASE+"/api/other/feedback/add";//建议反馈
	public static final String URL_QUANCUN_LIST_UPDATE = URL_BASE+"/api/customer/gasfee/meter/prepay/update";//圈存更新
	public static final String URL_QUANCUN_LIST_QUERY= URL_BASE+"/api/customer/gasfee/meter/prepay/query";//圈存查询
	public static final String URL_REPAIR_PAY = URL_BASE + "/api/pay/repair/pay";//账单支付（账户支付/放号支付）
	public static final String URL_MONEY_RECHARGE = URL_BASE + "/api/pay/meter/money/recharge";//用户账户余额充值
	public static final String URL_IC_RECHARGE = URL_BASE + "/api/pay/meter/meterIcRecharge";//IC卡圈存
	public static final String URL_TRADE_RESULT = URL_BASE + "/api/pay/trade";//交易结果
	public static final String URL_TEST_CALLBACK = URL_BASE + "/api/pay/test/callback2";//模拟支付宝回调
	public static final String URL_TRADE_UPDATE = URL_BASE + "/api/pay/trade/updateTrade";//更新交易记录
	public static final String URL_VCC_AMOUNT_QUERY = URL_BASE + "/api/vcc/gasfee/meter/prepay/query";//圈存查询
	public static final String URL_TRADE_VCC_UPDATE = URL_BASE + "/api/vcc/gasfee/meter/prepay/report";//vcc确认充值
	public static final String URL_VCC_AMOUNT_REQUEST = URL_BASE + "/api/vcc/gasfee/meter/prepay/request";//vcc申请充值
	/**
	 * Also carries a %s, filled with the trade value in the query string; unlike the other URLs,
	 * this path points at a JSP page under the same base.
	 */
	public static final String URL_CALLBACK = URL_BASE+"/u/pay_success.jsp?trade=%s";//支付成功回调
	public static final String URL_CARD_WRITE = URL_BASE+"/ic/write";//写卡
	public static final String URL_CARD_READ = URL_BASE+"/ic/read";//读卡
	public static final String URL_CARD_VCC_WRITE = URL_BASE+"/ic/vcc/write";//vcc写卡
	public static final String URL_CARD_DATA = URL_BASE+"/card/cardData";//获取气表状态的指令(卡分类使用)
	public static final String URL_CARD_UD12 = URL_BASE+"/card/ud12_vcc";//vcc-系统标识码写入指令
	public static final String URL_CARD_UD70 = URL_BASE+"/card/ud70";//IC卡圈存-准备终端指令
	public static final String URL_CARD_UD7E = URL_BASE+"/card/ud7e";//IC卡圈存-更新二钱包指令
	public static final String URL_METER_INFO_QUERY = URL_BASE+"/api/customer/gasfee/meter/info/query";//用户气表信息查询(阈值、气表类型)
	public static final String URL_SUPPLIER_LIST = URL_BASE+"/api/vcc/supplier/list";//sim卡厂商列表查询
	public static final String URL_GOODS_LIST = URL_BASE+"/api/points/goods/list";//积分商城首页
	public static final String URL_POINTS_LIST = URL_BASE+"/api/points/list";//积分记录
	public static final String URL_POINTS_EXCHANGE = URL_BASE+"/api/points/exchange";//积分兑换
	public static final String URL_PROP = URL_BASE+"/api/public/basic/prop/get";//工单显示图片附件配置

	/**
	 * 获取图片格式
	 */
	public static String getImagePath(String img){
		if(!TextUtils.isEmpty(img)&&!img.startsWith("http")){
			img = Config.URL_IMAGE+img;
		}
		return img;
	}

	/**debug模式 */
	public static final boolean DEBUG = false;
	/**
	 * Generic key names, two for each kind of value (string, int, object), so one sender can pass
	 * up to two values of each kind under fixed names.
	 */
	public static final String PARAM_STR_ONE = "string_one";
	public static final String PARAM_STR_TWO = "string_two";
	public static final String PARAM_INT_ONE = "int_one";
	public static final String PARAM_INT_TWO = "int_two";
	public static final String PARAM_OBJ_ONE = "obj_one";
	public static final String PARAM_OBJ_TWO = "obj_two";
	/**
	 * Each code is a different multiple of 1000, so none of them collide.
	 */
	public static final int GET_CITY = 1000;
	public static final int GET_COMPANY = 2000;
	public static final int GET_HU_NO = 3000;
	public static final int GET_ADDRESS = 4000;
	public static final int GET_IMAGE_FROM_CAMERA = 5000;
	public static final int GET_IMAGE_FROM_DCIM = 6000;
	public static final int GET_IMAGE_RESIZE = 7000;

	//圈存方式
	public static final String TRADE_QUANCUN = "2";//圈存
	/**
	 * Kept as strings, so compare them with equals, not ==; "2" selects 圈存 and "1" selects direct
	 * payment.
	 */
	public static final String TRADE_PAYMONEY = "1";//直接支付

	/**
	 * Write-card results are strings, and "0" means success, so a check must not treat any
	 * non-empty value as success.
	 */
	public static final String WRITE_SUSS = "0";//写卡成功
	public static final String WRITE_FAIL = "1";//写卡失败

	public static final String EVENT_STRING_OPEN_MSG = "event_string_open_msg";//打开消息列表
	public static final String EVENT_STRING_CLOSE_ORDER_DETAIL = "event_string_close_order_detail";//关闭工单详情
	public static final String EVENT_STRING_INTEGRAL_CHANGED = "event_string_integral_changed";//积分可用变化

	public static final String COMPANY = "company";
	public static final String ADDRESS = "address";
	public static final String CITY = "city";
	/**
	 * Integer card type for the 4442 card, paired with the CARD_*_4442 command strings that
	 * follow.
	 */
	public static final int CARD_4442 = 8;//加密卡卡类型

	/**
	 * These are text strings of hex digits and must be kept exactly as written, leading zeros
	 * included; stored as numbers, the leading zero would be lost.
	 */
	public static final String CARD_CHANGEPASS_4442 = "01050000";//修改密码
	public static final String CARD_CHECKPASS_4442 = "01030000";//校验密码
	public static final String CARD_READ_4442 = "010100";//读卡
	public static final String CARD_WRITE_4442 = "010200";//写卡
	/**
	 * 工人排序 综合/服务态度/人气/距离
	 */
	public static final String ORDER_BY_SYNTHETICAL ="evaluate_synthesis desc";//综合
	/**
	 * Each value is a field name followed by an optional direction. The first three sort
	 * descending, so the highest score, star rating or order count comes first.
	 */
	public static final String ORDER_BY_STAR ="worker_stars desc";//服务态度
	public static final String ORDER_BY_POPULARITY ="worker_order_times desc";//人气
	/**
	 * Names no direction, so the order is left to the receiver's default.
	 */
	public static final String ORDER_BY_SPACE ="distance";//距离远近

	//空间适配
	/**高分，大图适用 */
	public static DisplayImageOptions Options160 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_160) // 在ImageView加载过程中显示图片
			.showImageForEmptyUri(R.drawable.loading_160) // image连接地址为空时
			.showImageOnFail(R.drawable.loading_160) // image加载失败
			.cacheInMemory(true) // 加载图片时会在内存中加载缓存
			.cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
			.build();// 构建完成
	/**小圆形适用 */
	public static DisplayImageOptions OptionsHead = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_default_head) // 在ImageView加载过程中显示图片
			.showImageForEmptyUri(R.drawable.icon_default_head) // image连接地址为空时
			.showImageOnFail(R.drawable.icon_default_head) // image加载失败
			.cacheInMemory(true) // 加载图片时会在内存中加载缓存
			.cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
			.build();// 构建完成
	/**小圆角适用 */
	public static DisplayImageOptions OptionsFangRound = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_tx_fang) // 在ImageView加载过程中显示图片
			.showImageForEmptyUri(R.drawable.icon_tx_fang) // image连接地址为空时
			.showImageOnFail(R.drawable.icon_tx_fang) // image加载失败
			.cacheInMemory(true) // 加载图片时会在内存中加载缓存
			.cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
			.displayer(new RoundedBitmapDisplayer(10))// 赋小圆角
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
			.build();// 构建完成
	/**圆形适用 */
	public static DisplayImageOptions OptionsCircle = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_default_head) // 在ImageView加载过程中显示图片
			.showImageForEmptyUri(R.drawable.icon_default_head) // image连接地址为空时
			.showImageOnFail(R.drawable.icon_default_head) // image加载失败
			.cacheInMemory(true) // 加载图片时会在内存中加载缓存
			.cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
			.displayer(new CircleDisplayer(0))// 圆形显示
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
			.build();// 构建完成

	/**微信支付状态 */
	public static int isWXPay = 0;

	//账户明细类型:充值为1，消费为2
	public static final Integer ACCOUNT_TYPE_CHARGE = 1;
	/**
	 * Boxed Integer values: equals compares them by value, while == compares references.
	 */
	public static final Integer ACCOUNT_TYPE_PAY = 2;

	//支付类型
	public static final int PAY_MODE_1 = 1;
	/**
	 * PAY_MODE values (1 to 6) and PARAM_INT values (1 to 5) share the same numbers, so a bare int
	 * can't tell the two groups apart.
	 */
	public static final int PAY_MODE_2 = 2;
	public static final int PAY_MODE_3 = 3;
	public static final int PAY_MODE_4 = 4;
	public static final int PAY_MODE_5 = 5;
	public static final int PAY_MODE_6 = 6;
	public static final int PARAM_INT_1 = 1;
	public static final int PARAM_INT_2 = 2;
	public static final int PARAM_INT_3 = 3;
	public static final int PARAM_INT_4 = 4;
	public static final int PARAM_INT_5 = 5;

	//阀门状态
	public static final int VALVE_STATE_OPEN = 0;//开
	/**
	 * Valve states are plain ints from 0 to 2, and open is 0, so an int field that was never set
	 * (Java default 0) reads as open.
	 */
	public static final int VALVE_STATE_CLOSE = 1;//关
	public static final int VALVE_STATE_EXCEPTION = 2;//异常

	/**
	 * Payment channel identifiers are lowercase strings; compare them with equals, and case
	 * matters.
	 */
	public static final String PAY_TYPE_YUE = "yue";
	public static final String PAY_TYPE_BANK = "bank";
	public static final String PAY_TYPE_ALIPAY = "alipay";
	public static final String PAY_TYPE_WXPAY = "wxpay";
}

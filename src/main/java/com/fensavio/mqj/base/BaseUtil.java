/*
 * Static formatting and parsing helpers for the screens: times are converted with one shared
 * "yyyy-MM-dd HH:mm" formatter, and numeric strings are turned into 2- or 1-decimal text,
 * percentages and integers. Most number parsers fall back to 0 or "0.00" on empty or bad input,
 * but getTimeStr and switchDistance pass non-numeric text straight to parse calls that can throw.
 * Distances between coordinates are computed in kilometres by getDistance and then rendered by
 * switchDistance as km or m. The remaining helpers split QR query strings, filter image URLs,
 * build star icons and map months to quarters.
 */
package com.fensavio.mqj.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensavio.mqj.R;
import com.fensavio.mqj.bean.MediaInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BaseUtil {
	/**
	 * Shared by getTimeStr and getTimeLong, so both use the same pattern and default locale.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.getDefault());
	
	public static String getTimeStr(String time){
		if(TextUtils.isEmpty(time)){
			return "";
		}
		
		// Drops any fraction, so "1500.0" is read as the millisecond value 1500; non-numeric text
		// makes parseLong throw.
		if(time.contains(".")){
			time = time.substring(0, time.indexOf("."));
		}
		long timeLong = Long.parseLong(time);
		String timeStr = "";
		// Zero or negative timestamps yield an empty string.
		if(timeLong>0){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(timeLong);
			timeStr = sdf.format(cal.getTime());
		}
		return timeStr;
	}
	
	/**
	 * Returns 0 for empty input or text that does not match the pattern.
	 */
	public static Long getTimeLong(String timeStr){
		Long timeLong = 0L;
		if(!TextUtils.isEmpty(timeStr)){
			try {
				Date date = sdf.parse(timeStr);
				timeLong = date.getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return timeLong;
	}
	
	public static int stringToInt(String str) {
		int temp = 0;
		if (!TextUtils.isEmpty(str)) {
		    // Keeps the integer part only: "12.7" gives 12; ".5", "abc" and values beyond int
		    // range give 0.
		    if(str.contains(".")){
                String[] array = str.split("\\.");
                try {
                    temp = Integer.parseInt(array[0]);
                }
                catch (Exception e) {
                        // 解析失败时返回0
                }
            }else{
                try {
                        temp = Integer.parseInt(str);
				}
				catch (Exception e) {
					// 解析失败时返回0
				}
            }
		}
		return temp;
	}
	
	public static String getShapeStr(String shape){
		if(TextUtils.isEmpty(shape)){
			return "";
		}
		
		// "1" or "1.0" picks the 1.0 label; every other value, including "2", picks the 1.5 label.
		if(shape.contains(".")){
			shape = shape.substring(0, shape.indexOf("."));
		}
		
		if("1".equals(shape)){
			return "支状(1.0)";
		}else{
			return "环状(1.5)";
		}
	}
	
	/**
	 * Input is in kilometres: "2.5" gives "2.50km", while "0.5" is scaled to metres as "500.00m";
	 * exactly 1 gives "1000.00m".
	 */
	public static String switchDistance(String distance) {
		if (TextUtils.isEmpty(distance)) {
			return "0.00";
		}

		double dis = Double.parseDouble(distance);
		DecimalFormat df = new DecimalFormat("#0.00");
		if (dis > 1) {
			return df.format(dis) + "km";
		} else {
			dis *= 1000;
		}
		return df.format(dis) + "m";
	}

	// 转成2位小数
	public static String formatDouble(String value) {
		if (TextUtils.isEmpty(value)) {
			return "0.00";
		}

		double temp = 0;
		try {
			temp = Double.parseDouble(value);
		} catch (Exception e) {
			temp = 0;
			e.printStackTrace();
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(temp);
	}
	
public static String formatDoubleWithOnePoint(String value) {
		
		if (TextUtils.isEmpty(value)) {
			return "0.0";
		}
		
		double temp = 0;
		try {
			temp = Double.parseDouble(value);
		} catch (Exception e) {
			temp = 0;
			e.printStackTrace();
		}
		DecimalFormat df = new DecimalFormat("#0.0");
		return df.format(temp);
	}
	
	// 转成以2位小数百分比
	public static String formatPercentDouble(String value) {
		if (TextUtils.isEmpty(value)) {
			return "0.00";
		}

		double temp = 0;
		try {
			temp = Double.parseDouble(value);
			temp *= 100;
		} catch (Exception e) {
			temp = 0;
			e.printStackTrace();
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(temp) + "%";
	}

	// 解析二维码内容中"?"之后的key=value参数
	public static HashMap<String, String> getQRMap(String jsonInfo) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Without a "?" indexOf returns -1, so the whole string is parsed; "a?x=1&y=2" yields x=1
		// and y=2.
		String json = jsonInfo.substring(jsonInfo.indexOf("?") + 1);
		String[] array = json.split("&");
		for (String s : array) {
			String[] keyValue = s.split("=");
			// Pairs without exactly one "=" are skipped, such as "k" or "k=v=w", and a repeated
			// key keeps its last value.
			if (keyValue.length == 2) {
				map.put(keyValue[0], keyValue[1]);
			}
		}
		return map;
	}
	
	public static String getRealDistance(double lat1,double long1,double lat2,double long2){
		// Any zero or negative coordinate gives "0.00m"; latitude and longitude swap places for
		// getDistance's order.
		if(lat1>0 && long1>0 && lat2>0 && long2>0){
			double val = getDistance(long1, lat1, long2, lat2);
			return switchDistance(val+"");
		}
		return "0.00m";
	}
	
	/**
	 * 返回两点间的距离,单位千米
	 * @param lng1
	 * @param lat1
	 * @param lng2
	 * @param lat2
	 * @return
	 */
	public static double getDistance(double lng1, double lat1, double lng2,  
            double lat2) {  
        double radLat1 = lat1 * Math.PI / 180.0;  
        double radLat2 = lat2 * Math.PI / 180.0;  
        double a = radLat1 - radLat2;  
        double b = lng1 * Math.PI / 180.0 - lng2 * Math.PI / 180.0;  
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) 
        		+ Math.cos(radLat1) * Math.cos(radLat2)* Math.pow(Math.sin(b / 2), 2)));  
        s = s * 6378.137;  
        s = Math.round(s * 10000) * 0.0001;  
        return s;
    } 
	
	public static boolean isVideo(String path){
		return !TextUtils.isEmpty(path) && path.toUpperCase(Locale.getDefault()).endsWith("MP4");
	}
	
	public static String getStringValue(String value,String headvalue){
		return TextUtils.isEmpty(value) ? headvalue : value;
	}
	
	public static String getValueWithPoint(String value){
		String t = "0.00";
		if(!TextUtils.isEmpty(value)){
			try {
				t = new DecimalFormat("#.00").format(Double.parseDouble(value));
			} catch (Exception e) {
				t = "0.00";
			}
		}
		// "#.00" drops the leading zero, so 0.5 formats as ".50" and becomes "0.50", and 0 formats
		// as ".00" and becomes "0.00".
		t = t.equals(".00") ? "0.00" : t;
		return t.startsWith(".") ? "0"+t : t;
	}
	
	public static String getStringValueWithPoint(String value){
		return TextUtils.isEmpty(value) ? "0.00" : getValueWithPoint(value);
	}
	
	/**
	 * Returns headvalue when the holding object is null, so callers can pass a nested field
	 * without checking its parent.
	 */
	public static String getStringValue(Object parentValue,String value,String headvalue){
		if(parentValue==null || TextUtils.isEmpty(value)){
			return headvalue;
		}
		return value;
	}
	
	public static String getStringValue(Object parent,Object parent2,String value,String headvalue){
		if(parent==null || parent2 == null || TextUtils.isEmpty(value)){
			return headvalue;
		}
		return value;
	}
	
	public static ImageView getStarView(Context context){
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(BaseAct.dip2px(context, 10), BaseAct.dip2px(context, 10)));
		iv.setImageResource(R.drawable.icon_star_small);
		return iv;
	}
	
	public static ArrayList<String> getUrlList(ArrayList<MediaInfo> medias){
		ArrayList<String> urls = new ArrayList<String>();
		if(medias!=null && medias.size()>0){
			for (MediaInfo m : medias) {
				if(!TextUtils.isEmpty(m.multimediaOriginal)){
					// Only paths ending in JPG, JPEG, PNG or BMP, ignoring case, are kept; videos
					// and other files are dropped.
					if(m.multimediaOriginal.toUpperCase(Locale.getDefault()).endsWith("JPG")
							|| m.multimediaOriginal.toUpperCase(Locale.getDefault()).endsWith("JPEG")
							|| m.multimediaOriginal.toUpperCase(Locale.getDefault()).endsWith("PNG")
							|| m.multimediaOriginal.toUpperCase(Locale.getDefault()).endsWith("BMP")){
						urls.add(Config.getImagePath(m.multimediaOriginal));
					}
				}
			}
		}
		return urls;
	}
	
	/**
	 * Months 1–3 give 1, 4–6 give 2, 7–9 give 3 and 10 and above give 4; zero or negative months
	 * also give 1.
	 */
	public static int getQuarter(int month){
		int quarter = 1;
		if(month <= 6){
			quarter = month > 3 ? 2 : 1;
		}else if(month > 9){
			quarter = 4;
		}else{
			quarter = 3;
		}
		return quarter;
	}
}

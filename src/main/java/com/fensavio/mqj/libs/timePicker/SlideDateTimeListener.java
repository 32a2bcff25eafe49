package com.fensavio.mqj.libs.timePicker;

import java.util.Date;

/**
 * 时间选择器
 */
public abstract class SlideDateTimeListener {

    /**
     * 选择日期回调
     * @param date date
     */
    public abstract void onDateTimeSet(Date date);

    /**
     * 取消选择日期回调
     */
    public void onDateTimeCancel() {
    }
}

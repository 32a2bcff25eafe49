/*
 * Response classes in this package extend it and add their own typed body field.
 */
package com.fensavio.mqj.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code为"00000"时成功，其他为错误编码，msg为提示信息
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;

	public String msg;
}

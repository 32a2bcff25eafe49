/*
 * toString joins all six fields with Chinese labels on one line. Unset fields print as null.
 */
package com.fensavio.mqj.bean;

/**
 * 扫描身份证得到的信息
 */
public class IDentityInfo {

	public String name;
	public String sex;
	public String nation;
	public String birthday;
	public String address;
	public String id;

	@Override
	public String toString() {
		return "姓名:" + name + " 性别:" + sex + " 民族:" + nation + " 出生:" + birthday + " 住址:" + address + " 身份证号:" + id;
	}
}

/*
 * ActiveAndroid model. LoginAct deletes all rows and saves one, and MyApp.mUser holds the current
 * instance.
 */
package com.fensavio.mqj.bean;

import com.activeandroid.Model;

/**
 * 登录用户，保存在本地数据库，password为密码的md5值
 */
public class UserInfo extends Model {

	public String phone;

	public String password;

	public String realname;

	public String headPic;
}

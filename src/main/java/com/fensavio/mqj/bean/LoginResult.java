/*
 * LoginAct reads body.userObject and saves it as the current user.
 */
package com.fensavio.mqj.bean;

public class LoginResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public LoginBody body;

	public static class LoginBody {
		public UserInfo userObject;
	}
}

/*
 * body holds city names as bare strings.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 可选城市列表
 */
public class CityListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<String> body;
}

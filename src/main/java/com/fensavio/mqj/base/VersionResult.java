package com.fensavio.mqj.base;

import com.fensavio.mqj.bean.BaseResult;

/**
 * Response wrapper whose body holds the VersionInfo that checkVersion reads.
 */
public class VersionResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public VersionInfo body;
}

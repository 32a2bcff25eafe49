package com.fensavio.mqj.base;

import java.io.Serializable;

/**
 * Serializable version record from the server. VersionManager compares versionNumber with the
 * running version and builds the download address from versionFile.
 */
public class VersionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	//版本type
	public String versionType;
	//版本id
	public String versionId;
	//版本number
	public String versionNumber;
	//版本文件
	public String versionFile;
	//版本创建时间
	public String createTime;
	//是否强制更新
	public Boolean versionForce;
	//版本历史描述
	public String versionDesc;
}

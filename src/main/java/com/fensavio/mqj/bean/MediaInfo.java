/*
 * Serializable so that the Serializable MaterialInfo and ServiceInfo can hold it.
 */
package com.fensavio.mqj.bean;

import java.io.Serializable;

/**
 * 图片附件，multimediaOriginal为原图名称或地址
 */
public class MediaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String multimediaOriginal;
}

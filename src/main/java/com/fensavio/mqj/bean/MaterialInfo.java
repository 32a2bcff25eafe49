/*
 * Serializable, so it can be put in an Intent or Bundle. Its cost is a string, and medias lists
 * its pictures.
 */
package com.fensavio.mqj.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 材料及价格
 */
public class MaterialInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String materialName;
	public String materialCost;
	public String materialDesc;
	public ArrayList<MediaInfo> medias;
}

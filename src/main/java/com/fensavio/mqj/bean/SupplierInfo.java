/*
 * Serializable so it can sit inside GasFeeInfo. The two use-state fields are strings and are
 * compared as text.
 */
package com.fensavio.mqj.bean;

import java.io.Serializable;

/**
 * 燃气公司
 */
public class SupplierInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String supplierId;
	public String name;
	public String wxpayUseState;//"1"可用
	public String alipayUseState;//"1"可用
}

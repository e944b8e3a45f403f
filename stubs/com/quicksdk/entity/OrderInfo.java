/*
 * Stand-in for the channel SDK's order (see QuickSDK): it keeps what it is given, in order, for
 * the log.
 */
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderInfo {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public void setCpOrderID(String value) { values.put("cpOrderID", value); }
	public void setGoodsName(String value) { values.put("goodsName", value); }
	public void setCount(int value) { values.put("count", value); }
	public void setAmount(double value) { values.put("amount", value); }
	public void setGoodsID(String value) { values.put("goodsID", value); }
	public void setExtrasParams(String value) { values.put("extrasParams", value); }
	public void setGoodsDesc(String value) { values.put("goodsDesc", value); }

	@Override
	public String toString() {
		return values.toString();
	}
}

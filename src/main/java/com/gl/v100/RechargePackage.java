/*
 * Data holder for one recharge package; prices stay as strings of fen, and the adapter converts
 * them for display.
 */
package com.gl.v100;

/**
 * 充值套餐（商品）：价格单位为分
 */
public class RechargePackage {
	/**
	 * Used by RechargePackageComparator to order the list.
	 */
	public int sortId;
	public String goodsId;
	/**
	 * "1" shows the recommend badge in the list.
	 */
	public String recommendFlag;
	public String name;
	public String des;
	public String price;
	public String convertPrice;
	/**
	 * Shown as the title when non-empty; otherwise name is used.
	 */
	public String pureName;
	/**
	 * Shown when non-empty; otherwise convertPrice takes its place.
	 */
	public String present;

	public RechargePackage(int sortId, String bid, String goodsId, String recommendFlag, String name, String des,
			String price, String buyLimit, String goodsType, String totalFlag, String convertPrice, String pureName,
			String present) {
		this.sortId = sortId;
		this.goodsId = goodsId;
		this.recommendFlag = recommendFlag;
		this.name = name;
		this.des = des;
		this.price = price;
		this.convertPrice = convertPrice;
		this.pureName = pureName;
		this.present = present;
	}
}

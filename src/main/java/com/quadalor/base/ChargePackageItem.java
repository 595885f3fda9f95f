/*
 * Immutable charge package. The constructor stores seven of its ten arguments, and the getters
 * return them as given.
 */
package com.quadalor.base;

/** 充值套餐，price 单位为分 */
public class ChargePackageItem {
	private int sort_id;
	/**
	 * price is kept as a string in fen, exactly as supplied; nothing is parsed or checked here.
	 */
	private String bid, goods_id, recommend_flag, name, des, price;

	public ChargePackageItem(int sortId, String bid, String goodsId, String recommendFlag, String name, String des,
			String price, String buyLimit, String goodsType, String totalFlag) {
		this.sort_id = sortId;
		this.bid = bid;
		this.goods_id = goodsId;
		this.recommend_flag = recommendFlag;
		this.name = name;
		this.des = des;
		this.price = price;
	}

	public int getSort_id() {
		return sort_id;
	}

	public String getBid() {
		return bid;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getRecommend_flag() {
		return recommend_flag;
	}

	public String getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}

	public String getDes() {
		return des;
	}
}

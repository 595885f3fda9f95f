/*
 * Orders charge packages by ascending sort_id, with equal ids comparing as 0; the constructor
 * argument is not kept.
 */
package com.quadalor.activity.recharge;

import com.quadalor.base.ChargePackageItem;

import java.util.Comparator;

/** 按 sort_id 排序 */
public class PackageComparator implements Comparator<ChargePackageItem> {
	public PackageComparator(KcRechargeMain act) {
	}

	@Override
	public int compare(ChargePackageItem a, ChargePackageItem b) {
		return a.getSort_id() - b.getSort_id();
	}
}

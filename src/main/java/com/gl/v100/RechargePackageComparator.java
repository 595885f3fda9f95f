/*
 * Orders packages by ascending sortId for sorting the recharge list.
 */
package com.gl.v100;

import com.dorlevel.recharge.CzRechargeActivity;

import java.util.Comparator;

/**
 * 套餐按sort_id从小到大排序
 */
public class RechargePackageComparator implements Comparator<RechargePackage> {
	public RechargePackageComparator(CzRechargeActivity owner) {
	}

	@Override
	public int compare(RechargePackage a, RechargePackage b) {
		// Comparing instead of subtracting avoids int overflow for extreme sortId values.
		return a.sortId < b.sortId ? -1 : (a.sortId == b.sortId ? 0 : 1);
	}
}

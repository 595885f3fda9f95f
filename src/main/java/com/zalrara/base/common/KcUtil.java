package com.zalrara.base.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks count distinct values in [0, maxIndex] by shuffling the whole range and taking its head:
 * count 3 with maxIndex 4 gives three of 0–4, count 9 gives all five, and maxIndex -1 gives an
 * empty array.
 */
public class KcUtil {
	/** count 个不重复的 [0, maxIndex] 内随机数（不够时全部） */
	public static int[] getRandom(int count, int maxIndex) {
		List<Integer> all = new ArrayList<Integer>();
		for (int i = 0; i <= maxIndex; i++) {
			all.add(i);
		}
		Collections.shuffle(all);
		int[] result = new int[Math.min(count, all.size())];
		for (int i = 0; i < result.length; i++) {
			result[i] = all.get(i);
		}
		return result;
	}
}

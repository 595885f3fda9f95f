/*
 * Shared cached pool: it creates threads on demand, reuses idle ones and has no upper bound on
 * thread count.
 */
package com.gl.v100;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公用的后台线程池。
 */
public class ThreadPool {

	public static ExecutorService pool = Executors.newCachedThreadPool();
}

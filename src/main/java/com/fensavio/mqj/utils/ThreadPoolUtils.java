/*
 * Runs tasks on one shared cached pool, which reuses idle threads and otherwise starts new ones,
 * so tasks never wait in a queue.
 */
package com.fensavio.mqj.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池，读写卡等耗时操作在此执行
 */
public class ThreadPoolUtils {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}

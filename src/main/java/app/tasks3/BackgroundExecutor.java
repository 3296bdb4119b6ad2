/*
 * Holds one shared instance, created at class initialization. It bundles a ThreadPoolExecutor
 * sized from ExecutorDefaults, a ProgressCallback built with 4, and the default dispatcher taken
 * from ExecutorDefaults.instance.
 */
package app.tasks3;

import tasks.impl.ExecutorDefaults;

import tasks.internal.ProgressCallback;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundExecutor 
{
	public final ThreadPoolExecutor executor;
    public final ProgressCallback pool;
	public final ProgressCallback defaultDispatcher;

	public static final BackgroundExecutor instance=new BackgroundExecutor();
	
	public BackgroundExecutor() {
		super();
		ThreadPoolExecutor localThreadPoolExecutor;
		ExecutorDefaults params=ExecutorDefaults.instance;
		TimeUnit keepAliveTime =TimeUnit.SECONDS;
		// ThreadPoolExecutor starts threads beyond corePoolSize only when the queue refuses a
		// task; this LinkedBlockingQueue has no bound, so the pool stays at corePoolSize.
		LinkedBlockingQueue<Runnable> workQueue=new LinkedBlockingQueue<Runnable>();
		int corePoolSize=ExecutorDefaults.corePoolSize;
		int maximumPoolSize=ExecutorDefaults.maxPoolSize;
		long keepAlive=1L;		
		localThreadPoolExecutor=new ThreadPoolExecutor(corePoolSize,
				maximumPoolSize,
				keepAlive,
				keepAliveTime,
				workQueue);
		// Core threads also exit after the one-second keep-alive, so an idle executor shrinks to
		// zero threads.
		localThreadPoolExecutor.allowCoreThreadTimeOut(true);

		
		this.executor = localThreadPoolExecutor;
		this.pool = new ProgressCallback(4);
		ExecutorDefaults params2=ExecutorDefaults.instance;
		this.defaultDispatcher=params2.defaultDispatcher;
		
	}

	
}

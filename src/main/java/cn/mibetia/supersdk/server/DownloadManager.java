/*
 * Runs download tasks for apk files and keeps track of them. It is a singleton with one worker
 * thread and a bounded queue, and it keeps a map from each DownloadInfo to its DownloadTask. A
 * Handler bound through bindHandler is passed to every task so the worker thread can post back to
 * the main thread. Because a task receives the handler when it is created, bindHandler should be
 * called before startTask; it also updates tasks that already exist. Pause and remove clear a
 * task's running flag and take it off the queue. stopTask shuts the pool down, and the next
 * startTask builds a new one. The static helpers work out the remote size, the local file name and
 * the download directory.
 */
package cn.mibetia.supersdk.server;

import android.content.Context;
import android.os.Handler;

import cn.mibetia.supersdk.bean.DownloadInfo;
import cn.mibetia.supersdk.http.NetworkUtils;
import cn.mibetia.supersdk.util.Logger;
import cn.mibetia.supersdk.util.SdkConfig;
import cn.mibetia.supersdk.util.StorageUtils;
import cn.mibetia.supersdk.util.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
	private static final String TAG = DownloadManager.class.getSimpleName();

	public static final String APK_SUFFIX = ".apk";

	public static final int MSG_PROGRESS = 49;
	public static final int MSG_FINISH = 50;
	public static final int MSG_STOP = 54;
	public static final int MSG_ERROR = 55;
	public static final int BUFFER_SIZE = 8 * 1024;

	private static DownloadManager dmInstance;
	/**
	 * There is one worker thread and up to five queued tasks. With the DiscardPolicy set in the
	 * constructor, a seventh submission, made while one task runs and five wait, is dropped
	 * without error but still stays in the tasks map.
	 */
	protected ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1,
			TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(5));
	private Handler handler;
	/**
	 * Keyed by DownloadInfo, so lookups depend on its equals and hashCode. Starting the same info
	 * twice replaces the map entry, and the earlier task is still submitted.
	 */
	private static Map<DownloadInfo, DownloadTask> tasks;

	private DownloadManager() {
		executor.setRejectedExecutionHandler(
				new ThreadPoolExecutor.DiscardPolicy());
		tasks = new HashMap<DownloadInfo, DownloadTask>();
	}

	public static synchronized DownloadManager getInstance() {
		if (null == dmInstance) {
			dmInstance = new DownloadManager();
		}
		return dmInstance;
	}

	/**
	 * 绑定主线程的handler，保证异步线程能够与主线程通信
	 * 
	 * @param handler
	 */
	public synchronized void bindHandler(Handler handler) {
		// Stored so that tasks created later receive it. Existing tasks are updated in the loop
		// below.
		this.handler = handler;
		if (tasks.isEmpty())
			return;
		Iterator<Map.Entry<DownloadInfo, DownloadTask>> it = tasks.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<DownloadInfo, DownloadTask> entry = it.next();
			DownloadTask curTask = entry.getValue();
			curTask.setHandler(handler);
		}
	}

	/**
	 * 开启一个下载任务
	 * 
	 * @param downLoad
	 * @param context
	 */
	public synchronized void startTask(DownloadInfo downLoad,
			Context context) {
		Logger.d(TAG, "开启新任务");
		// After stopTask the pool rejects new work, so it is rebuilt with the same settings as in
		// the constructor.
		if (executor.isShutdown()) {
			Logger.d(TAG, "上一次终止任务，重新开启线程池");
			executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(5));
			executor.setRejectedExecutionHandler(
					new ThreadPoolExecutor.DiscardPolicy());
		}
		// The handler passed here is null if bindHandler has not been called yet.
		DownloadTask newTask = new DownloadTask(downLoad, context, handler,
				true);
		tasks.put(downLoad, newTask);
		executor.execute(newTask);
	}

	/**
	 * 从任务集合里中去除一个特定的任务
	 * 
	 * @param downLoad
	 */
	public synchronized void removeTask(DownloadInfo downLoad) {
		if (tasks.isEmpty())
			return;
		DownloadTask taskRun = tasks.remove(downLoad);
		if (null != taskRun) {
			Logger.i(TAG,
					"任务已移除:appName" + downLoad.getName() + "任务数："
							+ tasks.size());
			// Clears the running flag, because executor.remove only affects a task that is still
			// queued, not one already running.
			taskRun.setRunning(false);
			tasks.remove(taskRun);
			executor.remove(taskRun);
		}
	}

	/** 暂停任务 */
	public synchronized void pauseTask(DownloadInfo downLoad) {
		if (null == downLoad) {
			Logger.d(TAG, "pauseTask 任务为空");
			return;
		}

		// Pausing also drops the map entry, so resuming needs a fresh startTask, which creates a
		// new DownloadTask.
		DownloadTask taskRun = tasks.remove(downLoad);

		if (null != taskRun) {
			Logger.d(TAG, "pauseTask 进入");
			taskRun.setRunning(false);
			executor.remove(taskRun);
		}

	}

	/**
	 * 停止所有任务：将正在下载的任务都设置为false，然后关闭线程池
	 */
	public synchronized List<Runnable> stopTask(DownloadInfo downLoad) {
		// With a null argument pauseTask only logs, so stopTask(null) still stops every remaining
		// task.
		pauseTask(downLoad);

		Collection<DownloadTask> runningTasks = tasks.values();
		DownloadTask task = null;
		Iterator<DownloadTask> taskIt = runningTasks.iterator();
		while (taskIt.hasNext()) {
			task = taskIt.next();
			Logger.d(TAG, "stopTask 遍历" + task.isRunning());
			task.setRunning(false);
		}
		// shutdown lets the running task go on while queued work waits. The method then waits at
		// most one second, clears the map, and returns from shutdownNow any tasks that never
		// started.
		executor.shutdown();
		try {
			executor.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e1) {
			executor.shutdownNow();
			e1.printStackTrace();
		}
		if (tasks != null)
			tasks.clear();
		return executor.shutdownNow();
	}

	/** 获得远程文件的大小，并设置属性值 */
	public static DownloadInfo prepareDownload(DownloadInfo downLoad) {
		String url = downLoad.getDownUrl();
		if (StringUtils.isEmpty(url)) {
			Logger.e(TAG, "下载地址为空");

			return downLoad;
		}

		// The name is taken from the text after the last slash, with ".apk" stripped and re-added
		// after the size. For example, ".../game.apk" with a size of 1024 becomes "game1024.apk",
		// and a malformed URL gives "game-2.apk".
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		if (fileName.endsWith(APK_SUFFIX)) {
			fileName = fileName.substring(0,
					fileName.length() - APK_SUFFIX.length());
			Logger.d(TAG, "截取名字=" + fileName);
		}
		long netSize = DownloadManager.getRemoteFileSize(url);
		fileName = fileName + netSize;
		fileName = fileName + APK_SUFFIX;
		Logger.d(TAG, "最终文件名=" + fileName);

		downLoad.setTotalSize(netSize);
		downLoad.setName(fileName);

		return downLoad;
	}


	/**
	 * 通过url获得远程apk文件的size
	 * 
	 * @param path
	 */
	public static long getRemoteFileSize(String path) {
		try {
			return NetworkUtils.getContentLength(new URL(path));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// -2 is returned only for a malformed URL. Any other value comes from
		// NetworkUtils.getContentLength.
		return -2;
	}

	/**
	 * 增加下载文件路径
	 * 
	 * @return
	 */
	public static boolean ensureDownloadDir() {
		// Returns false when external storage is unavailable, the result of mkdirs when the
		// directory is missing, and true when it already exists.
		if (StorageUtils.isExternalStorageAvailable()) {
			File apkDownloadDir = new File(SdkConfig.DOWNLOAD_DIR);
			if (!apkDownloadDir.exists()) {
				return apkDownloadDir.mkdirs();
			}
			return true;
		}
		return false;
	}

}

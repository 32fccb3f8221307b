/*
 * Downloads one file described by a DownloadInfo into SdkConfig.DOWNLOAD_DIR, resuming from the
 * local file's length, and reports to a Handler. run calls download, which checks the name and
 * directory, compares the local length with the total, fetches the rest over HTTP and copies it in
 * buffer-sized chunks. While the copy runs, a second thread running progressReporter sends
 * MSG_PROGRESS about once a second, and the outcome goes out as MSG_FINISH or MSG_STOP. Both
 * threads share running, downloadedSize and the DownloadInfo object. running must be true before
 * the copy starts; otherwise the loop stops after its first chunk and the reporter exits without
 * reporting.
 */
package cn.mibetia.supersdk.server;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mibetia.supersdk.bean.DownloadInfo;
import cn.mibetia.supersdk.bean.DownloadInfo.DownloadState;
import cn.mibetia.supersdk.util.Logger;
import cn.mibetia.supersdk.util.SdkConfig;
import cn.mibetia.supersdk.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载任务
 */
public class DownloadTask implements Runnable {
    private static final String TAG = DownloadTask.class.getSimpleName();
    private DownloadInfo downloadInfo;// 当前下载的信息
    private Handler handler;
    /**
     * Read by the copy loop after each chunk and by the reporter on each pass; setRunning(false)
     * from another thread ends both.
     */
    private volatile boolean running;// 是否正在下载中
    private Thread downloadThread;
    /**
     * Starts as the local file length and grows by each chunk written; this count is what goes
     * into DownloadInfo on stop and on progress.
     */
    private long downloadedSize;// 本地文件大小，用来与服务器的文件大小做比较
    Context context;

    public DownloadTask(DownloadInfo downloadInfo, Context context, Handler handler,
                        boolean running) {
        this.downloadInfo = downloadInfo;
        this.context = context;
        this.handler = handler;
        this.running = running;

    }

    /**
     * 获取是否正在运行
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 设置是否正在下载状态
     *
     * @param running true正在下载中，false 停止下载
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * 设置handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // download is synchronized on this task, so two threads running the same task take turns
        // instead of writing the file at the same time.
        download();
    }

    /**
     * 开始下载
     */
    @SuppressWarnings("resource")
    public synchronized void download() {
        InputStream is = null;
        RandomAccessFile savedFile = null;
        try {

            // 判断是否符合下载的条件
            this.downloadInfo = DownloadManager.prepareDownload(this.downloadInfo);
            if (StringUtils.isEmpty(this.downloadInfo.getName())) {
                notifyHandler(DownloadManager.MSG_STOP);
                return;
            }

            // 检查SD卡的情况
            if (!DownloadManager.ensureDownloadDir()) {
                Logger.e(TAG, "获取下载目录出错,请检查是否存在SD卡,或是否有读写权限");
                notifyHandler(DownloadManager.MSG_STOP);
                return;
            }


            // 创建要下载的文件
            String downloadPath = SdkConfig.DOWNLOAD_DIR;
            File downFile = new File(downloadPath + File.separator
                                             + this.downloadInfo.getName());
            // Both paths are made canonical, so a name such as "../x.apk" that resolves outside
            // the download directory is refused with MSG_STOP.
            if (!isInsideDir(new File(downloadPath + File.separator), downFile)) {
                Logger.e(TAG, "下载文件名无效=" + this.downloadInfo.getName());
                notifyHandler(DownloadManager.MSG_STOP);
                return;
            }

            // If the file neither exists nor can be created, this block is skipped and no message
            // reaches the handler.
            if (downFile.exists() || downFile.createNewFile()) {
                // 本地已经下载文件的大小
                downloadedSize = downFile.length();

                // 文件总大小
                long totalSize = this.downloadInfo.getTotalSize();

                // A total of 0 passes this check and, with an empty local file, takes the equal
                // branch below and finishes without any request.
                if (totalSize < 0) {
                    notifyHandler(DownloadManager.MSG_STOP);
                    return;
                }

                // 如果本地文件没下载完成，继续进行下载
                if (downloadedSize < totalSize) {
                    this.downloadInfo.setDownloadedSize(downloadedSize);
                    this.downloadInfo.setTotalSize(totalSize);
                    this.downloadInfo.setState(DownloadState.start);
                    Logger.d(TAG, "本地文件大小" + downloadedSize);

                    // 利用请求的文件的长度的字段实现断点续传
                    URL url = new URL(this.downloadInfo.getDownUrl());
                    HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setDoInput(true);//从服务器取资料

                    // 设置链接超时
                    httpConn.setConnectTimeout(10000);
                    httpConn.setReadTimeout(25000);
                    httpConn.setRequestProperty("Connection", "Keep-Alive");
                    // Asks for the bytes from the local length onward. For example, 1048576 bytes
                    // on disk sends "bytes=1048576-", and the file is written from that same
                    // offset below, unless the server answers with the whole file.
                    httpConn.setRequestProperty("RANGE", "bytes=" + Long.toString(downloadedSize)
                            + "-");
                    httpConn.connect();
                    is = httpConn.getInputStream();
                    if (null == is) {
                        Logger.e(TAG, "无法与服务器创建输入流,下载失败");
                        notifyHandler(DownloadManager.MSG_STOP);
                        return;
                    }
                    // A server that ignores the range answers 200 with the whole file, so it is
                    // written again from the start.
                    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        downloadedSize = 0;
                    }
                    // Mode "rw" keeps the existing bytes, so after a full 200 answer the old
                    // content is overwritten from offset 0 rather than cleared first.
                    savedFile = new RandomAccessFile(downFile, "rw");
                    // The write position must match where the answer starts, or the resumed
                    // bytes would land at the wrong offset.
                    savedFile.seek(downloadedSize);
                    byte[] fileByte = new byte[DownloadManager.BUFFER_SIZE];
                    int len = -1;
                    // The reporter starts only once data can flow. It reads running and
                    // downloadedSize directly rather than getting copies.
                    downloadThread = new Thread(progressReporter);
                    downloadThread.start();
                    // 从当前位置开始读取流 和写入文件
                    while ((len = is.read(fileByte)) != -1) {
                        savedFile.write(fileByte, 0, len);
                        downloadedSize += len;
                        // The check comes after the write, so the chunk just read is kept and
                        // counted before the loop exits.
                        if (!running) {
                            Logger.i(TAG, "下载停止=" + this.downloadInfo.getName());
                            break;
                        }
                    }
                    try {
                        // Interrupting makes the reporter's current or next sleep throw, so it
                        // returns. A finished copy leaves running true, and without this the
                        // reporter would keep sending progress.
                        if (downloadThread != null && downloadThread.isAlive()) {
                            downloadThread.interrupt();
                        }
                        // Only an exact match counts as success. A short count after a stop or the
                        // end of the stream sends 54, and so does a count above the total.
                        if (downloadedSize == totalSize) {
                            this.downloadInfo.setDownloadedSize(downloadedSize);
                            this.downloadInfo.setState(DownloadInfo.DownloadState.finish);
                            notifyHandler(DownloadManager.MSG_FINISH);
                            Logger.d(TAG, "下载完成===");
                        } else {
                            Logger.d(TAG, "下载停止了");
                            this.downloadInfo.setDownloadedSize(downloadedSize);
                            this.downloadInfo.setState(DownloadInfo.DownloadState.stop);
                            notifyHandler(DownloadManager.MSG_STOP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (downloadThread != null && downloadThread.isAlive()) {
                            downloadThread.interrupt();
                        }
                        Logger.d(TAG, "下载出错了" + e.getMessage());
                        this.downloadInfo.setDownloadedSize(downloadedSize);
                        this.downloadInfo.setState(DownloadState.stop);
                        notifyHandler(DownloadManager.MSG_STOP);
                    }

                } else if (downloadedSize == totalSize) {
                    // 下载已存在
                    Logger.d(TAG, "文件已下载完.");
                    this.downloadInfo.setDownloadedSize(downloadedSize);
                    this.downloadInfo.setState(DownloadState.finish);
                    notifyHandler(DownloadManager.MSG_FINISH);
                } else {
                    if (downloadThread != null && downloadThread.isAlive()) {
                        downloadThread.interrupt();
                    }
                    Logger.d(TAG, "下载出错了,文件大小出错");
                    this.downloadInfo.setDownloadedSize(downloadedSize);
                    this.downloadInfo.setState(DownloadState.stop);
                    notifyHandler(DownloadManager.MSG_STOP);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (downloadThread != null && downloadThread.isAlive()) {
                downloadThread.interrupt();
            }
            Logger.d(TAG, "下载出错了" + e.getMessage());
            this.downloadInfo.setDownloadedSize(downloadedSize);
            this.downloadInfo.setState(DownloadState.stop);
            notifyHandler(DownloadManager.MSG_STOP);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != savedFile) {
                try {
                    savedFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the prefix test. An
     * IOException from resolving them reaches download's catch and ends as MSG_STOP.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/down2/a from matching the directory
        // /data/down.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * When handler is null, nothing is sent and the info is left unchanged. MSG_FINISH forces
     * downloadedSize to the total, and MSG_STOP copies the task's current count, so a stop on a
     * fresh task before the file length is read reports 0. Both send the shared DownloadInfo as
     * obj; any other code sends an empty message.
     */
    private void notifyHandler(int code) {
        if (handler != null) {
            if (DownloadManager.MSG_FINISH == code) {
                this.downloadInfo.setDownloadedSize(this.downloadInfo.getTotalSize());
                this.downloadInfo.setState(DownloadInfo.DownloadState.finish);
                Message msg = handler.obtainMessage();
                msg.what = DownloadManager.MSG_FINISH;
                msg.obj = this.downloadInfo;
                handler.sendMessage(msg);
            } else if (DownloadManager.MSG_STOP == code) {
                this.downloadInfo.setDownloadedSize(downloadedSize);
                this.downloadInfo.setState(DownloadState.stop);
                Message msg = handler.obtainMessage();
                msg.what = DownloadManager.MSG_STOP;
                msg.obj = this.downloadInfo;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(code);
            }
        }
    }

    // 此任务用于发送已下载文件大小
    private Runnable progressReporter = new Runnable() {

        @Override
        public void run() {
            // running is checked once per pass, so after it turns false one last progress message
            // can still follow within a second.
            while (running) {
                // The DownloadInfo lock is held through the one-second sleep, so other code that
                // synchronizes on the same object waits up to that long.
                synchronized (downloadInfo) {
                    try {
                        Thread.sleep(1000);
                        if (handler != null) {
                            // The message carries the shared object itself, so the handler may see
                            // fields that change after it was sent.
                            downloadInfo.setDownloadedSize(downloadedSize);
                            Message msg = handler.obtainMessage(DownloadManager.MSG_PROGRESS);
                            msg.obj = downloadInfo;
                            handler.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {
                        Logger.i(TAG, "InterruptedException");
                        return;
                    }
                }
            }
        }
    };

}

/*
 * Describes one file download: its id, name, source URL, total and downloaded byte counts, and a
 * DownloadState. DownloadTask fills and updates these fields as it runs and sends this same object
 * to its handler, so a reader sees the latest values.
 */
package cn.mibetia.supersdk.bean;

/**
 * 下载列表信息，也是文件下载的信息
 */
public class DownloadInfo {
    /**
     * ID
     */
    private long id;
    /**
     * 文件名称
     */
    private String name;
    /**
     * 下载地址
     */
    private String downUrl;
    /**
     * 文件总大小
     */
    private long totalSize;
    /**
     * 下载状态
     */
    private DownloadState state;
    /**
     * 已下载的大小
     */
    private long downloadedSize;

    public enum DownloadState {
        /**
         * Only stop, wait and failed have display labels; none, finish and start have empty ones.
         */
        none(""), finish(""), start(""), stop("已停止"), wait("等待中"), failed("失败");

        private String label;

        private DownloadState(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * valueOf needs the exact constant name, case included. An unknown name such as "Stop"
         * throws IllegalArgumentException and null throws NullPointerException; both are caught,
         * so the result is none.
         */
        public static DownloadState fromName(String name) {
            try {
                return valueOf(name);
            } catch (Exception e) {
                return none;
            }
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Returns null until setState is called, because the field has no initial value.
     */
    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}

/*
 * Asks for a file's size with a HEAD request and a 10 s connect timeout. Any non-200 status or I/O
 * failure gives -1, and getContentLengthLong also gives -1 when the header is missing.
 */
package cn.mibetia.supersdk.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

	/** 服务器给出的文件长度，取不到时返回-1 */
	public static long getContentLength(URL url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("HEAD");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return -1;
			return conn.getContentLengthLong();
		} catch (IOException e) {
			return -1;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}

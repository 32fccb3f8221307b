/*
 * Sends a form-encoded POST on a new thread for each request and gives the outcome to an
 * HttpListener on that same thread. post joins URL-encoded key=value pairs with &, optionally
 * encodes the whole form with Codec, writes it and reads the full reply as text in the given
 * charset. A non-200 status throws a private IOException subtype so that request can report it as
 * 2001 and not as 2000.
 */
package cn.mibetia.supersdk.http;

import android.content.Context;

import cn.mibetia.supersdk.util.Codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 在后台线程以表单POST发送参数，加密时请求体为表单文本的Codec编码
 */
public class HttpRequest {
	public static final int NETWORK_ERROR = 2000;
	public static final int HTTP_ERROR = 2001;

	/**
	 * tag comes back unchanged as the second argument of onResponse.
	 */
	public void request(Context context, final String url, final Map<String, String> params,
			Object reserved, final Object tag, final HttpListener listener, final String charset,
			final boolean encryption) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content;
				try {
					content = post(url, params, charset, encryption);
				} catch (HttpStatusException e) {
					listener.onError(HTTP_ERROR, e);
					return;
				} catch (IOException e) {
					listener.onError(NETWORK_ERROR, e);
					return;
				}
				listener.onResponse(content, tag);
			}
		}).start();
	}

	private static String post(String url, Map<String, String> params, String charset,
			boolean encryption) throws IOException {
		StringBuilder form = new StringBuilder();
		// With params a=1 and b=null the form is "a=1&b=". The order of the fields follows the
		// map's iteration order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0)
				form.append('&');
			String value = entry.getValue() == null ? "" : entry.getValue();
			form.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
					.append(URLEncoder.encode(value, charset));
		}
		// When encryption is set, the whole form text is encoded and sent as the body, still under
		// the form content type.
		String body = encryption ? Codec.encode(form.toString()) : form.toString();

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// A connect timeout of 10 s and a read timeout of 25 s; both surface as IOException
			// and so as 2000.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(25000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes(charset));
			os.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new HttpStatusException(status);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// The whole reply is held in memory before it is turned into a string.
			while ((len = is.read(buf)) != -1)
				out.write(buf, 0, len);
			is.close();
			return out.toString(charset);
		} finally {
			// disconnect runs on success and on every throw, including a bad status.
			conn.disconnect();
		}
	}

	private static class HttpStatusException extends IOException {
		HttpStatusException(int status) {
			super("HTTP status " + status);
		}
	}
}

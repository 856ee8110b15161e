package rediff.inecom.catalog.product;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends a multipart/form-data POST: each parameter is written as a part,
 * a File as a file part with its name and bytes, anything else as a form field.
 * The body is kept until post(), so nothing is sent when a file can't be read.
 */
public class ClientHttpRequest {

	URLConnection connection = null;
	ByteArrayOutputStream os = new ByteArrayOutputStream();
	/**
	 * The boundary comes from the clock, so two requests built in the same millisecond share one.
	 */
	String boundary = "---------------------------" + Long.toString(System.currentTimeMillis(), 36);

	public ClientHttpRequest(String url) throws IOException {
		connection = new URL(url).openConnection();
		// With doOutput set, an HTTP connection sends POST once its output stream is written.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	private void write(String s) throws IOException {
		os.write(s.getBytes("UTF-8"));
	}

	public void setParameter(String name, Object value) throws IOException {
		write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"");
		if (value instanceof File) {
			File file = (File) value;
			write("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1;) {
					os.write(b, 0, n);
				}
			} finally {
				if (in != null) {
					in.close();
					in = null;
				}
			}
		} else {
			// A non-File value is written through string concatenation, so null becomes the text
			// "null".
			write("\r\n\r\n" + value);
		}
		write("\r\n");
	}

	public InputStream post() throws IOException {
		// The closing "--boundary--" must come last; parts set after post() would follow it.
		write("--" + boundary + "--\r\n");
		OutputStream out = connection.getOutputStream();
		try {
			os.writeTo(out);
		} finally {
			out.close();
		}
		// For an HTTP error status, getInputStream throws an IOException instead of returning the
		// body.
		return connection.getInputStream();
	}
}

/*
 * Provides a small HTTP helper that does a GET, a POST of a raw string body, or a POST of
 * form-encoded name/value pairs. Each call opens its own HttpURLConnection. It returns the whole
 * response body as a String, built one byte per char by readInputStream. Failures are rethrown
 * with the method name and URL added to the message. The constructor flag only changes
 * process-wide settings, so it affects other connections in the same JVM as well.
 */
package rediff.inecom.catalog.common;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Security;
import java.util.HashMap;
import java.util.Iterator;

public class Http {

	/**
	 * When debug is true, this sets a system property and adds a security provider for the whole
	 * JVM, not just this instance, and it does so again each time such an instance is created.
	 */
	public Http(boolean debug) {
		if (debug) {
			// register the legacy JSSE protocol handler and provider
			System.getProperties().put("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
			Security.addProvider(new Provider());
		}
	}
	
	/**
	 * Opens the connection and reads the body fully. Calling getInputStream is what sends the
	 * request, and it throws if the server reports an error status.
	 */
	public String get(String url) throws MalformedURLException, FileNotFoundException, IOException, Exception {
		HttpURLConnection httpURLConnection = null;
		URL gourl = null;
		InputStream prodDataStream = null;
		String response = "";
		try {
			gourl = new URL(url);

			httpURLConnection = (HttpURLConnection) gourl.openConnection();
			
			prodDataStream = httpURLConnection.getInputStream();

			response = readInputStream(prodDataStream);

		} catch (MalformedURLException m) {
			// The catch order matters: FileNotFoundException and MalformedURLException are both
			// subclasses of IOException, so they must be caught before the IOException clause to
			// keep their own types when rethrown.
			throw new MalformedURLException("MalformedURLException -- Http.java -- get -- "+url+" -- "+m.getMessage());
		} catch (FileNotFoundException m) {
			throw new FileNotFoundException("FileNotFoundException -- Http.java -- get -- "+url+" -- "+m.getMessage());
		} catch (IOException m) {
			// Only get prints the stack trace before wrapping; the POST methods wrap without
			// printing.
			m.printStackTrace();
			throw new IOException("IOException -- Http.java -- get -- "+url+" -- "+m.getMessage());
		} catch (Exception m) {
			throw new Exception("Exception -- Http.java -- get -- "+m.getMessage());
		} finally {
			// The stream is closed only if it was opened. The connection itself is only dropped as
			// a reference, not disconnected.
			if (prodDataStream != null) {
				prodDataStream.close();
				prodDataStream = null;
				httpURLConnection = null;
			}
			gourl = null;
		}	
		return response;
	}

	public String rawpost(String url, String rawPostData) throws MalformedURLException, FileNotFoundException, IOException, Exception {

		HttpURLConnection httpURLConnection = null;
		URL gourl = null;
		InputStream prodDataStream = null;
		OutputStream outputStream = null;
		String response = "";

		try {
			gourl = new URL(url);
			httpURLConnection = (HttpURLConnection) gourl.openConnection();
			// setDoOutput(true) must be called before getOutputStream, otherwise the connection
			// refuses to provide an output stream.
			httpURLConnection.setDoOutput(true);
			outputStream = httpURLConnection.getOutputStream();
			// getBytes uses the platform default charset, and this method sets no Content-Type
			// header of its own.
			outputStream.write(rawPostData.getBytes());

			// The body is written before the response is requested; getInputStream completes the
			// request and reads the status.
			prodDataStream = httpURLConnection.getInputStream();

			response = readInputStream(prodDataStream);

		} catch (MalformedURLException m) {
			throw new MalformedURLException("MalformedURLException -- Http.java -- post -- "+url+" -- "+m.getMessage());
		} catch (FileNotFoundException m) {
			throw new FileNotFoundException("FileNotFoundException -- Http.java -- post -- "+url+" -- "+m.getMessage());
		} catch (IOException m) {
			throw new IOException("IOException -- Http.java -- post -- "+url+" -- "+m.getMessage());
		} catch (Exception m) {
			throw new Exception("Exception -- Http.java -- post -- "+m.getMessage());
		} finally {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (prodDataStream != null) {
				prodDataStream.close();
				prodDataStream = null;
				httpURLConnection = null;
			}
			gourl = null;
		} 
		return response;
	}
	public String post(String url, HashMap request) throws MalformedURLException, FileNotFoundException, IOException, Exception {

		HttpURLConnection httpURLConnection = null;
		URL gourl = null;
		InputStream prodDataStream = null;
		OutputStream outputStream = null;
		String response = "";

		try {
			gourl = new URL(url);
			httpURLConnection = (HttpURLConnection) gourl.openConnection();
			httpURLConnection.setDoOutput(true);
			// The body has the form name=value&..., and the pair order follows HashMap iteration,
			// so it is unspecified.
			String parameters = convertToHttpNameValue(request);
			outputStream = httpURLConnection.getOutputStream();
			outputStream.write(parameters.getBytes());

			prodDataStream = httpURLConnection.getInputStream();

			response = readInputStream(prodDataStream);

		} catch (MalformedURLException m) {
			throw new MalformedURLException("MalformedURLException -- Http.java -- post -- "+url+" -- "+m.getMessage());
		} catch (FileNotFoundException m) {
			throw new FileNotFoundException("FileNotFoundException -- Http.java -- post -- "+url+" -- "+m.getMessage());
		} catch (IOException m) {
			throw new IOException("IOException -- Http.java -- post -- "+url+" -- "+m.getMessage());
		} catch (Exception m) {
			throw new Exception("Exception -- Http.java -- post -- "+m.getMessage());
		} finally {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (prodDataStream != null) {
				prodDataStream.close();
				prodDataStream = null;
				httpURLConnection = null;
			}
			gourl = null;
		} 
		return response;
	}
	
	/**
	 * Reads until read() returns -1. Each byte value from 0 to 255 becomes the char with the same
	 * code, so a UTF-8 two-byte character comes back as two separate chars.
	 */
	private String readInputStream(InputStream is) throws Exception {
		StringBuffer response = null;
		String resp = null;
		try {
			response = new StringBuffer();	
			int ch = 0;
			while ((ch = is.read()) != -1)
				response.append((char) ch);
		} catch (Exception e) {
			throw new Exception("Exception -- Http.java -- readInputStream -- "+e.getMessage());
		}
		resp = response.toString();
		response = null;
		return resp;
	}
	
	/**
	 * A null map gives "", and so does an empty map, since nothing is appended. Keys are written
	 * unencoded; only values are passed through URLEncoder.
	 */
	private String convertToHttpNameValue(HashMap request) {

		String name = null;
		String value = null;
		StringBuffer nvpair = null;
		String resp = "";

		if (request != null) {
			nvpair = new StringBuffer();
			Iterator acts = request.keySet().iterator();
			while (acts.hasNext()) {
				name = (String) acts.next();
				value = (String) request.get(name);
				if (value != null) {
					// The one-argument URLEncoder.encode uses the platform default charset and
					// turns a space into '+'.
					value = URLEncoder.encode(value);
				}
				// For {key="a b"} this appends "key=a+b&", so the result always ends with '&' when
				// at least one pair exists. A null value is written as the text "null", for
				// example "jobid=null&".
				nvpair.append(name + "=" + value + "&");
			}
			name = null;
			acts = null;
			resp = nvpair.toString();
			nvpair = null;
		}
		return resp;
	}

	
	
	/**
	 * Command-line check: args[0] is a URL and args[1] a raw POST body. The same URL is fetched
	 * with GET, then posted with rawpost, and both bodies are printed.
	 */
	public static void main(String[] args) throws Exception {
		Http http = new Http(true);
		System.out.println(http.get(args[0]));
		System.out.println(http.rawpost(args[0], args[1]));
		http = null;
	}
}

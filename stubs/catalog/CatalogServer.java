/*
 * Stand-in for the vendor catalog server, which can't be had here. It answers the
 * /vendcat/jsp/*.jsp pages that CSVAPI and Http call, over HTTPS on 127.0.0.1, with
 * the key in stubs/catalog.p12, and keeps jobs and images in memory under the KEY
 * that made them. Start: java -cp target/classes catalog.CatalogServer 8443
 */
package catalog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class CatalogServer implements HttpHandler {

	static class Job {
		String id, key, kind, status = "uploaded";
		ArrayList skus = new ArrayList();
	}

	HashMap jobs = new HashMap();
	HashMap images = new HashMap();
	int lastJobId = 1000;

	public static void main(String[] args) throws Exception {
		HttpsServer server = start(Integer.parseInt(args[0]));
		System.out.println("catalog stand-in listening on https://localhost:" + server.getAddress().getPort());
	}

	public static HttpsServer start(int port) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream("stubs/catalog.p12");
		try {
			ks.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/vendcat/jsp/", new CatalogServer());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public synchronized void handle(HttpExchange ex) throws java.io.IOException {
		String answer;
		int status = 200;
		try {
			HashMap p = readParameters(ex);
			String page = ex.getRequestURI().getPath().substring("/vendcat/jsp/".length());
			String key = (String) p.get("key");
			Job job = (Job) jobs.get(p.get("jobid"));
			if (key == null || key.trim().equals("")) {
				answer = "REFUSED: no key";
			} else if (page.equals("uploadProduct.jsp") || page.equals("uploadProductUpdate.jsp")) {
				answer = upload(key, page.equals("uploadProduct.jsp") ? "upload" : "update", (String) p.get("fld_catalog_file"));
			} else if (page.equals("prodImgUpload.jsp")) {
				String image = (String) p.get("f1");
				if (image == null) {
					answer = "REFUSED: no image";
				} else {
					images.put(key + "/" + p.get("f1.filename"), image.getBytes("ISO-8859-1"));
					answer = "Image " + p.get("f1.filename") + " received: " + image.length() + " bytes";
				}
			} else if (!page.equals("submitProduct.jsp") && !page.equals("getJobDetails.jsp") && !page.equals("getSkuDetails.jsp")) {
				status = 404;
				answer = "no such page: " + page;
			} else if (job == null || !job.key.equals(key)) {
				answer = "REFUSED: job " + p.get("jobid") + " is not this key's";
			} else if (page.equals("submitProduct.jsp")) {
				job.status = "submitted";
				answer = "Job " + job.id + " submitted";
			} else if (page.equals("getJobDetails.jsp")) {
				answer = "Job " + job.id + " kind " + job.kind + " status " + job.status + " products " + job.skus.size();
			} else {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < job.skus.size(); i++) {
					sb.append(job.skus.get(i)).append("\n");
				}
				answer = sb.toString();
			}
		} catch (Exception e) {
			status = 500;
			answer = "error: " + e;
		}
		byte[] out = answer.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	String upload(String key, String kind, String csv) throws Exception {
		if (csv == null) {
			return "REFUSED: no catalog file";
		}
		String[] lines = new String(csv.getBytes("ISO-8859-1"), "UTF-8").split("\r?\n");
		String[] header = lines[0].split(",");
		int col = -1;
		for (int i = 0; i < header.length; i++) {
			if (header[i].trim().equalsIgnoreCase("sku")) col = i;
		}
		if (col < 0) {
			return "REFUSED: the CSV has no sku column";
		}
		Job job = new Job();
		job.id = String.valueOf(++lastJobId);
		job.key = key;
		job.kind = kind;
		for (int i = 1; i < lines.length; i++) {
			String[] cells = lines[i].split(",");
			if (lines[i].trim().length() > 0 && col < cells.length) job.skus.add(cells[col].trim());
		}
		jobs.put(job.id, job);
		return "Job " + job.id + " (" + kind + ") uploaded: " + job.skus.size() + " products read";
	}

	// query string and body: url-encoded fields, or the parts of a multipart body
	// (a file part also gives NAME.filename); values are kept as ISO-8859-1 text
	HashMap readParameters(HttpExchange ex) throws Exception {
		HashMap p = new HashMap();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		String body = buf.toString("ISO-8859-1");
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String[] parts = body.split("--" + type.substring(type.indexOf("boundary=") + 9));
			for (int i = 1; i < parts.length; i++) {
				int end = parts[i].indexOf("\r\n\r\n");
				if (end < 0) continue;
				String head = parts[i].substring(0, end);
				String name = between(head, "name=\"");
				p.put(name, parts[i].substring(end + 4, parts[i].length() - 2));
				if (head.indexOf("filename=\"") >= 0) p.put(name + ".filename", between(head, "filename=\""));
			}
			body = "";
		}
		String[] pairs = (ex.getRequestURI().getRawQuery() + "&" + body).split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	static String between(String s, String start) {
		int from = s.indexOf(start) + start.length();
		return s.substring(from, s.indexOf('"', from));
	}
}

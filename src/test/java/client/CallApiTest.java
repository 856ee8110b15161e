/*
 * Runs the console client callApi and Http.main end to end against an in-process CatalogServer on
 * a free local port over HTTPS. Each in-process test types its answers through System.in, captures
 * System.out and checks the printed text. Tests that need a job first upload the shared two-row
 * CSV under KEY and read the job number from the output. The last test runs callApi in a separate
 * JVM so that its exit status can be checked.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import catalog.CatalogServer;
import rediff.inecom.catalog.common.Http;

public class CallApiTest {

	// a KEY with '&' and spaces: the form posts of submit, getstatus and getSKU
	// reach the server whole only when Http.post URL-encodes it
	static final String KEY = "vendor & co";
	/**
	 * Set once in startServer and shared by every test.
	 */
	static String host, csv;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 asks for any free port, and the port read back gives host, e.g. localhost:54321.
		host = "localhost:" + CatalogServer.start(0).getAddress().getPort();
		System.setProperty("catalog.host", host);
		// The trust store is the same PKCS12 file the server loads its key from, so HTTPS clients
		// in this JVM accept the server's certificate.
		System.setProperty("javax.net.ssl.trustStore", "stubs/catalog.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		// One header row and two data rows, so uploads report 2 products and list SKU-1 and SKU-2.
		csv = write("two.csv", "name,sku,price\nPhone,SKU-1,100\nCase,SKU-2,5\n".getBytes());
	}

	static String write(String name, byte[] data) throws Exception {
		// Each call makes a new temp directory, so the same file name can be written more than
		// once without clashing.
		File f = new File(Files.createTempDirectory("catalog").toFile(), name);
		Files.write(f.toPath(), data);
		return f.getPath();
	}

	// runs client.callApi with the typed input, or Http.main with args, and returns what it printed
	static String run(String input, String[] httpArgs) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The typed lines become the client's stdin; once they run out, further reads see end of
		// input.
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(buf, true));
		try {
			if (httpArgs == null) callApi.main(new String[0]);
			else Http.main(httpArgs);
		} finally {
			// Restored even when the client throws, so JUnit output goes back to the console; the
			// exception still fails the test.
			System.setOut(stdout);
		}
		return buf.toString();
	}

	static String upload() throws Exception {
		// Captures the digits, e.g. "Job 1001 (upload) uploaded: 2 products read" gives "1001".
		Matcher m = Pattern.compile("Job (\\d+) \\(upload\\)").matcher(run("upload\n" + KEY + "\n" + csv + "\n", null));
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void upload_printsJobAndProductCount() throws Exception {
		assertTrue(run("upload\nK1\n" + csv + "\n", null).contains("(upload) uploaded: 2 products read"));
	}

	@Test
	public void update_printsUpdateJob() throws Exception {
		assertTrue(run("update\nK1\n" + csv + "\n", null).contains("(update) uploaded: 2 products read"));
	}

	@Test
	public void uploadimage_fileBytesArriveWhole() throws Exception {
		// 20000 bytes from a fixed seed span several 4096-byte reads and include CR, LF and
		// non-UTF-8 bytes, so an exact count shows the file went as raw bytes.
		byte[] image = new byte[20000];
		new Random(7).nextBytes(image);
		String out = run("uploadimage\nK1\n" + write("photo.png", image) + "\n", null);
		assertTrue(out, out.contains("Image photo.png received: 20000 bytes"));
	}

	@Test
	public void submit_marksJobSubmitted() throws Exception {
		String job = upload();
		assertTrue(run("submit\n" + KEY + "\n" + job + "\n", null).contains("Job " + job + " submitted"));
		// A second request sees the status set by submit, so job state persists on the server.
		assertTrue(run("getstatus\n" + KEY + "\n" + job + "\n", null).contains("status submitted"));
	}

	@Test
	public void getstatus_printsStatusAndCount() throws Exception {
		String job = upload();
		assertTrue(run("getstatus\n" + KEY + "\n" + job + "\n", null).contains("Job " + job + " kind upload status uploaded products 2"));
	}

	@Test
	public void getSKU_printsEachSku() throws Exception {
		String job = upload();
		assertTrue(run("getSKU\n" + KEY + "\n" + job + "\n", null).contains("RESPONSE : \n SKU-1\nSKU-2"));
	}

	@Test
	public void httpMain_getsThenPostsRawData() throws Exception {
		String job = upload();
		// The key is URL-encoded so its '&' does not split the query string.
		String url = "https://" + host + "/vendcat/jsp/getJobDetails.jsp?jobid=" + job + "&key=" + URLEncoder.encode(KEY, "UTF-8");
		// the GET asks with the query's key; the raw POST's body names another key
		String out = run("", new String[] { url, "key=K2" });
		// (?s) lets .* cross newlines. The server reads query pairs before body pairs, so the
		// body's K2 replaces KEY and the job's owner check refuses the POST.
		assertTrue(out, out.matches("(?s)Job " + job + " kind upload.*\nREFUSED: job " + job + " is not this key's\n"));
	}

	@Test
	public void missingCsv_printsExceptionAndPostsNothing() throws Exception {
		// The ".missing" suffix names a file that doesn't exist; "response1" must not appear,
		// since the post never happens.
		String out = run("upload\nK1\n" + csv + ".missing\n", null);
		assertTrue(out.contains("java.io.FileNotFoundException"));
		assertFalse(out.contains("response1"));
	}

	@Test
	public void emptyOrUnknownInput_printsMessageAndExits1() throws Exception {
		String[][] cases = {
			{ "\n", "Enter any one from the Options" },
			{ "uplaod\n", "Enter any one from the Options" },
			{ "upload\n\n", "Please enter your KEY First" },
			{ "getSKU\nK1\n\n", "Please enter JOB ID again" } };
		for (int i = 0; i < cases.length; i++) {
			// Merging stderr into stdout lets a message on either stream be checked.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "client.callApi").redirectErrorStream(true).start();
			p.getOutputStream().write(cases[i][0].getBytes());
			// Closing stdin gives end of input after the typed lines.
			p.getOutputStream().close();
			// Reading all output before waitFor keeps the child from blocking on a full pipe.
			String out = new String(p.getInputStream().readAllBytes());
			assertEquals(out, 1, p.waitFor());
			// Checks only the text from the first "\n : " onward; if that text is absent, indexOf
			// gives -1 and substring throws, failing the case.
			assertTrue(out, out.substring(out.indexOf("\n : ")).contains(cases[i][1]));
		}
	}
}

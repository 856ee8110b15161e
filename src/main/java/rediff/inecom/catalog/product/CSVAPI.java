/*
 * Calls HTTPS endpoints on one catalog host with a caller's key: three form posts that submit or
 * query a job by ID, and three multipart uploads of a catalog CSV file or an image. Multipart
 * requests go through ClientHttpRequest, whose post() returns the response stream, and form posts
 * go through Http.post. Each method prints the trimmed response body and returns it. Exceptions
 * inside the request are printed to standard output instead of being thrown, so the caller then
 * gets "". The methods share only the host field.
 */
package rediff.inecom.catalog.product;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;

import rediff.inecom.catalog.common.Http;

public class CSVAPI
{
	
	/**
	 * The host comes from the catalog.host system property, for example -Dcatalog.host=..., and
	 * falls back to the default shown. Because a default is given, the host != null guards below
	 * pass.
	 */
	String host = System.getProperty("catalog.host", "catalog.example");

	public String UploadCSVAPI(String key, String catfile) throws Exception {



		String gourl = null;
		InputStream prodDataStream = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String line = "";
		String response = "";
		InputStream is = null;

		try {

			if (host != null) {
				System.out.println("gourl----" + host);
				// Only the host part can be configured; the scheme and the path are fixed.
				gourl = "https://" + host + "/vendcat/jsp/uploadProduct.jsp";

				ClientHttpRequest request = new ClientHttpRequest(gourl);

				
				System.out.println("FULL URL : "+gourl);
			
				// The file is sent as a multipart file part named fld_catalog_file, and the key as
				// a plain field.
				request.setParameter("fld_catalog_file", new File(catfile));
				request.setParameter("key", key);


				is = request.post();
				// Read the whole response body in chunks
				StringBuffer out = new StringBuffer();
				byte[] b = new byte[4096];
				// Reads the response in 4096-byte chunks until read returns -1. Each chunk is
				// decoded with the platform default charset before it is appended.
				for (int n; (n = is.read(b)) != -1;) {
					out.append(new String(b, 0, n));
				}
				response = out.toString().trim();

				System.out.println("response1-------------------" + response);
			}
		} catch (Exception e) {
			// Any failure, such as a missing file or a network error, is printed to standard
			// output and swallowed, so response keeps its initial value "" and the method returns
			// normally.
			e.printStackTrace(System.out);
		} finally {
			if (prodDataStream != null) {
				prodDataStream.close();
				prodDataStream = null;
			}
			// The response stream is closed here. A failing close throws out of the method, which
			// is why the method still declares throws Exception.
			if (is != null) {
				is.close();
				is = null;
			}
			isr = null;
			if (br != null) {
				br.close();
				br = null;
			}
			line = null;
		}

		return response;


	
		
	}

	/**
	 * Uploads one image file. Unlike the CSV uploads, the key travels in the URL query string
	 * rather than as a form field.
	 */
	public String UploadImage(String key, String catfile) throws Exception {


		String gourl = null;
		InputStream prodDataStream = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String line = "";
		String response = "";
		InputStream is = null;

		try {

			if (host != null) {
				System.out.println("gourl----" + host);
				String baseurl = "https://" + host + "/vendcat/jsp/prodImgUpload.jsp";
				// The key is URL-encoded with the platform default charset so that characters such
				// as '&' or spaces do not break the query.
				gourl = baseurl + "?key="+ URLEncoder.encode(key);

				ClientHttpRequest request = new ClientHttpRequest(gourl);
				
				
				// Only baseurl is printed, so the key in the query string is not echoed to the
				// console.
				System.out.println("\n Full URL : "+baseurl);
			
				// Three parts are sent: f1 is the file contents, t1 is the path text exactly as
				// typed, and i1 is the integer 2.
				request.setParameter("f1", new File(catfile));
				request.setParameter("t1", catfile);
				request.setParameter("i1", 2);

				is = request.post();
				// Read the whole response body in chunks
				StringBuffer out = new StringBuffer();
				byte[] b = new byte[4096];
				for (int n; (n = is.read(b)) != -1;) {
					out.append(new String(b, 0, n));
				}
				response = out.toString().trim();

				System.out.println("response1-------------------" + response);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		} finally {
			if (prodDataStream != null) {
				prodDataStream.close();
				prodDataStream = null;
			}
			if (is != null) {
				is.close();
				is = null;
			}
			isr = null;
			if (br != null) {
				br.close();
				br = null;
			}
			line = null;
		}

		return response;

	}
	/**
	 * Posts jobid and key as form fields through Http.post, then trims the body and prints it. If
	 * the post throws, the method returns "".
	 */
	public String SubmitJob(String key, String jobid) throws Exception {

		
		InputStream prodDataStream = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String gourl = null;

		String line = "";
		String response = "";

		try {

			if (host != null) {
				Http h1 =new Http(false);
				HashMap data = new HashMap();

				data.put("jobid",jobid);
				data.put("key",key);
			
				// Http.post here is created with debug=false, so no JVM-wide security settings are
				// changed.
				response = h1.post("https://"+host+"/vendcat/jsp/submitProduct.jsp",data);
				
				response = response.trim();

				System.out.println("response1-------------------" + response);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		} finally {
			if (prodDataStream != null) {
				prodDataStream.close();
				prodDataStream = null;
			}
			isr = null;
			if (br != null) {
				br.close();
				br = null;
			}
			line = null;
		}

		return response;
	}
	/**
	 * Follows the same flow as UploadCSVAPI, with the same fld_catalog_file and key parts, but
	 * sends them to the update endpoint and does not print the host or the URL.
	 */
	public String UpdateCSVAPI(String key, String catfile) throws Exception {

	
		String gourl = null;
		InputStream prodDataStream = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String line = "";
		String response = "";
		InputStream is = null;

		try {

			if (host != null) {
				gourl = "https://" + host + "/vendcat/jsp/uploadProductUpdate.jsp";

				ClientHttpRequest request = new ClientHttpRequest(gourl);
				request.setParameter("fld_catalog_file", new File(catfile));
				request.setParameter("key", key);


				is = request.post();
				// Read the whole response body in chunks
				StringBuffer out = new StringBuffer();
				byte[] b = new byte[4096];
				for (int n; (n = is.read(b)) != -1;) {
					out.append(new String(b, 0, n));
				}
				response = out.toString().trim();

				System.out.println("response1-------------------" + response);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		} finally {
			if (prodDataStream != null) {
				prodDataStream.close();
				prodDataStream = null;
			}
			if (is != null) {
				is.close();
				is = null;
			}
			isr = null;
			if (br != null) {
				br.close();
				br = null;
			}
			line = null;
		}

		return response;
	}
	
	/**
	 * Sends the same jobid/key form as SubmitJob to the job-details endpoint and returns the
	 * trimmed body, or "" on failure.
	 */
	public String getJobStatus(String key, String jobid) throws Exception {


		InputStream prodDataStream = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String gourl = null;

		String line = "";
		String response = "";

		try {

			if (host != null) {
				Http h1 =new Http(false);
				HashMap data = new HashMap();
				data.put("jobid",jobid);
				data.put("key",key);
			
				response = h1.post("https://"+host+"/vendcat/jsp/getJobDetails.jsp",data);
				
				response = response.trim();

				System.out.println("response1-------------------" + response);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		} finally {
			if (prodDataStream != null) {
				prodDataStream.close();
				prodDataStream = null;
			}
			isr = null;
			if (br != null) {
				br.close();
				br = null;
			}
			line = null;
		}

		return response;
	
	}
	
	/**
	 * Sends the same jobid/key form to the SKU-details endpoint. It differs from getJobStatus only
	 * in the URL and in printing the response under a RESPONSE heading.
	 */
	public String getProdSkus(String key, String jobid) throws Exception {
		

		InputStream prodDataStream = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String gourl = null;

		String line = "";
		String response = "";

		try {

			if (host != null) {
				Http h1 =new Http(false);
				HashMap data = new HashMap();
				data.put("jobid",jobid);
				data.put("key",key);
			
				response = h1.post("https://"+host+"/vendcat/jsp/getSkuDetails.jsp",data);
				
				response = response.trim();

				System.out.println("\n RESPONSE : \n "+ response);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		} finally {
			if (prodDataStream != null) {
				prodDataStream.close();
				prodDataStream = null;
			}
			isr = null;
			if (br != null) {
				br.close();
				br = null;
			}
			line = null;
		}

		return response;
	
		
	
	}
}

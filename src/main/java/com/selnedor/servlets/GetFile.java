/*
 * Serves a file download by reading a JSON "request" parameter and taking a resume or photo id
 * from it. The id is posted to the /GroupzFS/download endpoint on the same scheme, host and port
 * that received this request. The returned content type and bytes are then streamed back to the
 * client. GET requests are handled exactly like POST.
 */
package com.selnedor.servlets;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/**
 * Servlet implementation class GetFile
 */
public class GetFile extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.http.HttpServlet#HttpServlet()
	 */
	public GetFile() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest request,
	 * HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest request,
	 * HttpServletResponse response)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String req = request.getParameter("request");
		System.out.println("The request is : " + req);
		// Expects a shape like {"json":{"request":{...}}}; a missing "json" or "request" object
		// makes the getJSONObject calls below throw.
		JSONObject jsonReq = JSONObject.fromObject(req);

		// Stays -1 when neither resumeid nor photoid is present, and -1 is then sent to the
		// download endpoint.
		int id = -1;

		jsonReq.getJSONObject("json")
				.getJSONObject("request").getString("candidateid");

		if (jsonReq.getJSONObject("json").getJSONObject("request")
				.containsKey("resumeid")){
			id = jsonReq.getJSONObject("json").getJSONObject("request")
					.getInt("resumeid");
		}

		// Checked after resumeid, so when both keys exist photoid wins: resumeid 3 with photoid 9
		// sends id=9.
		if (jsonReq.getJSONObject("json").getJSONObject("request")
				.containsKey("photoid")){
			id = jsonReq.getJSONObject("json").getJSONObject("request")
				.getInt("photoid");
		}

		String httpParameters = "id=" + id;
		System.out.println("http parameters :" + httpParameters);

		String USER_AGENT = "Mozilla/5.0";
		OutputStream outStr = response.getOutputStream();

		System.out.println("Parameters are :" + id);
		String requestURL = request.getScheme() + "://"
				+ request.getLocalName() + ":" + request.getLocalPort()
				+ "/GroupzFS/download";
		System.out.println("Requested Url is :" + requestURL);
		URL url = new URL(requestURL);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setRequestMethod("POST");

		httpConn.setRequestProperty("User-Agent", USER_AGENT);
		// For POST only - START
		httpConn.setDoOutput(true);
		DataOutputStream wr = new DataOutputStream(httpConn.getOutputStream());
		// The body is form-style text such as "id=9".
		wr.writeBytes(httpParameters);
		wr.flush();
		wr.close();
		// For POST only - END

		InputStream inpStream = httpConn.getInputStream();

		// obtains response header
		String contentType = httpConn.getContentType();
		response.setContentType(contentType);

		// available() only sizes the buffer, which is never below 4096 bytes; the loop keeps
		// reading until end of stream either way.
		byte[] data = new byte[Math.max(inpStream.available(), 4096)];
		int bytesRead = 0;

		// input-file -->byte --> stream
		while ((bytesRead = inpStream.read(data)) != -1) {
			outStr.write(data, 0, bytesRead);
		}
		outStr.close();

	}
}

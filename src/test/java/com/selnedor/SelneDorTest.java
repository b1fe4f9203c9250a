/*
 * Starts the app and its mail, file and OTP services in one in-process server. It then drives each
 * service over HTTP as a client would: registration, verification, login, password reset, profile
 * saves, file transfer and OTP checks. Answers are checked by statuscode, and stored state is read
 * back through JDBC, entities or received mail. Each test registers its own fresh address, so the
 * tests can share the database in any order.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gpzhibernate.DBCommonOpertion;
import com.selnedor.manager.RegistrationManger;
import com.selnedor.operations.RegistrationOperations;
import com.selnedor.tables.Candidate;
import com.selnedor.utils.RestUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Date;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.mail.internet.MimeMessage;

import launcher.Launcher;
import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// Runs each job through the servlets as web.xml joins them, against MariaDB, with the launcher's stand-ins
public class SelneDorTest {
	/**
	 * MOBILE_OTP is the code the test expects the OTP service to accept for MOBILE; OTHER_MOBILE
	 * serves only the error case.
	 */
	private static final String MOBILE = "9876543210", MOBILE_OTP = "482913", OTHER_MOBILE = "9123456780";
	private static final String DB = "jdbc:mariadb://localhost:3306/selnedor";
	private static Server server;
	private static String base;

	static {
		// Set in a static initializer so the property is in place before the first HTTP
		// connection, since the JDK reads it only once.
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true"); // lets a test send its own Host
	}

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port; the real port is then read from the first
		// connector.
		server = Launcher.start(0);
		// Ends in the app's context path and a slash, so servlet names append directly, as in base
		// + "Profile".
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/SelneDor/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		// Launcher.start also started the mail server, whose ports stay bound unless it is stopped
		// here.
		Launcher.mail.stop();
	}

	private static String request(String functionType, String fields) {
		// fields is spliced in after functiontype, so it must begin with a comma: request("2001",
		// "") gives {"json":{"request":{"servicetype":"21","functiontype":"2001"}}}. Service type
		// 21 is the accepted one, as registrationErrors shows by getting 102 for 22.
		return "{\"json\":{\"request\":{\"servicetype\":\"21\",\"functiontype\":\"" + functionType + "\"" + fields + "}}}";
	}

	// Sends what the connection holds and reads the answer's body as text
	private static String read(URLConnection c) throws Exception {
		// An error status makes getInputStream throw IOException, so a test fails here rather than
		// on a status code.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static JSONObject response(String text) {
		return JSONObject.fromObject(text).getJSONObject("json").getJSONObject("response");
	}

	private static JSONObject call(String servlet, String request) throws Exception {
		// The JSON travels URL-encoded in the "request" query parameter as a GET, which both
		// servlets hand on to doPost.
		return response(read(new URL(base + servlet + "?request=" + URLEncoder.encode(request, "UTF-8")).openConnection()));
	}

	private static JSONObject upload(String request, String type, String content) throws Exception {
		return profileAs(null, request, type, content);
	}

	// Calls Profile, with a file unless type is null, as a client that names the service host (null: its local name), as through a proxy
	private static JSONObject profileAs(String host, String request, String type, String content) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + "Profile?request=" + URLEncoder.encode(request, "UTF-8")).openConnection();
		if (host != null) {
			// This needs allowRestrictedHeaders from the static block; without it, the JDK
			// silently drops a caller's Host.
			c.setRequestProperty("Host", host);
		}
		if (type != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
			// Sends one part named file with a filename, which the file server needs before it
			// will store the part; the boundary must match XyZ in the Content-Type above.
			c.getOutputStream().write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\nContent-Type: " + type
					+ "\r\n\r\n" + content + "\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		return response(read(c));
	}

	private static void assertError(String code, JSONObject response) {
		assertEquals(code, response.getString("statuscode"));
	}

	private static JSONObject register(String email, String password, String retype) throws Exception {
		// Values are spliced in unescaped, so they must not hold quotes or backslashes.
		return call("Registration", request("1001", ",\"data\":{\"email\":\"" + email + "\",\"password\":\"" + password
				+ "\",\"retypepassword\":\"" + retype + "\"}"));
	}

	private static JSONObject logIn(String email, String password) throws Exception {
		return call("Profile", request("2001", ",\"data\":{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}"));
	}

	private static String lastMail(String email) throws Exception {
		// The newest mail is last; with none received, the index is -1 and an
		// ArrayIndexOutOfBoundsException ends the test.
		MimeMessage[] mails = Launcher.mail.getReceivedMessagesForDomain(email);
		return mails[mails.length - 1].getContent().toString();
	}

	// Opens the link of the verification mail as a browser would
	private static JSONObject openMailedLink(String email) throws Exception {
		String mail = lastMail(email);
		String[] link = mail.substring(mail.indexOf("href='") + 6, mail.indexOf("'>")).split("request=", 2);
		return response(read(new URL(link[0] + "request=" + URLEncoder.encode(link[1], "UTF-8")).openConnection()));
	}

	private static JSONObject mailResetLink(String email) throws Exception {
		return call("Registration", request("1003", ",\"email\":\"" + email + "\",\"url\":\"http://example.com/reset\""));
	}

	private static String newEmail() {
		// nanoTime makes each address new, so the unique Email column never clashes across tests
		// or runs.
		return "c" + System.nanoTime() + "@example.com";
	}

	private static int verifiedCandidate(String email) throws Exception {
		register(email, "pw", "pw");
		// Leaves a verified candidate whose password is "pw" and answers its id.
		return openMailedLink(email).getInt("candidateid");
	}

	private static String profile(int candidateId, String mobile) {
		return request("2002", ",\"profile\":{\"candidateid\":\"" + candidateId + "\",\"name\":\"Ann\",\"primarycontact\":\"" + mobile
				+ "\",\"address\":\"1 Road\",\"alternatecontact\":\"\",\"industry\":\"IT\",\"category\":\"Dev\",\"subcategory\":\"Java\","
				+ "\"education\":{\"qualification\":\"BE\",\"coursename\":\"CS\",\"specialization\":\"AI\",\"yoj\":\"2015\",\"yoc\":\"2019\",\"marks\":\"80\"}}");
	}

	private static JSONObject download(int candidateId, String idKey, int id) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + "GetFile?request=" + URLEncoder.encode(
				"{\"json\":{\"request\":{\"candidateid\":\"" + candidateId + "\",\"" + idKey + "\":\"" + id + "\"}}}", "UTF-8")).openConnection();
		String body = read(c);
		return new JSONObject().element("type", c.getContentType()).element("body", body);
	}

	private static void clearMobile(String mobile) throws Exception {
		try (Connection db = DriverManager.getConnection(DB, "root", "")) {
			// Nulls the number on every candidate that holds it, so a later test can give that
			// number to a new candidate.
			var update = db.prepareStatement("update Candidate set Mobile = null where Mobile = ?");
			update.setString(1, mobile);
			update.executeUpdate();
		}
	}

	// The columns of the first row that sql selects for the id, each followed by a comma
	private static String row(String sql, int id) throws Exception {
		try (Connection db = DriverManager.getConnection(DB, "root", "")) {
			var select = db.prepareStatement(sql);
			select.setInt(1, id);
			ResultSet rows = select.executeQuery();
			// Reads only the first row; a null column appears as "null,", and the work-history
			// query for Acme gives "Acme,Dev,2019,2021,".
			rows.next();
			String row = "";
			for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
				row += rows.getString(i) + ",";
			}
			return row;
		}
	}

	private static String[] mailedResetLink(String email) throws Exception {
		return lastMail(email).split("/id=|/token=");
	}

	private static JSONObject resetPassword(int id, String token, String password) throws Exception {
		return call("Registration", request("1004", ",\"id\":\"" + id + "\",\"token\":\"" + token + "\",\"password\":\"" + password
				+ "\",\"retypepassword\":\"" + password + "\""));
	}

	@Test
	public void registerMailsTheVerificationLink() throws Exception {
		String email = newEmail();
		ByteArrayOutputStream logged = new ByteArrayOutputStream();
		StreamHandler handler = new StreamHandler(logged, new SimpleFormatter());
		Logger.getLogger(RegistrationManger.class.getName()).addHandler(handler);
		// A distinctive password makes any plain copy easy to find in the log or in the stored
		// row.
		JSONObject response = register(email, "Plain!pw", "Plain!pw");
		Logger.getLogger(RegistrationManger.class.getName()).removeHandler(handler);
		// StreamHandler buffers its output, so nothing reaches logged until it is flushed.
		handler.flush();
		assertEquals("0", response.getString("statuscode"));
		String mail = lastMail(email);
		// The mailed link carries a verify request (1002) with the new candidate's id.
		assertTrue(mail.contains("\"functiontype\":\"1002\"") && mail.contains("\"id\":\"" + response.getInt("candidateid") + "\""));
		assertTrue(logged.toString().contains(email));
		assertFalse(logged.toString().contains("Plain!pw"));
		assertFalse(row("select * from Candidate where Id = ?", response.getInt("candidateid")).contains("Plain!pw"));
	}

	@Test
	public void mailedLinkVerifiesTheEmail() throws Exception {
		String email = newEmail();
		int id = register(email, "pw", "pw").getInt("candidateid");
		assertEquals(id, openMailedLink(email).getInt("candidateid"));
		// The candidate is looked up by the SHA-256 hex of the address, not by the address itself.
		assertTrue(new RegistrationOperations().checkEmailExists(new RestUtils().encrypt(email)).isEmailvalidated());
	}

	@Test
	public void logInAnswersTheCandidateOnceVerified() throws Exception {
		String email = newEmail();
		int id = verifiedCandidate(email);
		assertEquals(id, logIn(email, "pw").getInt("candidateid"));
	}

	@Test
	public void resetLinkIsMailed() throws Exception {
		String email = newEmail();
		int id = verifiedCandidate(email);
		JSONObject response = mailResetLink(email);
		assertEquals(id, response.getInt("candidateid"));
		String[] link = mailedResetLink(email); // the page of the settings, not the request's url
		assertEquals("http://localhost/reset," + id, link[0] + "," + link[1]);
		// Only the token's length, 36 characters, is checked, because its value differs each time.
		assertEquals(36, link[2].length());
	}

	@Test
	public void resetPasswordReplacesTheOldOne() throws Exception {
		String email = newEmail();
		int id = verifiedCandidate(email);
		mailResetLink(email);
		assertEquals(id, resetPassword(id, mailedResetLink(email)[2], "new").getInt("candidateid"));
		assertEquals(id, logIn(email, "new").getInt("candidateid"));
		// After the reset, the old password gets 106.
		assertError("106", logIn(email, "pw"));
	}

	@Test
	public void registrationErrors() throws Exception {
		// The codes checked are 101 for text that isn't JSON, 102 for a service type other than
		// 21, 103 for a malformed address, 105 for passwords that differ, 104 for an address
		// already registered and 108 for a login before verification.
		assertError("101", call("Registration", "not json"));
		assertError("102", call("Registration", request("1001", "").replace("\"21\"", "\"22\"")));
		assertError("103", register("no-at-sign.example.com", "pw", "pw"));
		assertError("105", register(newEmail(), "pw", "other"));
		String email = newEmail();
		register(email, "pw", "pw");
		assertError("104", register(email, "pw", "pw"));
		assertError("108", logIn(email, "pw"));
	}

	@Test
	public void resetPasswordErrors() throws Exception {
		String email = newEmail();
		int id = verifiedCandidate(email);
		// An id that no candidate has gets 106.
		assertError("106", resetPassword(-1, "t", "new"));
		mailResetLink(email);
		String token = mailedResetLink(email)[2];
		assertError("107", resetPassword(id, "not-the-mailed-token", "new"));
		// The rejected reset leaves the old password working.
		assertEquals(id, logIn(email, "pw").getInt("candidateid"));
		Candidate candidate = new RegistrationOperations().checkidExists(id);
		// Moving lapstime one second into the past makes even the mailed token get 107, so
		// lapstime bounds how long the token is accepted.
		candidate.setLapstime(new Date(System.currentTimeMillis() - 1000));
		candidate.save();
		assertError("107", resetPassword(id, token, "new"));
	}

	@Test
	public void savingAgainUpdatesTheSameProfile() throws Exception {
		int id = verifiedCandidate(newEmail());
		// Replacing "marks":"80" with this puts workhistory inside education, beside marks.
		String work = "\"marks\":\"80\",\"workhistory\":{\"employer\":\"Acme\",\"position\":\"Dev\",\"from\":\"2019\",\"to\":\"2021\"}";
		int first = upload(profile(id, "1").replace("\"marks\":\"80\"", work), "text/plain", "cv one").getInt("resumeid");
		String history = "select employer, position, workfrom, workto from CandidateProfile where CanId = ?";
		assertEquals("Acme,Dev,2019,2021,", row(history, id));
		JSONObject second = upload(profile(id, "1").replace("\"marks\":\"80\"", work.replace("Acme", "Bolt")), "text/plain", "cv two");
		// The second save overwrites the first one's work history, and the stored résumé id
		// becomes the second upload's.
		assertEquals("Bolt,Dev,2019,2021,", row(history, id));
		assertEquals(id, second.getInt("candidateid"));
		assertNotEquals(first, second.getInt("resumeid"));
		assertEquals(second.getInt("resumeid"), new RegistrationOperations().checkCanidExists(id).getResumeid());
	}

	@Test
	public void uploadResumeAnswersANewResumeId() throws Exception {
		int id = verifiedCandidate(newEmail());
		int resumeId = upload(request("2005", ",\"candidateid\":\"" + id + "\""), "text/plain", "cv").getInt("resumeid");
		assertEquals(resumeId, new RegistrationOperations().checkCanidExists(id).getResumeid());
	}

	@Test
	public void profilePhotoIsStoredAndDownloaded() throws Exception {
		int id = verifiedCandidate(newEmail());
		int photoId = upload(request("2004", ",\"candidateid\":\"" + id + "\""), "image/png", "png bytes").getInt("photoid");
		assertEquals("png bytes", download(id, "photoid", photoId).getString("body"));
	}

	@Test
	public void getFileAnswersTheUploadedResume() throws Exception {
		int id = verifiedCandidate(newEmail());
		int resumeId = upload(profile(id, "1"), "application/pdf", "%PDF resume").getInt("resumeid");
		JSONObject file = download(id, "resumeid", resumeId);
		assertEquals("application/pdf", file.getString("type"));
		assertEquals("%PDF resume", file.getString("body"));
	}

	@Test
	public void profileErrors() throws Exception {
		// A candidate id that no row has gets 109 from each of profile save (2002), photo upload
		// (2004) and résumé upload (2005).
		assertError("109", upload(profile(-1, "1"), "text/plain", "cv"));
		assertError("109", upload(request("2004", ",\"candidateid\":\"-1\""), "image/png", "png"));
		assertError("109", upload(request("2005", ",\"candidateid\":\"-1\""), "text/plain", "cv"));
	}

	@Test
	public void rightOtpValidatesTheMobile() throws Exception {
		// Cleared first in case an earlier run left this number on another candidate.
		clearMobile(MOBILE);
		int id = verifiedCandidate(newEmail());
		String alias = "selnedor.example:80"; // the service reached by a name of its own, as through a proxy
		// Both calls name the alias host, so the file forward must not depend on the Host header.
		profileAs(alias, profile(id, MOBILE), "text/plain", "cv");
		JSONObject response = profileAs(alias, request("2003", ",\"mobile\":{\"mobilenumber\":\"" + MOBILE + "\",\"otp\":\"" + MOBILE_OTP + "\"}"), null, null);
		assertEquals(id, response.getInt("candidateid"));
		// Checks the mobilevalidated column directly, since Candidate has no getter for it.
		assertNotNull(DBCommonOpertion.getSingleDatabaseObject(Candidate.class, "Id=" + id + " and mobilevalidated=1"));
		clearMobile(MOBILE); // leaves the number free for a try by hand
	}

	@Test
	public void otpErrors() throws Exception {
		clearMobile(OTHER_MOBILE);
		assertError("110", call("Profile", request("2003", ",\"mobile\":{\"mobilenumber\":\"" + MOBILE + "\",\"otp\":\"000000\"}")));
		// OTHER_MOBILE was just cleared from every candidate, and the test expects 110 for it too.
		assertError("110", call("Profile", request("2003", ",\"mobile\":{\"mobilenumber\":\"" + OTHER_MOBILE + "\",\"otp\":\"105577\"}")));
	}
}

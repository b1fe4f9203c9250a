/*
 * Stand-in for GroupzOTP, the OTP service beside SelneDor, which can't be had. The OTPs it has sent are
 * stubs/sentotp.properties (mobile number=OTP). /ValidateOTP?request={"json":{"request":{"mobile":{...}}}}
 * answers {"json":{"response":{"otp":"true"}}} when mobile.otp is the OTP sent to mobile.mobilenumber,
 * else "false".
 */
package groupz;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class GroupzOTP extends HttpServlet {
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		JSONObject mobile = JSONObject.fromObject(request.getParameter("request")).getJSONObject("json")
				.getJSONObject("request").getJSONObject("mobile");
		Properties sent = new Properties();
		try (InputStream in = new FileInputStream("stubs/sentotp.properties")) {
			sent.load(in);
		}
		boolean right = mobile.getString("otp").equals(sent.getProperty(mobile.getString("mobilenumber")));
		JSONObject answer = new JSONObject().element("otp", String.valueOf(right));
		response.setContentType("application/json");
		response.getWriter().write(new JSONObject().element("json", new JSONObject().element("response", answer)).toString());
	}
}

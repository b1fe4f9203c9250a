/*
 * Handles JSON registration requests for candidates. registrationResponse checks that the raw
 * string is JSON, requires request.servicetype to match the configured service name, and
 * dispatches on request.functiontype to one of four handlers. registerCandidate stores a candidate
 * with an encrypted email and password, then emails a verification link that calls back into
 * validateEmail with the encrypted email. emailValid stores a four-hour expiry and an encrypted
 * random token on the candidate and emails a reset link that carries the plain token;
 * resetPassword later checks both before replacing the password. Every outcome is returned as a
 * JSON string, and errors are built by restUtils.processError from codes and messages read through
 * PropertiesUtil.
 */
package com.selnedor.manager;

import com.selnedor.operations.RegistrationOperations;
import com.selnedor.tables.Candidate;
import com.selnedor.utils.PropertiesUtil;
import com.selnedor.utils.RestUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.hibernate.HibernateException;

public class RegistrationManger {
	static Logger log = Logger.getLogger(RegistrationManger.class.getName());
	RestUtils restUtils = new RestUtils();
	/**
	 * Used to look up candidates by stored (encrypted) email in validateEmail and emailValid, and
	 * by id in resetPassword.
	 */
	RegistrationOperations regOp = new RegistrationOperations();
	// leaves the passwords out of what is logged
	static JsonConfig noPasswords = new JsonConfig();
	static {
		// JSONObject.fromObject with this config builds a new object for logging, so only the
		// logged text loses these keys and the parsed request keeps them.
		noPasswords.setExcludes(new String[] { "password", "retypepassword" });
	}

	/**
	 * Entry point: returns a JSON response string in every case, and returns the generic request
	 * error whenever the input cannot be parsed or routed.
	 */
	public String registrationResponse(String req, HttpServletRequest request) {
		String regResponse = "";
		String serviceType = "";
		String functionType = "";
		// Invalid JSON is answered before any parsing, so fromObject below only ever sees
		// well-formed text.
		if (!RestUtils.isJSONValid(req)) {
			System.out.println("Json parsing fails");
			regResponse = restUtils.processError(
					PropertiesUtil.getProperty("XMLRequest_code"),
					PropertiesUtil.getProperty("XMLRequest_message"));
			return regResponse;
		}
		try {
			JSONObject jsonReq = JSONObject.fromObject(req);
			log.info("JSON request is : " + JSONObject.fromObject(jsonReq, noPasswords));
			// If the json, request or servicetype key is missing, the getter throws, and the catch
			// at the end turns that into the generic request error.
			serviceType = jsonReq.getJSONObject("json")
					.getJSONObject("request").getString("servicetype");
			functionType = jsonReq.getJSONObject("json")
					.getJSONObject("request").getString("functiontype");

			// Service names are compared without regard to case, so with a configured value of
			// "selnedor" a request with "SELNEDOR" still passes.
			if (restUtils.isEmpty(serviceType)
					|| !serviceType.equalsIgnoreCase(PropertiesUtil
							.getProperty("selnedor"))) {
				regResponse = restUtils.processError(
						PropertiesUtil.getProperty("invalidserviceType_code"),
						PropertiesUtil.getProperty("invalidserviceType_message"));
				return regResponse;
			}
			// The servicetype test repeats the check above and always holds here, so the
			// functiontype match alone picks the handler, also without regard to case.
			if (serviceType.equalsIgnoreCase(PropertiesUtil
					.getProperty("selnedor"))
					&& functionType.equalsIgnoreCase(PropertiesUtil
							.getProperty("registerCandidate"))) {
				log.info("calling registration ..");
				regResponse = registerCandidate(jsonReq, serviceType,
						functionType, request);
				return regResponse;

			} else if (serviceType.equalsIgnoreCase(PropertiesUtil
					.getProperty("selnedor"))
					&& functionType.equalsIgnoreCase(PropertiesUtil
							.getProperty("validateEmail"))) {
				log.info("calling validate email ..");
				regResponse = validateEmail(jsonReq, serviceType, functionType,request);
				return regResponse;
			} else if (serviceType.equalsIgnoreCase(PropertiesUtil
					.getProperty("selnedor"))
					&& functionType.equalsIgnoreCase(PropertiesUtil
							.getProperty("emailValid"))) {
				log.info("calling email valid ..");
				regResponse = emailValid(jsonReq, serviceType, functionType);
				return regResponse;
			} else if (serviceType.equalsIgnoreCase(PropertiesUtil
					.getProperty("selnedor"))
					&& functionType.equalsIgnoreCase(PropertiesUtil
							.getProperty("resetPassword"))) {
				log.info("calling reset password ..");
				regResponse = resetPassword(jsonReq, serviceType, functionType);
				return regResponse;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when functiontype matches none of the four configured names, or after any
		// exception in parsing or dispatch.
		return restUtils.processError(
				PropertiesUtil.getProperty("XMLRequest_code"),
				PropertiesUtil.getProperty("XMLRequest_message"));
	}

	/**
	 * Reads email, password and retypepassword from request.data, stores a new candidate and
	 * emails a verification link to the plain address.
	 */
	public String registerCandidate(JSONObject jsonReq, String serviceType,
			String functionType, HttpServletRequest req) {
		String Response = "";

		try {
			JSONObject dataObj = jsonReq.getJSONObject("json")
					.getJSONObject("request").getJSONObject("data");
			log.info("data part is :" + JSONObject.fromObject(dataObj, noPasswords));
			String email = dataObj.getString("email");
			log.info("Email is :" + email);
			// The email format is checked before the passwords are read, so a bad address gives
			// the format error even when other fields are missing.
			if (!restUtils.isValidEmail(email)) {
				Response = restUtils.processError(PropertiesUtil
						.getProperty("email_invalid_format_code"),
						PropertiesUtil
								.getProperty("email_invalid_format_message"));
				return Response;
			}
			String password = dataObj.getString("password");
			String retypepassword = dataObj.getString("retypepassword");
			Candidate can = new Candidate();
			// Both values are encrypted before the passwords are compared; the encrypted email
			// becomes the stored email and the plain one is kept in originalemail.
			String encryptedPassword = restUtils.encrypt(password);
			String encryptedEmail = restUtils.encrypt(email);

			if (password.equals(retypepassword)) {
				can.setPassword(encryptedPassword);
				can.setEmail(encryptedEmail);
				can.setOriginalemail(email);
				try {
					// Any HibernateException from the save is answered with the email-exists
					// error, and no link is built or sent.
					can.save();
				} catch (HibernateException ef) {
					ef.printStackTrace();
					Response = restUtils
							.processError(PropertiesUtil
									.getProperty("email_exist_code"),
									PropertiesUtil
											.getProperty("email_exist_message"));
					return Response;
				}
				// The id is read after save, and the encrypted email is embedded as-is, so
				// validateEmail can pass it straight to checkEmailExists.
				String link = req.getScheme() + "://" + req.getServerName()
						+ ":" + req.getServerPort() + "/SelneDor/Registration?"
						+ "request={\"json\":{\"request\":"
						+ "{\"servicetype\":\"" + PropertiesUtil.getProperty("selnedor") + "\","
						+ "\"functiontype\":\"" + PropertiesUtil.getProperty("validateEmail") + "\","
						+ "\"email\":\"" + can.getEmail() + "\","
						+ "\"id\":\"" + can.getId() + "\"}" + "}" + "}";
				log.info("link is :" + link);
				String validationLink = "<a href='" + link
						+ "'> Please click to verify</a>";
				log.info("html link is :" + validationLink);
				EmailAndSmsManager emsms = new EmailAndSmsManager();

				// The mail goes to the plain address, and the success JSON is only built after
				// sendEmail returns.
				emsms.sendEmail(validationLink, email);

				JSONObject sucessJSON = new JSONObject();
				JSONObject sucessRespJSON = new JSONObject();
				JSONObject contentJSON = new JSONObject();
				contentJSON.put("servicetype", serviceType);
				contentJSON.put("functiontype", functionType);
				contentJSON.put("statuscode",
						PropertiesUtil.getProperty("statuscodesuccessvalue"));
				contentJSON.put("statusmessage",
						PropertiesUtil
								.getProperty("statusmessagesuccessvalue"));
				contentJSON.put("candidateid", can.getId());
				sucessRespJSON.put("response", contentJSON);
				sucessJSON.put("json", sucessRespJSON);
				Response = sucessJSON.toString();
			} else {
				Response = restUtils.processError(PropertiesUtil
						.getProperty("password_nomatch_code"), PropertiesUtil
						.getProperty("password_nomatch_message"));
				return Response;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Response = restUtils.processError(PropertiesUtil
					.getProperty("XMLRequest_code"), PropertiesUtil
					.getProperty("XMLRequest_message"));
		}
		return Response;
	}

	/**
	 * Marks a candidate's email as validated when the link from registerCandidate is followed.
	 */
	public String validateEmail(JSONObject jsonreq, String servicetype,
			String functiontype, HttpServletRequest req) {
		String validateEmailResponse = "";

		try {
			// The email is read from request, not request.data, because that is where the
			// verification link puts it.
			String email = jsonreq.getJSONObject("json")
					.getJSONObject("request").getString("email");
			log.info("email is :" + email);

			// No encryption here: the value from the link is already the stored encrypted email,
			// whereas emailValid encrypts a typed address before the same lookup.
			Candidate isEmailExist = regOp.checkEmailExists(email);
			if (isEmailExist != null) {
				isEmailExist.setEmailvalidated(true);
	            isEmailExist.save();
	            JSONObject sucessJSON = new JSONObject();
				JSONObject sucessRespJSON = new JSONObject();
				JSONObject contentJSON = new JSONObject();
				contentJSON.put("statuscode",
						PropertiesUtil.getProperty("statuscodesuccessvalue"));
				contentJSON.put("statusmessage",
						PropertiesUtil
								.getProperty("statusmessagesuccessvalue"));
				contentJSON.put("candidateid", isEmailExist.getId());
				sucessRespJSON.put("response", contentJSON);
				sucessJSON.put("json", sucessRespJSON);
				validateEmailResponse =  sucessJSON.toString();
			        return validateEmailResponse;
			}
				else
				{
				// No candidate has that stored email, so nothing is updated.
				validateEmailResponse = restUtils.processError(PropertiesUtil.getProperty("email_invalid_code"), PropertiesUtil.getProperty("email_invalid_message"));
				return validateEmailResponse;
					}

			} catch (Exception e) {
			e.printStackTrace();
			validateEmailResponse = restUtils.processError(PropertiesUtil.getProperty("XMLRequest_code"), PropertiesUtil.getProperty("XMLRequest_message"));
			
		}
		return validateEmailResponse;
	}

	/**
	 * Starts a password reset for a plain email address by storing an expiry and a token and
	 * mailing a reset link.
	 */
	public String emailValid(JSONObject jsonReq, String serviceType,
			String functionType) {
		String Response = "";
		try {
			String email = jsonReq.getJSONObject("json")
					.getJSONObject("request").getString("email");
			log.info("email is : " + email);
			String url = PropertiesUtil.getProperty("reset_url");
			if (!restUtils.isValidEmail(email)) {
				Response = restUtils.processError(PropertiesUtil
						.getProperty("email_invalid_format_code"),
						PropertiesUtil
								.getProperty("email_invalid_format_message"));
				return Response;
			}

			// The lookup needs the encrypted form because that is what registerCandidate stored as
			// email.
			Candidate isEmailExists = regOp.checkEmailExists(restUtils
					.encrypt(email));
			if (isEmailExists != null) {
				// reset link stays valid for four hours
				Calendar cal = Calendar.getInstance();
				Date now = new Date();
				cal.setTime(now);
				// For a request at 10:00 the stored lapstime is 14:00; resetPassword accepts the
				// token only before that moment.
				cal.add(Calendar.HOUR, 4);
				Date laps = cal.getTime();
				isEmailExists.setLapstime(laps);
				String token = UUID.randomUUID().toString();
				// Only the encrypted token is saved; the plain token exists only in the emailed
				// link and must come back in the reset request.
				isEmailExists.setResettoken(restUtils.encrypt(token));
				isEmailExists.save();
				// The mailed text has the form reset_url + "/id=" + id + "/token=" + token, which
				// supplies the id and token fields that resetPassword reads.
				String link = url + "/id=" + isEmailExists.getId();
				log.info("link is :" + link);
				EmailAndSmsManager emsms = new EmailAndSmsManager();
				emsms.sendEmail(link + "/token=" + token, email);
				JSONObject sucessJSON = new JSONObject();
				JSONObject sucessRespJSON = new JSONObject();
				JSONObject contentJSON = new JSONObject();
				contentJSON.put("servicetype", serviceType);
				contentJSON.put("functiontype", functionType);
				contentJSON.put("statuscode",
						PropertiesUtil.getProperty("statuscodesuccessvalue"));
				contentJSON.put("statusmessage",
						PropertiesUtil
								.getProperty("statusmessagesuccessvalue"));
				contentJSON.put("candidateid", isEmailExists.getId());
				sucessRespJSON.put("response", contentJSON);
				sucessJSON.put("json", sucessRespJSON);

				Response = sucessJSON.toString();

			} else {
				Response = restUtils.processError(PropertiesUtil
						.getProperty("email_invalid_code"), PropertiesUtil
						.getProperty("email_invalid_message"));
				return Response;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Response = restUtils.processError(PropertiesUtil
					.getProperty("XMLRequest_code"), PropertiesUtil
					.getProperty("XMLRequest_message"));
		}
		return Response;
	}

	/**
	 * Completes a reset: reads id, password, retypepassword and token from request, then updates
	 * the password only if the token and expiry both check out.
	 */
	public String resetPassword(JSONObject jsonReq, String serviceType,
			String functionType) {
		String Response = "";
		try {
			// getInt throws if id is missing or not numeric, which ends in the generic request
			// error.
			int id = jsonReq.getJSONObject("json").getJSONObject("request")
					.getInt("id");
			String password = jsonReq.getJSONObject("json")
					.getJSONObject("request").getString("password");
			String retypePassword = jsonReq.getJSONObject("json")
					.getJSONObject("request").getString("retypepassword");
			String token = jsonReq.getJSONObject("json")
					.getJSONObject("request").getString("token");
			Candidate isIdExists = regOp.checkidExists(id);
			Date now = new Date();
			if (isIdExists != null) {
				// before is strict, so a request at exactly lapstime counts as expired; a wrong
				// token and an expired link both give the same link-expire error.
				if (now.before(isIdExists.getLapstime())
						&& restUtils.encrypt(token).equals(isIdExists.getResettoken())) {
					if(password.equals(retypePassword) )
					{
						isIdExists.setPassword(restUtils
								.encrypt(password));
						// Clearing the token makes a second use of the same link fail, because the
						// encrypted token never equals null and so takes the link-expire branch.
						isIdExists.setResettoken(null);
						isIdExists.save();
						JSONObject sucessJSON = new JSONObject();
						JSONObject sucessRespJSON = new JSONObject();
						JSONObject contentJSON = new JSONObject();
						contentJSON.put("servicetype", serviceType);
						contentJSON.put("functiontype", functionType);
						contentJSON.put(
								"statuscode",
								PropertiesUtil
										.getProperty("statuscodesuccessvalue"));
						contentJSON.put("statusmessage", PropertiesUtil
								.getProperty("statusmessagesuccessvalue"));
						contentJSON.put("candidateid", isIdExists.getId());
						sucessRespJSON.put("response", contentJSON);
						sucessJSON.put("json", sucessRespJSON);
						Response = sucessJSON.toString();
						} else {
							// The token and expiry are left as they were, so the same link can be
							// retried with matching passwords until lapstime.
							Response = restUtils
									.processError(
											PropertiesUtil
													.getProperty("password_nomatch_code"),
											PropertiesUtil
													.getProperty("password_nomatch_message"));
							return Response;
						}
					
				}
			
				else {
					Response = restUtils
							.processError(
									PropertiesUtil
											.getProperty("link_expire_code"),
									PropertiesUtil
											.getProperty("link_expire_message"));
					return Response;
				}
				
			
			} else {
				// An unknown id is reported with the invalid-email error rather than a separate id
				// error.
				Response = restUtils
						.processError(
								PropertiesUtil
										.getProperty("email_invalid_code"),
								PropertiesUtil
										.getProperty("email_invalid_message"));
				return Response;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Response = restUtils
					.processError(
							PropertiesUtil.getProperty("XMLRequest_code"),
							PropertiesUtil.getProperty("XMLRequest_message"));
		}
		return Response;
	}
}

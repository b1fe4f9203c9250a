/*
 * Serves a JSON API for candidate sign-in, profile save, OTP check, resume upload and profile
 * photo upload: the String entry point checks the envelope, then routes on servicetype and
 * functiontype to one handler per operation. Every handler reads its input from the json.request
 * object. Each one returns either a success document shaped json.response with statuscode and
 * statusmessage, or a string built by restUtils.processError from property-file codes. Profile,
 * resume and photo handlers first confirm the candidate through regOp. They then forward the
 * servlet request to a file service and copy the returned numeric id into a CandidateProfile
 * record. The canProfile field is one instance per manager and is shared by every call on it.
 */
package com.selnedor.manager;

import com.selnedor.operations.RegistrationOperations;
import com.selnedor.tables.Candidate;
import com.selnedor.tables.CandidateProfile;
import com.selnedor.utils.ConnectionUtils;
import com.selnedor.utils.ForwardRequest;
import com.selnedor.utils.PhotoUpload;
import com.selnedor.utils.PropertiesUtil;
import com.selnedor.utils.RestUtils;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

public class ProfileManager {
	
	static Logger log = Logger.getLogger(ProfileManager.class.getName());
	RestUtils restUtils = new RestUtils();
	RegistrationOperations regOp = new RegistrationOperations();
	/**
	 * Created once with the manager and never replaced, so values set here by one call, such as
	 * work history or a resume id, remain on the object for later calls on the same manager.
	 */
	CandidateProfile canProfile = new CandidateProfile();

	/**
	 * Dispatcher: validates the raw string, reads the routing keys and hands off to exactly one
	 * handler; any input it cannot route, or any exception while reading keys, ends in the generic
	 * XMLRequest error.
	 */
	public String profileResponse(String req,HttpServletRequest request) {
		String profileResponse="";
		String regResponse="";
		String serviceType="";
		String functionType="";

		if (!RestUtils.isJSONValid(req)){
			System.out.println("Json parsing fails");
			profileResponse = restUtils.processError(PropertiesUtil.getProperty("XMLRequest_code"), PropertiesUtil.getProperty("XMLRequest_message"));
			return profileResponse;
		}
		try{
			JSONObject jsonReq = JSONObject.fromObject(req);
			// Both keys are read with getString from json.request, so a request missing either key
			// throws here and is turned into the generic error by the catch below.
			serviceType=jsonReq.getJSONObject("json").getJSONObject("request").getString("servicetype");
			functionType=jsonReq.getJSONObject("json").getJSONObject("request").getString("functiontype");
			
			// The service type must match the "selnedor" property ignoring case; an empty value
			// also fails here, before any function type is compared.
			if(restUtils.isEmpty(serviceType) || !serviceType.equalsIgnoreCase(PropertiesUtil.getProperty("selnedor"))){
				regResponse = restUtils.processError(PropertiesUtil.getProperty("invalidserviceType_code"), PropertiesUtil.getProperty("invalidserviceType_message"));
				return regResponse;
			}

			
			else if(serviceType.equalsIgnoreCase(PropertiesUtil.getProperty("selnedor")) && functionType.equalsIgnoreCase(PropertiesUtil.getProperty("authenticateMember"))){
				log.info("calling candidate login ..");
				regResponse = authenticateMember(jsonReq,serviceType,functionType,request);
				return regResponse;
			}

			else if(serviceType.equalsIgnoreCase(PropertiesUtil.getProperty("selnedor")) && functionType.equalsIgnoreCase(PropertiesUtil.getProperty("profileResponse"))){
				log.info("calling candidate profile ..");
				regResponse = profileResponse(jsonReq,serviceType,functionType,request);
				return regResponse;
			}
			
			else if(serviceType.equalsIgnoreCase(PropertiesUtil.getProperty("selnedor")) && functionType.equalsIgnoreCase(PropertiesUtil.getProperty("validateOtp"))){
				log.info("calling validate otp ..");
				// Unlike the other handlers, this one receives the original string, because it
				// URL-encodes and forwards that text as-is.
				regResponse = validateOtp(req,request);
				return regResponse;
				}	
			
			else if(serviceType.equalsIgnoreCase(PropertiesUtil.getProperty("selnedor")) && functionType.equalsIgnoreCase(PropertiesUtil.getProperty("profilePhoto"))){
				log.info("calling upload profile photo ..");
				regResponse = profilePhoto(jsonReq,serviceType,functionType,request);
				return regResponse;
				}

			else if(serviceType.equalsIgnoreCase(PropertiesUtil.getProperty("selnedor")) && functionType.equalsIgnoreCase(PropertiesUtil.getProperty("uploadResume"))){
				log.info("calling upload resume ..");
				regResponse = uploadResume(jsonReq,serviceType,functionType,request);
				return regResponse;
				}

		}catch(Exception e){
			e.printStackTrace();
		}

		// Reached when no function type matched or when parsing threw, so unknown operations and
		// malformed envelopes get the same error.
		return restUtils.processError(PropertiesUtil.getProperty("XMLRequest_code"), PropertiesUtil.getProperty("XMLRequest_message"));
	}

	/**
	 * Signs a member in from json.request.data.email and password, returning the candidate id only
	 * when the account exists and its email is marked validated.
	 */
	public String authenticateMember(JSONObject jsonReq, String serviceType, String functionType,HttpServletRequest req) {
		String response = "";
		try{

			JSONObject dataObj = jsonReq.getJSONObject("json").getJSONObject("request").getJSONObject("data");

			String email = dataObj.getString("email");
			log.info("email is :"+email);
			String password = dataObj.getString("password");

			// The format check runs before any lookup, so a malformed email never reaches the
			// database call.
			if(!restUtils.isValidEmail(email)){
				response = restUtils.processError(PropertiesUtil.getProperty("email_invalid_format_code"), PropertiesUtil.getProperty("email_invalid_format_message"));
				return response;
			}
			
			// Email and password both go through restUtils.encrypt first, so checkValidMember is
			// given the encrypted forms rather than the plain text.
			Candidate isValidMember = regOp.checkValidMember(restUtils.encrypt(email), restUtils.encrypt(password));

			if(isValidMember != null){
				// A matching account with an unvalidated email is refused with the email_verify
				// error instead of the success document.
				if(isValidMember.isEmailvalidated()){
					JSONObject sucessJSON = new JSONObject();
					JSONObject sucessRespJSON = new JSONObject();
					JSONObject contentJSON = new JSONObject();
					contentJSON.put("servicetype", serviceType);
					contentJSON.put("functiontype", functionType);
					contentJSON.put("statuscode", PropertiesUtil.getProperty("statuscodesuccessvalue"));
					contentJSON.put("statusmessage", PropertiesUtil.getProperty("statusmessagesuccessvalue"));
					contentJSON.put("candidateid",isValidMember.getId());
					sucessRespJSON.put("response", contentJSON);
					sucessJSON.put("json", sucessRespJSON);
					response = sucessJSON.toString();
					return response;
				}
	        	response = restUtils.processError(PropertiesUtil.getProperty("email_verify_code"), PropertiesUtil.getProperty("email_verify_message"));
	        	return response;
				}
					// Reached when checkValidMember returned null, that is, no account matched the
					// pair.
					response = restUtils.processError(PropertiesUtil.getProperty("email_invalid_code"), PropertiesUtil.getProperty("email_invalid_message"));
					return response;
				}
				catch(Exception e){
					e.printStackTrace();
					response = restUtils.processError(PropertiesUtil.getProperty("XMLRequest_code"), PropertiesUtil.getProperty("XMLRequest_message"));
					return response;
				}
	}
	
	
	/**
	 * Saves profile details for json.request.profile.candidateid, forwards the request to the file
	 * service for a resume, and updates the existing CandidateProfile or fills and saves the
	 * shared canProfile as a new one.
	 */
	public String profileResponse(JSONObject jsonReq, String serviceType,
			String functionType, HttpServletRequest request) {
		
		String Response = "";
		int canId = -1;
	try{
		JSONObject profileObj = jsonReq.getJSONObject("json").getJSONObject("request").getJSONObject("profile");
		
		String name = profileObj.getString("name");
		String mobile = profileObj.getString("primarycontact");
		// getInt throws if candidateid is absent or not numeric; the catch then returns the
		// generic error, and nothing has been saved yet.
		canId = profileObj.getInt("candidateid");
		
		log.info("candidate id is :"+canId);
		
		String address = profileObj.getString("address");
		String alternateMobile = profileObj.getString("alternatecontact");
		String industry = profileObj.getString("industry");
		String category = profileObj.getString("category");
		String subcategory = profileObj.getString("subcategory");
		
		// Every education key is required; a missing one throws before any database lookup.
		JSONObject educationObject = jsonReq.getJSONObject("json").getJSONObject("request").getJSONObject("profile").getJSONObject("education");
		String qualification = educationObject.getString("qualification");
		String courseName = educationObject.getString("coursename");
		String specialization = educationObject.getString("specialization");
		String yoj = educationObject.getString("yoj");
		String yoc = educationObject.getString("yoc");
		String marks = educationObject.getString("marks");
		
		// Work history sits inside education, not directly under profile, and is copied into the
		// shared canProfile before the candidate is confirmed, so it is set even when the id later
		// proves unknown.
		if(jsonReq.getJSONObject("json").getJSONObject("request").getJSONObject("profile").getJSONObject("education").containsKey("workhistory")){
		JSONObject workhistoryObject = jsonReq.getJSONObject("json").getJSONObject("request").getJSONObject("profile").getJSONObject("education").getJSONObject("workhistory");
		String employer = workhistoryObject.getString("employer");
		canProfile.setEmployer(employer);
		String position = workhistoryObject.getString("position");
		canProfile.setPosition(position);
		String from = workhistoryObject.getString("from");
		canProfile.setWorkfrom(from);
		String to = workhistoryObject.getString("to");
		canProfile.setWorkto(to);
		}
		
		Candidate isIdExist = regOp.checkidExists(canId);
		
		if(isIdExist != null){
			
			//Forwarding the request to the groupzFS
			ForwardRequest fr = new ForwardRequest();
			// The whole servlet request is forwarded, and its response text must parse as a JSON
			// object, otherwise the catch returns the generic error.
			String response = fr.responseFromGroupzFS(request);
			
			JSONObject resumeObj = JSONObject.fromObject(response);
			
			// The profile is looked up by the id stored on the Candidate row, which decides
			// between the update branch and the new-profile branch.
			CandidateProfile isCanIdExists = regOp.checkCanidExists(isIdExist.getId());
		
			if(isCanIdExists != null){
				
				log.info("Candidate Id is "+isCanIdExists.getId());
				isIdExist.setName(name);
				isIdExist.setMobile(mobile);
				
				isCanIdExists.setAddress(address);
				isCanIdExists.setAlternatemobile(alternateMobile);
				isCanIdExists.setIndustry(industry);
				isCanIdExists.setCategory(category);
				isCanIdExists.setSubcategory(subcategory);
				isCanIdExists.setQualification(qualification);
				isCanIdExists.setCoursename(courseName);
				isCanIdExists.setSpecialization(specialization);
				isCanIdExists.setYearofjoin(yoj);
				isCanIdExists.setYearofcompletion(yoc);
				isCanIdExists.setMarks(marks);
				// The existing profile receives the shared canProfile object as its work history,
				// not separate copies of the employer and date fields.
				if(educationObject.containsKey("workhistory")){
					isCanIdExists.setWorkhistory(canProfile);
				}
				
				// Every value in the file-service reply is treated as a resume id and overwrites
				// the previous one, so with two entries the value the iterator returns last is the
				// one kept.
				if(resumeObj != null && resumeObj.size() > 0){
					Collection<Integer> resumeid = resumeObj.values();
					Iterator itr = resumeid.iterator();
					while(itr.hasNext()){
						
					log.info("GroupzFS returned .");
					// A value that is not an Integer throws ClassCastException, which the catch
					// turns into the generic error after the earlier setters have run but before
					// any save.
					int in = (Integer)itr.next();
					isCanIdExists.setResumeid(in);
				}
			}
				
				// The profile is saved before the candidate, so the new name and mobile are stored
				// only if the profile save did not throw.
				isCanIdExists.save();
				isIdExist.save();
			}

			else{
				log.info("Candidate Id is not exist .");
				isIdExist.setName(name);
				isIdExist.setMobile(mobile);
				
				// New-profile branch: the shared canProfile is linked to the candidate and filled;
				// any work history it holds was set earlier, at the education step.
				canProfile.setCanid(isIdExist);
				canProfile.setAddress(address);
				canProfile.setAlternatemobile(alternateMobile);
				canProfile.setIndustry(industry);
				canProfile.setCategory(category);
				canProfile.setSubcategory(subcategory);
				canProfile.setQualification(qualification);
				canProfile.setCoursename(courseName);
				canProfile.setSpecialization(specialization);
				canProfile.setYearofjoin(yoj);
				canProfile.setYearofcompletion(yoc);
				canProfile.setMarks(marks);
				
				if(resumeObj != null && resumeObj.size() > 0){
					Collection<Integer> resumeid = resumeObj.values();
					Iterator itr = resumeid.iterator();
					while(itr.hasNext()){
					
					log.info("GroupzFS returned .");
					int in = (Integer)itr.next();
					canProfile.setResumeid(in);
				}
			}
				
				canProfile.save();
				isIdExist.save();
			}
			
			JSONObject sucessJSON = new JSONObject();
			JSONObject sucessRespJSON = new JSONObject();
			JSONObject contentJSON = new JSONObject();
			contentJSON.put("servicetype", serviceType);
			contentJSON.put("functiontype", functionType);
			contentJSON.put("statuscode", PropertiesUtil.getProperty("statuscodesuccessvalue"));
			contentJSON.put("statusmessage", PropertiesUtil.getProperty("statusmessagesuccessvalue"));
			// The resume id is read back from whichever object was saved, so the reply carries the
			// stored value, or the previous one if the file service returned an empty object.
			if(isCanIdExists != null){
				contentJSON.put("resumeid", isCanIdExists.getResumeid());
				contentJSON.put("candidateid",canId);
			}
			else{
				contentJSON.put("resumeid", canProfile.getResumeid());
				contentJSON.put("candidateid",canId);
			}
			sucessRespJSON.put("response", contentJSON);
			sucessJSON.put("json", sucessRespJSON);
			Response = sucessJSON.toString();
			return Response;
		
	}
		// Reached only when checkidExists found no candidate for the given id.
		Response = restUtils.processError(PropertiesUtil.getProperty("invalid_canid_code"), PropertiesUtil.getProperty("invalid_canid_message"));
		return Response;
	}
		catch(Exception e){
			e.printStackTrace();
			Response = restUtils.processError(PropertiesUtil.getProperty("XMLRequest_code"), PropertiesUtil.getProperty("XMLRequest_message"));
			return Response;
		}
	}
	
	/**
	 * Checks an OTP by passing the raw request to the OTP validation endpoint on the same server,
	 * then marks the candidate that owns the mobile number as mobile-validated.
	 */
	public String validateOtp(String req,HttpServletRequest request) {
		
		String response = null;
		
		try{
		String requestURL = request.getScheme() + "://"
				+ request.getLocalName() + ":" + request.getLocalPort()
				+ "/GroupzOTP/ValidateOTP?request=" + URLEncoder.encode(req, "UTF-8");
		log.info("requested url is  :" + requestURL);

		ConnectionUtils con = new ConnectionUtils();
		String res = con.ConnectandRecieve(requestURL);
		log.info("response from GroupzOTP is  :" + res);
		
		// Both documents are parsed after the remote call, so a bad mobile path in the request
		// still costs one round trip before the generic error.
		JSONObject jsonRequest = JSONObject.fromObject(req);
		JSONObject jsonResponse = JSONObject.fromObject(res);
		
		String mobile = jsonRequest.getJSONObject("json").getJSONObject("request").getJSONObject("mobile").getString("mobilenumber");
		
		// Three separate failure paths, missing otp key, otp not "true", and unknown mobile, all
		// return the same invalid_otp error.
		if(jsonResponse.getJSONObject("json").getJSONObject("response").containsKey("otp")){
		
		String Otp =jsonResponse.getJSONObject("json").getJSONObject("response").getString("otp");
		
		// Only the text "true", compared without case, counts as a passed check; any other value
		// is treated as a wrong OTP.
		if(Otp.equalsIgnoreCase("true")){
			
		Candidate isMobileExist = regOp.isMobileExists(mobile);
		
		if(isMobileExist != null){
		
		isMobileExist.setMobilevalidated(true);
		isMobileExist.save();
		JSONObject contentJSON = new JSONObject();
		contentJSON.put("statuscode", PropertiesUtil.getProperty("statuscodesuccessvalue"));
		contentJSON.put("statusmessage", PropertiesUtil.getProperty("statusmessagesuccessvalue"));
		contentJSON.put("candidateid", isMobileExist.getId());
		// This success reply has no servicetype or functiontype, unlike the other handlers'
		// replies.
		response = new JSONObject().element("json", new JSONObject().element("response", contentJSON)).toString();
		}
		else{
			//Mobile not exists..
			response = restUtils.processError(PropertiesUtil.getProperty("invalid_otp_code"), PropertiesUtil.getProperty("invalid_otp_message"));
			return response;
		}
		
		}
		
		else{
		//Otp is wrong..
		response = restUtils.processError(PropertiesUtil.getProperty("invalid_otp_code"), PropertiesUtil.getProperty("invalid_otp_message"));
		return response;
		}
		}
		else{
		//Json doesn't contains otp key.
		response = restUtils.processError(PropertiesUtil.getProperty("invalid_otp_code"), PropertiesUtil.getProperty("invalid_otp_message"));
		return response;
			}
		// Only the success path reaches this return, with the response built above.
		return response;
		}
		catch(Exception e){
			e.printStackTrace();
			response = restUtils.processError(PropertiesUtil.getProperty("XMLRequest_code"), PropertiesUtil.getProperty("XMLRequest_message"));
			return response;			
		}
	}
	
	/**
	 * Stores a resume id for json.request.candidateid, read directly under request rather than
	 * under a profile object, after forwarding the request to the file service.
	 */
	public String uploadResume(JSONObject jsonReq, String serviceType,String functionType,HttpServletRequest request){
		
		String response="";
		
		try{
								
			int canId = jsonReq.getJSONObject("json").getJSONObject("request").getInt("candidateid");
			
			Candidate isIdExist = regOp.checkidExists(canId);
			
					if(isIdExist != null){
						
						//Forwarding the request to the groupzFS
						
						ForwardRequest fr = new ForwardRequest();
						
						String Response = fr.responseFromGroupzFS(request);
						
						JSONObject resumeObj = JSONObject.fromObject(Response);
						
						// The profile lookup here takes the request's candidate id directly.
						CandidateProfile isCanIdExist = regOp.checkCanidExists(canId);
						
							if(isCanIdExist != null){
								log.info("Candidate Id is Exist .");
								log.info("Candidate Id is  ."+isCanIdExist.getId());

								if(resumeObj != null && resumeObj.size() > 0){
								Collection<Integer> resumeid = resumeObj.values();
								Iterator itr = resumeid.iterator();
								while(itr.hasNext()){
									
								log.info("GroupzFS returned .");	
								int in = (Integer)itr.next();
								log.info("resume Id from GroupzFS is  : "+in);
									isCanIdExist.setResumeid(in);
									// Saving happens inside the loop, so a reply with several
									// values writes the profile once per value and leaves the last
									// id stored.
									isCanIdExist.save();
											
								}
								}
						}
							else{
								log.info("Candidate Id is not Exist .");
								if(resumeObj != null && resumeObj.size() > 0){
									Collection<Integer> resumeid = resumeObj.values();
									Iterator itr = resumeid.iterator();
									while(itr.hasNext()){
										
									log.info("GroupzFS returned .");	
									int in = (Integer)itr.next();
									log.info("resume Id from GroupzFS  is  : "+in);
										// Without an existing profile, the shared canProfile is
										// linked to the candidate and saved as the profile row,
										// with any fields left on it from earlier calls.
										canProfile.setResumeid(in);
										canProfile.setCanid(isIdExist);
										canProfile.save();
												
									}
									}
								
							}
							JSONObject sucessJSON = new JSONObject();
							JSONObject sucessRespJSON = new JSONObject();
							JSONObject contentJSON = new JSONObject();
							contentJSON.put("servicetype", serviceType);
							contentJSON.put("functiontype", functionType);
							contentJSON.put("statuscode", PropertiesUtil.getProperty("statuscodesuccessvalue"));
							contentJSON.put("statusmessage", PropertiesUtil.getProperty("statusmessagesuccessvalue"));
							// An empty reply from the file service skips both loops, and the
							// existing or previous resume id is returned without any save.
							if(isCanIdExist != null){
								contentJSON.put("resumeid", isCanIdExist.getResumeid());
								contentJSON.put("candidateid",canId);
							}
							else{
								contentJSON.put("resumeid", canProfile.getResumeid());
								contentJSON.put("candidateid",canId);
							}
							sucessRespJSON.put("response", contentJSON);
							sucessJSON.put("json", sucessRespJSON);
							// This assigns and returns the local Response holding the success
							// text; the outer response variable is used only for the error paths.
							Response = sucessJSON.toString();
							return Response;
						
					}
					
					response = restUtils.processError(PropertiesUtil.getProperty("invalid_canid_code"), PropertiesUtil.getProperty("invalid_canid_message"));
					return response;
				}
			
			catch(Exception e){
				e.printStackTrace();
				response = restUtils.processError(PropertiesUtil.getProperty("XMLRequest_code"), PropertiesUtil.getProperty("XMLRequest_message"));
				return response;	
			}
	}
	
	/**
	 * Same flow as uploadResume, but the request goes through PhotoUpload and the returned value
	 * is stored as the profile photo id.
	 */
	public String profilePhoto(JSONObject jsonReq, String serviceType,String functionType,HttpServletRequest request){
		
		String response="";
		
		try{
								
			int canId = jsonReq.getJSONObject("json").getJSONObject("request").getInt("candidateid");
			
			log.info("candidate id is : "+canId);
			
			Candidate isIdExist = regOp.checkidExists(canId);
			
					if(isIdExist != null){
						
						//Forwarding the request to the groupzFS
						
						PhotoUpload fr = new PhotoUpload();
						
						// The reply must be a JSON object whose values are all Integer; any other
						// text makes fromObject or the cast below throw, and the catch returns the
						// generic error.
						String Response = fr.responseFromGroupzFS(request);
						
						JSONObject photoObj = JSONObject.fromObject(Response);
						
						CandidateProfile isCanIdExist = regOp.checkCanidExists(canId);
						
							if(isCanIdExist != null){
								log.info("Candidate Id is Exist .");
								log.info("Candidate Id is  ."+isCanIdExist.getId());

								if(photoObj != null && photoObj.size() > 0){
								Collection<Integer> photoid = photoObj.values();
								Iterator itr = photoid.iterator();
								while(itr.hasNext()){
									
								log.info("GroupzFS returned .");	
								int in = (Integer)itr.next();
								log.info("profilePhoto Id is  : "+in);
									// Each value overwrites the photo id and is saved at once, so
									// the last value the iterator returns stays on the profile.
									isCanIdExist.setProfilephotoid(in);
									isCanIdExist.save();
											
								}
								}
						}
							else{
								log.info("Candidate Id is not Exist .");
								if(photoObj != null && photoObj.size() > 0){
									Collection<Integer> photoid = photoObj.values();
									Iterator itr = photoid.iterator();
									while(itr.hasNext()){
										
									log.info("GroupzFS returned .");	
									int in = (Integer)itr.next();
									log.info("profilePhoto Id is  : "+in);
										// For a candidate without a profile, the shared canProfile
										// becomes the profile row, linked to this candidate.
										canProfile.setProfilephotoid(in);
										canProfile.setCanid(isIdExist);
										canProfile.save();
												
									}
									}
								
							}
							JSONObject sucessJSON = new JSONObject();
							JSONObject sucessRespJSON = new JSONObject();
							JSONObject contentJSON = new JSONObject();
							contentJSON.put("servicetype", serviceType);
							contentJSON.put("functiontype", functionType);
							contentJSON.put("statuscode", PropertiesUtil.getProperty("statuscodesuccessvalue"));
							contentJSON.put("statusmessage", PropertiesUtil.getProperty("statusmessagesuccessvalue"));
							// The returned photoid is read back from the profile object that was
							// updated, not from the file-service reply.
							if(isCanIdExist != null){
								log.info("photo id is :"+isCanIdExist.getProfilephotoid());
								contentJSON.put("photoid", isCanIdExist.getProfilephotoid());
								contentJSON.put("candidateid",canId);
							}
							else{
								contentJSON.put("photoid", canProfile.getProfilephotoid());
								contentJSON.put("candidateid",canId);
							}
							sucessRespJSON.put("response", contentJSON);
							sucessJSON.put("json", sucessRespJSON);
							Response = sucessJSON.toString();
							return Response;
						
					}
					
					// Unknown candidate ids return invalid_canid without contacting the file
					// service.
					response = restUtils.processError(PropertiesUtil.getProperty("invalid_canid_code"), PropertiesUtil.getProperty("invalid_canid_message"));
					return response;
				}
			
			catch(Exception e){
				e.printStackTrace();
				response = restUtils.processError(PropertiesUtil.getProperty("XMLRequest_code"), PropertiesUtil.getProperty("XMLRequest_message"));
				return response;	
			}
	}
	
	
	
}

/*
 * Entry point for registration and password-reset requests: both verbs pass the "request" query
 * parameter, null when absent, and the request itself to a new RegistrationManger and write back
 * its JSON answer unchanged.
 */
package com.selnedor.servlets;

import com.selnedor.manager.RegistrationManger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class Registration
 */
public class Registration extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Delegating lets a mailed link opened in a browser, which arrives as GET, be handled the
		// same as a POST.
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String req = request.getParameter("request");
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(new RegistrationManger().registrationResponse(req, request));
	}
}

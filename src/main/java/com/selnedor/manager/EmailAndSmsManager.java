/*
 * Sends one HTML e-mail per call: each call builds a fresh mail session from the SMTP host and
 * port in the settings, with no authentication, and blocks in Transport.send until the server
 * accepts the message or a MessagingException comes out.
 */
package com.selnedor.manager;

import com.selnedor.utils.PropertiesUtil;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailAndSmsManager {
	// Sends the HTML body to one address over the SMTP server of the settings
	public void sendEmail(String body, String to) throws MessagingException {
		Properties props = new Properties();
		// Properties is a Hashtable, so a setting missing from the file makes put throw
		// NullPointerException before any mail is built.
		props.put("mail.smtp.host", PropertiesUtil.getProperty("mail.smtp.host"));
		props.put("mail.smtp.port", PropertiesUtil.getProperty("mail.smtp.port"));
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(PropertiesUtil.getProperty("mail.from")));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
		message.setSubject("SelneDor");
		message.setContent(body, "text/html; charset=UTF-8");
		Transport.send(message);
	}
}

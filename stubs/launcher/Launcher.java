/*
 * Stand-in for the servlet container that hosts SelneDor and its neighbours: one Jetty on one port
 * (8080, or -Dport=N) serving the web app at /SelneDor and the GroupzFS and GroupzOTP stand-ins at
 * /GroupzFS and /GroupzOTP, and GreenMail as the SMTP server that the settings name, with IMAP
 * (port 3143, or -Dimap.port=N) to read the mail sent.
 */
package launcher;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.selnedor.utils.PropertiesUtil;

import groupz.GroupzFS;
import groupz.GroupzOTP;

import javax.servlet.MultipartConfigElement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;

public class Launcher {
	public static GreenMail mail;

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("port", 8080)).join();
	}

	public static Server start(int port) throws Exception {
		mail = new GreenMail(new ServerSetup[] {
				new ServerSetup(Integer.parseInt(PropertiesUtil.getProperty("mail.smtp.port")), null, ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(Integer.getInteger("imap.port", 3143), null, ServerSetup.PROTOCOL_IMAP) });
		mail.start();
		ServletContextHandler fs = new ServletContextHandler(null, "/GroupzFS");
		fs.addServlet(GroupzFS.class, "/*").getRegistration()
				.setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		ServletContextHandler otp = new ServletContextHandler(null, "/GroupzOTP");
		otp.addServlet(GroupzOTP.class, "/ValidateOTP");
		Server server = new Server(port);
		server.setHandler(new ContextHandlerCollection(new WebAppContext("src/main/webapp", "/SelneDor"), fs, otp));
		server.start();
		return server;
	}
}

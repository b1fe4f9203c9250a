/*
 * Stand-in for GroupzFS, the file server beside SelneDor, which can't be had; it keeps files in memory.
 * /upload stores each file of a multipart body under a new id and answers {"part name":id,...} ({} when
 * no file came); /download answers the bytes and content type of the file whose id is the form field "id".
 */
package groupz;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import net.sf.json.JSONObject;

public class GroupzFS extends HttpServlet {
	private static final AtomicInteger lastId = new AtomicInteger();
	private static final Map<Integer, byte[]> files = new ConcurrentHashMap<>();
	private static final Map<Integer, String> types = new ConcurrentHashMap<>();

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		if ("/upload".equals(request.getPathInfo())) {
			JSONObject ids = new JSONObject();
			String type = request.getContentType();
			if (type != null && type.startsWith("multipart/")) {
				for (Part part : request.getParts()) {
					if (part.getSubmittedFileName() != null) {
						int id = lastId.incrementAndGet();
						files.put(id, part.getInputStream().readAllBytes());
						types.put(id, part.getContentType());
						ids.put(part.getName(), id);
					}
				}
			}
			response.setContentType("application/json");
			response.getWriter().write(ids.toString());
			return;
		}
		int id = Integer.parseInt(request.getParameter("id"));
		if (!files.containsKey(id)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType(types.get(id));
		response.getOutputStream().write(files.get(id));
	}
}

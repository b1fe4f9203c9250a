/*
 * Relays an upload to the file server on the same host and port and returns its raw answer as
 * UTF-8 text.
 */
package com.selnedor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

public class ForwardRequest {
	// Posts the incoming body, with its Content-Type, to GroupzFS's upload and returns its answer
	public String responseFromGroupzFS(HttpServletRequest request) throws IOException {
		// The local name and port come from the socket the request arrived on, not from its Host
		// header, so a client that names the service by another host still reaches this server's
		// GroupzFS.
		URL url = new URL(request.getScheme() + "://" + request.getLocalName() + ":"
				+ request.getLocalPort() + "/GroupzFS/upload");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		if (request.getContentType() != null) {
			// Keeping the original type carries the multipart boundary; without the boundary, the
			// body's parts can't be split.
			conn.setRequestProperty("Content-Type", request.getContentType());
		}
		try (OutputStream out = conn.getOutputStream()) {
			request.getInputStream().transferTo(out);
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

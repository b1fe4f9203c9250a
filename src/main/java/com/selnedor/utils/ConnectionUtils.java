package com.selnedor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ConnectionUtils {
	// GET on url ("base?name=value"); the value is sent URL-encoded so it reaches the server as written
	public String ConnectandRecieve(String url) throws IOException {
		String[] parts = url.split("\\?", 2);
		String[] param = parts[1].split("=", 2);
		URL target = new URL(parts[0] + "?" + param[0] + "=" + URLEncoder.encode(param[1], "UTF-8"));
		try (InputStream in = target.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

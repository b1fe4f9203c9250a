package com.selnedor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ConnectionUtils {
	// GET on url and the answer's body as text
	public String ConnectandRecieve(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

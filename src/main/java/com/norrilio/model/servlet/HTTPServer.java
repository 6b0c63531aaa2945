/*
 * Runs a NanoHTTPD server on port 9191 that turns each request into a parameter map and answers
 * with ProxyUtils' result as plain text.
 */
package com.norrilio.model.servlet;

import fi.iki.elonen.NanoHTTPD;

public class HTTPServer extends NanoHTTPD {
	public static final int PORT = 9191;

	public HTTPServer() {
		super(PORT);
	}

	@Override
	public Response serve(IHTTPSession session) {
        String json = ProxyUtils.accessRequest(ProxyUtils.sessionToMap(session));
		return newFixedLengthResponse(Response.Status.OK, "text/plain", json);
	}

}

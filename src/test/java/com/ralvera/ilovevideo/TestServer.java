package com.ralvera.ilovevideo;

import com.ralvera.ilovevideo.stub.StubServer;

/**
 * The stand-in server for the tests: started once, on the port that the build points the app at
 * (system properties ilovevideo.server and stub.port), and left running for the whole test JVM.
 */
public final class TestServer {

	private TestServer() {
	}

	public static synchronized String start() {
		// A JVM-wide system property marks the start, so the server starts at most once.
		// synchronized stops two callers from both starting it.
		if (System.getProperty("stub.started") == null) {
			StubServer.start(Integer.getInteger("stub.port", 18089));
			System.setProperty("stub.started", "true");
		}
		return System.getProperty(StubServer.PROPERTY);
	}
}

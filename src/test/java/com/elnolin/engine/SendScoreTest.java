/*
 * Checks the send-score dialog that follows an exam when sendScore is 1. The results are sent to a
 * local HttpServer whose address reaches the engine through the score.server system property. Each
 * test clears that property in finally so it does not carry over to later tests.
 */
package com.elnolin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Job 14: after an exam the results go to the score server, as the user chose. */
public class SendScoreTest extends EngineFixture {

	@Test
	public void alwaysSendsTheResultsNowAndAfterEachExam() throws Exception {
		BlockingQueue<String> posts = new LinkedBlockingQueue<>();
		// Port 0 lets the system pick a free loopback port; the handler queues each request body
		// for the test to inspect.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("score.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/sendscore");
		try {
			sendScoreMode("1");
			click("111");
			answerCurrent(true);
			endExam();
			// Always sends at once and stores sendScore 3, so the next exam sends without asking.
			// The form carries indexed counts for each exam in the history, so the second exam
			// appears as index 1.
			answer(dialog(), "Always");
			String post = posts.poll(20, TimeUnit.SECONDS);
			assertNotNull(post);
			assertTrue(post, post.contains("numq[0]=10&numc[0]=1&"));
			assertTrue(post, post.contains("numqobj[0][0]=3&") && post.contains("objname[2]=Tools+and+troubleshooting"));
			assertEquals("3", ESettings.getExamHistory().getPreferences().getProperty("sendScore"));

			click("99");
			click("110");
			endExam();
			post = posts.poll(20, TimeUnit.SECONDS);
			assertNotNull(post);
			assertTrue(post, post.contains("numq[1]=10&numc[1]=0&"));
			// Waits for any dialog to go away, so the check below fails only if a dialog stays up.
			for (int i = 0; i < 200 && showingDialog(); i++) Thread.sleep(25);
			assertFalse(showingDialog());
		} finally {
			server.stop(0);
			System.clearProperty("score.server");
		}
	}

	@Test
	public void neverIsRememberedAndNoLongerAsks() throws Exception {
		sendScoreMode("1");
		click("111");
		endExam();
		answer(dialog(), "Never");
		assertEquals("0", ESettings.getExamHistory().getPreferences().getProperty("sendScore"));
		click("99");
		click("111");
		endExam();
		assertTrue(app.scorePane.isShowing());
		assertFalse(showingDialog());
	}

	@Test
	public void noServerShowsUnableToConnectAndCloseHidesTheDialog() throws Exception {
		int port;
		// Binding port 0 and then closing the socket gives a port with nothing listening, so the
		// connection is refused.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		System.setProperty("score.server", "http://127.0.0.1:" + port + "/sendscore");
		try {
			sendScoreMode("1");
			click("111");
			endExam();
			ESendScoreDialog d = (ESendScoreDialog) dialog();
			answer(d, "Yes");
			// The Close button shows only after the send has failed; the loop waits up to 10
			// seconds for it.
			for (int i = 0; i < 400 && !d.close.isVisible(); i++) Thread.sleep(25);
			assertEquals("Unable to connect.", d.qLabel.getText());
			answer(d, "Close");
			assertFalse(d.isShowing());
		} finally {
			System.clearProperty("score.server");
		}
	}
}

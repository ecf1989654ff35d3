/*
 * Stand-in for the maker's score server (ESendScoreDialog.authStr), which can't be had here.
 * It takes the POST that ESendScoreDialog.ScoreConnect sends, decodes the form that
 * genHistoryString builds, prints one line per exam and answers 200.
 *
 * Start:  java stubs/ScoreServer.java PORT
 * Then:   java -Dscore.server=http://127.0.0.1:PORT/ -jar target/testing-engine.jar
 */
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class ScoreServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> form = new HashMap<>();
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			for (int ep = 0; form.containsKey("numq[" + ep + "]"); ep++) {
				int questions = Integer.parseInt(form.get("numq[" + ep + "]"));
				int correct = Integer.parseInt(form.get("numc[" + ep + "]"));
				StringBuilder line = new StringBuilder("exam " + (ep + 1) + ": " + new Date(Long.parseLong(form.get("etime[" + ep + "]")))
						+ ", questions " + questions + ", correct " + correct + " (" + (questions == 0 ? 0 : 100 * correct / questions) + "%)");
				for (int o = 0; form.containsKey("objname[" + o + "]"); o++)
					line.append(", ").append(form.get("objname[" + o + "]")).append(' ')
						.append(form.get("numcobj[" + ep + "][" + o + "]")).append('/').append(form.get("numqobj[" + ep + "][" + o + "]"));
				System.out.println(line);
			}
			byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		System.out.println("score server listening on 127.0.0.1:" + args[0]);
	}
}

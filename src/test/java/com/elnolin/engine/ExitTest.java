/*
 * Runs main below in a second JVM with its own temporary user.home and the same class path. The
 * test passes only if that JVM ends within 60 seconds with status 0.
 */
package com.elnolin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 15: the Exit button ends the program; run in a JVM of its own, since it calls System.exit. */
public class ExitTest {

	@Test
	public void exitButtonEndsTheProgram() throws Exception {
		File home = Files.createTempDirectory("engine").toFile();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
				"-cp", System.getProperty("java.class.path"), ExitTest.class.getName()).inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	public static void main(String[] args) throws Exception {
		try {
			ETestEngine app = new ETestEngine();
			SwingUtilities.invokeAndWait(() -> app.createAndShowGUI());
			SwingUtilities.invokeAndWait(() -> EngineFixture.button(app.mainFrame, "2010").doClick(0));
		} finally {
			// Exit status 3 results if the Exit button did not end the JVM first or if anything
			// threw, so only the button's own exit can give the expected 0.
			System.exit(3);
		}
	}
}

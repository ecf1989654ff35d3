package com.elnolin.engine;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the engine as main() does, with user.home in a temporary folder, and drives it
 * through the buttons and their action commands.
 */
abstract class EngineFixture {
	ETestEngine app;
	File home;

	@Before
	public void start() throws Exception {
		// The temporary home is set before the engine is built, so whatever the engine reads or
		// writes under user.home stays in this per-test folder.
		home = Files.createTempDirectory("engine").toFile();
		System.setProperty("user.home", home.getPath());
		app = new ETestEngine();
		SwingUtilities.invokeAndWait(() -> app.createAndShowGUI());
		// Every test starts with sending turned off; SendScoreTest turns it back on itself.
		edt(() -> sendScoreMode("0"));
	}

	/** The send-score choice, kept with the history as the dialog keeps it: 0 never, so no dialog waits. */
	void sendScoreMode(String mode) {
		app.curPreferences.setProperty("sendScore", mode);
		app.examHistory.setPreferences(app.curPreferences);
		ESettings.setExamHistory(app.examHistory);
	}

	@After
	public void stop() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Disposing every window, leftover dialogs included, keeps dialog() in the next test
			// from finding a stale one.
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	/** Runs on the event thread, then lets the work it queued run too. */
	void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		flush();
	}

	void flush() throws Exception {
		// Four empty round trips let work that the last event queued with invokeLater run, up to
		// four hops deep; deeper chains are not waited for.
		for (int i = 0; i < 4; i++) SwingUtilities.invokeAndWait(() -> {});
	}

	/** Clicks the showing button of the frame that sends this action command. */
	void click(String command) throws Exception {
		AbstractButton b = button(app.mainFrame, command);
		assertNotNull("no button for " + command, b);
		edt(() -> b.doClick(0));
	}

	/** Clicks a button that opens a modal dialog, and returns that dialog once it shows. */
	JDialog clickForDialog(String command) throws Exception {
		AbstractButton b = button(app.mainFrame, command);
		assertNotNull("no button for " + command, b);
		// invokeLater, not invokeAndWait: doClick on a button that opens a modal dialog does not
		// return until the dialog closes, so waiting for it would hang this thread.
		SwingUtilities.invokeLater(() -> b.doClick(0));
		return dialog();
	}

	JDialog dialog() throws Exception {
		// Polls up to 200 × 25 ms = 5 s and returns the first showing JDialog it meets, which may
		// be the wrong one if two are showing.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
			Thread.sleep(25);
		}
		throw new AssertionError("no dialog showed");
	}

	/** Answers a modal dialog with the button of this text. */
	void answer(JDialog d, String text) throws Exception {
		AbstractButton b = null;
		for (Component c : all(d, AbstractButton.class))
			if (text.equals(((AbstractButton) c).getText())) b = (AbstractButton) c;
		assertNotNull("no " + text + " in dialog", b);
		AbstractButton yes = b;
		SwingUtilities.invokeLater(() -> yes.doClick(0));
		// Waits up to 5 s for the dialog to hide, and goes on without failing if it stays.
		for (int i = 0; i < 200 && d.isShowing(); i++) Thread.sleep(25);
		flush();
	}

	/** Ends the current exam through End Exam and its confirm question. */
	void endExam() throws Exception {
		answer(clickForDialog("2003"), "Yes");
	}

	/** The exam's distinct item numbers. */
	static Set<Integer> items(EUserExam exam) {
		Set<Integer> items = new HashSet<>();
		// Repeated item numbers count once, so a size below getNumQuestions() means an item was
		// repeated.
		for (int i = 0; i < exam.getNumQuestions(); i++) items.add(exam.getQuestionNum(i));
		return items;
	}

	static boolean showingDialog() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()) return true;
		return false;
	}

	static String message(JDialog d) {
		return (String) all(d, JOptionPane.class).stream().map(c -> ((JOptionPane) c).getMessage()).findFirst().orElse(null);
	}

	static AbstractButton button(Container root, String command) {
		for (Component c : all(root, AbstractButton.class))
			if (c.isShowing() && command.equals(((AbstractButton) c).getActionCommand())) return (AbstractButton) c;
		return null;
	}

	static AbstractButton buttonText(Container root, String text) {
		for (Component c : all(root, AbstractButton.class))
			if (c.isShowing() && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
		return null;
	}

	static List<Component> all(Container root, Class<?> type) {
		List<Component> found = new ArrayList<>();
		// Depth first, in component order; FilterTest relies on this order as screen order.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) found.add(c);
			if (c instanceof Container) found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** Answers the item on screen the way a person does, right or wrong. */
	void answerCurrent(boolean right) throws Exception {
		AQuestion q = app.examPane.curQuestion;
		if (q.qType == 3) {
			Component label = all(q, EHotSpotLabel.class).get(0);
			// On the hotspot item, 150,100 is taken as the right spot and 20,20 as a wrong one.
			mouse(label, MouseEvent.MOUSE_CLICKED, right ? 150 : 20, right ? 100 : 20);
		} else if (q.qType == 5) {
			Component label = all(q, EDragDropLabel.class).get(0);
			drag(label, 60, 40, 330, right ? 140 : 40);
			// A right answer needs a second drag, from 60,140 to 330,40.
			if (right) drag(label, 60, 140, 330, 40);
		} else if (q.qType == 4) {
			JTextArea area = (JTextArea) all(q, JTextArea.class).stream().filter(c -> ((JTextArea) c).isEditable()).findFirst().get();
			// wrong: the text of the item's last answer, which the sample exam marks incorrect
			edt(() -> area.setText(q.getAnswer(right ? 0 : q.getNumAnswers() - 1).getAnswerStr()));
		} else {
			List<Component> boxes = all(q, JToggleButton.class);
			boolean done = false;
			for (int i = 0; i < boxes.size(); i++) {
				JToggleButton box = (JToggleButton) boxes.get(i);
				// Read as right ? correct : (!correct && !done): a right answer ticks every
				// correct box, a wrong one ticks only the first incorrect box.
				if (right ? q.getAnswer(i).getCorrect() : !q.getAnswer(i).getCorrect() && !done) {
					edt(() -> box.doClick(0));
					done = true;
				}
			}
		}
	}

	void drag(Component c, int x1, int y1, int x2, int y2) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	/** Answers every item of the exam, right or wrong, with Next, and ends it from the item review. */
	void takeExam(boolean right) throws Exception {
		// n is read once, before any item is answered.
		int n = app.curUserExam.getNumQuestions();
		for (int i = 0; i < n; i++) {
			answerCurrent(right);
			click("2000");
		}
		endExam();
	}

	void mouse(Component c, int id, int x, int y) throws Exception {
		// x and y are relative to c; this is one click of button 1 with no modifiers.
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}
}

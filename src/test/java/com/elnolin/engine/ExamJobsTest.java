/*
 * Drives the engine from its setup screen through both exam kinds, item navigation and marking,
 * the item review, ending and timing out, notes and the review after an exam. Each test checks the
 * panes, the timer and the saved history that EngineFixture exposes. Every test gets a new engine
 * and an empty temporary user.home, so any history or notes a test sees come only from exams that
 * same test ran. Several tests end one exam, go back to setup with 99 and start another, and rely
 * on that order of steps.
 */
package com.elnolin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.junit.Test;

/** Jobs 1-3, 5, 6 and 8-10 of JOBS.md, from the start of the program. */
public class ExamJobsTest extends EngineFixture {

	@Test
	public void startShowsTheExamHeaderAndBothExamButtons() throws Exception {
		assertEquals("Elnolin - Interactive Testing Engine", app.mainFrame.getTitle());
		assertEquals("Elnolin NET-101", app.headerPanel.headerLabel.getText());
		assertEquals("Networking Fundamentals Sample Exam", app.headerPanel.subLabel.getText());
		assertTrue(app.examSetupPane.isShowing());
		assertNotNull(button(app.examSetupPane, "110"));
		assertNotNull(button(app.examSetupPane, "111"));
	}

	@Test
	public void virtualExamIsTimedRandomAndHidesAnswers() throws Exception {
		click("110");
		EUserExam exam = app.curUserExam;
		assertTrue(exam.virtualExam);
		// items() counts distinct item numbers, so 10 also shows that the virtual exam repeats no
		// item.
		assertEquals(10, items(exam).size());
		assertTrue(app.examPane.isShowing());
		assertTrue(app.examPane.curTimer.isRunning());
		// buttonText finds only showing buttons, so null means the virtual exam offers no answers
		// button on screen.
		assertNull(buttonText(app.examPane, "Show answers/explanations"));
	}

	@Test
	public void practiceExamShowsAnswersAndExplanations() throws Exception {
		click("111");
		assertFalse(app.curUserExam.virtualExam);
		assertTrue(app.examPane.curTimer.isRunning());
		while (app.examPane.curQuestion != app.curExam.getQuestion(0)) click("2000");
		// Practice items may come in another order, so the loop above pressed Next until the
		// exam's item 0 was on screen; its explanation texts appear only after this button is
		// pressed.
		edt(() -> buttonText(app.examPane, "Show answers/explanations").doClick(0));
		assertNotNull(buttonText(app.examPane, "Hide answers/explanations"));
		Set<String> texts = new HashSet<>();
		for (Component c : all(app.examPane, JTextArea.class)) texts.add(((JTextArea) c).getText());
		assertTrue(texts.contains("Correct: C"));
		assertTrue(texts.contains("Incorrect Answers:"));
		assertTrue(texts.contains("Routers read the destination IP address, which belongs to the network layer (layer 3)."));
	}

	@Test
	public void eachItemTypeScoresRightAndWrongAnswers() throws Exception {
		click("111");
		// All answers right gives 10 of 10; the second exam, with every answer wrong, is checked
		// item by item so that a failure names the item that scored wrongly.
		takeExam(true);
		assertEquals(10, app.curUserExam.getNumCorrect());
		click("99");
		click("111");
		takeExam(false);
		EUserExam exam = app.curUserExam;
		for (int i = 0; i < exam.getNumQuestions(); i++)
			assertFalse("item " + exam.getQuestionNum(i), exam.getQuestion(i).getUserCorrect());
	}

	@Test
	public void movesMarksReviewsMarkedAndShowsExhibits() throws Exception {
		click("111");
		click("2000");
		assertEquals("Question: 2 of 10", app.footerPanel.questionNum.getText());
		edt(() -> app.footerPanel.markCheckBox.doClick(0));
		click("2000");
		click("2000");
		edt(() -> app.footerPanel.markCheckBox.doClick(0));
		// Indexes 1 and 3 are now marked. 2001 steps back from index 3 to 2. 2002 then lands on
		// index 1, the first marked item. In that mode the two Next clicks below skip the unmarked
		// index 2 to reach 3, and then go past the last marked item to the review pane.
		click("2001");
		assertEquals(2, app.examPane.curQuestionNum);
		click("2002");
		assertEquals(1, app.examPane.curQuestionNum);
		click("2000");
		assertEquals(3, app.examPane.curQuestionNum);
		click("2000");
		assertTrue(app.reviewPane.isShowing());

		// Clearing marked-review mode makes Next visit every item again while the loop looks for
		// one with an exhibit.
		app.markedReviewMode = false;
		edt(() -> app.gotoQuestion(0));
		while (app.examPane.curQuestion.getNumExhibits() == 0) click("2000");
		assertTrue(app.footerPanel.viewExhibitButton.isEnabled());
		edt(() -> app.footerPanel.viewExhibitButton.doClick(0));
		boolean shown = false;
		// The exhibit opens as a window of its own, so the test searches all windows rather than
		// the frame.
		for (Window w : Window.getWindows())
			shown |= w instanceof AExhibit && w.isShowing() && ((AExhibit) w).getTitle().equals("Exhibit 1");
		assertTrue(shown);

		// the marks stay when the ended exam is opened again from the history
		edt(() -> app.gotoQuestion(1));
		endExam();
		click("102");
		EExamHistoryPane history = app.examHistoryPane;
		// Column 5 is the Details cell of the history row, and the click reopens that exam. The
		// handler goes by the selected cell, not by the click point, as rowClick below also relies
		// on.
		edt(() -> history.preTable.changeSelection(0, 5, false, false));
		mouse(history.preTable, MouseEvent.MOUSE_CLICKED, 5, 5);
		assertTrue(app.curUserExam.getQuestion(1).getMarked());
	}

	@Test
	public void itemReviewMarksAnItemAndGoesToTheClickedRow() throws Exception {
		click("111");
		// Ten Next clicks pass the last of the 10 items and open the item review.
		for (int i = 0; i < 10; i++) click("2000");
		JTable table = (JTable) all(app.reviewPane, JTable.class).get(0);
		// Column 0 is the Marked check box, and setting it writes through to the exam's item at
		// that row.
		edt(() -> table.setValueAt(Boolean.TRUE, 2, 0));
		assertTrue(app.curUserExam.getQuestion(2).getMarked());
		// A click on row 1 in the Marked column stays on the review pane. A click on another
		// column, as for row 4, opens that item, shown as 5 of 10.
		rowClick(table, 1, 0);
		assertTrue(app.reviewPane.isShowing());
		rowClick(table, 4, 3);
		assertTrue(app.examPane.isShowing());
		assertEquals("Question: 5 of 10", app.footerPanel.questionNum.getText());
	}

	@Test
	public void endExamAsksThenShowsTheScoreAndSavesTheHistory() throws Exception {
		click("111");
		answerCurrent(true);
		click("2000");
		// Both No and closing the confirm window leave the exam running.
		answer(clickForDialog("2003"), "No");
		assertTrue(app.examPane.isShowing());
		JDialog confirm = clickForDialog("2003");
		edt(() -> confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)));
		assertTrue(app.examPane.isShowing());
		answerCurrent(true);
		endExam();
		assertTrue(app.scorePane.isShowing());
		// Two right answers out of 10 items give 20%, and the history saved through ESettings then
		// holds this one exam.
		assertEquals("20%", ((EScorePane.EScoreBubble) all(app.scorePane, EScorePane.EScoreBubble.class).get(0)).scoreString);
		EExamHistory saved = ESettings.getExamHistory();
		assertEquals(1, saved.numUserExams());
		assertEquals(2, saved.getUserExam(0).getNumCorrect());
	}

	@Test
	public void timeOutEndsTheExamAndKeepsItsAnswers() throws Exception {
		click("110");
		answerCurrent(true);
		edt(() -> {
			// Calling the timer's action directly runs the clock down tick by tick without
			// waiting. The loop stops once the exam is locked, by which point the score pane
			// shows.
			while (!app.curUserExam.locked)
				app.examPane.actionPerformed(new ActionEvent(app.examPane.curTimer, ActionEvent.ACTION_PERFORMED, null));
		});
		assertTrue(app.scorePane.isShowing());
		assertFalse(app.examPane.curTimer.isRunning());
		click("99");
		// The history keeps the one right answer given before the time ran out.
		assertEquals(1, app.examHistory.getUserExam(0).getNumCorrect());
	}

	@Test
	public void notesAreKeptForTheItemAndSelectItByTheNotesFilter() throws Exception {
		click("111");
		while (app.curUserExam.getQuestionNum(app.examPane.curQuestionNum) == app.examPane.curQuestionNum) click("2000");
		// The loop above pressed Next until the item number differed from its position, so the
		// checks below can tell notes kept by item number from notes kept by index.
		int item = app.curUserExam.getQuestionNum(app.examPane.curQuestionNum);
		click("2005");
		assertTrue(app.examPane.notesArea.isShowing());
		assertEquals("Enter notes here.", app.examPane.notesArea.getText());
		edt(() -> app.examPane.notesArea.setText("look this up"));
		endExam();
		assertEquals("look this up", ESettings.getExamHistory().userNotesArray.get(item));
		click("99");
		edt(() -> app.footerPanel.filterCheckBox.doClick(0));
		edt(() -> buttonText(app.examSetupPane, "Select items where I have entered notes.").doClick(0));
		// Only this item has notes, so the notes filter builds a one-item exam of it.
		click("111");
		assertEquals(1, app.curUserExam.getNumQuestions());
		assertEquals(item, app.curUserExam.getQuestionNum(0));
	}

	@Test
	public void reviewAfterTheExamLocksItemsAndShowsTheAnswers() throws Exception {
		click("111");
		endExam();
		// After the exam has ended, 2004 opens a review whose column 2 shows Correct.
		click("2004");
		JTable table = (JTable) all(app.reviewPane, JTable.class).get(0);
		assertEquals("Correct", table.getColumnName(2));
		// Finds the row that holds item 0, whose answer text is checked below.
		int row = 0;
		while (app.curUserExam.getQuestionNum(row) != 0) row++;
		rowClick(table, row, 3);
		assertTrue(app.examPane.curQuestion.locked);
		assertNull(buttonText(app.examPane, "Hide answers/explanations"));
		// A locked item disables its answer buttons and shows its answer text, with no hide
		// button.
		assertTrue(all(app.examPane, JToggleButton.class).stream().noneMatch(Component::isEnabled));
		assertTrue(all(app.examPane, JTextArea.class).stream().anyMatch(c -> ((JTextArea) c).getText().equals("Correct: C")));
	}

	/**
	 * Selects the cell and then clicks at a fixed point, because the handlers act on the selected
	 * cell; the row and column decide the result.
	 */
	void rowClick(JTable table, int row, int column) throws Exception {
		edt(() -> table.changeSelection(row, column, false, false));
		mouse(table, MouseEvent.MOUSE_CLICKED, 5, 5);
	}
}

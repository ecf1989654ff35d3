/*
 * Tests the setup screen's filter by switching on the footer's filter check box, ticking options
 * by their text, and typing into number and keyword fields found in screen order. It then starts
 * an exam and checks which items were drawn from the sample exam. Several tests first take an exam
 * so that its history (answered items and correct answers) feeds the filters of the next one.
 */
package com.elnolin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import org.junit.Test;

/** Job 4: the Settings and Question Filter of the setup screen build the exam. */
public class FilterTest extends EngineFixture {

	/**
	 * The check box toggles, so each call flips filter mode; an odd number of calls leaves it on.
	 */
	void filterMode() throws Exception {
		edt(() -> app.footerPanel.filterCheckBox.doClick(0));
	}

	void tick(String text) throws Exception {
		edt(() -> buttonText(app.examSetupPane, text).doClick(0));
	}

	/** Number fields in screen order: passing score, correct to eliminate, count, objectives..., incorrect. */
	void number(int field, int value) throws Exception {
		List<Component> fields = all(app.examSetupPane, JFormattedTextField.class);
		edt(() -> ((JFormattedTextField) fields.get(field)).setValue(value));
	}

	int typesIn(EUserExam exam, int type) {
		int n = 0;
		for (int i = 0; i < exam.getNumQuestions(); i++)
			if (app.curExam.getQuestion(exam.getQuestionNum(i)).qType == type) n++;
		return n;
	}

	@Test
	public void countAndItemTypesLimitTheExam() throws Exception {
		filterMode();
		number(2, 3);
		click("111");
		assertEquals(3, app.curUserExam.getNumQuestions());
		endExam();
		click("99");
		filterMode();
		number(2, 10);
		// Ticking the types list and then Hotspot and Drag Drop cuts a count of 10 down to one
		// item of each type.
		tick("Select from these item types:");
		tick("Hotspot");
		tick("Drag Drop");
		click("110");
		assertEquals(2, app.curUserExam.getNumQuestions());
		assertEquals(1, typesIn(app.curUserExam, 3));
		assertEquals(1, typesIn(app.curUserExam, 5));
	}

	@Test
	public void objectiveCountsPickItemsPerObjective() throws Exception {
		// filter on, off and on again: the counts typed in the last screen count
		filterMode();
		filterMode();
		filterMode();
		tick("Select from these test objectives:");
		// Objective counts 2, 0 and 1 draw three items. The one item whose qObjective is below 0
		// is still drawn, which makes 4 in all.
		number(3, 2);
		number(4, 0);
		number(5, 1);
		click("111");
		int[] perObjective = new int[3];
		int none = 0;
		for (int i = 0; i < app.curUserExam.getNumQuestions(); i++) {
			int o = app.curExam.getQuestion(app.curUserExam.getQuestionNum(i)).qObjective;
			if (o < 0) none++; else perObjective[o]++;
		}
		assertEquals(2, perObjective[0]);
		assertEquals(0, perObjective[1]);
		assertEquals(1, perObjective[2]);
		assertEquals(1, none);
	}

	@Test
	public void keywordsInOrderWithoutTimerAndNothingMatchingShowsTheError() throws Exception {
		filterMode();
		tick("Select items containing these keywords:");
		keyword("OSI", "model");
		tick("Randomize question order");
		tick("Time practice exams");
		// Each tick flips a box, and here it switches off randomizing and timing: the three items
		// matching OSI and model come in item order, and curTimer stays null.
		click("111");
		EUserExam exam = app.curUserExam;
		assertEquals(3, exam.getNumQuestions());
		assertTrue(exam.getQuestionNum(0) < exam.getQuestionNum(1) && exam.getQuestionNum(1) < exam.getQuestionNum(2));
		assertNull(app.examPane.curTimer);
		assertEquals("Time Remaining: XX", app.footerPanel.timeRemain.getText());

		endExam();
		click("99");
		filterMode();
		keyword("no such word", "");
		// A keyword that nothing matches makes 111 show an error message instead of starting an
		// exam.
		assertTrue(message(clickForDialog("111")).startsWith("Unable to find any questions that match your criteria"));
	}

	@Test
	public void settingsButtonSavesTheSettingsShown() throws Exception {
		filterMode();
		tick("Activate Item Optimizer");
		number(0, 80);
		// 1010 saves the settings shown into the history's preferences as strings, with Yes for a
		// ticked box.
		click("1010");
		assertTrue(app.examSetupPane.isShowing());
		java.util.Properties saved = ESettings.getExamHistory().getPreferences();
		assertEquals("Yes", saved.getProperty("epItemOptimize"));
		assertEquals("80", saved.getProperty("epPassingScore"));
	}

	@Test
	public void optimizerPutsUnseenItemsFirstAndNeverRepeatsAnItem() throws Exception {
		filterMode();
		tick("Select items containing these keywords:");
		keyword("OSI");
		click("111");
		for (int i = 0; i < 3; i++) {
			// Of the items answered, only item 0 is answered right.
			answerCurrent(app.curUserExam.getQuestionNum(app.examPane.curQuestionNum) == 0);
			click("2000");
		}
		endExam();
		click("99");
		filterMode();
		tick("Select items containing these keywords:");
		tick("Activate Item Optimizer");
		tick("Eliminate items as you correctly answer them");
		number(1, 1);
		number(2, 7);
		click("111");
		Set<Integer> items = items(app.curUserExam);
		// With one correct answer enough to eliminate an item, item 0 drops out, and a count of 7
		// is filled with items 2 to 8, so unseen items come ahead of the ones the first exam
		// showed.
		assertEquals(new HashSet<>(Arrays.asList(2, 3, 4, 5, 6, 7, 8)), items);

		endExam();
		click("99");
		filterMode();
		number(2, 10);
		click("111");
		// Asking for 10 gives 9: the eliminated item 0 stays out, and no item is repeated to fill
		// the count.
		assertEquals(9, app.curUserExam.getNumQuestions());
		items = items(app.curUserExam);
		assertEquals(9, items.size());
		assertFalse(items.contains(0));
	}

	/** Types the keywords into the keyword fields, in screen order. */
	void keyword(String... texts) throws Exception {
		// Keeps only plain JTextField instances and drops the number fields, which are
		// JFormattedTextField subclasses.
		Object[] fields = all(app.examSetupPane, JTextField.class).stream().filter(c -> c.getClass() == JTextField.class).toArray();
		for (int i = 0; i < texts.length; i++) {
			JTextField field = (JTextField) fields[i];
			String text = texts[i];
			edt(() -> field.setText(text));
		}
	}

	@Test
	public void incorrectFilterPicksItemsAnsweredWrong() throws Exception {
		click("111");
		int n = app.curUserExam.getNumQuestions();
		for (int i = 0; i < n; i++) {
			// Only qType 1 items are answered right, so the incorrect filter with count 1 yields
			// the other 6 items and none of type 1.
			answerCurrent(app.examPane.curQuestion.qType == 1);
			click("2000");
		}
		endExam();
		click("99");
		filterMode();
		// The label ends in a space, and buttonText matches the text exactly.
		tick("Select items I have answered incorrectly ");
		number(6, 1);
		click("111");
		assertEquals(6, app.curUserExam.getNumQuestions());
		assertEquals(0, typesIn(app.curUserExam, 1));
	}
}

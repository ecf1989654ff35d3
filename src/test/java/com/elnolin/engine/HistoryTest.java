package com.elnolin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.Test;

/** Job 11: the exam history, its tables, delete selected, Details, clear and continue. */
public class HistoryTest extends EngineFixture {

	@Test
	public void historyListsDeletesShowsDetailsAndClears() throws Exception {
		click("111");
		takeExam(true);
		click("99");
		click("110");
		endExam();
		click("102");
		EExamHistoryPane pane = app.examHistoryPane;
		assertTrue(pane.isShowing());
		// Virtual exams are listed in optTable and practice exams in preTable, one row each.
		assertEquals(1, pane.optTable.getRowCount());
		assertEquals(1, pane.preTable.getRowCount());
		assertTrue(all(pane, JLabel.class).stream().anyMatch(c -> ((JLabel) c).getText().equals("Average Score: 100%")));

		// a Details cell left selected in the other table (by the keyboard) does not count
		edt(() -> pane.optTable.changeSelection(0, 5, false, false));
		edt(() -> pane.preTable.changeSelection(0, 5, false, false));
		mouse(pane.preTable, MouseEvent.MOUSE_CLICKED, 5, 5);
		assertTrue(app.scorePane.isShowing());
		assertSame(app.examHistory.getUserExam(0), app.curUserExam);

		click("102");
		EExamHistoryPane again = app.examHistoryPane;
		// Column 0 ticks the row, and 1 deletes the ticked rows.
		edt(() -> again.preTable.setValueAt(Boolean.TRUE, 0, 0));
		click("1");
		assertEquals(0, again.preTable.getRowCount());
		assertEquals(1, ESettings.getExamHistory().numUserExams());
		// Only the virtual exam is left.
		assertTrue(ESettings.getExamHistory().getUserExam(0).virtualExam);
		// the virtual exam is now the first: its Details opens it
		edt(() -> again.optTable.changeSelection(0, 5, false, false));
		mouse(again.optTable, MouseEvent.MOUSE_CLICKED, 5, 5);
		assertSame(app.examHistory.getUserExam(0), app.curUserExam);

		click("102");
		// 103 clears the whole history.
		click("103");
		assertEquals(0, app.examHistoryPane.optTable.getRowCount());
		assertEquals(0, ESettings.getExamHistory().numUserExams());
		click("99");
		assertTrue(app.examSetupPane.isShowing());
	}
}

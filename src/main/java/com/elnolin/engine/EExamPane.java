/*
 * Shows one exam question at a time in a panel, can add a notes area split below it, and drives
 * question navigation, marking, exhibits and a countdown. The constructor takes the exam and the
 * user's exam from the ETestEngine, points the shared footer controls at this pane and may start a
 * one-second Timer. buildPanel assembles the layout, and showQuestion loads the question at
 * curQuestionNum from both exam objects and refreshes the header and footer labels. The navigation
 * methods change curQuestionNum and call showQuestion, or schedule the engine's review pane when
 * no question is left. actionPerformed serves both the exhibit button and the Timer, telling them
 * apart by the action command.
 */
package com.elnolin.engine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class EExamPane extends JPanel implements ActionListener, ItemListener, CaretListener{
	private ETestEngine actionHandler;
	private AExam curExam;
	private EUserExam curUserExam;
	/**
	 * curQuestionNum indexes the user's question order; curQuestion is the matching question from
	 * the exam, and curUserQuestion holds that question's answer and mark state.
	 */
	public int curQuestionNum; public AQuestion curQuestion;public EUserQuestion curUserQuestion;
	private JScrollPane curScrollPane;
	private JLabel objectiveLabel;
	/**
	 * Both are in seconds; examTimeout is 90 * 60 = 5400, a limit of 1:30:00.
	 */
	private int curTimeLeft, examTimeout;
	public Timer curTimer;
	/**
	 * dividerLoc keeps the split position between rebuilds so the notes divider does not jump back
	 * when buildPanel runs again.
	 */
	private boolean showNotes; public JTextArea notesArea; private int dividerLoc;
	private JSplitPane splitPane;
	
	public EExamPane(ETestEngine examListener) {
		actionHandler = examListener;
		curUserExam = actionHandler.curUserExam;
		curExam = actionHandler.curExam;
		curQuestionNum = 0;
		examTimeout = 90 * 60;
		curTimeLeft = examTimeout;
		dividerLoc = 330;
		showNotes = false;
		notesArea = new JTextArea();
		notesArea.setEditable(true);
		notesArea.addCaretListener(this);
		setLayout(new BorderLayout());
		setBackground(ESettings.getBGColor());
		// The mark checkbox belongs to the engine's footer, so an earlier EExamPane's listener is
		// removed here; otherwise marking would also change that pane's question.
		ItemListener[] marks = actionHandler.footerPanel.markCheckBox.getItemListeners();
		for(int i = 0; i < marks.length; i++) if(marks[i] instanceof EExamPane) actionHandler.footerPanel.markCheckBox.removeItemListener(marks[i]);
		buildPanel();
		actionHandler.footerPanel.timeRemain.setText("Time Remaining: " + generateTimeString(curTimeLeft));
		// Every action listener is removed from the exhibit button, so afterwards only this pane
		// reacts to it.
		ActionListener[] listeners = actionHandler.footerPanel.viewExhibitButton.getActionListeners();
		for(int i = 0; i < listeners.length; i++) actionHandler.footerPanel.viewExhibitButton.removeActionListener(listeners[i]);
		actionHandler.footerPanel.viewExhibitButton.addActionListener(this);
		actionHandler.footerPanel.markCheckBox.addItemListener(this);
		// The timer runs when practice timing is set to "Yes" or when the exam is virtual;
		// otherwise the footer shows XX instead of a time.
		boolean timeInPractice = examListener.curPreferences.getProperty("epTimePractice").equals("Yes");
		if(timeInPractice || examListener.curUserExam.virtualExam) {
			// A Swing Timer fires with a null action command by default, which is how
			// actionPerformed tells a tick from a button press.
			curTimer = new Timer(1000,this);
			curTimer.start();
		}
		else actionHandler.footerPanel.timeRemain.setText("Time Remaining: XX");
	}
	public void buildPanel() {
		// The divider location is read before removeAll discards the old split pane.
		if(splitPane != null) dividerLoc = splitPane.getDividerLocation();
		removeAll();
		if(showNotes) {
		      splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, showQuestion(), makeNotes());
		      splitPane.setDividerLocation(dividerLoc);
		      add(splitPane, BorderLayout.CENTER);
		}else add(showQuestion(), BorderLayout.CENTER);
		setBackground(ESettings.getBGColor());
	}
	public void showNotes(boolean doShow) { showNotes = doShow; buildPanel(); }
	private JPanel makeHeader() {
		JPanel result = new JPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(new JLabel(new ImageIcon(EExamPane.class.getResource("images/bullet.gif"))));
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
		JPanel subPanel = new JPanel();
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
		subPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		JLabel titleLabel = new JLabel(curExam.vendorStr + " " + curExam.codeStr);
		titleLabel.setFont(new Font("SansSerif", Font.BOLD, 14));
		subPanel.add(titleLabel);
		titleLabel = new JLabel("  -  " + curExam.descriptionStr);
		titleLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		subPanel.add(titleLabel);
		subPanel.add(Box.createGlue());
		headerPanel.add(subPanel);
		subPanel = new JPanel();
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
		subPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		objectiveLabel = new JLabel();
		objectiveLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		subPanel.add(objectiveLabel);
		subPanel.add(Box.createGlue());
		headerPanel.add(subPanel);
		result.add(headerPanel);
	    return result;
	}
	/**
	 * The same notesArea instance is wrapped on every rebuild, so typed notes survive when notes
	 * are hidden and shown again.
	 */
	private JPanel makeNotes() {
		JPanel result = new JPanel();
		result.setLayout(new BorderLayout());
		result.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Notes"));
		result.add(new JScrollPane(notesArea));
		return result;
	}
	public void nextQuestion() { 
		// On the last question, next opens the review pane instead of moving past the end;
		// invokeLater runs that after the current event finishes.
		if (curQuestionNum + 1 >= curUserExam.getNumQuestions()) 
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					actionHandler.showReviewPane();
				}
			});
		else { curQuestionNum++; showQuestion(); }
	}
	public void prevQuestion() { 
		if (curQuestionNum > 0) {
			curQuestionNum--;
			showQuestion();
		}
	}
	
	/**
	 * Scans from question 0; if no question is marked, it goes to the review pane.
	 */
	public void firstMarkedQuestion() { 
		for (int i = 0; i < curUserExam.getNumQuestions(); i++ ) {
			if (curUserExam.getQuestion(i).getMarked()) {
				curQuestionNum = i;
				showQuestion();
				return;
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				actionHandler.showReviewPane();
			}
		});
	}
	
	public void nextMarkedQuestion() {
		// Searching starts after the current question, so pressing it again steps through the
		// marked questions in order.
		for (int i = curQuestionNum + 1; i < curUserExam.getNumQuestions(); i++) {
			if (curUserExam.getQuestion(i).getMarked()) {
				curQuestionNum = i;
				showQuestion();
				return;
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				actionHandler.showReviewPane();
			}
		});
	}
	public void prevMarkedQuestion() {
		// Searches backwards from the question before the current one; with no earlier mark it
		// also ends at the review pane.
		for (int i = curQuestionNum - 1; i >= 0; i--) {
			if (curUserExam.getQuestion(i).getMarked()) {
				curQuestionNum = i;
				showQuestion();
				return;
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				actionHandler.showReviewPane();
			}
		});
	}
	/**
	 * questionNum must lie in 0 to getNumQuestions() - 1, because showQuestion uses it directly as
	 * an index.
	 */
	public void gotoQuestion(int questionNum) { curQuestionNum = questionNum; showQuestion(); }
	private JScrollPane showQuestion() {
		// The footer number is 1-based, so index 0 shows "Question: 1 of N".
		actionHandler.footerPanel.questionNum.setText("Question: " + (curQuestionNum + 1) + " of " + curUserExam.getNumQuestions());
		if (curScrollPane != null)
			remove(curScrollPane);
		curUserQuestion = curUserExam.getQuestion(curQuestionNum);
		// The previous question's exhibits are hidden before curQuestion is replaced.
		if (curQuestion != null)
			curQuestion.showExhibits(false);
		// getQuestionNum maps the user's position to the exam's question index, so the user's
		// order can differ from the exam's order.
		curQuestion = curExam.getQuestion(curUserExam.getQuestionNum(curQuestionNum));
		try {
			actionHandler.headerPanel.miniLabel.setText("(" + curExam.getObjective(curQuestion.qObjective) + ")");
			actionHandler.headerPanel.subLabel.setText(curExam.vendorStr + " " + curExam.codeStr + " - " + curExam.descriptionStr);
		}
		catch(Exception e) {}
		// The exam question object is shared, so the user's stored answer order and answer are
		// copied onto it before its panel is built.
		curQuestion.setAnswerOrder(curUserExam.getQuestion(curQuestionNum).getAnswerOrder());
		curQuestion.setUserAnswerStr(curUserExam.getQuestion(curQuestionNum).getUserAnswerStr());
		curQuestion.buildPanel(curUserExam.locked, !curUserExam.virtualExam);
		if (curQuestion.getNumExhibits() > 0) actionHandler.footerPanel.viewExhibitButton.setEnabled(true);
		else actionHandler.footerPanel.viewExhibitButton.setEnabled(false);
		curQuestion.showExhibits(false);
		curScrollPane = new JScrollPane(curQuestion);
		curQuestion.setVisible(true);
		// curUserQuestion was updated above, so when setSelected fires itemStateChanged the mark
		// is written back to the new question, not the old one.
		actionHandler.footerPanel.markCheckBox.setSelected(curUserQuestion.getMarked());
		// The scroll reset is deferred so it happens after the new view has been laid out.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				curScrollPane.getVerticalScrollBar().setValue(0);
			}
		});
		curScrollPane.setBackground(ESettings.getBGColor());
		curScrollPane.getViewport().setBackground(ESettings.getBGColor());
		return curScrollPane;
	}
  	public void actionPerformed(ActionEvent event) {
	    if(event.getActionCommand() != null) curQuestion.showExhibits(true);
	    else {
	      // Each tick is one second: after 60 ticks curTimeLeft is 5340 and elapsedTime is 5400 -
	      // 5340 = 60.
	      curTimeLeft--;
	      curUserExam.elapsedTime = examTimeout - curTimeLeft;
	      // The exam ends on the tick after zero, when curTimeLeft becomes -1; the current answer
	      // is saved and the history stored before the score is shown and sent.
	      if(curTimeLeft < 0) {
	        curTimer.stop();
	        actionHandler.saveQuestion();
	        ESettings.setExamHistory(actionHandler.examHistory);
	        actionHandler.showScorePane();
	        actionHandler.sendScore();
	      }
	      actionHandler.footerPanel.timeRemain.setText("Time Remaining: " + generateTimeString(curTimeLeft));
	    }
	}
	public void itemStateChanged(ItemEvent evt) {
		// Only the footer's mark checkbox changes the mark; other item sources are ignored.
		ItemSelectable target = evt.getItemSelectable();
		if (target == actionHandler.footerPanel.markCheckBox) {
			if (evt.getStateChange() == ItemEvent.DESELECTED)
				curUserQuestion.setMarked(false);
			if (evt.getStateChange() == ItemEvent.SELECTED)
				curUserQuestion.setMarked(true);
		}
	}
	/**
	 * For example, 5400 gives 1 hour with 1800 seconds left, then 30 minutes with 0 left, so the
	 * result is "1:30:00"; minutes and seconds are padded to two digits, hours are not.
	 */
	private String generateTimeString(int seconds) {
	    int hours = (int)Math.floor(seconds / 3600.0);
	    seconds -= (hours * 60 * 60);
	    int minutes = (int)Math.floor(seconds / 60);
	    seconds -= (minutes * 60);
	    int secs = seconds;
	    String hourStr, minutesStr, secsStr;
	    hourStr = hours + "";
	    if(minutes < 10) minutesStr = "0" + minutes;
	    else minutesStr = minutes + "";
	    if(secs < 10) secsStr = "0"+secs;
	    else secsStr = secs + "";
	    return hourStr + ":" + minutesStr + ":" + secsStr;
	}
	/**
	 * Each caret move stores the whole notes text in the history at the exam question index of the
	 * engine's exam pane's current question, so notes are kept per question.
	 */
	public void caretUpdate(CaretEvent e) {	actionHandler.examHistory.userNotesArray.set(actionHandler.curUserExam.getQuestionNum(actionHandler.examPane.curQuestionNum), notesArea.getText()); }
}

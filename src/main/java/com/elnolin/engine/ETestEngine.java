/*
 * Runs a Swing testing application. One frame keeps a fixed header, two side panels and a footer,
 * and swaps its centre area between setup, history, exam, review and score panes. Buttons send
 * numeric action commands to actionPerformed, which updates the current exam, the user exam and
 * the history, saves them through ESettings, and then queues a pane switch with
 * SwingUtilities.invokeLater. Each show method replaces the centre child at content-pane index 4,
 * so createAndShowGUI must add the four fixed panels before anything else.
 */
package com.elnolin.engine;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Acts as the single ActionListener for the panes and footer, which receive this engine in their
 * constructors and report button presses as numeric command strings.
 */
public final class ETestEngine implements ActionListener {

/**
 * Prints the user's home directory to standard output, then builds the window on the calling
 * thread.
 */
public static void main(String[] args) {
		System.out.println(System.getProperty("user.home"));
		ETestEngine app = new ETestEngine();
		app.createAndShowGUI();
	}
	
	JFrame mainFrame;
	
	EExamListPane examListPane;
	EExamSetupPane examSetupPane;
	EExamPreferencesPane examPreferencesPane;	
	EExamHistoryPane examHistoryPane;
	EHeaderPanel headerPanel;
	EOptimizeExamPane optimizeExamPane;
	EExamPane examPane;
	EScorePane scorePane;
	
	AExam curExam;
	EUserExam curUserExam;
	EReviewPane reviewPane;
	Properties curPreferences;
	EExamHistory examHistory;
	
	/**
	 * Jumps straight to a question and turns off marked-review mode, so later next and previous
	 * presses walk every question instead of only the marked ones.
	 */
	public void gotoQuestion(int qNum) {
		examPane.gotoQuestion(qNum);
		markedReviewMode = false;
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {showExamPane();}
		});
	}
	
	public void actionPerformed(ActionEvent ae){
		// Integer.parseInt throws NumberFormatException for a non-numeric command, so every source
		// must send digits.
		int commandNum = Integer.parseInt(ae.getActionCommand());

		// exam selected from the list
		if ( commandNum>0 && commandNum<99 ) {
			// Any command from 1 to 98 selects that exam number. Clearing examPane makes
			// showExamPane build a fresh pane for the next exam.
			curExamNum = commandNum;
			examSetupPane = new EExamSetupPane(this);
			examPane = null;
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {showSetupPane();}
			});
		}
		// back to the setup pane for the current exam
		if ( commandNum==99 ) {
			examSetupPane = new EExamSetupPane(this);
			examPane = null;
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {showSetupPane();}
			});
		}
		// Exam History button
		if ( commandNum==102 ) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					showExamHistoryPane();
				}
			});
		}
		// Clear Exams button
		if ( commandNum==103 ) {
			// Relies on examHistoryPane having been built by an earlier command 102.
			examHistoryPane.clearExams();
		}
		// new exam button on EExamSetupPane
		if ( commandNum==110 ) {
			// filter mode
			if ( examSetupPane.filterMode == true ) {
				// Filter mode first copies the chosen setup options into curPreferences, then
				// refreshes the question stats so generateUserExam filters on current data.
				examSetupPane.updatePreferences();	// changes preferences to those selected
				examHistory.updateQuestionStats();
				examHistory.setPreferences(curPreferences);
				// The true here is the only difference from command 111, which passes false.
				curUserExam = curExam.generateUserExam(examHistory , curPreferences,true);
			// don't filter
			} else {
				examHistory.updateQuestionStats();
				curUserExam = curExam.generateUserExam(examHistory,null,true);				
			}
			// A null user exam means no question matched, so the pane stays put and an error
			// dialog is shown.
			if ( curUserExam != null ) {
				examHistory.addUserExam(curUserExam);
				// The history is saved as soon as the exam is added, before any question is
				// answered.
				ESettings.setExamHistory(examHistory);	// save examHistory in case they quit
				
				SwingUtilities.invokeLater( new Runnable() {
					public void run() { showExamPane();}
				});
			}
			else {
				showNoQuestionError();
			}
		}
		if ( commandNum==111 ) {
			// filter mode
			if ( examSetupPane.filterMode == true ) {
				examSetupPane.updatePreferences();	// changes preferences to those selected
				examHistory.updateQuestionStats();
				examHistory.setPreferences(curPreferences);
				curUserExam = curExam.generateUserExam(examHistory , curPreferences,false);
			// don't filter
			} else {
				examHistory.updateQuestionStats();
				curUserExam = curExam.generateUserExam(examHistory,null,false);				
			}
			if ( curUserExam != null ) {
				examHistory.addUserExam(curUserExam);
				ESettings.setExamHistory(examHistory);	// save examHistory in case they quit
				
				SwingUtilities.invokeLater( new Runnable() {
					public void run() { showExamPane();}
				});
			}
			else {
				showNoQuestionError();
			}
		}
		
		// exiting Preferences Panel back to Setup Panel
		if ( commandNum==1010 ) {
			// save preferences
			examSetupPane.updatePreferences();
			// The same preferences go both to the settings store and to the history before the
			// history is saved, so the two copies stay in step.
			ESettings.setPreferences(curPreferences);
			examHistory.setPreferences(curPreferences);
			ESettings.setExamHistory(examHistory);
		
			SwingUtilities.invokeLater( new Runnable() {
				public void run() { showSetupPane();}
			});
		}	
		// next button in EExamPane
		if ( commandNum==2000 ) {
			// The current answer is stored before the pane moves, because the move changes
			// examPane.curQuestionNum.
			saveQuestion();
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					// In marked-review mode, navigation only visits marked questions.
					if ( markedReviewMode ) examPane.nextMarkedQuestion();
					else examPane.nextQuestion();
					showExamPane();
				}
			});
		}
		// previous button in EExamPane
		if ( commandNum==2001 ) {
			saveQuestion();
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					if ( markedReviewMode ) examPane.prevMarkedQuestion();	
					else examPane.prevQuestion();
					showExamPane();
				}
			});
		}
		// reviewMarked button in EExamPane
		if ( commandNum==2002 ) {
			// The flag stays on until gotoQuestion clears it.
			markedReviewMode = true;
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					examPane.firstMarkedQuestion();
					showExamPane();
				}
			});
		}
		// exit exam button in EExamPane
		if ( commandNum==2003 ) {
			saveQuestion();
			// A locked exam skips the confirmation. If the user answers No, the method returns
			// with the answer saved but the history not yet written.
			if ( !curUserExam.locked ) {
				int result = JOptionPane.showConfirmDialog(mainFrame,"Are you sure you want to exit this exam?","Exit Exam",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
				if ( result!=JOptionPane.YES_OPTION ) return;
			}
			
			ESettings.setExamHistory(examHistory);
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					// The score pane stops the exam timer before the send-score dialog opens.
					showScorePane();
					sendScore();
				}
			});
		}
		// review button in EExamPane
		if ( commandNum==2004 ) {
			saveQuestion();
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {showReviewPane();}
			});
		}
		// toggle the notes view in the exam pane
		if ( commandNum==2005 ) {
			// Flips the notes flag and redraws at once on the event thread. showExamPane then
			// loads the notes text only when the flag is on.
			if ( viewNotesMode ) {
				viewNotesMode = false;
				showExamPane();
			} else {
				viewNotesMode = true;
				showExamPane();
			}
		}
		// exit button in EScorePane
		if ( commandNum==2010 ) {
			System.exit(0);
		}
		
	}
	
	/**
	 * Both mode flags are read by showExamPane and by the queued navigation tasks, and they
	 * persist across pane switches.
	 */
	boolean markedReviewMode=false;
	boolean viewNotesMode=false;
	
	/**
	 * Copies the answer string and correctness from the exam pane's working question into the user
	 * exam entry at the same position. Locked exams are left unchanged. It needs curUserExam and
	 * examPane to be non-null.
	 */
	public void saveQuestion() {
		if ( !curUserExam.locked ) {
			// save current question's AnswerStr, so we can go back to it later
			curUserExam.getQuestion(examPane.curQuestionNum).setUserAnswerStr(examPane.curQuestion.getUserAnswerStr()); 
			curUserExam.getQuestion(examPane.curQuestionNum).setUserCorrect(examPane.curQuestion.getUserCorrect());
		}
	}
	
	
	public String examFile;
	int curExamNum;
	boolean runSolo;
	
	public void createAndShowGUI() {
		ESettings.initLookAndFeel();
		Properties sysProps = ESettings.getSysProps();
		
		String title = sysProps.getProperty("application.title","Testprep");
		// Both values fall back to defaults when the system properties lack them, for example
		// "data.xml" for the exam file.
		examFile = sysProps.getProperty("application.xml.file","data.xml");
		
		mainFrame = new JFrame(title + " - Interactive Testing Engine");
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.getContentPane().setLayout(new BorderLayout());
		mainFrame.setIconImage(new ImageIcon(ETestEngine.class.getResource("images/tk-bullet-small.gif")).getImage()); 
		
		headerPanel = new EHeaderPanel();
		mainFrame.getContentPane().add(headerPanel,BorderLayout.NORTH);
	
		// add side panes
		ESidePanel leftSidePanel = new ESidePanel(false);
		// The add order gives header 0, left 1, right 2 and footer 3, so the centre pane added
		// below is always child 4.
		mainFrame.getContentPane().add(leftSidePanel,BorderLayout.WEST);
		ESidePanel rightSidePanel = new ESidePanel(true);
		mainFrame.getContentPane().add(rightSidePanel,BorderLayout.EAST);
		
		// footer panel
		footerPanel = new EFooterPanel(this);
		mainFrame.getContentPane().add(footerPanel,BorderLayout.SOUTH);
	
		examSetupPane = new EExamSetupPane(this);
		examPane = null;
		
		mainFrame.getContentPane().add(examSetupPane,BorderLayout.CENTER);
		// The header text comes from curExam, so curExam must already be set when this line runs.
		headerPanel.headerLabel.setText(curExam.vendorStr + " " + curExam.codeStr);
		headerPanel.subLabel.setText(curExam.descriptionStr);
		
		mainFrame.setResizable(true);
		mainFrame.pack(); //validates
		// Calling setSize after pack overrides the packed size with a fixed 800 by 600 window.
		mainFrame.setSize(800,600);
		mainFrame.setVisible(true);
	}
	
	private void sysPropError() {
		JOptionPane.showMessageDialog(mainFrame,"Internal error, please repair or re-install Interactive Testing Engine.","Error",JOptionPane.ERROR_MESSAGE);		
	}
	
	private void showSetupPane() {
		// The pane stays hidden while buildPanel rebuilds it, then the centre child at index 4 is
		// replaced with it.
		examSetupPane.setVisible(false);
		examSetupPane.buildPanel();
		mainFrame.getContentPane().remove(4);
		mainFrame.getContentPane().add(examSetupPane,BorderLayout.CENTER);
		examSetupPane.setVisible(true);
		// The footer buttons depend on whether the setup pane is in filter mode.
		footerPanel.showSetupButtons(examSetupPane.filterMode);
		mainFrame.repaint();
	}
	
	private void showExamHistoryPane() {
		examHistoryPane = new EExamHistoryPane(this);
		examHistoryPane.setVisible(false);
		mainFrame.getContentPane().remove(4);
		mainFrame.getContentPane().add(examHistoryPane,BorderLayout.CENTER);
		examHistoryPane.setVisible(true);
		footerPanel.showExamHistoryButtons();
		mainFrame.repaint();
	}
	
	private void showExamPane() {
		// The pane is created lazily and reused until a command sets examPane to null, so the
		// question position survives moves to and from the review pane.
		if ( examPane==null ) examPane = new EExamPane(this);
		examPane.setVisible(false);
		examPane.showNotes(viewNotesMode);
		mainFrame.getContentPane().remove(4);
		mainFrame.getContentPane().add(examPane,BorderLayout.CENTER);		
		examPane.setVisible(true);
		if ( viewNotesMode ) {
			// The notes list is indexed by the question's number in the history, which the user
			// exam maps from its own position.
			examPane.notesArea.setText( (String) examHistory.userNotesArray.get(curUserExam.getQuestionNum(examPane.curQuestionNum)) );
		}
		footerPanel.showExamButtons();
		mainFrame.repaint();
	}
	
	public void showReviewPane() {
		reviewPane = new EReviewPane(this);
		reviewPane.setVisible(false);
		// A new review pane is built on each call, so it always reflects the answers saved just
		// before.
		reviewPane.updateInfo();
		mainFrame.getContentPane().remove(4);
		mainFrame.getContentPane().add(reviewPane,BorderLayout.CENTER);
		reviewPane.setVisible(true);
		footerPanel.showItemReviewButtons();
		mainFrame.repaint();
	}
	
	public void showScorePane() {
		scorePane = new EScorePane(this);
		scorePane.setVisible(false);
		mainFrame.getContentPane().remove(4);
		mainFrame.getContentPane().add(scorePane,BorderLayout.CENTER);
		scorePane.setVisible(true);
		footerPanel.showScoreButtons();
		mainFrame.repaint();
		headerPanel.miniLabel.setText("");
		// this keeps the timer from continuing to run.
		try {
			// Any exception is ignored, including a null pane or timer, so reaching the score
			// screen never fails here.
			examPane.curTimer.stop();
		}
		catch ( Exception pokemon ) {}
	}
	
	public void sendScore() {
		// The sendScore preference defaults to "1" when absent, and a non-numeric value makes
		// parseInt throw.
		new ESendScoreDialog(this, Integer.parseInt(curPreferences.getProperty("sendScore", "1")));
	}
	
	public void showNoQuestionError() {
		JOptionPane.showMessageDialog(mainFrame,"Unable to find any questions that match your criteria, please select different criteria.","Error",JOptionPane.ERROR_MESSAGE);		
	}
	
	public void repaint() {
		mainFrame.repaint();
	}
	
	static String typeList[] = { "Single Choice","Multiple Choice","Hotspot","Correct Text","Drag Drop"};
	EFooterPanel footerPanel;
	public Long examinatorTime;
	long userTime;
	long secleft;
	/**
	 * 90 days × 86,400,000 ms = 7,776,000,000 ms.
	 */
	public static long maxTime = 7776000000L; // 90 days
	public static String expireStr = "This product license has now expired.\nYou can renew your product at 50% discount and receive another 90 days\nof free updates by using the Renew link in your member zone.";

}

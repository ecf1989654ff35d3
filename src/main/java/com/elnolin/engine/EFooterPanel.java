/*
 * Builds the footer strip of the exam window: a fixed-height panel with images, buttons,
 * checkboxes and labels placed by absolute coordinates. The constructor creates every control
 * hidden, routes every button it wires through the one ETestEngine listener using numeric
 * action-command strings, and reads that engine's time fields once to build the license text. The
 * five show* methods switch the footer between screen modes by setting the visibility of all 22
 * controls, so the result of each call does not depend on the mode before it. paint() draws the
 * background images, then recomputes every control's bounds from the current panel size before
 * painting the children.
 */
package com.elnolin.engine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Acts as its own ImageObserver for the background drawImage calls in paint().
 */
final class EFooterPanel extends JPanel implements ImageObserver
{
	/**
	 * Icons for the background tile and the two corner images drawn in paint(); rightCorner's
	 * height also fixes the panel height.
	 */
	ImageIcon footerTile;
	ImageIcon leftCorner;
	ImageIcon rightCorner;
	ImageIcon smallCheck;
	ImageIcon smallCheckSel;
	ImageIcon checkIcon;
	ImageIcon checkSelectIcon;

	/**
	 * Every button except viewExhibitButton gets actionHandler as its listener; the engine tells
	 * them apart only by the action-command string set in the constructor.
	 */
	JButton nextButton;
	JButton prevButton;
	JButton endExamButton;
	JButton reviewMarkedButton;
	JButton viewExhibitButton;
	JButton virtualExamButton;
	JButton practiceExamButton;
	JButton notesButton;
	JButton exitButton;
	JButton examHistoryButton;
	JButton examHistoryButtonUpper;
	JButton reviewExamButton;
	JButton continueButton;
	JButton clearExamHistoryButton;

	/**
	 * Neither checkbox gets a listener here, so their state is read or changed from outside this
	 * panel.
	 */
	JCheckBox markCheckBox;
	JCheckBox filterCheckBox;

	/**
	 * questionNum, timeRemain and licenseRemain carry text; qNumBackground, markCheckText and
	 * timeBackground show only an image.
	 */
	JLabel questionNum;
	JLabel timeRemain;
	JLabel licenseRemain;
	JLabel qNumBackground;
	JLabel markCheckText;
	JLabel timeBackground;

	/**
	 * Receives the action events of the buttons and supplies the maxTime and userTime values used
	 * for the license label.
	 */
	ETestEngine actionHandler;

	/**
	 * The action argument must be non-null with maxTime and userTime already set, since both are
	 * read here; all images load from the images folder beside this class, and a missing one
	 * leaves getResource returning null, which the ImageIcon constructor does not accept.
	 */
	public EFooterPanel(ETestEngine action)
	{
		actionHandler = action;
		// With no layout manager, nothing positions the children except the setBounds calls in
		// paint(), so a control added here but not placed there keeps zero size.
		setLayout(null);

		// ImageIcon loads each image fully before returning, so the icon sizes read below and in
		// paint() are already known.
		footerTile = new ImageIcon(EFooterPanel.class.getResource("images/bg-footer.gif"));
		rightCorner = new ImageIcon(EFooterPanel.class.getResource("images/footer-bottom-right.gif"));
		leftCorner = new ImageIcon(EFooterPanel.class.getResource("images/footer-bottom-left.gif"));
		smallCheck = new ImageIcon(EFooterPanel.class.getResource("images/check-sm.gif"));
		smallCheckSel = new ImageIcon(EFooterPanel.class.getResource("images/check-sm-sel.gif"));
		checkIcon = new ImageIcon(EFooterPanel.class.getResource("images/check.gif"));
		checkSelectIcon = new ImageIcon(EFooterPanel.class.getResource("images/check-sel.gif"));

		// button
		nextButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/btn-next.gif")));
		prevButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/btn-prev.gif")));
		endExamButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/btn-end-exam.gif")));
		reviewMarkedButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/btn-review-marked.gif")));
		viewExhibitButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/exhibit.gif")));
		notesButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/btn-notes.gif")));
		virtualExamButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/virtual-exam-footer.gif")));
		practiceExamButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/practice-exam-footer.gif")));
		exitButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/btn-exit.gif")));
		examHistoryButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/btn-exam-history-sm.gif")));
		examHistoryButtonUpper = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/btn-exam-history-upper.gif")));
		reviewExamButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/btn-review-exam.gif")));
		qNumBackground = new JLabel(new ImageIcon(EFooterPanel.class.getResource("images/qnumback.gif")));
		markCheckText = new JLabel(new ImageIcon(EFooterPanel.class.getResource("images/mark-for-review.gif")));
		timeBackground = new JLabel(new ImageIcon(EFooterPanel.class.getResource("images/time-background.gif")));
		continueButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/btn-continue.gif")));
		clearExamHistoryButton = new JButton(new ImageIcon(EFooterPanel.class.getResource("images/btn-clear-exam-history.gif")));

		// size
		setMinimumSize(new Dimension(0, rightCorner.getIconHeight()));
		setMaximumSize(new Dimension(10000, rightCorner.getIconHeight()));
		setPreferredSize(new Dimension(0, rightCorner.getIconHeight()));

		// viewExhibitButton
		viewExhibitButton.setActionCommand("exhibits");

		// next
		nextButton.setBorderPainted(false);
		nextButton.setMargin(new Insets(0,0,0,0));
		nextButton.setOpaque(false);
		nextButton.setVisible(false);
		nextButton.setContentAreaFilled(false);
		// Commands are plain decimal strings, so new Integer(2000).toString() yields "2000"; the
		// engine matches on that text.
		nextButton.setActionCommand(new Integer(2000).toString());
		nextButton.addActionListener(actionHandler);
		// previous
		prevButton.setBorderPainted(false);
		prevButton.setMargin(new Insets(0,0,0,0));
		prevButton.setOpaque(false);
		prevButton.setVisible(false);
		prevButton.setContentAreaFilled(false);

		prevButton.setActionCommand(new Integer(2001).toString());
		prevButton.addActionListener(actionHandler);
		// end Exam
		endExamButton.setBorderPainted(false);
		endExamButton.setMargin(new Insets(0,0,0,0));
		endExamButton.setOpaque(false);
		endExamButton.setVisible(false);
		endExamButton.setContentAreaFilled(false);
		endExamButton.setActionCommand(new Integer(2003).toString());
		endExamButton.addActionListener(actionHandler);

		// review Marked
		reviewMarkedButton.setBorderPainted(false);
		reviewMarkedButton.setMargin(new Insets(0,0,0,0));
		reviewMarkedButton.setOpaque(false);
		reviewMarkedButton.setVisible(false);
		reviewMarkedButton.setContentAreaFilled(false);
		reviewMarkedButton.setActionCommand(new Integer(2002).toString());
		reviewMarkedButton.addActionListener(actionHandler);
		// view Exhibit
		viewExhibitButton.setBorderPainted(false);
		viewExhibitButton.setMargin(new Insets(0,0,0,0));
		viewExhibitButton.setOpaque(false);
		viewExhibitButton.setVisible(false);
		viewExhibitButton.setEnabled(false);
		viewExhibitButton.setContentAreaFilled(false);
		viewExhibitButton.setFont(new Font("SansSerif", Font.BOLD, 10));
		viewExhibitButton.setForeground(new Color(67,89,81));

		// Note
		notesButton.setBorderPainted(false);
		notesButton.setMargin(new Insets(0,0,0,0));
		notesButton.setOpaque(false);
		notesButton.setVisible(false);
		notesButton.setContentAreaFilled(false);
		notesButton.setFont(new Font("SansSerif", Font.BOLD, 10));
		notesButton.setForeground(new Color(67,89,81));

		notesButton.setActionCommand(new Integer(2005).toString());
		notesButton.addActionListener(actionHandler);

		// mark Check Text
		markCheckText.setOpaque(false);
		markCheckText.setVisible(false);
		// mark Check Box
		markCheckBox = new JCheckBox(checkIcon);
		markCheckBox.setSelectedIcon(checkSelectIcon);
		markCheckBox.setMargin(new Insets(0,0,0,0));
		markCheckBox.setOpaque(false);
		markCheckBox.setVisible(false);
		markCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 10));
		markCheckBox.setForeground(new Color(67,89,81));

		// qNumBackground
		qNumBackground.setOpaque(false);
		qNumBackground.setVisible(false);
		// question num
		questionNum = new JLabel("Question: 0 of 0");
		questionNum.setOpaque(false);
		questionNum.setVisible(false);
		questionNum.setFont(new Font("SansSerif", Font.BOLD, 11));
		questionNum.setForeground(new Color(255,255,255));

		// timeBackground
		timeBackground.setOpaque(false);
		timeBackground.setVisible(false);
		// time Remain
		timeRemain = new JLabel("Time Remaining: 0:00");
		timeRemain.setOpaque(false);
		timeRemain.setVisible(false);
		timeRemain.setFont(new Font("SansSerif", Font.BOLD, 13));
		timeRemain.setForeground(new Color(189,218,241));

		// license Remain
		int i = (int) ((actionHandler.maxTime - (System.currentTimeMillis() - actionHandler.userTime)) / (24*60*60*1000.0f)); // milliseconds to days

		// Because the cast truncates toward zero, an overrun of under one day (for example
		// -43,200,000 ms gives -0.5, which becomes 0) still shows "0 days"; the expired text
		// appears only once the overrun reaches a full day.
		if (i < 0)
		{
			licenseRemain = new JLabel("License time remaining: LICENSE EXPIRED");
		}
		else
			licenseRemain = new JLabel("License time remaining: " + i + " days");
		
		licenseRemain.setOpaque(false);
		licenseRemain.setVisible(false);
		licenseRemain.setFont(new Font("SansSerif", Font.PLAIN, 10));
		licenseRemain.setForeground(new Color(105,104,106));
		
		// filterCheckBox
		filterCheckBox = new JCheckBox(new ImageIcon(EFooterPanel.class.getResource("images/filter-icon.gif")));
		filterCheckBox.setMargin(new Insets(0,0,0,0));
		filterCheckBox.setOpaque(false);
		filterCheckBox.setVisible(false);

		// virtualExamButton
		virtualExamButton.setVisible(false);
		virtualExamButton.setBorderPainted(false);
		virtualExamButton.setContentAreaFilled(false);
		virtualExamButton.setMargin(new Insets(0,0,0,0));
		virtualExamButton.setOpaque(false);
		virtualExamButton.setActionCommand(new Integer(110).toString());
		virtualExamButton.addActionListener(actionHandler);
		// practiceExamButton

		practiceExamButton.setVisible(false);
		practiceExamButton.setBorderPainted(false);
		practiceExamButton.setContentAreaFilled(false);
		practiceExamButton.setMargin(new Insets(0,0,0,0));
		practiceExamButton.setOpaque(false);
		practiceExamButton.setActionCommand(new Integer(111).toString());
		practiceExamButton.addActionListener(actionHandler);

		exitButton.setVisible(false);
		exitButton.setBorderPainted(false);
		exitButton.setContentAreaFilled(false);
		exitButton.setMargin(new Insets(0,0,0,0));
		exitButton.setOpaque(false);
		exitButton.setActionCommand(new Integer(2010).toString());
		exitButton.addActionListener(actionHandler);

		examHistoryButton.setVisible(false);
		examHistoryButton.setBorderPainted(false);
		examHistoryButton.setContentAreaFilled(false);
		examHistoryButton.setMargin(new Insets(0,0,0,0));
		examHistoryButton.setOpaque(false);
		examHistoryButton.setActionCommand(new Integer(102).toString());
		examHistoryButton.addActionListener(actionHandler);

		examHistoryButtonUpper.setVisible(false);
		examHistoryButtonUpper.setBorderPainted(false);
		examHistoryButtonUpper.setContentAreaFilled(false);
		examHistoryButtonUpper.setMargin(new Insets(0,0,0,0));
		examHistoryButtonUpper.setOpaque(false);
		// Shares command "102" with examHistoryButton, so the engine handles both the same; the
		// modes choose which of the two positions is shown.
		examHistoryButtonUpper.setActionCommand(new Integer(102).toString());
		examHistoryButtonUpper.addActionListener(actionHandler);

		reviewExamButton.setVisible(false);
		reviewExamButton.setBorderPainted(false);
		reviewExamButton.setContentAreaFilled(false);
		reviewExamButton.setMargin(new Insets(0,0,0,0));
		reviewExamButton.setOpaque(false);
		reviewExamButton.setActionCommand(new Integer(2004).toString());
		reviewExamButton.addActionListener(actionHandler);

		continueButton.setVisible(false);
		continueButton.setBorderPainted(false);
		continueButton.setContentAreaFilled(false);
		continueButton.setMargin(new Insets(0,0,0,0));
		continueButton.setOpaque(false);
		// "99" is also the command endExamButton gets in the score mode, so those two buttons then
		// raise the same event.
		continueButton.setActionCommand("99");
		continueButton.addActionListener(actionHandler);

		clearExamHistoryButton.setVisible(false);
		clearExamHistoryButton.setBorderPainted(false);
		clearExamHistoryButton.setContentAreaFilled(false);
		clearExamHistoryButton.setMargin(new Insets(0,0,0,0));
		clearExamHistoryButton.setOpaque(false);
		clearExamHistoryButton.setActionCommand("103");
		clearExamHistoryButton.addActionListener(actionHandler);

		// add components
		add(nextButton);
		add(prevButton);
		add(endExamButton);
		add(reviewMarkedButton);
		add(viewExhibitButton);

		add(markCheckBox);
		add(markCheckText);

		// Each text label is added before its background image, so questionNum and timeRemain sit
		// above qNumBackground and timeBackground where they overlap.
		add(questionNum);
		add(qNumBackground);

		add(timeRemain);
		add(timeBackground);

		add(filterCheckBox);
		add(virtualExamButton);
		add(practiceExamButton);

		add(notesButton);
		add(exitButton);
		add(examHistoryButton);
		add(examHistoryButtonUpper);
		add(reviewExamButton);
		add(continueButton);
		add(clearExamHistoryButton);
	}


	/**
	 * Setup mode: shows the filter checkbox, exit, lower exam history and the license label, and
	 * hides all exam controls.
	 */
	public void showSetupButtons(boolean withExamTypes)
	{
		nextButton.setVisible(false);
		prevButton.setVisible(false);
		endExamButton.setVisible(false);
		reviewMarkedButton.setVisible(false);
		viewExhibitButton.setVisible(false);
		viewExhibitButton.setEnabled(false);

		markCheckText.setVisible(false);
		markCheckBox.setVisible(false);

		qNumBackground.setVisible(false);
		questionNum.setVisible(false);

		timeBackground.setVisible(false);
		timeRemain.setVisible(false);
		licenseRemain.setVisible(true);

		notesButton.setVisible(false);

		filterCheckBox.setVisible(true);
		// withExamTypes both shows the two exam-type buttons and sets the filter checkbox, so
		// passing false hides them and clears the filter.
		virtualExamButton.setVisible(withExamTypes);
		practiceExamButton.setVisible(withExamTypes);

		exitButton.setVisible(true);
		examHistoryButton.setVisible(true);
		examHistoryButtonUpper.setVisible(false);
		reviewExamButton.setVisible(false);

		continueButton.setVisible(false);
		clearExamHistoryButton.setVisible(false);

		// Puts back the command that showScoreButtons replaces with "99"; the footer must pass
		// through this method after the score mode, or End Exam keeps sending "99" during the next
		// exam, since showExamButtons does not reset it.
		endExamButton.setActionCommand("2003");
		filterCheckBox.setSelected(withExamTypes);
	}

	/**
	 * Exam mode: shows navigation, End Exam, review-marked, notes, the mark checkbox, the question
	 * counter and the timer, and hides the setup and history controls.
	 */
	public void showExamButtons()
	{
		nextButton.setVisible(true);
		prevButton.setVisible(true);
		endExamButton.setVisible(true);
		reviewMarkedButton.setVisible(true);
		// This visibility lasts only until the next paint, which replaces it with the enabled
		// state; this method leaves that state unchanged.
		viewExhibitButton.setVisible(true);

		markCheckText.setVisible(true);
		markCheckBox.setVisible(true);

		qNumBackground.setVisible(true);
		questionNum.setVisible(true);

		timeBackground.setVisible(true);
		timeRemain.setVisible(true);
		licenseRemain.setVisible(false);

		notesButton.setVisible(true);

		filterCheckBox.setVisible(false);
		virtualExamButton.setVisible(false);	
		practiceExamButton.setVisible(false);

		exitButton.setVisible(false);
		examHistoryButton.setVisible(false);
		examHistoryButtonUpper.setVisible(false);
		reviewExamButton.setVisible(false);
		
		continueButton.setVisible(false);
		clearExamHistoryButton.setVisible(false);
	}

	/**
	 * Score mode: shows End Exam, the upper exam-history button and reviewExamButton, and hides
	 * everything else, including the license label.
	 */
	public void showScoreButtons()
	{
		nextButton.setVisible(false);
		prevButton.setVisible(false);
		endExamButton.setVisible(true);
		// Stays "99" until showSetupButtons sets "2003" again.
		endExamButton.setActionCommand("99");
		reviewMarkedButton.setVisible(false);
		viewExhibitButton.setVisible(false);
		viewExhibitButton.setEnabled(false);

		markCheckText.setVisible(false);
		markCheckBox.setVisible(false);

		qNumBackground.setVisible(false);
		questionNum.setVisible(false);

		timeBackground.setVisible(false);
		timeRemain.setVisible(false);
		licenseRemain.setVisible(false);

		notesButton.setVisible(false);

		filterCheckBox.setVisible(false);
		virtualExamButton.setVisible(false);
		practiceExamButton.setVisible(false);

		examHistoryButton.setVisible(false);
		// The upper button sits on the top row at width-160, a spot that prevButton and
		// practiceExamButton, both hidden here, would otherwise nearly cover.
		examHistoryButtonUpper.setVisible(true);
		exitButton.setVisible(false);
		reviewExamButton.setVisible(true);

		continueButton.setVisible(false);
		clearExamHistoryButton.setVisible(false);
	}

	/**
	 * History mode: like setup mode but with continue and clear-history shown and the filter and
	 * exam-type buttons hidden.
	 */
	public void showExamHistoryButtons()
	{
		nextButton.setVisible(false);
		prevButton.setVisible(false);
		endExamButton.setVisible(false);
		reviewMarkedButton.setVisible(false);
		viewExhibitButton.setVisible(false);
		viewExhibitButton.setEnabled(false);

		markCheckText.setVisible(false);
		markCheckBox.setVisible(false);

		qNumBackground.setVisible(false);
		questionNum.setVisible(false);

		timeBackground.setVisible(false);
		timeRemain.setVisible(false);
		licenseRemain.setVisible(true);

		notesButton.setVisible(false);

		filterCheckBox.setVisible(false);
		virtualExamButton.setVisible(false);
		practiceExamButton.setVisible(false);

		examHistoryButton.setVisible(true);
		examHistoryButtonUpper.setVisible(false);
		exitButton.setVisible(true);
		reviewExamButton.setVisible(false);

		// These two buttons are placed around the horizontal centre by paint(), so they appear
		// only in this mode.
		continueButton.setVisible(true);
		clearExamHistoryButton.setVisible(true);
	}

	/**
	 * Item-review mode: keeps the timer and the End Exam and review-marked buttons shown, and
	 * hides navigation, the question counter and the mark checkbox.
	 */
	public void showItemReviewButtons()
	{
		nextButton.setVisible(false);
		prevButton.setVisible(false);
		endExamButton.setVisible(true);
		reviewMarkedButton.setVisible(true);
		viewExhibitButton.setVisible(false);
		viewExhibitButton.setEnabled(false);

		markCheckText.setVisible(false);
		markCheckBox.setVisible(false);

		qNumBackground.setVisible(false);
		questionNum.setVisible(false);

		// Only this mode and exam mode show the timer pair.
		timeBackground.setVisible(true);
		timeRemain.setVisible(true);
		licenseRemain.setVisible(false);

		notesButton.setVisible(false);

		filterCheckBox.setVisible(false);
		virtualExamButton.setVisible(false);
		practiceExamButton.setVisible(false);

		examHistoryButton.setVisible(false);
		examHistoryButtonUpper.setVisible(false);
		exitButton.setVisible(false);
		reviewExamButton.setVisible(false);

		continueButton.setVisible(false);
		clearExamHistoryButton.setVisible(false);
	}



	/**
	 * Positions are recomputed on every paint, so resizing the panel moves the controls without
	 * any layout manager; calling setBounds here can itself schedule another repaint.
	 */
	@Override
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		// Passing null makes getSize allocate a new Dimension holding the current width and
		// height.
		Dimension dim = getSize(null);

		// draw background image
		g2.drawImage(footerTile.getImage(), 0, dim.height - footerTile.getIconHeight(), dim.width, footerTile.getIconHeight(), Color.WHITE, this);
		g2.drawImage(leftCorner.getImage(), 0, 0, leftCorner.getIconWidth(), leftCorner.getIconHeight(), Color.WHITE, this);
		// The right corner is right-aligned, so the corner images stay at both ends for any width.
		g2.drawImage(rightCorner.getImage(), dim.width - rightCorner.getIconWidth(), 0, rightCorner.getIconWidth(), rightCorner.getIconHeight(), Color.WHITE, this);

		// get some preferredSize
		// next button
		Dimension buttonDim = nextButton.getPreferredSize();
		// Controls on the right side are placed at fixed offsets from the right edge; at width 800
		// next lands at x=710 and previous at x=632, both on the top row (y=10).
		nextButton.setBounds(dim.width-90, 10, buttonDim.width, buttonDim.height);
		// previous button
		buttonDim = prevButton.getPreferredSize();
		prevButton.setBounds(dim.width-168, 10, buttonDim.width, buttonDim.height);
		// End Exam button
		buttonDim = endExamButton.getPreferredSize();
		// End Exam (width-106) and exit (width-104) share nearly the same lower-row spot; each
		// mode shows at most one of the two.
		endExamButton.setBounds(dim.width-106, 46, buttonDim.width, buttonDim.height);
		// Review marked button
		buttonDim = reviewMarkedButton.getPreferredSize();
		reviewMarkedButton.setBounds(dim.width-246, 46, buttonDim.width, buttonDim.height);
		// viewExhibitButton
		buttonDim = viewExhibitButton.getPreferredSize();
		viewExhibitButton.setBounds(158, 10, buttonDim.width, buttonDim.height);
		// Visibility follows the enabled flag, so the exhibit button shows only while enabled,
		// whatever the show* methods set.
		viewExhibitButton.setVisible(viewExhibitButton.isEnabled());
		// notesButton
		buttonDim = notesButton.getPreferredSize();
		notesButton.setBounds(280, 10, buttonDim.width, buttonDim.height);

		// mark Check Box
		buttonDim = markCheckBox.getPreferredSize();
		// The mark checkbox icon sits at x=8 with its image text just to its right at x=27, so
		// they read as one control.
		markCheckBox.setBounds(8, 15, buttonDim.width, buttonDim.height);
		// markCheckText
		buttonDim = markCheckText.getPreferredSize();
		markCheckText.setBounds(27, 18, buttonDim.width, buttonDim.height);

		// background
		buttonDim = qNumBackground.getPreferredSize();
		qNumBackground.setBounds(dim.width-281, 13, buttonDim.width, buttonDim.height);
		// question num
		buttonDim = questionNum.getPreferredSize();
		questionNum.setBounds(dim.width-276, 15, buttonDim.width, buttonDim.height);

		// reviewExamButton
		buttonDim = reviewExamButton.getPreferredSize();
		// reviewExamButton and examHistoryButton share this spot; every mode shows at most one of
		// them.
		reviewExamButton.setBounds(dim.width-240, 46, buttonDim.width, buttonDim.height);

		// time Remaining
		buttonDim = timeRemain.getPreferredSize();
		// The timer sits 24 pixels above the bottom edge, over timeBackground, which is aligned to
		// the bottom-left corner.
		timeRemain.setBounds(34, dim.height - 24, buttonDim.width, buttonDim.height);

		// time background
		buttonDim = timeBackground.getPreferredSize();
		timeBackground.setBounds(0, dim.height - buttonDim.height, buttonDim.width, buttonDim.height);

		// filter checkbox
		buttonDim = filterCheckBox.getPreferredSize();
		filterCheckBox.setBounds(10, 10, buttonDim.width, buttonDim.height);
		// virtual Exam button
		buttonDim = virtualExamButton.getPreferredSize();
		virtualExamButton.setBounds(dim.width-334, 10, buttonDim.width, buttonDim.height);
		// practice Exam button
		buttonDim = practiceExamButton.getPreferredSize();
		practiceExamButton.setBounds(dim.width-170, 10, buttonDim.width, buttonDim.height);
		// exit button
		buttonDim = exitButton.getPreferredSize();
		exitButton.setBounds(dim.width-104, 46, buttonDim.width, buttonDim.height);
		// exam history button
		buttonDim = examHistoryButton.getPreferredSize();
		examHistoryButton.setBounds(dim.width-240, 46, buttonDim.width, buttonDim.height);
		// exam history button upper
		buttonDim = examHistoryButtonUpper.getPreferredSize();
		examHistoryButtonUpper.setBounds(dim.width-160, 10, buttonDim.width, buttonDim.height);
		// continue button
		buttonDim = continueButton.getPreferredSize();
		// Both buttons are placed relative to the midpoint; at width 800 continue starts at x=260
		// and clear-history at x=384.
		continueButton.setBounds(dim.width/2-140, 10, buttonDim.width, buttonDim.height);
		// clear exam history button
		buttonDim = clearExamHistoryButton.getPreferredSize();
		clearExamHistoryButton.setBounds(dim.width/2-16, 10, buttonDim.width, buttonDim.height);

		// Children are painted only after their bounds are updated, so they draw at this frame's
		// positions over the background images.
		paintChildren(g);
	}

	/**
	 * Returning false tells the image loader that no further updates are needed for images drawn
	 * with this panel as observer.
	 */
	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
		return false;
	}

}

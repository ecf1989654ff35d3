/*
 * Builds a form offering six mutually exclusive ways to pick exam items: a random count, counts
 * per objective, item types, keywords, items answered incorrectly, and items with notes. Each
 * section builder adds one radio button to a shared ButtonGroup and preselects it when the stored
 * oeMode equals that section's index. Each builder also keeps its input controls in fields or
 * lists. updatePreferences later walks those same controls and writes them back under the same
 * keys, so the pane must be fully built first. The Start and Cancel buttons send numeric action
 * commands to the engine.
 */
package com.elnolin.engine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/*
	EOptimizeExamPane

	Description:

		Draws the panel that allows the user to select optimize options

		Call updatePreferences to store the selected options in the preferences

*/

final class EOptimizeExamPane
	extends JPanel
	implements ItemListener
	{
	private ETestEngine actionHandler;
	/**
	 * Supplies the question and objective counts and the objective names shown in the labels.
	 */
	private AExam curExam;

	/**
	 * Holds every mode radio button, so selecting one deselects the others.
	 */
	private ButtonGroup topGroup;
	private JRadioButton randomButton;
	private JRadioButton objectiveButton;
	private JRadioButton typeButton;
	private JRadioButton keywordButton;
	private JRadioButton incorrectButton;
	private JRadioButton noteButton;
	
	private JFormattedTextField randomField;
	private JFormattedTextField incorrectField;
	
	// allocated items
	private ArrayList itemTypeList;
	/**
	 * Holds eight text fields, two per row over four rows, with list index i matching key
	 * oeMode3Keyword i.
	 */
	private ArrayList keywordList;
	/**
	 * Holds one count field per exam objective, with index i matching key oeMode1Objective i; it
	 * stays empty when the exam has no objectives.
	 */
	private ArrayList objectiveCountList;

	/**
	 * This is the engine's curPreferences object itself, so updatePreferences writes straight into
	 * the engine's settings.
	 */
	private Properties prefs;
	private String [] typeList;
	
	public EOptimizeExamPane(ETestEngine a)
		{
		super();

		// set up 
		this.curExam = a.curExam;
		this.actionHandler = a;
		this.prefs = a.curPreferences;
		this.typeList = ETestEngine.typeList;
		this.itemTypeList = new ArrayList();
		this.keywordList = new ArrayList();
		this.objectiveCountList = new ArrayList();

		topGroup = new ButtonGroup();
		setLayout(new BorderLayout());
		
		// add in items
		add(makeHeader(), BorderLayout.NORTH);

		JPanel northPane = new JPanel();
		northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));
		northPane.add(makeRandom());
		
		// The objectives section, and with it objectiveButton, exists only when the exam has
		// objectives, which is why updatePreferences checks objectiveButton for null.
		if (curExam.getNumObjectives() > 0)
			northPane.add(makeObjectives());
		
		northPane.add(makeTypes());
		northPane.add(makeKeywords());
		northPane.add(makeIncorrect());
		northPane.add(makeNotes());
		northPane.add(Box.createVerticalGlue());
		
		add(northPane, BorderLayout.WEST);
		add(makeFooter(), BorderLayout.SOUTH);
		}

	/**
	 * oeMode is taken from whichever radio button is selected; if none is, oeMode keeps its old
	 * value. Every section's inputs are written whatever the mode, so values typed for one mode
	 * survive a switch to another.
	 */
	public void updatePreferences()
		{
		// random items
		if (randomButton.isSelected())
			prefs.setProperty("oeMode", "0");
		
		// getValue returns the field's last committed number, not uncommitted text; makeRandom
		// parses this string back with new Integer when the pane is built again.
		prefs.setProperty("oeMode0Count", randomField.getValue().toString());
		
		// objectives
		if (objectiveButton != null && objectiveButton.isSelected())
			prefs.setProperty("oeMode", "1");

		for (int i=0; i<objectiveCountList.size(); i++)
			{
			prefs.setProperty("oeMode1Objective" + i,
				((JFormattedTextField)objectiveCountList.get(i)).getValue().toString());
			}
		
		// item types
		if (typeButton.isSelected())
			prefs.setProperty("oeMode", "2");

		for (int i=0; i<itemTypeList.size(); i++)
			{
			// Stored as "Yes" or "No"; makeTypes ticks a box only for an exact "Yes".
			prefs.setProperty("oeMode2QType" + i,
				((JCheckBox)itemTypeList.get(i)).isSelected() ? "Yes" : "No");
			}

		// keywords
		if (keywordButton.isSelected())
			prefs.setProperty("oeMode", "3");
		
		for (int i=0; i<keywordList.size(); i++)
			{
			// Keys follow keywordList order, which makeKeywords fills row by row with keys 2i and
			// 2i+1.
			prefs.setProperty("oeMode3Keyword" + i,
				((JTextField)keywordList.get(i)).getText());
			}

		// incorrect items
		if (incorrectButton.isSelected())
			prefs.setProperty("oeMode", "4");
		
		prefs.setProperty("oeMode4Count", incorrectField.getValue().toString());

		// notes
		if (noteButton.isSelected())
			prefs.setProperty("oeMode", "5");
		}
	
	private JPanel makeHeader()
		{
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
		
		JLabel headerLabel = new JLabel("Optimize Exam Experience");
		headerPanel.add(Box.createHorizontalGlue());
		headerPanel.add(headerLabel);
		
		return (headerPanel);
		}
	
	private JPanel makeFooter()
		{
		JPanel footerPanel = new JPanel();
		footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.X_AXIS));
		
		// buttons
		JButton startButton = new JButton("Start");
		// The engine receives "1100" for Start and "1101" for Cancel as the action command
		// strings.
		startButton.setActionCommand(new Integer(1100).toString());
		startButton.addActionListener(actionHandler);
		footerPanel.add(startButton);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(new Integer(1101).toString());
		cancelButton.addActionListener(actionHandler);
		footerPanel.add(cancelButton);
		
		footerPanel.add(Box.createHorizontalGlue());

		return (footerPanel);

		}

	private JPanel makeRandom()
		{
		JPanel randomPanel = new JPanel();
		randomPanel.setLayout(new BoxLayout(randomPanel, BoxLayout.Y_AXIS));
		JPanel randomSub = new JPanel();
		randomSub.setLayout(new BoxLayout(randomSub, BoxLayout.X_AXIS));
		
		// random number header
		randomButton = new JRadioButton("Randomly");
		// prefs must already hold oeMode, and oeMode0Count just below, as integer strings: new
		// Integer throws NumberFormatException on null or non-numeric text, and unlike the
		// objective and keyword keys these get no default here. The other makers read oeMode the
		// same way.
		if ((new Integer(prefs.getProperty("oeMode"))).intValue() == 0)
			randomButton.setSelected(true);

		randomButton.addItemListener(this);
		topGroup.add(randomButton);
		randomSub.add(randomButton);

		JLabel topStringLabel = new JLabel("select ");
		randomSub.add(topStringLabel);

		// number field
		randomField = new JFormattedTextField(NumberFormat.getNumberInstance());
		randomField.setValue(new Integer(prefs.getProperty("oeMode0Count")));
		randomField.setColumns(4);
		// Caps the field at 40 by 20 pixels so the horizontal BoxLayout does not stretch it across
		// the row.
		randomField.setMaximumSize(new Dimension((int)40, (int)20));
		randomSub.add(randomField);

		// With 120 questions, the label reads " of 120 items from all test objectives and item
		// types."
		topStringLabel = new JLabel(" of " + curExam.getNumQuestions() + " items from all test objectives and item types.");
		randomSub.add(topStringLabel);
		
		randomSub.add(Box.createHorizontalGlue());
		randomPanel.add(randomSub);
		
		// return it
		return (randomPanel);
		}
	
	private JPanel makeObjectives()
		{
		// set up
		JPanel objectivePanel = new JPanel();
		objectivePanel.setLayout(new BoxLayout(objectivePanel, BoxLayout.Y_AXIS));
		
		// header
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
		objectiveButton = new JRadioButton("Select from these test objectives:");
		if ((new Integer(prefs.getProperty("oeMode"))).intValue() == 1)
			objectiveButton.setSelected(true);

		objectiveButton.addItemListener(this);
		topGroup.add(objectiveButton);
		headerPanel.add(objectiveButton);
		
		headerPanel.add(Box.createHorizontalGlue());
		objectivePanel.add(headerPanel);

		// line up each objective
		for (int i=0; i<curExam.getNumObjectives(); i++)
			{
			JPanel itemPanel = new JPanel();
			itemPanel.setLayout(new BoxLayout(itemPanel, BoxLayout.X_AXIS));
			itemPanel.add(Box.createRigidArea(new Dimension(20, 0)));
			
			// objective count field
			JFormattedTextField tempTextField;
			tempTextField = new JFormattedTextField(NumberFormat.getNumberInstance());
			// A missing per-objective count defaults to "0" and is written into prefs, so the new
			// Integer below always gets a value.
			if (prefs.getProperty("oeMode1Objective" + i) == null)
				prefs.setProperty("oeMode1Objective" + i, "0");
			
			tempTextField.setValue(new Integer(prefs.getProperty("oeMode1Objective" + i)));
			tempTextField.setColumns(4);
			tempTextField.setMaximumSize(new Dimension((int)40, (int)20));
			itemPanel.add(tempTextField);
			this.objectiveCountList.add(tempTextField);
			
			// Shows the objective's question total and its name, for example "of 15 - " followed
			// by the name, after the count field.
			JLabel stringLabel = new JLabel("of " + curExam.getNumQuestionsInObjective(i) + " - " + curExam.getObjective(i));
			itemPanel.add(stringLabel);
			itemPanel.add(Box.createHorizontalGlue());
			
			objectivePanel.add(itemPanel);
			}
		
		// return it
		return(objectivePanel);
		}
	
	private JPanel makeTypes()
		{
		// set up
		JPanel atypePanel = new JPanel();
		atypePanel.setLayout(new BoxLayout(atypePanel, BoxLayout.Y_AXIS));
		
		// header
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
		typeButton = new JRadioButton("Select from these item types:");
		if ((new Integer(prefs.getProperty("oeMode"))).intValue() == 2)
			typeButton.setSelected(true);

		typeButton.addItemListener(this);
		topGroup.add(typeButton);
		headerPanel.add(typeButton);
		
		headerPanel.add(Box.createHorizontalGlue());
		atypePanel.add(headerPanel);
		
		// line up each type
		for (int i=0; i<typeList.length; i++)
			{
			JPanel itemPanel = new JPanel();
			itemPanel.setLayout(new BoxLayout(itemPanel, BoxLayout.X_AXIS));
			itemPanel.add(Box.createRigidArea(new Dimension(20, 0)));
			
			// item type check box
			JCheckBox typeCheck;
			typeCheck = new JCheckBox(typeList[i]);

			// An absent key leaves the box unticked; the null check keeps equals from being called
			// on null.
			if (prefs.getProperty("oeMode2QType" + i) != null)
				{
				if (prefs.getProperty("oeMode2QType" + i).equals("Yes"))
					typeCheck.setSelected(true);
				}
			this.itemTypeList.add(typeCheck);
			
			itemPanel.add(typeCheck);
			itemPanel.add(Box.createHorizontalGlue());
			atypePanel.add(itemPanel);
			}
		
		// return it
		return (atypePanel);
		}
	
	
	private JPanel makeKeywords()
		{
		// set up
		JPanel keywordPanel = new JPanel();
		keywordPanel.setLayout(new BoxLayout(keywordPanel, BoxLayout.Y_AXIS));
		
		// header
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
		keywordButton = new JRadioButton("Select items containing these keywords:");
		if ((new Integer(prefs.getProperty("oeMode"))).intValue() == 3)
			keywordButton.setSelected(true);

		keywordButton.addItemListener(this);
		topGroup.add(keywordButton);
		headerPanel.add(keywordButton);
		
		headerPanel.add(Box.createHorizontalGlue());
		keywordPanel.add(headerPanel);
		
		// line up the keyword fields, two per row
		for (int i=0; i<4; i++)
			{
			JPanel itemPanel = new JPanel();
			itemPanel.setLayout(new BoxLayout(itemPanel, BoxLayout.X_AXIS));
			itemPanel.add(Box.createRigidArea(new Dimension(20, 0)));
			
			// keyword text fields
			if (prefs.getProperty("oeMode3Keyword" + (i*2)) == null)
				prefs.setProperty("oeMode3Keyword" + (i*2), "");
			
			// Row i holds keys 2i and 2i+1: row 0 holds keys 0 and 1 and row 3 holds keys 6 and 7,
			// so each field's position in keywordList equals its key index. Missing keys are first
			// set to an empty string.
			JTextField textField = new JTextField(prefs.getProperty("oeMode3Keyword" + (i*2)), 20);
			textField.setMaximumSize(new Dimension((int)0, (int)20));
			keywordList.add(textField);
			itemPanel.add(textField);

			if (prefs.getProperty("oeMode3Keyword" + (i*2+1)) == null)
				prefs.setProperty("oeMode3Keyword" + (i*2+1), "");

			textField = new JTextField(prefs.getProperty("oeMode3Keyword" + (i*2+1)), 20);
			textField.setMaximumSize(new Dimension((int)0, (int)20));
			keywordList.add(textField);
			itemPanel.add(textField);

			itemPanel.add(Box.createHorizontalGlue());
			keywordPanel.add(itemPanel);
			}
		
		// return it
		return (keywordPanel);
		}
	
	
	private JPanel makeIncorrect()
		{
		JPanel incorrectPanel = new JPanel();
		incorrectPanel.setLayout(new BoxLayout(incorrectPanel, BoxLayout.Y_AXIS));
		JPanel incorrectSub = new JPanel();
		incorrectSub.setLayout(new BoxLayout(incorrectSub, BoxLayout.X_AXIS));
		
		// incorrect items header
		incorrectButton = new JRadioButton("Select items I have answered incorrectly ");
		if ((new Integer(prefs.getProperty("oeMode"))).intValue() == 4)
			incorrectButton.setSelected(true);

		incorrectButton.addItemListener(this);
		topGroup.add(incorrectButton);
		incorrectSub.add(incorrectButton);

		// number field
		incorrectField = new JFormattedTextField(NumberFormat.getNumberInstance());
		// Like oeMode0Count, oeMode4Count gets no default here and must already be an integer
		// string in prefs.
		incorrectField.setValue(new Integer(prefs.getProperty("oeMode4Count")));
		incorrectField.setColumns(4);
		incorrectField.setMaximumSize(new Dimension((int)40, (int)20));
		incorrectSub.add(incorrectField);

		JLabel topStringLabel = new JLabel("(1-10) times.");
		incorrectSub.add(topStringLabel);
		incorrectSub.add(Box.createHorizontalGlue());
		incorrectPanel.add(incorrectSub);
		
		// return it
		return (incorrectPanel);
		}
	
	private JPanel makeNotes()
		{
		JPanel notePanel = new JPanel();
		notePanel.setLayout(new BoxLayout(notePanel, BoxLayout.Y_AXIS));
		JPanel noteSub = new JPanel();
		noteSub.setLayout(new BoxLayout(noteSub, BoxLayout.X_AXIS));
		
		// notes header
		noteButton = new JRadioButton("Select items where I have entered notes.");
		// Mode indexes run from 0 for random up to 5 for notes, matching the values
		// updatePreferences writes.
		if ((new Integer(prefs.getProperty("oeMode"))).intValue() == 5)
			noteButton.setSelected(true);

		noteButton.addItemListener(this);
		topGroup.add(noteButton);
		noteSub.add(noteButton);
		noteSub.add(Box.createHorizontalGlue());
		notePanel.add(noteSub);
		
		// return it
		return(notePanel);
		}
	
	public void itemStateChanged(ItemEvent e)
		{
		}
	}

/*
 * A Swing panel that shows exam preferences from a shared Properties object and edits them.
 * setPreferences must run before buildPanel, because every builder reads curProps while it creates
 * its widgets. buildPanel assembles the sections once into a scrolling column. Checkbox changes
 * are written into curProps at once as "Yes" or "No" through itemStateChanged. The two numeric
 * fields are copied back only when getPreferences is called. The buttons hand their action
 * commands to the engine's listener.
 */
package com.elnolin.engine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel for editing the exam preferences.
 */
final class EExamPreferencesPane extends JPanel implements ItemListener {

    /**
     * Receives the button action events; this pane only attaches it as a listener.
     */
    private ETestEngine actionHandler;
    /* Components requiring status checks or other access */
    private JFormattedTextField scoreField;
    /**
     * Enabled only while the eliminate option is "Yes". The builder and itemStateChanged both keep
     * this in step.
     */
    private JFormattedTextField numCorrect;
    private JCheckBox optimizerButton;
    private JCheckBox eliminateButton;
    private JCheckBox randomAnswerButton;
    /**
     * Shared with the caller rather than copied, so every setProperty here changes the caller's
     * object directly.
     */
    private Properties curProps;
    /**
     * Set once buildPanel has created the widgets. Until then the widget fields are null, and
     * setPreferences only stores the properties.
     */
    private boolean generated;

    /**
     * EExamPreferencesPane constructor.
     * @param engine the engine that handles the button actions
     */
    public EExamPreferencesPane(ETestEngine engine) {
        actionHandler = engine;
        generated = false;
    }

    /**
     * Constructs the GUI.
     */
    public void buildPanel() {

        // Makes repeat calls do nothing, so the components are never added to this panel twice.
        if (generated) return;

        JPanel workingPanel = new JPanel();
        workingPanel.setLayout(new BoxLayout (workingPanel, BoxLayout.Y_AXIS));

        /* Append the subcomponents in vertical layout */
        workingPanel.add(makePassingScore());
        workingPanel.add(makeItemOptimizer());
        workingPanel.add(makeRandomize());
        // Vertical glue takes up any extra height, so the sections stay packed at the top instead
        // of spreading out.
        workingPanel.add(Box.createVerticalGlue());

        // The scroll pane lets the long help texts be reached when the window is shorter than the
        // column.
        JScrollPane currPanel = new JScrollPane(workingPanel);

        setLayout(new BorderLayout());
        add(currPanel, BorderLayout.CENTER);
        generated = true;
    }

    /**
     * Handles checkbox event(s) and issues the proper response.
     * @param evt the event
     */
    public void itemStateChanged(ItemEvent evt) {

        // One listener serves all three checkboxes, so the event source is compared by identity to
        // find which one changed.
        ItemSelectable item = evt.getItemSelectable();

        if (item == optimizerButton) {
            if (evt.getStateChange() == ItemEvent.DESELECTED)
                curProps.setProperty("epItemOptimize", "No");
            else
                curProps.setProperty("epItemOptimize", "Yes");
        }

        // Besides recording the choice, this toggles the count field. With elimination off, the
        // count stays stored but cannot be edited.
        if (item == eliminateButton) {
            if (evt.getStateChange() == ItemEvent.DESELECTED) {
                numCorrect.setEnabled(false);
                curProps.setProperty("epEliminateItems", "No");
            }
            else {
                numCorrect.setEnabled(true);
                curProps.setProperty("epEliminateItems", "Yes");
            }
        }

        if (item == randomAnswerButton) {
            if (evt.getStateChange() == ItemEvent.DESELECTED)
                curProps.setProperty("epRandomAnswer", "No");
            else
                curProps.setProperty("epRandomAnswer", "Yes");
        }
    }

    /**
     * Builds the passing score field portion of the general component.
     * @return the partial panel
     */
    private JPanel makePassingScore() {

        // Stacks two rows: the score entry row and a help text row below it.
        JPanel aPanel = new JPanel(); // return value
        aPanel.setLayout(new BoxLayout(aPanel, BoxLayout.Y_AXIS));

        // create horizontal bag for highest level rendering ... add to return value
        JPanel bPanel = new JPanel();
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));

        JLabel aLabel = new JLabel("My passing score is: ");
        bPanel.add(aLabel);

        // Uses the default locale's format, so grouping may show in the field. In a US locale,
        // 1000 shows as "1,000", while the stored value stays 1000.
        NumberFormat fmt = (NumberFormat)NumberFormat.getNumberInstance();
        scoreField = new JFormattedTextField(fmt);
        // The "epPassingScore" property must hold an integer string. The Integer constructor
        // throws NumberFormatException on a missing or non-numeric value.
        scoreField.setValue(new Integer(curProps.getProperty("epPassingScore")));
        scoreField.setColumns(4);
        // BoxLayout stretches a child up to its maximum size, so this cap keeps the field small
        // instead of filling the row.
        scoreField.setMaximumSize(new Dimension(40,20));

        bPanel.add(scoreField);

        aLabel = new JLabel("%");
        bPanel.add(aLabel);
        bPanel.add(Box.createHorizontalGlue());

        aPanel.add(bPanel);

        // create second horizontal bag ... add to return value
        bPanel = new JPanel();
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));

        // A read-only, unfocusable JTextArea acts as a label whose words wrap.
        JTextArea someText = new JTextArea("This feature allows you to control your passing score for this exam in both Optimize Exam Experience and Preset Exam Experience.");
        someText.setLineWrap(true);
        someText.setWrapStyleWord(true);
        someText.setEditable(false);
        someText.setFocusable(false);
        // A 10-pixel rigid area indents the help text under its heading. Other sections use 20 and
        // 40 pixels for deeper levels.
        bPanel.add(Box.createRigidArea(new Dimension((int)10,(int)0)));
        bPanel.add(someText);
        bPanel.add(Box.createHorizontalGlue());
        // Caps the row so the vertical BoxLayout cannot make the wrapped text area taller than 40
        // pixels.
        bPanel.setMaximumSize(new Dimension(700,40));

        aPanel.add(bPanel);

        return aPanel;
    }

    /**
     * Builds the item optimizer portion of the panel.
     * @return the partial panel
     */
    private JPanel makeItemOptimizer() {

        // create and add vertical layout to build on ...
        JPanel aPanel = new JPanel();
        aPanel.setLayout(new BoxLayout(aPanel, BoxLayout.Y_AXIS));

        // create horizontal bag for top checkbox
        JPanel bPanel = new JPanel();  // use at all levels in this method
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));

        optimizerButton = new JCheckBox("Activate Item Optimizer");
        // The property must be present. Calling equals on a missing key's null result throws, so
        // each "ep" key read here is a precondition.
        if (curProps.getProperty("epItemOptimize").equals("Yes"))
            optimizerButton.setSelected(true);
        else optimizerButton.setSelected(false);

        // The listener is added after the initial setSelected, so setting up the box does not send
        // an event back into curProps.
        optimizerButton.addItemListener(this);

        bPanel.add(optimizerButton);
        bPanel.add(Box.createHorizontalGlue());

        aPanel.add(bPanel);

        // create second horizontal bag for second text area
        bPanel = new JPanel();
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));

        JTextArea someText = new JTextArea("This feature enables the Testing Engine to more intelligently select items for you. By activating Item Optimizer, items that you answered correctly are tracked. The Testing Engine uses this preference to ensure that items you have either not seen before or have not answered correctly, are given preference over correctly answered items when your test is built. This feature enables you to focus more study time on areas that are more difficult for you by eliminating items you have answered correctly.");
        someText.setLineWrap(true);
        someText.setWrapStyleWord(true);
        someText.setEditable(false);
        someText.setFocusable(false);
        bPanel.add(Box.createRigidArea(new Dimension((int)10,(int)0)));
        bPanel.add(someText);
        bPanel.add(Box.createHorizontalGlue());
        // This is 80 pixels tall, against 40 elsewhere, because this help text is much longer.
        bPanel.setMaximumSize(new Dimension(700,80));

        aPanel.add(bPanel);

        // create third horizontal panel for second checkbox option
        bPanel = new JPanel();
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));

        eliminateButton = new JCheckBox("Eliminate items as you correctly answer them");
        if (curProps.getProperty("epEliminateItems").equals("Yes"))
            eliminateButton.setSelected(true);
        else eliminateButton.setSelected(false);

        eliminateButton.addItemListener(this);

        // The 20-pixel indent places this option under the optimizer checkbox as a sub-setting.
        bPanel.add(Box.createRigidArea(new Dimension((int)20,(int)0)));
        bPanel.add(eliminateButton);
        bPanel.add(Box.createHorizontalGlue());

        bPanel.setMaximumSize(new Dimension(700,40));

        aPanel.add(bPanel);

        // create fourth horizontal panel for third text area
        bPanel = new JPanel();
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));

        someText = new JTextArea("Choosing this option eliminates items from the exam and reduces the item counts you see within the Optimized " +
                        "Exam Experience");
        someText.setLineWrap(true);
        someText.setWrapStyleWord(true);
        someText.setEditable(false);
        someText.setFocusable(false);
        bPanel.add(Box.createRigidArea(new Dimension((int)20,(int)0)));
        bPanel.add(someText);
        bPanel.add(Box.createHorizontalGlue());
        bPanel.setMaximumSize(new Dimension(700,40));

        aPanel.add(bPanel);

        // create fifth horizontal panel for textEdit field
        bPanel = new JPanel();
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));

        // A 40-pixel indent places the count field one level below the eliminate checkbox.
        bPanel.add(Box.createRigidArea(new Dimension((int)40,(int)0)));

        NumberFormat fmt = (NumberFormat)NumberFormat.getNumberInstance();
        numCorrect = new JFormattedTextField(fmt);
        // Like the passing score, "epCorrectToEliminate" must parse as an integer, or the
        // constructor throws.
        numCorrect.setValue(new Integer(curProps.getProperty("epCorrectToEliminate")));
        numCorrect.setColumns(2);
        numCorrect.setMaximumSize(new Dimension(20,20));
        // Matches the starting enabled state to the stored choice, since no item event fires
        // during construction.
        if (!curProps.getProperty("epEliminateItems").equals("Yes")) numCorrect.setEnabled(false);
        bPanel.add(numCorrect);

        JLabel aLabel = new JLabel("Number of times you want to correctly answer an item before it is removed from the exam");
        bPanel.add(aLabel);
        bPanel.add(Box.createHorizontalGlue());

        aPanel.add(bPanel);

        // create sixth horizontal panel for reset key
        bPanel = new JPanel();
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));

        JButton someButton = new JButton("Reset Item Optimizer");
        // The command string is the decimal text of the integer, "1010". The engine's listener
        // tells buttons apart by this string.
        someButton.setActionCommand(new Integer(1010).toString());
        someButton.addActionListener(actionHandler);
        bPanel.add(Box.createRigidArea(new Dimension((int)20,(int)0)));
        bPanel.add(someButton);
        bPanel.add(Box.createHorizontalGlue());

        bPanel.setMaximumSize(new Dimension(700,40));

        aPanel.add(bPanel);

        return aPanel;
    }

    /**
     * Builds the randomization portion of the general component.
     * @return the partial panel
     */
    private JPanel makeRandomize() {

        // create and add to current vertical layout
        JPanel aPanel = new JPanel();
        aPanel.setLayout(new BoxLayout(aPanel, BoxLayout.Y_AXIS));

        // create horizontal bag and checkbox and add to return panel
        JPanel bPanel = new JPanel(); // use as top level, etc...
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));

        randomAnswerButton = new JCheckBox("Randomize your answer choices");
        if (curProps.getProperty("epRandomAnswer").equals("Yes"))
            randomAnswerButton.setSelected(true);
        else randomAnswerButton.setSelected(false);
        randomAnswerButton.addItemListener(this);
        bPanel.add(randomAnswerButton);
        bPanel.add(Box.createHorizontalGlue());

        aPanel.add(bPanel);

        // create horizontal bag for editpane text area and add to return panel
        bPanel = new JPanel();
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));

        JTextArea someText = new JTextArea("This feature randomizes your answer choices for multiple choice items. Each time " +
                        "you view and item, your answer choices will be scrambled.");
        someText.setLineWrap(true);
        someText.setWrapStyleWord(true);
        someText.setEditable(false);
        someText.setFocusable(false);
        bPanel.add(Box.createRigidArea(new Dimension((int)20,(int)0)));
        bPanel.add(someText);
        bPanel.add(Box.createHorizontalGlue());
        bPanel.setMaximumSize(new Dimension(700,40));

        aPanel.add(bPanel);

        return aPanel;
    }

    /**
     * Builds an Update/Cancel row whose commands, "1010" and "1011", go to the engine's listener.
     */
    private JPanel makeFooter() {

        // create main horizontal bag for current vertical layout
        JPanel workingPanel = new JPanel();
        workingPanel.setLayout(new BoxLayout(workingPanel, BoxLayout.X_AXIS));

        JButton someButton = new JButton("Update");
        someButton.setActionCommand(new Integer(1010).toString());
        someButton.addActionListener(actionHandler);
        workingPanel.add(someButton);

        someButton = new JButton("Cancel");
        someButton.setActionCommand(new Integer(1011).toString());
        someButton.addActionListener(actionHandler);
        workingPanel.add(someButton);
        workingPanel.add(Box.createHorizontalGlue());

        return workingPanel;
    }

    /**
     * Loads user preferences into this pane.
     * @param prefs the preferences
     */
    public void setPreferences(Properties prefs) {

        // Stored before the generated check, so a call made before buildPanel still supplies the
        // properties the builders read.
        curProps = prefs;
        if (!generated) return;

        // After building, setSelected fires itemStateChanged only when the state actually changes,
        // and that writes the same value back into curProps. For the eliminate box, the same event
        // also updates whether the count field is enabled.
        if (curProps.getProperty("epItemOptimize").equals("Yes"))
            optimizerButton.setSelected(true);
        else optimizerButton.setSelected(false);

        if (curProps.getProperty("epEliminateItems").equals("Yes"))
            eliminateButton.setSelected(true);
        else eliminateButton.setSelected(false);

        if (curProps.getProperty("epRandomAnswer").equals("Yes"))
            randomAnswerButton.setSelected(true);
        else randomAnswerButton.setSelected(false);

        // Replaces the shown numbers. As in the builders, both properties must be integer strings.
        scoreField.setValue(new Integer(curProps.getProperty("epPassingScore")));
        numCorrect.setValue(new Integer(curProps.getProperty("epCorrectToEliminate")));
    }

    /**
     * Obtains user preferences.
     * @return the preferences
     */
    public Properties getPreferences() {

        // getValue returns the last committed value. A number typed but not yet committed, by
        // Enter or by leaving the field, is not picked up. The value's toString gives plain digits
        // with no grouping.
        curProps.setProperty("epPassingScore", scoreField.getValue().toString());
        curProps.setProperty("epCorrectToEliminate", numCorrect.getValue().toString());

        // Checkbox settings are already in curProps, so the same object comes back with all five
        // preferences current.
        return curProps;
    }

}

/*
 * Builds the exam setup screen and moves its settings between Swing controls and a shared
 * Properties object of exam preferences. The constructor loads the exam, gets or creates the exam
 * history, takes its preferences, registers with the footer's filter checkbox and calls
 * buildPanel. With filterMode false the screen holds only two image buttons whose action commands
 * go to the engine. Toggling the footer checkbox flips filterMode and rebuilds the panel with a
 * settings section and a question filter section, each control initialised from a preference key.
 * updatePreferences writes the controls' state back to the same keys, using "Yes"/"No" for the ep
 * settings and per-type boxes and "1"/"0" for the filter switches.
 */
package com.elnolin.engine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * GUI pane that shows controls allowing the user to configure an exam.
 */
final class EExamSetupPane extends JPanel implements ItemListener {

    /**
     * The ActionListener for the ETestEngine engine. Specifies where action
     * events should be sent.
     */
    private ETestEngine actionHandler;

    /**
     * Field initialisers run before the constructor body, so the exam is already loaded when the
     * constructor hands it to the engine and when the build methods read its counts, objectives
     * and types.
     */
    private AExam curExam = EExamLoader.loadExam();

    /**
     * A bullet icon for use with labels.
     */
    private ImageIcon tkbullet;

    /**
     * Switches that turn each question filter on or off. They are reassigned on each filter-mode
     * build, and updatePreferences reads whichever controls were built last.
     */
    private JCheckBox countButton, objectiveButton, typeButton,
            keywordButton, incorrectButton, noteButton;

    private JCheckBox practiceTimerButton;

    private JFormattedTextField countField, incorrectField;

    /**
     * Lists of controls whose index doubles as the preference key suffix: objectiveCountList entry
     * i is saved as "filterObjectives"+i, itemTypeList entry i as "filterTypes"+i and keywordList
     * entry i as "filterKeywords"+i.
     */
    private ArrayList itemTypeList, keywordList, objectiveCountList;
    /**
     * Same object as engine.curPreferences, assigned in the constructor, so writes made by
     * updatePreferences are visible through the engine.
     */
    private Properties prefs;
    /**
     * Names of item types; index i in this array matches type code i+1 in the exam's type list, as
     * used in makeTypes.
     */
    private String[] typeList;
    /**
     * False by default, so the first build shows only the start buttons; itemStateChanged sets it
     * from the footer's filter checkbox.
     */
    public boolean filterMode;

    private JFormattedTextField scoreField; //for passing score

    /**
     * Enabled only while the eliminate checkbox is selected: makeItemOptimizer sets its starting
     * state from the preference and itemStateChanged keeps it in step.
     */
    private JFormattedTextField numCorrect; //for eliminate items
    private JCheckBox optimizerButton, eliminateButton;
    private JCheckBox randomQuestionButton, randomAnswerButton;

    /**
     * Unselected and selected icons, small ones for the per-type boxes and large ones for the main
     * checkboxes.
     */
    ImageIcon smallCheck, smallCheckSel, checkIcon, checkSelectIcon;
    /**
     * Bold for the filter switches, plain for count labels, small for objective text and type
     * names.
     */
    Font boldFont, plainFont, smallFont;

    public EExamSetupPane(ETestEngine engine) {

        // The engine keeps the same exam object this pane builds its counts and lists from.
        engine.curExam = curExam;
        this.actionHandler = engine;
        this.typeList = ETestEngine.typeList;
        this.itemTypeList = new ArrayList();
        this.keywordList = new ArrayList();
        this.objectiveCountList = new ArrayList();

		/*
         * Load in custom Icons.
		 */
        smallCheck = new ImageIcon(EExamSetupPane.class.getResource("images/check-sm.gif"));
        smallCheckSel = new ImageIcon(EExamSetupPane.class.getResource("images/check-sm-sel.gif"));
        checkIcon = new ImageIcon(EExamSetupPane.class.getResource("images/check.gif"));
        checkSelectIcon = new ImageIcon(EExamSetupPane.class.getResource("images/check-sel.gif"));

        boldFont = new Font("SansSerif", Font.BOLD, 12);
        plainFont = new Font("SansSerif", Font.PLAIN, 12);
        smallFont = new Font("SansSerif", Font.PLAIN, 10);

        // Get exam history from settings or create a new one if there isn't one
        engine.examHistory = ESettings.getExamHistory();
        if (engine.examHistory == null) {
            engine.examHistory = new EExamHistory(curExam);
        }
        // Must be set before buildPanel, because every build method reads its starting values from
        // prefs; the chained assignment makes the engine and this pane hold the same Properties
        // object.
        prefs = engine.curPreferences
                = engine.examHistory.getPreferences();

        this.tkbullet = new ImageIcon(EExamSetupPane.class.getResource("images/bullet.gif"));

        this.setLayout(new BorderLayout());

        // Passes the current mode to the footer; itemStateChanged does the same again on each
        // toggle.
        engine.footerPanel.showSetupButtons(filterMode);
        // Registering here lets a click on the footer's filter checkbox reach itemStateChanged,
        // which switches modes and rebuilds this pane.
        engine.footerPanel.filterCheckBox.addItemListener(this);

        buildPanel();
    }

    public void buildPanel() {
        // Drops the previous screen so a rebuild replaces its controls instead of adding a second
        // set.
        this.removeAll();
        // the lists hold the controls of the screen built now
        itemTypeList.clear();
        keywordList.clear();
        objectiveCountList.clear();
        // Filter mode stacks the settings section above the question filter section in one scroll
        // pane; the other mode puts the header alone in the centre.
        if (filterMode) {
            // Header
            this.add(makeHeader(), BorderLayout.NORTH);

            // Settings and question filter sections, scrollable
            JPanel sectionPanel = new JPanel();
            sectionPanel.setLayout(new BoxLayout(sectionPanel, BoxLayout.Y_AXIS));
            JPanel p = makeExamSettingsPane();
            p.setBorder(BorderFactory.createTitledBorder("Settings - These effect all future exams"));
            sectionPanel.add(p);
            // Building this section may add missing objective and keyword keys to prefs.
            p = makeQuestionFilterPane();
            p.setBorder(BorderFactory.createTitledBorder("Question Filter - Adjust settings for current exam"));
            sectionPanel.add(p);

            JScrollPane sp = new JScrollPane(sectionPanel);
            // Scrolls 30 pixels per unit step so the long filter list moves at a usable pace.
            sp.getVerticalScrollBar().setUnitIncrement(30);
            this.add(sp, BorderLayout.CENTER);
        } else {
            // Not filtering, show only the exam start buttons
            this.add(makeHeader(), BorderLayout.CENTER);
        }
        // Refresh layout after replacing the contents
        this.revalidate();
        this.repaint();
    }

    /**
     * Creates the header panel, which holds the exam start buttons when not
     * in filter mode.
     *
     * @return the header panel.
     */
    public JPanel makeHeader() {
        JPanel p = new JPanel();
        // In filter mode the header is an empty panel, so only the sections below it carry
        // controls.
        if (!filterMode) {
            p.add(makeExamStartPane());
        }
        return p;
    }

    /**
     * Creates the pane that contains the control buttons that allow you to
     * select various special exams.
     *
     * @return the start exam panel.
     */
    private JPanel makeExamStartPane() {
        JButton button = new JButton();
        JPanel p = new JPanel();

        // Image-only button with no border, fill or margin; pressing it sends action command "110"
        // to the engine, which is passed to addActionListener and so must be an ActionListener.
        button = new JButton(new ImageIcon(EExamSetupPane.class.getResource("images/virtual-exam.gif")));
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setOpaque(false);
        button.setActionCommand("110");
        button.addActionListener(actionHandler);
        p.add(button);
        // A spacer image separates the two start buttons.
        p.add(new JLabel(new ImageIcon(EExamSetupPane.class.getResource("images/spacer.gif"))));

        // Styled like the first button; it sends action command "111" to the engine.
        button = new JButton(new ImageIcon(EExamSetupPane.class.getResource("images/practice-exam.gif")));
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setOpaque(false);
        button.setActionCommand("111");
        button.addActionListener(actionHandler);
        p.add(button);

        return p;
    }

    /**
     * Settings pane: passing score, item optimizer and randomization.
     */
    private JPanel makeExamSettingsPane() {
        // The three settings blocks stack vertically: passing score, optimizer, randomization.
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.add(makePassingScore());
        p.add(makeItemOptimizer());
        p.add(makeRandomize());
        return p;
    }

    /**
     * Passing score customization panel.
     *
     * @return the customization panel.
     */
    private JPanel makePassingScore() {
        JPanel outer = new JPanel();
        outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        JLabel label = new JLabel("My passing score is: ");
        p.add(label);
        // Seeded by parsing the epPassingScore string as an Integer, so that preference is
        // expected to hold a whole number.
        scoreField = new JFormattedTextField(NumberFormat.getNumberInstance());
        scoreField.setValue(new Integer(prefs.getProperty("epPassingScore")));
        scoreField.setColumns(4);
        // The maximum size stops BoxLayout from stretching the field across the whole row.
        scoreField.setMaximumSize(new Dimension(40, 20));
        p.add(scoreField);
        label = new JLabel("%");
        p.add(label);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        String text = "This feature allows you to control your passing score for this exam in both Optimize Exam Experience and Preset Exam Experience.";
        // A read-only, unfocusable text area serves as a wrapped description, painted in the
        // settings background colour so it looks like a label.
        JTextArea t = new JTextArea(text);
        t.setBackground(ESettings.getBGColor());
        t.setLineWrap(true);
        t.setWrapStyleWord(true);
        t.setEditable(false);
        t.setFocusable(false);
        // A 10-pixel strut indents the description under its control.
        p.add(Box.createRigidArea(new Dimension(10, 0)));
        p.add(t);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        return outer;
    }

    /**
     * Panel for the Item Optimizer.
     *
     * @return the customization panel.
     */
    private JPanel makeItemOptimizer() {
        JPanel outer = new JPanel();
        outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        optimizerButton = new JCheckBox("Activate Item Optimizer", checkIcon);
        optimizerButton.setSelectedIcon(checkSelectIcon);
        // Only a stored "Yes" selects the box; any other value leaves it clear. The key is read
        // without a null check, so the preferences are expected to contain it.
        if (prefs.getProperty("epItemOptimize").equals("Yes")) {
            optimizerButton.setSelected(true);
        } else {
            optimizerButton.setSelected(false);
        }
        p.add(optimizerButton);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        String text = "This feature enables the Testing Engine to more intelligently select items for you. By activating Item Optimizer, items that you "
                + "answered correctly are tracked. The Testing Engine uses this preference to ensure that items you have either not seen before or "
                + "have not answered correctly, are given preference over correctly answered items when your test is built. This feature enables you "
                + "to focus more study time on areas that are more difficult for you by eliminating items you have answered correctly.";
        JTextArea t = new JTextArea(text);
        t.setBackground(ESettings.getBGColor());
        t.setLineWrap(true);
        t.setWrapStyleWord(true);
        t.setEditable(false);
        t.setFocusable(false);
        p.add(Box.createRigidArea(new Dimension(10, 0)));
        p.add(t);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        eliminateButton = new JCheckBox("Eliminate items as you correctly answer them", checkIcon);
        eliminateButton.setSelectedIcon(checkSelectIcon);
        if (prefs.getProperty("epEliminateItems").equals("Yes")) {
            eliminateButton.setSelected(true);
        } else {
            eliminateButton.setSelected(false);
        }
        // Only the eliminate box gets this listener, because its state enables or disables the
        // count field below it.
        eliminateButton.addItemListener(this);
        // The 20-pixel indent nests this option under the optimizer, and the count row below is
        // indented 40 pixels.
        p.add(Box.createRigidArea(new Dimension(20, 0)));
        p.add(eliminateButton);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        text = "Choosing this option eliminates items from the exam and reduces the item counts you see within the Optimized Exam Experience";
        t = new JTextArea(text);
        t.setBackground(ESettings.getBGColor());
        t.setLineWrap(true);
        t.setWrapStyleWord(true);
        t.setEditable(false);
        t.setFocusable(false);
        p.add(Box.createRigidArea(new Dimension(20, 0)));
        p.add(t);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.add(Box.createRigidArea(new Dimension(40, 0)));
        numCorrect = new JFormattedTextField(NumberFormat.getNumberInstance());
        // Seeded from epCorrectToEliminate, parsed as an Integer like the passing score.
        numCorrect.setValue(new Integer(prefs.getProperty("epCorrectToEliminate")));
        numCorrect.setColumns(2);
        numCorrect.setMaximumSize(new Dimension(20, 20));
        // Starts disabled when elimination is off; checking the eliminate box later re-enables it
        // through itemStateChanged.
        if (!prefs.getProperty("epEliminateItems").equals("Yes")) {
            numCorrect.setEnabled(false);
        }
        p.add(numCorrect);
        JLabel label = new JLabel(" Number of times you want to correctly answer an item before it is removed from the exam");
        p.add(label);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        JButton button = new JButton(new ImageIcon(EExamSetupPane.class.getResource("images/btn-reset-optim.gif")));
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setOpaque(false);
        // Builds action command "1010", which the engine receives like the start-button commands.
        button.setActionCommand(Integer.valueOf(1010).toString());
        button.addActionListener(actionHandler);
        p.add(Box.createRigidArea(new Dimension(20, 0)));
        p.add(button);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        return outer;
    }

    /**
     * Three checkboxes for question order, answer order and practice timing, each selected only
     * when its ep preference equals "Yes".
     */
    private JPanel makeRandomize() {
        JPanel outer = new JPanel();
        outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        randomQuestionButton = new JCheckBox("Randomize question order", checkIcon);
        randomQuestionButton.setSelectedIcon(checkSelectIcon);
        if (prefs.getProperty("epRandomQuestion").equals("Yes")) {
            randomQuestionButton.setSelected(true);
        } else {
            randomQuestionButton.setSelected(false);
        }
        p.add(randomQuestionButton);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        randomAnswerButton = new JCheckBox("Randomize answer choices", checkIcon);
        randomAnswerButton.setSelectedIcon(checkSelectIcon);
        if (prefs.getProperty("epRandomAnswer").equals("Yes")) {
            randomAnswerButton.setSelected(true);
        } else {
            randomAnswerButton.setSelected(false);
        }
        p.add(randomAnswerButton);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        practiceTimerButton = new JCheckBox("Time practice exams", checkIcon);
        practiceTimerButton.setSelectedIcon(checkSelectIcon);
        if (prefs.getProperty("epTimePractice").equals("Yes")) {
            practiceTimerButton.setSelected(true);
        } else {
            practiceTimerButton.setSelected(false);
        }
        p.add(practiceTimerButton);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        return outer;
    }

    // Customization Panel
    /**
     * Customization panel which allows user to define extra filtering
     * constraints on the items which will be chosen from the active exam.
     */
    private JPanel makeQuestionFilterPane() {
        JPanel outer = new JPanel();
        outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));

        outer.add(makeCount());
        // The objectives block appears only when the exam defines objectives; otherwise
        // makeObjectives is not called and objectiveCountList stays empty.
        if (curExam.getNumObjectives() > 0) {
            outer.add(makeObjectives());
        }
        outer.add(makeTypes());
        outer.add(makeKeywords());
        outer.add(makeIncorrect());
        outer.add(makeNotes());
        // Vertical glue takes up spare height so the blocks stay packed at the top.
        outer.add(Box.createVerticalGlue());
        return outer;
    }

    /**
     * Panel controlling items filtered by count.
     *
     * @return the Count panel
     */
    private JPanel makeCount() {
        JPanel outer = new JPanel();
        outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));

        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        countButton = new JCheckBox("Select", checkIcon);
        countButton.setSelectedIcon(checkSelectIcon);
        countButton.setFont(boldFont);
        // Filter switches are stored as "1" or "0"; parseInt throws NumberFormatException if the
        // key is missing or not a number.
        if (Integer.parseInt(prefs.getProperty("filterCount")) == 1) {
            countButton.setSelected(true);
        }
        p.add(countButton);

        countField = new JFormattedTextField(NumberFormat.getNumberInstance());
        // The saved count is clamped to the exam size for display, e.g. a saved 60 on a
        // 45-question exam shows 45; prefs keeps 60 until updatePreferences writes the field back.
        Integer curCount = new Integer(prefs.getProperty("filterCountCount"));
        if (curExam.getNumQuestions() < curCount.intValue()) {
            // Our current exam is NOT big enough. Fix it.
            curCount = new Integer(curExam.getNumQuestions());
        }
        countField.setValue(curCount);
        countField.setColumns(4);
        countField.setMaximumSize(new Dimension(40, 20));
        p.add(countField);

        // The label shows the exam's full question count beside the chosen count.
        JLabel label = new JLabel(" of "
                + curExam.getNumQuestions() + " items from available filtered test objectives and item types.");
        label.setFont(plainFont);
        p.add(label);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        return outer;
    }

    /**
     * Panel with controls for controlling the objectives frequency.
     *
     * @return the objectives panel.
     */
    private JPanel makeObjectives() {
        JPanel outer = new JPanel();
        outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        objectiveButton = new JCheckBox("Select from these test objectives:", checkIcon);
        objectiveButton.setSelectedIcon(checkSelectIcon);
        objectiveButton.setFont(boldFont);
        if (Integer.parseInt(prefs.getProperty("filterObjectives")) == 1) {
            objectiveButton.setSelected(true);
        }
        p.add(objectiveButton);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        JFormattedTextField tempField;
        // One row per objective, each count field added to objectiveCountList at index i so it
        // saves back under "filterObjectives"+i, a key distinct from the "filterObjectives"
        // switch.
        for (int i = 0; i < curExam.getNumObjectives(); i++) {
            p = new JPanel();
            p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
            // Indent.
            p.add(Box.createRigidArea(new Dimension(20, 0)));
            tempField = new JFormattedTextField(NumberFormat.getNumberInstance());
            // A missing per-objective count defaults to every question in that objective and is
            // written into prefs, e.g. objective 2 with 12 questions gets "filterObjectives2" =
            // "12".
            if (prefs.getProperty("filterObjectives" + i) == null) {
                prefs.setProperty("filterObjectives" + i,
                        "" + curExam.getNumQuestionsInObjective(i));
            }
            tempField.setValue(new Integer(prefs.getProperty("filterObjectives" + i)));

            tempField.setColumns(4);
            tempField.setMaximumSize(new Dimension(40, 20));
            p.add(tempField);
            objectiveCountList.add(tempField);

            // Shows the objective's question total after the chosen count, then the objective text
            // in the small font.
            JLabel label = new JLabel("of " + curExam.getNumQuestionsInObjective(i));
            label.setFont(plainFont);
            p.add(label);
            label = new JLabel(" - " + curExam.getObjective(i));
            label.setFont(smallFont);
            p.add(label);
            p.add(Box.createHorizontalGlue());
            outer.add(p);
        }

        return outer;
    }

    /**
     * Panel controlling items filtered by type.
     *
     * @return the item types panel.
     */
    private JPanel makeTypes() {
        JPanel outer = new JPanel();
        outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));
        JPanel typePanel = new JPanel();
        typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.X_AXIS));
        typeButton = new JCheckBox("Select from these item types:", checkIcon);
        typeButton.setSelectedIcon(checkSelectIcon);
        typeButton.setFont(boldFont);
        if (Integer.parseInt(prefs.getProperty("filterTypes")) == 1) {
            typeButton.setSelected(true);
        }
        typePanel.add(typeButton);
        typePanel.add(Box.createHorizontalGlue());
        outer.add(typePanel);

        // The exam's item type codes as Integers, numbered from 1.
        ArrayList typeInExam = curExam.getQuestionTypes();

        JCheckBox tempBox;
        // A checkbox is made for every entry in typeList and added to itemTypeList even when the
        // exam has no items of that type, so list index i lines up with "filterTypes"+i.
        for (int i = 0; i < typeList.length; i++) {
            tempBox = new JCheckBox(typeList[i], smallCheck);
            tempBox.setSelectedIcon(smallCheckSel);
            tempBox.setFont(smallFont);
            // Only a stored "Yes" selects the box; a missing key leaves it clear.
            if ((prefs.getProperty("filterTypes" + i) != null)
                    && (prefs.getProperty("filterTypes" + i).equals("Yes"))) {
                tempBox.setSelected(true);
            }
            itemTypeList.add(tempBox);

            // Type code i+1 stands for typeList[i]; e.g. with exam types [1, 3] only the boxes for
            // typeList[0] and typeList[2] are shown, while the box for typeList[1] stays hidden
            // but is still saved.
            if (typeInExam.indexOf(new Integer(i + 1)) != -1) {
                // There do exist items of this type, so list them.
                typePanel = new JPanel();
                typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.X_AXIS));
                typePanel.add(Box.createRigidArea(new Dimension(20, 0)));
                typePanel.add(tempBox);
                typePanel.add(Box.createHorizontalGlue());
                outer.add(typePanel);
            }
        }

        return outer;
    }

    /**
     * Panel controlling items filtered by keyword.
     *
     * @return the panel for user control of the items filtered by keyword.
     */
    private JPanel makeKeywords() {
        JPanel outer = new JPanel();
        outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));

        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        keywordButton = new JCheckBox("Select items containing these keywords:", checkIcon);
        keywordButton.setSelectedIcon(checkSelectIcon);
        keywordButton.setFont(boldFont);
        if (Integer.parseInt(prefs.getProperty("filterKeywords")) == 1) {
            keywordButton.setSelected(true);
        }
        p.add(keywordButton);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        JTextField tempField1, tempField2;
        // Four rows of two fields give eight keyword fields stored under "filterKeywords0" to
        // "filterKeywords7"; row i uses suffixes i*2 and i*2+1, e.g. row 2 uses 4 and 5.
        for (int i = 0; i < 4; i++) {
            p = new JPanel();
            p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
            p.add(Box.createRigidArea(new Dimension(20, 0)));

            // A missing keyword key is stored as an empty string before the field reads it.
            if (prefs.getProperty("filterKeywords" + (i * 2)) == null) {
                prefs.setProperty("filterKeywords" + (i * 2), "");
            }

            tempField1 = new JTextField(
                    prefs.getProperty("filterKeywords" + (i * 2)), 20);
            tempField1.setMaximumSize(new Dimension(0, 20));
            // Fields are added in the same order as their suffixes, so keywordList index equals
            // the key suffix.
            keywordList.add(tempField1);
            p.add(tempField1);

            if (prefs.getProperty("filterKeywords" + (i * 2 + 1)) == null) {
                prefs.setProperty("filterKeywords" + (i * 2 + 1), "");
            }

            tempField2 = new JTextField(
                    prefs.getProperty("filterKeywords" + (i * 2 + 1)), 20);
            tempField2.setMaximumSize(new Dimension(0, 20));
            keywordList.add(tempField2);
            p.add(tempField2);

            p.add(Box.createHorizontalGlue());
            outer.add(p);
        }

        return outer;
    }

    private JPanel makeIncorrect() {
        JPanel outer = new JPanel();
        outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));

        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        incorrectButton = new JCheckBox("Select items I have answered incorrectly ", checkIcon);
        incorrectButton.setSelectedIcon(checkSelectIcon);
        incorrectButton.setFont(boldFont);
        if (Integer.parseInt(prefs.getProperty("filterIncorrect")) == 1) {
            incorrectButton.setSelected(true);
        }
        p.add(incorrectButton);

        incorrectField = new JFormattedTextField(NumberFormat.getNumberInstance());
        // Seeded from filterIncorrectCount, parsed as an Integer, so that key is expected to hold
        // a whole number.
        incorrectField.setValue(new Integer(prefs.getProperty("filterIncorrectCount")));
        incorrectField.setColumns(4);
        incorrectField.setMaximumSize(new Dimension(40, 20));
        p.add(incorrectField);

        JLabel label = new JLabel("(1-10) times.");
        label.setFont(boldFont);
        p.add(label);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        return outer;
    }

    private JPanel makeNotes() {
        JPanel outer = new JPanel();
        outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));

        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        // A single switch with no extra field; only "filterNotes" is read and written for it.
        noteButton = new JCheckBox("Select items where I have entered notes.", checkIcon);
        noteButton.setSelectedIcon(checkSelectIcon);
        noteButton.setFont(boldFont);
        if (Integer.parseInt(prefs.getProperty("filterNotes")) == 1) {
            noteButton.setSelected(true);
        }
        p.add(noteButton);
        p.add(Box.createHorizontalGlue());
        outer.add(p);

        return outer;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {

        // Events come from two sources, the eliminate checkbox registered in makeItemOptimizer and
        // the footer's filter checkbox registered in the constructor, told apart by reference.
        ItemSelectable itemChanger = e.getItemSelectable();
        if (itemChanger == eliminateButton) {
            // Any state other than DESELECTED enables the count field.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                numCorrect.setEnabled(false);
            } else {
                numCorrect.setEnabled(true);
            }
        }
        // Toggling the footer checkbox reads its state into filterMode, updates the footer and
        // rebuilds the pane, which recreates every control from prefs, so choices not yet saved by
        // updatePreferences are not carried into the new controls.
        if (itemChanger == actionHandler.footerPanel.filterCheckBox) {
            filterMode = actionHandler.footerPanel.filterCheckBox.isSelected(); 
            actionHandler.footerPanel.showSetupButtons(filterMode);
            buildPanel();
        }
    }

    /**
     * Stores the current choices of the GUI into the preferences.
     */
    public void updatePreferences() {
        // Passing score pane
        prefs.setProperty("epPassingScore", scoreField.getValue().toString());
        // Reads the controls made by the latest filter-mode build, so such a build must have run
        // at least once; numeric field values are saved through toString, e.g. 75 as "75".
        prefs.setProperty("epItemOptimize", (optimizerButton.isSelected()) ? "Yes" : "No");
        prefs.setProperty("epEliminateItems", (eliminateButton.isSelected()) ? "Yes" : "No");
        prefs.setProperty("epCorrectToEliminate", numCorrect.getValue().toString());

        prefs.setProperty("epRandomQuestion", (randomQuestionButton.isSelected()) ? "Yes" : "No");
        prefs.setProperty("epRandomAnswer", (randomAnswerButton.isSelected()) ? "Yes" : "No");

        prefs.setProperty("epTimePractice",
                (practiceTimerButton.isSelected()) ? "Yes" : "No");

        prefs.setProperty("filterCount", (countButton.isSelected()) ? "1" : "0");
        // Saves the field's value, which is the clamped count from makeCount unless the user
        // changed it, so the stored count can drop to the exam size.
        prefs.setProperty("filterCountCount", countField.getValue().toString());

        // objectiveButton is set only by makeObjectives, which runs only when the exam has
        // objectives; with no objectives the objective keys are left as they are.
        if (objectiveButton != null) {
            prefs.setProperty("filterObjectives", (objectiveButton.isSelected()) ? "1" : "0");
            for (int i = 0; i < objectiveCountList.size(); i++) {
                prefs.setProperty("filterObjectives" + i, ((JFormattedTextField) objectiveCountList.get(i)).getValue().toString());
            }
        }

        prefs.setProperty("filterTypes", (typeButton.isSelected()) ? "1" : "0");
        // Writes one key per entry in typeList, including types hidden because the exam has none
        // of them.
        for (int i = 0; i < itemTypeList.size(); i++) {
            prefs.setProperty("filterTypes" + i, ((JCheckBox) itemTypeList.get(i)).isSelected() ? "Yes" : "No");
        }

        prefs.setProperty("filterKeywords", (keywordButton.isSelected()) ? "1" : "0");
        // Writes all eight keyword texts, empty ones included, under their index suffix.
        for (int i = 0; i < keywordList.size(); i++) {
            prefs.setProperty("filterKeywords" + i, ((JTextField) keywordList.get(i)).getText());
        }

        prefs.setProperty("filterIncorrect", (incorrectButton.isSelected()) ? "1" : "0");
        prefs.setProperty(
                "filterIncorrectCount", incorrectField.getValue().toString());

        prefs.setProperty("filterNotes", (noteButton.isSelected()) ? "1" : "0");
    }
}

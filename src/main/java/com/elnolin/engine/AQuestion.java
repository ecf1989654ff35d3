package com.elnolin.engine;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * AQuestion.java
 * <p/>
 * Data class for an exam question.
 * Holds question stem, answers, and rationale.
 * </p>
 */

final class AQuestion extends JPanel implements Serializable, ItemListener, ActionListener, CaretListener, Scrollable {

    // List of answers. Objects class AAnswer.
    public ArrayList answerArray;

    // List of question text strings, AExhibit and ATable objects in user viewable order.
    public ArrayList questionArray;

    // List of correct explanation strings, AExhibit and ATable objects in user viewable order.
    public ArrayList corExplainArray;

    // QType: 1=Single, 2=Multiple, 3=Hotspot, 4=Fill-in, 5=Drag-n-drop,
    public int qType;

    // Objective number. -1 means none.
    public int qObjective;

    // Question status. Defaults to 1.
    public int qStatus;

    // Array of answer buttons used when displaying question. Onscreen order may differ
    // from order in answerArray.
    private ArrayList buttonArray;

    // Array of exhibit buttons.
    private ArrayList exhibitButtonArray;

    // Order of display for answers. List of Integers. Answers displays in
    // order of answerOrder values. null means no order has been set.
    private ArrayList answerOrder;

    // Used for letters next to answers.
    private String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    // Set to true if interface already generated.
    public boolean generated;

    // Set true if all exhibit images are generated.
    public boolean imagesGen;

    // True if question flagged as "marked"
    public boolean marked;

    // If true, text answer is case sensitive. Default is false.
    public boolean caseSensitive;

    // Set true if user can select multiple answers.
    private boolean checkType;

    // The QUESTION node from the XML
    private Node qnode;

    // Reference to the parent exam
    private AExam pExam;

    // Allows user to toggle display of answers/explanation and return to question.
    private JButton explainButton;

    // Set true to display explanations
    private boolean showExplanation;

    // Allow explanation display
    private boolean allowExplanation;

    // Locks user input on question
    public boolean locked;

    // Fonts for plain and bold text.
    private Font labelFont;
    private Font boldFont;

    // User answer components for type CT
    private JTextArea ctAnswerArea;     // User answer text box for FITB/textentry questions
    private String ctUserAnswer;        // String user entered in answer box

    // User answer components for types HS and DD
    private String curUserAnswerStr;  // String for hotspot and dragdrop components
    private EHotSpotLabel hotSpotLabel;    // Hot spot component
    private EDragDropLabel dragDropLabel;  // Drag and drop component

    // Radio and check box icons, loaded on first use
    private ImageIcon radioIcon;
    private ImageIcon radioSelectIcon;
    private ImageIcon checkIcon;
    private ImageIcon checkSelectIcon;

    // Previous width of the panel. Used to tell if reducing or enlarging.
    private int prevWidth;

    // Color for interface components
    private Color backgroundColor;

    public AQuestion(Node qnode, AExam parentExam) {

        // Set defaults
        answerArray = new ArrayList();
        questionArray = new ArrayList();
        corExplainArray = new ArrayList();
        buttonArray = new ArrayList();
        exhibitButtonArray = new ArrayList();
        // A null answerOrder shows answers in XML order until setAnswerOrder is called.
        answerOrder = null;
        qType = 0;
        qObjective = -1;
        qStatus = 1;
        showExplanation = false;
        ctUserAnswer = "";
        caseSensitive = false;
        radioIcon = null;
        radioSelectIcon = null;
        checkIcon = null;
        checkSelectIcon = null;

        // Store reference to parent exam
        pExam = parentExam;

        // Store Node
        this.qnode = qnode;

        // Read attributes
        if (qnode != null) {
            NamedNodeMap qAtts = qnode.getAttributes();
            // The t attribute is required; if it is missing, getNamedItem returns null and this
            // throws. o and s must be integers when present.
            qType = Integer.parseInt(qAtts.getNamedItem("t").getNodeValue());
            if (qAtts.getNamedItem("o") != null)
                qObjective = Integer.parseInt(qAtts.getNamedItem("o").getNodeValue());
            if (qAtts.getNamedItem("s") != null)
                qStatus = Integer.parseInt(qAtts.getNamedItem("s").getNodeValue());
            // Only the exact value "y" turns on case-sensitive matching.
            if (qAtts.getNamedItem("cs") != null &&
                    qAtts.getNamedItem("cs").getNodeValue().equals("y"))
                caseSensitive = true;
        }

        // Setup formatting
        Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        // Stored before parseXML and any build, because the text area and label helpers read
        // backgroundColor.
        setBackground(backgroundColor = ESettings.getBGColor());
        setForeground(Color.BLACK);
        setBorder(border);

        // Question begins life ungenerated. That means the GUI components have not been made yet.
        generated = false;

        // Start width of panel is 0.
        prevWidth = 0;

        // Parse XML and fill question, answer, and explanation arrays.
        parseXML();

    }

    // Return reference to parent exam.
    public AExam getParentExam() {
        return pExam;
    }

    // Return question text as single string.
    public String getQuestionStr() {
        // Only text entries are joined, each followed by a newline. Exhibits and tables are left
        // out.
        String q = "";
        for (int i = 0; i < questionArray.size(); i++) {
            if (questionArray.get(i) instanceof String) {
                q = q + (String) questionArray.get(i) + "\n";
            }
        }
        return q;
    }

    // Returns number of exhibits, excluding map exhibits of hotspot and drag and drop questions.
    public int getNumExhibits() {
        int numExhibits = 0;
        for (int i = 0; i < questionArray.size(); i++) {
            if (questionArray.get(i) instanceof AExhibit) {
                AExhibit exhibit = (AExhibit) questionArray.get(i);
                // For hotspot and drag-and-drop questions, an exhibit with map, start or stop
                // points is the answer surface rather than a viewable exhibit, so it is not
                // counted.
                if ((qType == 3 || qType == 5) && (exhibit.getMapPoints().size() > 0 ||
                        exhibit.getStartPoints().size() > 0 || exhibit.getStopPoints().size() > 0)) {
                    // Don't count this exhibit!
                } else {
                    numExhibits++;
                }
            }
        }
        return numExhibits;
    }

    // Show/hide all exhibits for the question, skipping map exhibits.
    public void showExhibits(boolean show) {
        int exhNum = 1;
        for (int i = 0; i < questionArray.size(); i++) {
            if (questionArray.get(i) instanceof AExhibit) {
                AExhibit exhibit = (AExhibit) questionArray.get(i);
                if ((qType == 3 || qType == 5) && (exhibit.getMapPoints().size() > 0 ||
                        exhibit.getStartPoints().size() > 0 || exhibit.getStopPoints().size() > 0)) {
                    // Don't mess with this exhibit!
                } else {
                    AExhibit aExhibit;
                    aExhibit = (AExhibit) questionArray.get(i);
                    // Exhibit numbers start at 1 and skip the answer-surface exhibits, matching
                    // getNumExhibits.
                    aExhibit.setVisible(show, exhNum);
                    exhNum++;
                }
            }
        }
    }

    // Get objective number. -1 means none.
    public int getObjective() {
        return qObjective;
    }

    // Return objective as a string. Returns null if none.
    public String getObjectiveStr() {
        // Returns null when there is no objective or no parent exam to look it up in.
        if (qObjective >= 0 && pExam != null) {
            return pExam.getObjective(qObjective);
        } else {
            return null;
        }
    }

    // Add an Answer object to the answers list
    public boolean addAnswer(AAnswer answer) {
        return answerArray.add(answer);
    }

    // Append a string to the question list
    public void addQuestionStr(String q) {
        questionArray.add(q);
    }

    // Append a string to the explanation list
    public void addExplainStr(String e) {
        corExplainArray.add(e);
    }

    // Return a given answer as AAnswer object
    public AAnswer getAnswer(int answerNum) {
        return ((AAnswer) answerArray.get(answerNum));
    }

    // Remove all answers from the answer list
    public void clearAnswers() {
        // A new list rather than clear(), so a list obtained earlier from answerArray keeps its
        // contents.
        answerArray = new ArrayList();
    }

    // Return number of answers in answer array
    public int getNumAnswers() {
        return answerArray.size();
    }

    // Return the user selected answers as letter string. e.g. "A", "A,D"
    // For CT questions return user text
    public String getUserAnswerStr() {
        String aStr = "";    // Answer string
        switch (qType) {
            case 3: // hotspot
                if (hotSpotLabel != null) aStr = hotSpotLabel.getUserAnswerStr();
                break;
            case 4: // fill-in-the-blank
                aStr = ctUserAnswer;
                break;
            case 5: // dragdrop
                if (dragDropLabel != null) aStr = dragDropLabel.getUserAnswerStr();
                break;
            default: // single, multi
                // alpha holds 26 letters, so single and multi questions support at most 26
                // answers. A 27th index throws StringIndexOutOfBoundsException.
                for (int i = 0; i < answerArray.size(); i++) {
                    AAnswer answerObj;
                    if (answerOrder != null) {
                        // Use display order
                        answerObj = getAnswer(((Integer) answerOrder.get(i)).intValue());
                    } else {
                        // Use XML order
                        answerObj = getAnswer(i);
                    }
                    // Letters follow display position i, not XML position. With answerOrder [2, 0,
                    // 1] and only XML answer 0 chosen, that answer is shown second, so the result
                    // is "B".
                    if (answerObj.getUserAnswer())
                        aStr = aStr + alpha.charAt(i) + ",";
                }
                // Drops the trailing comma, so "A,D," becomes "A,D". With nothing selected the
                // string stays empty.
                if (aStr.length() > 1)
                    aStr = aStr.substring(0, aStr.length() - 1);
                break;
        }
        return (aStr);
    }

    // Sets the user selected answers from a string containing the answer letters. e.g. "A", "A,D"
    // For CT questions set user text
    public void setUserAnswerStr(String aStr) {
        switch (qType) {
            case 3: // hotspot
                curUserAnswerStr = aStr;
                if (hotSpotLabel != null) hotSpotLabel.setUserAnswerStr(aStr);
                break;
            case 4: // fill-in-the-blank
                ctUserAnswer = aStr;
                if (ctAnswerArea != null) ctAnswerArea.setText(ctUserAnswer);
                break;
            case 5: // dragdrop
                curUserAnswerStr = aStr;
                if (dragDropLabel != null) dragDropLabel.setUserAnswerStr(aStr);
                break;
            default: // single, multi
                for (int i = 0; i < answerArray.size(); i++) {
                    AAnswer aObj;
                    if (answerOrder != null) {
                        // Use display order
                        aObj = getAnswer(((Integer) answerOrder.get(i)).intValue());
                    } else {
                        // Use XML order
                        aObj = getAnswer(i);
                    }
                    // Any occurrence of the letter counts, so separators are ignored and "AD" sets
                    // the same answers as "A,D". Letters past the last answer have no effect. aStr
                    // must not be null for these types.
                    if (aStr.indexOf(alpha.charAt(i)) == -1) { // Not found
                        aObj.setUserAnswer(false);
                    } else { // Found
                        aObj.setUserAnswer(true);
                    }
                }
                break;
        }
    }

    // Return true if current user answers match correct answers
    public boolean getUserCorrect() {
        boolean ans = true;
        switch (qType) {

            case 3: // hotspot
                // Before the panel is built there is no label, and the answer counts as correct.
                if (hotSpotLabel != null) ans = hotSpotLabel.getUserCorrect();
                return (ans);

            case 4: // text entry
                // With no answers stored, any text counts as correct. Otherwise the trimmed entry
                // must equal one trimmed correct answer, compared in upper case unless
                // caseSensitive.
                if (answerArray.size() > 0) ans = false;
                for (int i = 0; i < answerArray.size(); i++) {
                    AAnswer currA = getAnswer(i);
                    if (caseSensitive) {
                        if (currA.getCorrect() && currA.getAnswerStr().trim().equals(ctUserAnswer.trim())) {
                            ans = true;
                        }
                    } else {
                        if (currA.getCorrect() && currA.getAnswerStr().trim().toUpperCase().equals(ctUserAnswer.trim().toUpperCase())) {
                            ans = true;
                        }
                    }
                }
                return (ans);

            case 5: // dragdrop
                if (dragDropLabel != null) ans = dragDropLabel.getUserCorrect();
                return (ans);

            default: // single, multi
                // Every answer's selection must match its correctness, so a missed correct choice
                // or an extra wrong one fails. With no answers the result is true.
                for (int i = 0; i < answerArray.size(); i++) {
                    AAnswer currA = getAnswer(i);
                    if (currA.getUserAnswer() != currA.getCorrect()) {
                        ans = false;
                    }
                }
                return (ans);
        }
    }

    // Parses XML nodes representing this object's subclasses and builds
    // the appropriate data containers.
    private void parseXML() {
        if (qnode == null) return;
        NodeList childlist = (NodeList) qnode.getChildNodes();
        // Children are taken in document order, which becomes the display order of text, exhibits
        // and tables.
        for (int i = 0; i < childlist.getLength(); i++) {
            Node childItem = (Node) childlist.item(i);
            String nodeName = childItem.getNodeName();

            // TEXT NODE
            if (nodeName.equals("t")) {
                NodeList childlist2 = (NodeList) childItem.getChildNodes();
                for (int i2 = 0; i2 < childlist2.getLength(); i2++) {
                    Node childItem2 = (Node) childlist2.item(i2);
                    String nodeName2 = childItem2.getNodeName();
                    if (nodeName2.equals("#text")) {
                        // Empty text keeps a line break in the question, while empty explanation
                        // text below is dropped.
                        if (!childItem2.getNodeValue().equals("")) {
                            questionArray.add(childItem2.getNodeValue());
                        } else questionArray.add("\n");
                    }
                }
            }

            // EXHIBIT NODE
            if (nodeName.equals("e")) {
                AExhibit exhibit = new AExhibit(childItem, this);
                questionArray.add(exhibit);
            }

            // TABLE NODE
            if (nodeName.equals("table")) {
                ATable table = new ATable(childItem, this);
                questionArray.add(table);
            }

            // ANSWER NODE
            if (nodeName.equals("a")) {
                AAnswer answer = new AAnswer(childItem, this);
                answerArray.add(answer);
            }

            // EXPLANATION NODE
            if (nodeName.equals("exp")) {
                NodeList childlist2 = (NodeList) childItem.getChildNodes();

                // TEXT CHILD NODE
                for (int i2 = 0; i2 < childlist2.getLength(); i2++) {
                    Node childItem2 = (Node) childlist2.item(i2);
                    String nodeName2 = childItem2.getNodeName();
                    if (nodeName2.equals("t")) {
                        NodeList childlist3 = (NodeList) childItem2.getChildNodes();
                        for (int i3 = 0; i3 < childlist3.getLength(); i3++) {
                            Node childItem3 = (Node) childlist3.item(i3);
                            String nodeName3 = childItem3.getNodeName();
                            if (nodeName3.equals("#text")) {
                                if (!childItem3.getNodeValue().equals(""))
                                    corExplainArray.add(childItem3.getNodeValue());
                            }
                        }
                    }
                    // EXHIBIT CHILD NODE
                    if (nodeName2.equals("e")) {
                        AExhibit exhibit = new AExhibit(childItem2, this);
                        corExplainArray.add(exhibit);
                    }

                    // TABLE CHILD NODE
                    if (nodeName2.equals("table")) {
                        corExplainArray.add(new ATable(childItem2, this));
                    }

                }
            }
        }
    }

    // Uses the arraylists to output a single string of XML.
    // Assumes arrays are in the correct order.
    public String toXML() {
        String xml = "";
        // No o attribute is written when there is no objective, matching the -1 default on
        // reading.
        if (qObjective == -1)
            xml = " <q t=\"" + qType + "\">";
        else
            xml = " <q t=\"" + qType + "\" o=\"" + qObjective + "\">";

        // Add text and exhibits
        for (int i = 0; i < questionArray.size(); i++) {
            if (questionArray.get(i) instanceof String) {
                // Is a text string
                String tempStr = (String) questionArray.get(i);
                // Strings starting with "<e" are exhibit markup and go out unchanged. Other text
                // is trimmed, encoded and wrapped in t tags.
                if (tempStr.indexOf("<e") == 0) {
                    // Is exhibit tag
                    xml += tempStr + "\n";
                } else {
                    // Is not an exhibit so add text tags
                    xml += "<t>" + AExam.htmlencode(tempStr.trim()) + "</t>\n";
                }
            } else if (questionArray.get(i) instanceof AExhibit) {
                // Is an exhibit
                AExhibit exhibitObj = (AExhibit) questionArray.get(i);
                xml += exhibitObj.toXML() + "\n";
            }
        }

        // Add answers
        for (int i = 0; i < answerArray.size(); i++) {
            AAnswer aAnswer = (AAnswer) answerArray.get(i);
            xml += aAnswer.toXML() + "\n";
        }

        // Add explanations section if there are explanations
        if (corExplainArray.size() > 0 && ((String) corExplainArray.get(0)).length() > 0) {
            xml += " <exp>";
            for (int i = 0; i < corExplainArray.size(); i++) {
                String tempEx = (String) corExplainArray.get(i);
                tempEx = tempEx.trim();
                if (tempEx.length() > 0) {
                    if (tempEx.indexOf("<e") == 0) {
                        xml += tempEx + "\n";
                    } else {
                        xml += "<t>" + AExam.htmlencode(tempEx.trim()) + "</t>\n";
                    }
                }
            }
            xml += "</exp>\n";
        }
        xml += " </q>";
        return xml;
    }

    // Returns a String arraylist of the image strings of all exhibits within this question.
    public ArrayList getImageArray() {
        ArrayList imgArray = new ArrayList();
        // Unlike getNumExhibits, this includes the hotspot and drag-and-drop map exhibits.
        for (int i = 0; i < questionArray.size(); i++) {
            if (questionArray.get(i) instanceof AExhibit) {
                AExhibit aExhibit = (AExhibit) questionArray.get(i);
                imgArray.add(aExhibit.imgStr);
            }
        }
        return imgArray;
    }

    // Handles state changes in answer boxes
    public void itemStateChanged(ItemEvent e) {
        AAnswer answerObj;
        // Buttons are stored in display order, so a button's position in buttonArray is its
        // display position, and answerOrder maps that to the index in answerArray.
        if (answerOrder != null) {
            // Use randomized order. Find index of Answer object associated with matching button.
            answerObj = (AAnswer) answerArray.get(((Integer) answerOrder.get(buttonArray.indexOf(e.getItemSelectable()))).intValue());
        } else {
            // Use XML order
            answerObj = (AAnswer) answerArray.get(buttonArray.indexOf(e.getItemSelectable()));
        }
        if (e.getStateChange() == ItemEvent.DESELECTED)
            answerObj.setUserAnswer(false);
        else
            answerObj.setUserAnswer(true);
    }

    // Handles interface button clicks for explanations and exhibits
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        int choice = Integer.parseInt(command);

        if (choice != -1) {
            // Action commands encode the target. "-1" is the explanation toggle, 0 to 99 index
            // questionArray, and 100 and up index corExplainArray after subtracting 100, so "103"
            // opens corExplainArray entry 3.
            if (choice < 100) {
                // User clicked a view exhibit button
                AExhibit exhibit = (AExhibit) questionArray.get(choice);
                exhibit.setVisible(true);
            } else {
                // User clicked a correct explanation exhibit button
                AExhibit exhibit = (AExhibit) corExplainArray.get(choice - 100);
                exhibit.setVisible(true);
            }
        } else {
            // Copies the current answer back in before the rebuild. For hotspot and drag-and-drop
            // this stores the label's answer in curUserAnswerStr, which buildPanel hands to the
            // new label, so toggling the explanation keeps the user's choices.
            setUserAnswerStr(getUserAnswerStr());
            if (showExplanation)
                showExplanation = false;
            else {
                showExplanation = true;
            }
            // buildPanel sets generated back to true when it finishes. Clearing it first marks the
            // panel as unbuilt during the rebuild.
            generated = false;
            buildPanel();
            // Hiding and reshowing the panel makes Swing lay out and repaint the replaced
            // children.
            setVisible(false);
            setVisible(true);
        }
    }

    // Handles caret update events. Used for CT questions.
    public void caretUpdate(CaretEvent ce) {
        // Keeps ctUserAnswer current on every edit, so getUserAnswerStr and getUserCorrect read
        // the typed text without needing the text area.
        ctUserAnswer = ctAnswerArea.getText();
    }

    // Make a copy of this AQuestion object.
    public AQuestion makeCopy() {

        // Create new object
        AQuestion newQuestion = new AQuestion(qnode, pExam);
        newQuestion.qType = qType;
        newQuestion.generated = false;
        newQuestion.imagesGen = false;
        newQuestion.marked = false;
        newQuestion.answerArray = new ArrayList();
        newQuestion.caseSensitive = caseSensitive;
        // The copy shares these two lists, and the exhibits and tables in them, with this
        // question. Only the answers are copied one by one, and answerOrder and the typed text are
        // not carried over.
        newQuestion.questionArray = questionArray;
        newQuestion.corExplainArray = corExplainArray;

        // Create answers
        for (int i = 0; i < answerArray.size(); i++) {
            AAnswer a = (AAnswer) answerArray.get(i);
            if (i < newQuestion.answerArray.size()) {
                newQuestion.answerArray.set(i, a.makeCopy());
            } else {
                newQuestion.answerArray.add(a.makeCopy());
            }
        }
        return newQuestion;
    }

    // Set answer display order to new ArrayList.
    public void setAnswerOrder(ArrayList newOrder) {
        // The list must hold one Integer per answer, each an index into answerArray, and it is
        // used as given.
        answerOrder = newOrder;
    }

    // Sets layout/panel for the this object.
    public void buildPanel() {
        buildPanel(locked, allowExplanation);
    }

    // Sets layout/panel for the this object.
    public void buildPanel(boolean lock, boolean allowExp) {
        // A locked question always allows and shows the explanation, whatever allowExp says.
        if (lock) allowExp = true;
        if (lock) showExplanation = true;
        allowExplanation = allowExp;
        locked = lock;

        // Determine question type (1 = single, 2 = multiple)
        if (qType == 1 || qType == 2) {
            if (qType == 2) {
                checkType = true; // Show check boxes
            } else {
                checkType = false;
                // Count correct answers
                int numCorrect = 0;
                for (int i = 0; i < answerArray.size(); i++) {
                    AAnswer aObj = (AAnswer) answerArray.get(i);
                    if (aObj.getCorrect()) numCorrect++;
                }
                // If more than 1 correct, use multiple select
                if (numCorrect > 1) {
                    // qType itself is changed, so a single-select question with more than one
                    // correct answer stays type 2 for later calls and for toXML.
                    checkType = true;
                    qType = 2;
                }
            }
        }

        // Begin populating the panel
        this.removeAll();
        BoxLayout mainlayout = new BoxLayout(this, BoxLayout.Y_AXIS);
        setLayout(mainlayout);
        // Gives the vertical layout a 560-pixel-wide item above the content.
        add(Box.createRigidArea(new Dimension(560, 5)));
        BorderFactory.createLineBorder(new Color(202, 202, 202));
        JPanel tempP = null;

        // Add question text and exhibits in order.
        for (int i = 0; i < questionArray.size(); i++) {
            JTextArea jt;
            if (questionArray.get(i) instanceof String) {

                // Add string to display

                tempP = new JPanel();
                mainlayout = new BoxLayout(tempP, BoxLayout.X_AXIS);
                tempP.setLayout(mainlayout);
                jt = stdTextArea((String) questionArray.get(i));
                tempP.add(jt);
                tempP.add(Box.createHorizontalGlue());
                tempP.setBackground(ESettings.getBGColor());
                tempP.setForeground(Color.BLACK);
                add(tempP);
            }  else if (questionArray.get(i) instanceof ATable) {

                // Add table object to display

                add((ATable) questionArray.get(i));
            } else if (questionArray.get(i) instanceof AExhibit) {

                // Add exhibit to display as needed
                switch (qType) {

                    case 3: // hotspot
                        AExhibit exhibit = (AExhibit) questionArray.get(i);
                        // Only the exhibit with map points becomes the clickable hotspot. Other
                        // exhibits of a hotspot question are not placed in the panel.
                        if (exhibit.getMapPoints().size() > 0) {
                            hotSpotLabel = exhibit.getHotSpotLabel();
                            hotSpotLabel.setAlignmentX(0.5f);
                            hotSpotLabel.displayCorrect(showExplanation);
                            hotSpotLabel.locked = lock;
                            // Restores the answer last stored by setUserAnswerStr on the freshly
                            // placed label.
                            hotSpotLabel.setUserAnswerStr(curUserAnswerStr);
                            add(hotSpotLabel);
                        }
                        break;

                    case 5: // dragdrop
                        exhibit = (AExhibit) questionArray.get(i);
                        // Only the exhibit with entries in its SS array becomes the drag-and-drop
                        // surface. Other exhibits of this type are not placed in the panel.
                        if (exhibit.getSSArray().size() > 0) {
                            dragDropLabel = exhibit.getDragDropLabel();
                            dragDropLabel.setAlignmentX(0.5f);
                            dragDropLabel.displayCorrect(showExplanation);
                            dragDropLabel.locked = lock;
                            dragDropLabel.setUserAnswerStr(curUserAnswerStr);
                            add(dragDropLabel);
                        }
                        break;
                }
            }
        }

        // Hot Spot Text
        if (qType == 3) {
            JPanel hotSpotPanel = new JPanel();
            mainlayout = new BoxLayout(hotSpotPanel, BoxLayout.X_AXIS);
            hotSpotPanel.setLayout(mainlayout);
            JTextArea header = stdTextArea("Hotspot question. Click on the correct location or locations in the exhibit.");
            header.setFont(new Font("SansSerif", Font.BOLD, 16));
            hotSpotPanel.add(header);
            hotSpotPanel.add(Box.createHorizontalGlue());
            hotSpotPanel.setForeground(Color.BLACK);
            hotSpotPanel.setBackground(ESettings.getBGColor());
            add(hotSpotPanel);
        }
        // DragDrop Text
        if (qType == 5) {
            JPanel dragDropPanel = new JPanel();
            mainlayout=new BoxLayout(dragDropPanel,BoxLayout.X_AXIS);
            dragDropPanel.setLayout(mainlayout);
            JTextArea header=stdTextArea("Drag and drop question. Drag the items to the proper locations.");
            header.setFont(new Font("SansSerif", Font.BOLD,16));
            dragDropPanel.add(header);
            dragDropPanel.add(Box.createHorizontalGlue());
            dragDropPanel.setForeground(Color.BLACK);
            dragDropPanel.setBackground(ESettings.getBGColor());
            add(dragDropPanel);
        }

        if (qType != 3 && qType != 5) {
            if (qType != 4) {

                // Single or multiple select.
                String letter = ""; // Letter next to answer string

                // Add radio or check boxes if necessary

                ButtonGroup group = new ButtonGroup();
                // The list is rebuilt on every build so its positions match the buttons now on
                // screen, which itemStateChanged relies on.
                buttonArray = new ArrayList();  // Array of buttons
                for (int i = 0; i < answerArray.size(); i++) {

                    // Create panel for button and answer text
                    tempP = new JPanel();
                    mainlayout = new BoxLayout(tempP, BoxLayout.X_AXIS);
                    tempP.setLayout(mainlayout);

                    // Get AAnswer object. Use order array if there is one.
                    AAnswer answerObj;
                    if (answerOrder != null) {
                        answerObj = (AAnswer) answerArray.get(((Integer) answerOrder.get(i)).intValue());
                    } else {
                        answerObj = (AAnswer) answerArray.get(i);
                    }

                    if (checkType) // Multiple answer questions
                    {
                        if (checkIcon == null) {
                            checkIcon = new ImageIcon(AQuestion.class.getResource("images/check.gif"));
                            checkSelectIcon = new ImageIcon(AQuestion.class.getResource("images/check-sel.gif"));
                        }
                        JCheckBox check1 = new JCheckBox(letter + alpha.charAt(i) + " - ", checkIcon);
                        check1.setSelectedIcon(checkSelectIcon);
                        check1.setDisabledIcon(checkIcon);
                        check1.setDisabledSelectedIcon(checkSelectIcon);
                        check1.setBackground(backgroundColor);
                        // With explanations on, correct answers are green and wrongly chosen ones
                        // red. A correct answer the user missed is still green.
                        if (answerObj.getCorrect() && showExplanation) check1.setForeground(Color.GREEN);
                        if (!answerObj.getCorrect() && showExplanation && answerObj.getUserAnswer())
                            check1.setForeground(Color.RED);
                        // The selection is set before the listener is attached, so restoring the
                        // stored answer does not fire itemStateChanged.
                        check1.setSelected(answerObj.getUserAnswer());
                        check1.setActionCommand(alpha.charAt(i) + "");
                        check1.addItemListener(this);
                        check1.setAlignmentY(Component.TOP_ALIGNMENT);
                        // Disabled when locked. The disabled icons keep the selection visible.
                        check1.setEnabled(!lock);
                        tempP.add(check1);
                        buttonArray.add(check1);
                    } else // Single answer
                    {
                        if (radioIcon == null) {
                            radioIcon = new ImageIcon(AQuestion.class.getResource("images/radio.gif"));
                            radioSelectIcon = new ImageIcon(AQuestion.class.getResource("images/radio-sel.gif"));
                        }
                        JRadioButton radio1 = new JRadioButton(letter + alpha.charAt(i) + " - ", radioIcon);
                        radio1.setSelectedIcon(radioSelectIcon);
                        radio1.setDisabledIcon(radioIcon);
                        radio1.setDisabledSelectedIcon(radioSelectIcon);
                        radio1.setBackground(backgroundColor);
                        if (answerObj.getCorrect() && showExplanation) radio1.setForeground(Color.GREEN);
                        if (!answerObj.getCorrect() && showExplanation && answerObj.getUserAnswer())
                            radio1.setForeground(Color.RED);
                        // The selection is set before the listener is attached, so restoring the
                        // stored answer does not fire itemStateChanged.
                        radio1.setSelected(answerObj.getUserAnswer());
                        radio1.setActionCommand(alpha.charAt(i) + "");
                        radio1.addItemListener(this);
                        radio1.setAlignmentY(Component.TOP_ALIGNMENT);
                        radio1.setEnabled(!lock);
                        // The group makes selection exclusive. Picking one radio fires DESELECTED
                        // on the previous one, which clears that answer.
                        group.add(radio1);
                        tempP.add(radio1);
                        buttonArray.add(radio1);
                    }

                    // Add text area
                    JTextArea jt = stdTextArea(answerObj.getAnswerStr().trim());
                    jt.setAlignmentY(Component.TOP_ALIGNMENT);
                    if (answerObj.getCorrect() && showExplanation) jt.setForeground(Color.GREEN);
                    if (!answerObj.getCorrect() && showExplanation && answerObj.getUserAnswer())
                        jt.setForeground(Color.RED);
                    jt.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
                    tempP.setBackground(ESettings.getBGColor());
                    tempP.add(jt);
                    tempP.add(Box.createHorizontalGlue());
                    tempP.setForeground(Color.BLACK);
                    add(tempP);
                }
            } else {
                add(Box.createVerticalStrut(15));
                ctAnswerArea = stdTextArea(ctUserAnswer);
                ctAnswerArea.setBorder(BorderFactory.createLineBorder(Color.BLACK));
                // stdTextArea makes areas read-only and unfocusable, so the answer box turns both
                // back on.
                ctAnswerArea.setEditable(true);
                ctAnswerArea.setFocusable(true);
                ctAnswerArea.setEnabled(!lock);
                ctAnswerArea.setText(ctUserAnswer);
                add(ctAnswerArea);
                ctAnswerArea.grabFocus();
                // The listener is added after setText, so filling in the saved text does not go
                // through caretUpdate.
                ctAnswerArea.addCaretListener(this);
            }
        }

        // Display explanation and show/hide button
        add(Box.createVerticalStrut(10));
        if (allowExp) {
            if (showExplanation)
                explainButton = new JButton("Hide answers/explanations");
            else
                explainButton = new JButton("Show answers/explanations");
            explainButton.setActionCommand("-1");
            explainButton.addActionListener(this);
            explainButton.setAlignmentX(0.5f);
            // The toggle is left out when locked, since the explanation is forced on.
            if (!lock) add(explainButton);

            add(Box.createVerticalStrut(10));
            if (showExplanation) {

                // Show correct answer(s) header
                String letter = "";
                boolean showIncorrect = false;
                tempP = null;
                if (qType < 3) { // Question types limited to letter selections
                    tempP = new JPanel();
                    mainlayout = new BoxLayout(tempP, BoxLayout.X_AXIS);
                    tempP.setLayout(mainlayout);
                    tempP.setBackground(ESettings.getBGColor());

                    // Build string with correct letters
                    for (int i = 0; i < answerArray.size(); i++) {
                        AAnswer answerObj;
                        if (answerOrder != null) {
                            answerObj = (AAnswer) answerArray.get(((Integer) answerOrder.get(i)).intValue());
                        } else {
                            answerObj = (AAnswer) answerArray.get(i);
                        }
                        // Letters follow display position, so correct answers shown first and
                        // third give "A, C".
                        if (answerObj.getCorrect()) letter += alpha.charAt(i) + ", ";
                    }
                    // More than 2 characters means at least one letter plus a trailing ", ", which
                    // is cut off. Otherwise no answer is marked correct.
                    if (letter.length() > 2)
                        letter = letter.substring(0, letter.length() - 2);
                    else {
                        letter = "NO CORRECT ANSWER";
                    }
                    JTextArea header = boldTextArea("Correct: " + letter);
                    tempP.add(header);
                    tempP.add(Box.createHorizontalGlue());
                    tempP.setForeground(Color.BLACK);
                    add(tempP);
                }
                if (qType == 4) { // fill-in-the-blank
                    tempP = new JPanel();
                    mainlayout = new BoxLayout(tempP, BoxLayout.X_AXIS);
                    tempP.setLayout(mainlayout);
                    JTextArea header = boldTextArea("Correct Text(s):");
                    tempP.add(header);
                    tempP.add(Box.createHorizontalGlue());
                    tempP.setForeground(Color.BLACK);
                    add(tempP);

                    // Output list of acceptable user answers
                    for (int i = 0; i < answerArray.size(); i++) {
                        AAnswer answerObj = (AAnswer) answerArray.get(i);
                        if (answerObj.getCorrect()) {
                            tempP = new JPanel();
                            mainlayout = new BoxLayout(tempP, BoxLayout.X_AXIS);
                            tempP.setLayout(mainlayout);
                            JTextArea answer = stdTextArea(answerObj.getAnswerStr());
                            tempP.add(answer);
                            tempP.add(Box.createHorizontalGlue());
                            tempP.setForeground(Color.BLACK);
                            add(tempP);
                        }
                    }
                }

                // Display explanation
                if (corExplainArray.size() > 0) {
                    tempP = new JPanel();
                    mainlayout = new BoxLayout(tempP, BoxLayout.X_AXIS);
                    tempP.setLayout(mainlayout);
                    String header = "";
                    JTextArea explainArea = stdTextArea("Explanation: " + header);
                    tempP.add(explainArea);
                    tempP.add(Box.createHorizontalGlue());
                    tempP.setBackground(ESettings.getBGColor());
                    add(tempP);

                    // Populate with correct answer exhibits and text
                    for (int i = 0; i < corExplainArray.size(); i++) {
                        if (corExplainArray.get(i) instanceof String) {
                            tempP = new JPanel();
                            mainlayout = new BoxLayout(tempP, BoxLayout.X_AXIS);
                            tempP.setLayout(mainlayout);
                            explainArea = stdTextArea((String) corExplainArray.get(i));
                            tempP.add(explainArea);
                            add(tempP);
                        } else if (corExplainArray.get(i) instanceof AExhibit) {
                            tempP = new JPanel();
                            mainlayout = new BoxLayout(tempP, BoxLayout.X_AXIS);
                            tempP.setLayout(mainlayout);
                            tempP.add(new JLabel(((AExhibit) corExplainArray.get(i)).getExhibitImage()));
                            add(tempP);
                        } else if (corExplainArray.get(i) instanceof ATable) {
                            add((ATable) corExplainArray.get(i));
                        }
                    }
                    tempP.setForeground(Color.BLACK);
                }

                // Display incorrect answer explanations
                for (int i = 0; i < answerArray.size(); i++) {
                    AAnswer answerObj;
                    if (answerOrder != null) {
                        answerObj = (AAnswer) answerArray.get(((Integer) answerOrder.get(i)).intValue());
                    } else {
                        answerObj = (AAnswer) answerArray.get(i);
                    }
                    // The header below is shown only if some incorrect answer has explanation
                    // entries.
                    if (!answerObj.getCorrect() && answerObj.explainArray.size() > 0) {
                        showIncorrect = true;
                    }
                }
                if (showIncorrect) {

                    // Define header
                    add(Box.createVerticalStrut(10));
                    tempP = new JPanel();
                    mainlayout = new BoxLayout(tempP, BoxLayout.X_AXIS);
                    tempP.setLayout(mainlayout);
                    JTextArea header = boldTextArea("Incorrect Answers:");
                    tempP.add(header);
                    tempP.add(Box.createHorizontalGlue());
                    tempP.setForeground(Color.BLACK);
                    add(tempP);

                    // Loop through answers, showing explanation of incorrect ones
                    if (qType != 4) {
                        // All other question types limited to letter selections
                        for (int i = 0; i < answerArray.size(); i++) {
                            AAnswer answerObj;
                            if (answerOrder != null) {
                                answerObj = (AAnswer) answerArray.get(((Integer) answerOrder.get(i)).intValue());
                            } else {
                                answerObj = (AAnswer) answerArray.get(i);
                            }
                            if (!answerObj.getCorrect() && answerObj.explainArray.size() > 0)
                            {
                                tempP = new JPanel();
                                mainlayout = new BoxLayout(tempP, BoxLayout.X_AXIS);
                                tempP.setLayout(mainlayout);
                                String explainStr = "";
                                // Only String parts of an answer's explanation are joined.
                                // Exhibits and tables in it are not shown here.
                                for (int x = 0; x < answerObj.explainArray.size(); x++) {
                                    if (answerObj.explainArray.get(x) instanceof String)
                                        explainStr += (String) answerObj.explainArray.get(x);
                                }
                                JLabel answerLabel = boldLabel(alpha.charAt(i) + ": ");
                                answerLabel.setAlignmentY(Component.TOP_ALIGNMENT);
                                tempP.add(answerLabel);
                                JTextArea answerExp = stdTextArea(explainStr);
                                answerExp.setAlignmentY(Component.TOP_ALIGNMENT);
                                tempP.add(answerExp);
                                add(tempP);
                                add(Box.createVerticalStrut(10));
                            }
                        }
                    } else {
                        // Fill in the blank list explanations
                        for (int i = 0; i < answerArray.size(); i++) {
                            // Fill-in answers have no letters, so each incorrect answer text is
                            // shown beside its explanation, in XML order.
                            AAnswer answerObj = (AAnswer) answerArray.get(i);
                            if (!answerObj.getCorrect() && answerObj.explainArray.size() > 0) {
                                tempP = new JPanel();
                                mainlayout = new BoxLayout(tempP, BoxLayout.X_AXIS);
                                tempP.setLayout(mainlayout);
                                String explainStr = "";
                                for (int x = 0; x < answerObj.explainArray.size(); x++) {
                                    if (answerObj.explainArray.get(x) instanceof String)
                                        explainStr += (String) answerObj.explainArray.get(x);
                                }
                                JTextArea answerExp = stdTextArea(answerObj.getAnswerStr());
                                answerExp.setAlignmentY(Component.TOP_ALIGNMENT);
                                tempP.add(answerExp);
                                answerExp = stdTextArea(explainStr);
                                answerExp.setAlignmentY(Component.TOP_ALIGNMENT);
                                tempP.add(answerExp);
                                add(tempP);
                                add(Box.createVerticalStrut(10));
                            }
                        }
                    }
                }
            }
        }

        // Push everything to the top.
        add(Box.createGlue());

        // Interface loaded
        generated = true;
    }

    // JTextArea subclass that overrides setSize.
    class ETextArea extends JTextArea {
        public ETextArea(String text) {
            super(text);
        }

        public void setSize(int w, int h) {
            super.setSize(w, h);
        }
    }


    // JTextArea that looks like a JLabel.
    JTextArea stdTextArea(String text) {
        // The font is created once and shared by all text areas of this question.
        if (labelFont == null) {
            labelFont = new Font("Arial", Font.PLAIN, 14);
        }
        JTextArea ta = new ETextArea(text);
        ta.setFont(labelFont);
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setEditable(false);
        ta.setFocusable(false);
        ta.setBackground(backgroundColor);
        ta.setForeground(Color.BLACK);
        return ta;
    }

    // Bold text area. Used for bold visual elements.
    JTextArea boldTextArea(String text) {
        // The bold font is created once and shared with boldLabel.
        if (boldFont == null) {
            boldFont = new Font("Arial", Font.BOLD, 14);
        }
        JTextArea ta = new JTextArea(text);
        ta.setFont(boldFont);
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setEditable(false);
        ta.setFocusable(false);
        ta.setBackground(backgroundColor);
        ta.setForeground(Color.BLACK);
        return ta;
    }

    // Bold label.
    JLabel boldLabel(String text) {
        if (boldFont == null) {
            boldFont = new Font("Arial", Font.BOLD, 14);
        }
        JLabel lb = new JLabel(text);
        lb.setFont(boldFont);
        lb.setBackground(backgroundColor);
        lb.setForeground(Color.BLACK);
        return lb;
    }


    // Methods required by Scrollable implementation
    public Dimension getPreferredScrollableViewportSize() {
        return new Dimension(100, 6000);
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect,
                                           int orientation, int direction) {
        return 100;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * Tracking the viewport width makes the panel as wide as the scroll pane, so text wraps
     * instead of scrolling sideways. Height is not tracked, so the panel scrolls vertically.
     */
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,
                                          int orientation, int direction) {
        return 10;
    }

    // Handles events when question panel is resized; rebuilds the panel when it narrows
    public void validate() {
        // Get the new size of the QuestionPanel
        int width = this.getSize().width;
        // Only narrowing triggers a rebuild, and invokeLater runs it after the current validation
        // rather than inside it. Widening just records the new width.
        if (width < prevWidth) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    buildPanel();
                }
            });
        }
        prevWidth = width;
        super.validate();
    }


}

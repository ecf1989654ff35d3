/*
 * Shows an exam's stored attempts as two tables inside a vertical split: virtual exams on top and
 * practice exams below. Each table has its own pooled average score and a delete-selected button.
 * Button commands arrive in actionPerformed and clicks on the Details column arrive in
 * mouseClicked. Both turn the 1-based "#" column back into an EExamHistory index. Deletions and
 * clears are saved through ESettings.setExamHistory. After every button action the pane rebuilds
 * itself from the engine's current history and exam, so row numbers and averages match the stored
 * list.
 */
package com.elnolin.engine;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

final class EExamHistoryPane extends JPanel implements ActionListener, MouseListener {
  /**
   * Engine whose examHistory and curExam are read on each rebuild and whose curUserExam, examPane
   * and showScorePane open an attempt's details.
   */
  ETestEngine actionHandler;
  EExamHistory examHistory;
  AExam curExam;
  /**
   * Table of virtual-exam attempts; it is replaced on every rebuild.
   */
  JTable optTable;
  /**
   * Table of practice-exam attempts; it is replaced on every rebuild.
   */
  JTable preTable;

  //Constructors
  public EExamHistoryPane(ETestEngine eng) {
    // The engine's examHistory and curExam must already be set, since buildPanel reads them at
    // once.
    actionHandler = eng;
    buildPanel();
  }

  //Methods
  private void buildPanel() {
    // The references are read again on each rebuild, so a history the engine swaps in later is
    // picked up.
    examHistory = actionHandler.examHistory;
    curExam = actionHandler.curExam;

    // Drops the old split pane before a new one is built, so repeated rebuilds do not stack views.
    removeAll();
    setLayout(new BorderLayout());
    add(makeMiddle(), BorderLayout.CENTER);
  }

  public void actionPerformed(ActionEvent e) {
    // Commands are numeric strings: "0" deletes from the virtual table, "1" from the practice
    // table, "10" clears everything. Any non-numeric command throws NumberFormatException.
    int actionCommand = Integer.parseInt(e.getActionCommand());
    switch (actionCommand) {
      case 0:
        // Rows are listed from the highest history index down. For example, with rows #3 and #1
        // checked, index 2 is removed before index 0, so the numbers in rows still to be visited
        // keep pointing at the same attempts.
        DefaultTableModel dtm0 = (DefaultTableModel)optTable.getModel();
        for (int i = 0; i< dtm0.getRowCount(); i++) {
          Boolean checked = (Boolean)dtm0.getValueAt(i,0);
          int num = ((Integer)dtm0.getValueAt(i,1)).intValue() -1; //recall exam number is not Exam number as reported in table
          if (checked.booleanValue()) {
            examHistory.removeUserExam(num);
            dtm0.removeRow(i);
            i--; //the next row has moved into this index
          }
          // The history is saved once per row visited, not once after the loop.
          ESettings.setExamHistory(examHistory);
        }
        break;

      case 1:
        // Same walk as case 0, over the practice table.
        DefaultTableModel dtm1 = (DefaultTableModel)preTable.getModel();
        for (int i = 0; i< dtm1.getRowCount(); i++) {
          Boolean checked = (Boolean)dtm1.getValueAt(i,0);
          int num = ((Integer)dtm1.getValueAt(i,1)).intValue() -1; //recall exam number is not Exam number as reported in table
          if (checked.booleanValue()) {
            examHistory.removeUserExam(num);
            dtm1.removeRow(i);
            i--; //the next row has moved into this index
          }
          ESettings.setExamHistory(examHistory);
        }
        break;

      case 10:
        clearExams();
        break;
    }
    // rebuild, so that the exam numbers and averages follow the history as it is now
    buildPanel();
    revalidate();
    repaint();
  }

  public void clearExams(){
    // Rows are removed from the last one down, so the indexes still to be removed do not shift.
    DefaultTableModel dtm = (DefaultTableModel)preTable.getModel();
    for (int i=dtm.getRowCount()-1; i>=0;i--) dtm.removeRow(i);
    dtm = (DefaultTableModel)optTable.getModel();
    for (int i=dtm.getRowCount()-1; i>=0;i--) dtm.removeRow(i);

    examHistory.clearUserExams();
    ESettings.setExamHistory(examHistory);
  }

  public void mouseClicked(MouseEvent e) {
    // Only column 5, the Details button column, opens an attempt. Row and column come from the
    // table's selection, not from the click point.
    if ((e.getSource() == preTable) && (preTable.getSelectedColumn() == 5) && (preTable.getSelectedRow() != -1)) {
       DefaultTableModel dtm = (DefaultTableModel)preTable.getModel();
       // Column 1 holds the history index plus one.
       int num = ((Integer)dtm.getValueAt(preTable.getSelectedRow(),1)).intValue() -1;
       actionHandler.curUserExam = examHistory.getUserExam(num);
       // A new EExamPane is built before the score pane is shown, so it works from the curUserExam
       // just set.
       actionHandler.examPane = new EExamPane(actionHandler);
       actionHandler.showScorePane();
    }
    if ((e.getSource() == optTable) && (optTable.getSelectedColumn() == 5) && (optTable.getSelectedRow() != -1)) {
             DefaultTableModel dtm = (DefaultTableModel)optTable.getModel();
       int num = ((Integer)dtm.getValueAt(optTable.getSelectedRow(),1)).intValue() -1;
       actionHandler.curUserExam = examHistory.getUserExam(num);
       actionHandler.examPane = new EExamPane(actionHandler);
       actionHandler.showScorePane();
    }
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  /**
   * Builds a title block: vendor and code in 24-point type beside a bullet icon, with the
   * description below in 16-point type.
   */
  public JPanel makeHeader() {
    JPanel tmpPanel = new JPanel();
    tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.Y_AXIS));

    JPanel tmpPane = new JPanel();
    tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
    JLabel bigLabel = new JLabel(curExam.vendorStr + " " + curExam.codeStr);
    bigLabel.setFont(new Font("SansSerif", Font.PLAIN, 24));
    tmpPane.add(new JLabel(new ImageIcon(EExamHistoryPane.class.getResource("images/bullet.gif"))));
    tmpPane.add(bigLabel);
    tmpPanel.add(tmpPane);

    tmpPane = new JPanel();
    tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
    bigLabel = new JLabel(curExam.descriptionStr);
    bigLabel.setFont(new Font("SansSerif", Font.PLAIN, 16));
    tmpPane.add(bigLabel);
    tmpPanel.add(tmpPane);

    return tmpPanel;
  }

  private JSplitPane makeMiddle() {
    // The virtual-exam pane goes on top and the practice pane below, with the divider 200 pixels
    // from the top.
    JSplitPane scrollPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    scrollPane.setTopComponent(makeOEHPane());
    scrollPane.setBottomComponent(makePEHPane());
    scrollPane.setDividerLocation(200);
    return scrollPane;
  }

  public class ETable extends JTable {
    EExamHistoryPane actionHandler;
    public ETable( EExamHistoryTableModel dtm, EExamHistoryPane aActionHandler){
      super(dtm);
    actionHandler = aActionHandler;
    }

    /**
     * Column 5 is drawn by a fresh ButtonRenderer on each call. Other columns use the table's
     * normal renderer.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
      if (column == 5) {
        return new ButtonRenderer("Details");
      } else {
        return super.getCellRenderer(row, column);
      }
    }
  }

  public class ButtonRenderer extends JButton implements TableCellRenderer {
    public ButtonRenderer(String value) {
      super(value);
    }

    public Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus, int row, int col)
    {
      // The cell value is ignored, so every cell in the column shows the same "Details" button.
      // Clicks on it reach mouseClicked, not the button.
      return this;
    }
  }


  private JPanel makeOEHPane() {
    JPanel panePanel = new JPanel();
    panePanel.setLayout(new BoxLayout(panePanel, BoxLayout.Y_AXIS));

  // manually add "Virtual Exams" to box panel
    JPanel tmpPane = new JPanel();
    tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
    JLabel tmpLabel = new JLabel("Virtual Exams");
    tmpPane.add(tmpLabel);
    tmpPane.add(Box.createHorizontalGlue());
    panePanel.add(tmpPane);

  // manually add "Average score:" to box panel

    tmpPane = new JPanel();
    tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
    // The average is computed once, when the pane is built.
    tmpLabel = new JLabel("Average Score: "+ calcOptAverageScore() +"%");
    tmpPane.add(tmpLabel);
    tmpPane.add(Box.createHorizontalGlue());
    panePanel.add(tmpPane);

  // Create a table model
    Vector nonCorrect = new Vector();
    Vector columnNames = new Vector();
    columnNames.add(" ");
    columnNames.add("#");
    columnNames.add("Date/Time");
    columnNames.add("Score");
    columnNames.add("Questions");
    columnNames.add("Details");

    DateFormat dateFormat = DateFormat.getDateInstance();
    DateFormat timeFormat = DateFormat.getTimeInstance();

    // Walks from the last attempt to the first and keeps only virtual exams, so later entries are
    // listed first.
    for (int i = examHistory.numUserExams()-1; i >=0; i--) {
        EUserExam exam = examHistory.getUserExam(i);
        if (exam.virtualExam) {
          Vector row = new Vector();
          // Column 0 starts unchecked; the delete action reads it as a Boolean.
          row.add(new Boolean(false));
          row.add(new Integer(i+1));  //recall user is not programmer
          row.add(dateFormat.format(exam.startDate) + " " + timeFormat.format(exam.startDate));
          // The Score column shows the number of correct answers, not a percentage.
          row.add(new Integer(exam.getNumCorrect()));
          row.add(new Integer(exam.getNumQuestions()));
          row.add("Details");
          nonCorrect.add(row);
        }
    }
    EExamHistoryTableModel dtm = new EExamHistoryTableModel(nonCorrect, columnNames);

// Create a new table instance

  optTable = new ETable(dtm, this);

    TableColumn colName0 = optTable.getColumnModel().getColumn(0);
    colName0.setPreferredWidth(40);
    TableColumn anothercol = optTable.getColumnModel().getColumn(1);
    anothercol.setPreferredWidth(40);
    anothercol = optTable.getColumnModel().getColumn(2);
    anothercol.setPreferredWidth(140);
    anothercol = optTable.getColumnModel().getColumn(3);
    anothercol.setPreferredWidth(140);
    anothercol = optTable.getColumnModel().getColumn(4);
    anothercol.setPreferredWidth(140);
    anothercol = optTable.getColumnModel().getColumn(5);
    anothercol.setPreferredWidth(300);

    // Single selection keeps the selected row the one mouseClicked opens.
    optTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      optTable.addMouseListener(this);
    JScrollPane scrollPane = new JScrollPane(optTable);
  // Add the scroll pane to this panel.
    panePanel.add(scrollPane);

// here we add a buttons panel
    tmpPane = new JPanel();
    tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));

// here we add a DELETE SELECTED BUTTON
    JButton tmpButton = new JButton(new ImageIcon(EExamHistoryPane.class.getResource("images/btn-delete-sel-exams.gif")));
    tmpButton.setBorderPainted(false);
    tmpButton.setMargin(new Insets(0, 0, 0, 0));
    tmpButton.setOpaque(false);
    tmpButton.setContentAreaFilled(false);
    // Command "0" makes actionPerformed delete checked rows from this table.
    tmpButton.setActionCommand("0");
    tmpButton.addActionListener(this);
    tmpPane.add(tmpButton);
    tmpPane.add(Box.createHorizontalGlue());
    panePanel.add(tmpPane);

    return panePanel;
  }

  private JPanel makePEHPane() {
    JPanel panePanel = new JPanel();
    panePanel.setLayout(new BoxLayout(panePanel, BoxLayout.Y_AXIS));

  // manually add "Practice Exam (Non-full exams) to box panel
    JPanel tmpPane = new JPanel();
    tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
    JLabel tmpLabel = new JLabel("Practice Exams");
    tmpPane.add(tmpLabel);
    tmpPane.add(Box.createHorizontalGlue());
    panePanel.add(tmpPane);

    tmpPane = new JPanel();
    tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
    tmpLabel = new JLabel("Average Score: "+ calcPreAverageScore() + "%");
    tmpPane.add(tmpLabel);
    tmpPane.add(Box.createHorizontalGlue());
    panePanel.add(tmpPane);
// Create a table model
    Vector nonCorrect = new Vector();
    Vector columnNames = new Vector();
    columnNames.add(" ");
    columnNames.add("#");
    columnNames.add("Date/Time");
    columnNames.add("Score");
    columnNames.add("Questions");
    columnNames.add("Details");

    DateFormat dateFormat = DateFormat.getDateInstance();
    DateFormat timeFormat = DateFormat.getTimeInstance();

    // Same walk as the virtual pane, keeping only attempts that are not virtual exams.
    for (int i = examHistory.numUserExams()-1; i >=0; i--) {
	EUserExam exam = examHistory.getUserExam(i);
	if (!exam.virtualExam) {
	  Vector row = new Vector();
	  row.add(new Boolean(false));
	  row.add(new Integer(i+1));  //started with 0 to populate the array so I add +1 here
	  row.add(dateFormat.format(exam.startDate) + " " + timeFormat.format(exam.startDate));
	  row.add(new Integer(exam.getNumCorrect()));
	  row.add(new Integer(exam.getNumQuestions()));
	  row.add("Details");
	  nonCorrect.add(row);
	}
    }
    EExamHistoryTableModel dtm = new EExamHistoryTableModel(nonCorrect, columnNames);

// Create a new table instance
  preTable = new ETable(dtm, this);

    TableColumn colName0 = preTable.getColumnModel().getColumn(0);
    colName0.setPreferredWidth(40);
    TableColumn anothercol = preTable.getColumnModel().getColumn(1);
    anothercol.setPreferredWidth(40);
    anothercol = preTable.getColumnModel().getColumn(2);
    anothercol.setPreferredWidth(140);
    anothercol = preTable.getColumnModel().getColumn(3);
    anothercol.setPreferredWidth(140);
    anothercol = preTable.getColumnModel().getColumn(4);
    anothercol.setPreferredWidth(140);
    anothercol = preTable.getColumnModel().getColumn(5);
    anothercol.setPreferredWidth(300);

    preTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    preTable.addMouseListener(this);
    JScrollPane scrollPane0 = new JScrollPane(preTable);
  // Add the scroll pane to this panel.
    panePanel.add(scrollPane0);

// here we add a buttons panel
    tmpPane = new JPanel();
    tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
// here we add a DELETE SELECTED BUTTON
    JButton tmpButton = new JButton(new ImageIcon(EExamHistoryPane.class.getResource("images/btn-delete-sel-exams.gif")));
    tmpButton.setBorderPainted(false);
    tmpButton.setMargin(new Insets(0, 0, 0, 0));
    tmpButton.setOpaque(false);
    tmpButton.setContentAreaFilled(false);
    // Command "1" makes actionPerformed delete checked rows from the practice table.
    tmpButton.setActionCommand("1");
    tmpButton.addActionListener(this);
    tmpPane.add(tmpButton);
    tmpPane.add(Box.createHorizontalGlue());
    panePanel.add(tmpPane);
    return panePanel;
  }

  /**
   * Builds a row with two buttons. Continue sends command "99" to the engine's own listener. Clear
   * history sends "10" to this pane, which runs clearExams.
   */
  private JPanel makeFooter() {
    JPanel tmpPanel = new JPanel();
    tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.Y_AXIS));

    JPanel tmpPane = new JPanel();
    tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
    JButton tmpButton = new JButton(new ImageIcon(EExamHistoryPane.class.getResource("images/btn-continue.gif")));
    tmpButton.setBorderPainted(false);
    tmpButton.setMargin(new Insets(0, 0, 0, 0));
    tmpButton.setOpaque(false);
    tmpButton.setContentAreaFilled(false);
    tmpButton.setActionCommand("99");
    tmpButton.addActionListener(actionHandler);
    tmpPane.add(tmpButton);
    tmpPane.add(Box.createHorizontalStrut(10));
    tmpButton = new JButton(new ImageIcon(EExamHistoryPane.class.getResource("images/btn-clear-exam-history.gif")));
    tmpButton.setBorderPainted(false);
    tmpButton.setMargin(new Insets(0, 0, 0, 0));
    tmpButton.setOpaque(false);
    tmpButton.setContentAreaFilled(false);
    tmpButton.setActionCommand("10");
    tmpButton.addActionListener(this);

    tmpPane.add(tmpButton);
    tmpPanel.add(tmpPane);

    return tmpPanel;
  }

  /**
   * Pools every virtual attempt and divides total correct by total questions. For example, 7 of 10
   * and 15 of 20 give 22/30, about 73.3%, truncated to 73. A plain mean of the two percentages
   * would be 72.5 instead.
   */
  private int calcOptAverageScore() {
    double numCorrect = 0;
    double numQuestions = 0;
    for (int i = examHistory.numUserExams()-1; i >= 0; i--) {
      EUserExam exam = examHistory.getUserExam(i);
      if (exam.virtualExam) {
        numCorrect += exam.getNumCorrect();
        numQuestions += exam.getNumQuestions();
      }
    }
    // With no virtual attempts, or only empty ones, this returns 0 rather than dividing by zero.
    if (numQuestions == 0)
      return 0;
   else
     return (int)((numCorrect / numQuestions) * 100);
  }

  /**
   * Same pooled average as calcOptAverageScore, over attempts that are not virtual exams.
   */
  private int calcPreAverageScore() {
    double numCorrect = 0;
    double numQuestions = 0;
    for (int i = examHistory.numUserExams()-1; i >= 0; i--) {
      EUserExam exam = examHistory.getUserExam(i);
      if (!exam.virtualExam) {
        numCorrect += exam.getNumCorrect();
        numQuestions += exam.getNumQuestions();
      }
    }
    if (numQuestions == 0)
      return 0;
    else
      return (int)((numCorrect / numQuestions) * 100);
  }


}

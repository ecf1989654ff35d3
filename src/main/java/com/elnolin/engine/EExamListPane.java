/*
 * Builds a Swing panel listing available exams, one grid row each with label, title and a Start
 * button; the engine handles clicks and maps the button's exam number back to a file via
 * getExamFilename.
 */
package com.elnolin.engine;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class EExamListPane extends JPanel {
  /**
   * Flat list, four entries per exam: two label parts, title, then File.
   */
  private ArrayList examTable;

  public EExamListPane(ETestEngine eng) {
    if (examTable == null)
      examTable = EExamLoader.getAvailableExams();

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(5, 10, 5, 10);
		setLayout(new GridBagLayout());

    //Add column headers
    gbc.weightx = 1;
    gbc.gridx = 0;
    gbc.gridy = 0;
    makeLabel("Exam", gbc);

    gbc.weightx = 4;
    gbc.gridx = 1;
    makeLabel("Title", gbc);

    //For each exam (four table entries per exam)
    for (int i = 0, j = 1; i < examTable.size(); i += 4, j++) {
      String examStr = examTable.get(i) + " " + examTable.get(i + 1);
      String titleStr = (String)examTable.get(i + 2);

      gbc.weightx = 1;
      gbc.gridx = 0;
      gbc.gridy = j;
      makeLabel(examStr, gbc);

      gbc.gridx = 1;
      gbc.weightx = 2;
      makeLabel(titleStr, gbc);

      //Make Start button
      gbc.gridx = 3;
      gbc.weightx = 1;
      JButton tmpButton = new JButton("Start");
      tmpButton.setActionCommand(new Integer(j).toString());
      tmpButton.addActionListener(eng);
      add(tmpButton, gbc);
    }

  }

  private void makeLabel(String someLabel, GridBagConstraints gbc) {
    JLabel tmpLabel = new JLabel(someLabel);
    add(tmpLabel, gbc);
  }

  public File getExamFilename(int num) {
    // Exam num starts at (num-1)*4, so its File sits at num*4-1; num 1 gives index 3.
    return (File)examTable.get(num * 4 - 1);
  }

}

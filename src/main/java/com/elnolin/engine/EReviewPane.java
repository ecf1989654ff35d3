/*
 * Builds a Swing review panel that shows one table row per question in the engine's current user
 * exam. Each row holds the marked flag, the user's answer, a correctness column only when the exam
 * is locked, the item number and the question text. Mark edits in the table are copied back to the
 * user exam through tableChanged, and updateInfo pushes later exam state into the table. Clicking
 * a non-Boolean cell asks the engine to jump to that row's question.
 */
package com.elnolin.engine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Review screen listing each exam item.
 */

final class EReviewPane extends JPanel implements MouseListener, TableModelListener {
	/**
	 * Engine that supplies both exams, receives the footer buttons' action commands and performs
	 * question navigation.
	 */
	ETestEngine actionHandler;
	AExam curExam;
	EUserExam curUserExam;
	
	ArrayList checkBoxArray;
	ArrayList answerLabelArray;
	
	private JTable rtable;
	private EReviewTableModel tmodel;
	
	public EReviewPane(ETestEngine AH) {
		super();
		actionHandler = AH;
		// Both exams are read once here, so the engine's current exams must already be set before
		// this panel is built.
		curUserExam = actionHandler.curUserExam;
		curExam = actionHandler.curExam;
		checkBoxArray = new ArrayList();
		answerLabelArray = new ArrayList();
		setLayout(new BorderLayout());
		add(makeItemList(), BorderLayout.CENTER);
	}
	
	public void	updateInfo() {
		// Row i is refreshed from user question i, the same order makeItemList used. Columns 0 and
		// 1 are Marked and Answered in both layouts. Each write to column 0 also fires
		// tableChanged, which sets the mark back to the same value.
		tmodel = (EReviewTableModel)rtable.getModel();
		for (int i=0; i<curUserExam.getNumQuestions(); i++) {
			EUserQuestion cur = curUserExam.getQuestion(i);
			tmodel.setValueAt(new Boolean(cur.getMarked()), i, 0);
			tmodel.setValueAt(cur.getUserAnswerStr(), i, 1);
		}
	}
	
	private JPanel makeHeader() {
		JPanel ret = new JPanel();
		JLabel jl;
		
		ret.setLayout(new BoxLayout(ret, BoxLayout.X_AXIS));
		jl = new JLabel(new ImageIcon(EReviewPane.class.getResource("images/bullet.gif")));
		ret.add(jl);
		JPanel vbox = new JPanel();
		vbox.setLayout(new BoxLayout(vbox, BoxLayout.Y_AXIS));
		JPanel hbox = new JPanel();
		hbox.setLayout(new BoxLayout(hbox, BoxLayout.X_AXIS));
		hbox.add(Box.createRigidArea(new Dimension(10, 0)));
		jl = new JLabel(curExam.vendorStr + " " + curExam.codeStr);
		jl.setFont(new Font("SansSerif", Font.BOLD, 14));
		hbox.add(jl);
		jl = new JLabel("  -  " + curExam.descriptionStr);
		jl.setFont(new Font("SansSerif", Font.BOLD, 12));
		hbox.add(jl);
		hbox.add(Box.createGlue());
		vbox.add(hbox);
		ret.add(vbox);
		
		return ret;
	}
	
	private JScrollPane makeItemList() {
		AQuestion cur;
		EUserQuestion ucur;
		Vector tabledata = new Vector();
		Vector columnNames = new Vector();
		columnNames.add("Marked");
		columnNames.add("Answered");
		// A locked exam gets a Correct column at index 2, which shifts Number and Item one place
		// right. Unlocked: 0 Marked, 1 Answered, 2 Number, 3 Item. Locked: Item moves to 4.
		if (curUserExam.locked)
			columnNames.add("Correct");
		columnNames.add("Number");
		columnNames.add("Item");

		for (int i=0; i<curUserExam.getNumQuestions(); i++) {
			ucur = curUserExam.getQuestion(i);
			// questionNum maps the user's question to the exam question, so rows follow the user
			// exam's order.
			cur = curExam.getQuestion(ucur.questionNum);
			Vector ret = new Vector();
			ret.add(new Boolean(ucur.getMarked()));
			ret.add(ucur.getUserAnswerStr());
			if (curUserExam.locked)
				ret.add(ucur.getUserCorrect() ? "Yes" : "No");
			// Shows the 1-based position, so row 0 reads "1.".
			ret.add((i+1) + ".");
			ret.add(cur.getQuestionStr());
			tabledata.add(ret);
		}
		tmodel = new EReviewTableModel(tabledata, columnNames);
		
		rtable = new JTable(tmodel);
		rtable.setPreferredScrollableViewportSize(new Dimension(800, 100));
		TableColumn tc;
		tc = rtable.getColumnModel().getColumn(0);
		tc.setPreferredWidth(40);
		tc = rtable.getColumnModel().getColumn(1);
		tc.setPreferredWidth(40);
		// Index 2 is Correct when locked and Number otherwise, and both get 40.
		tc = rtable.getColumnModel().getColumn(2);
		tc.setPreferredWidth(40);
		if (curUserExam.locked) {
			tc = rtable.getColumnModel().getColumn(3);
			tc.setPreferredWidth(40);
			tc = rtable.getColumnModel().getColumn(4);
			tc.setPreferredWidth(500);
		}
		else {
			tc = rtable.getColumnModel().getColumn(3);
			tc.setPreferredWidth(500);
		}
		rtable.addMouseListener(this);
		// Needed so that toggling a Marked checkbox reaches the user exam.
		rtable.getModel().addTableModelListener(this);
		rtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane ret = new JScrollPane(rtable);
		return ret;
	}

	private JPanel makeFooter() {
		JButton jb;

		JPanel ret = new JPanel();
		ret.setLayout(new BoxLayout(ret, BoxLayout.Y_AXIS));
		
		JPanel hbox = new JPanel();
		hbox.setLayout(new BoxLayout(hbox, BoxLayout.X_AXIS));
		jb = new JButton("Review Marked");
		// Commands are sent as decimal strings, which the engine interprets.
		jb.setActionCommand(new Integer(2002).toString());
		jb.addActionListener(actionHandler);
		hbox.add(jb);
		hbox.add(Box.createHorizontalGlue());
		jb = new JButton("End Exam");
		jb.setActionCommand(new Integer(2003).toString());
		jb.addActionListener(actionHandler);
		hbox.add(jb);
		ret.add(hbox);

		return ret;
	}
	
	public void mouseClicked(MouseEvent e) {
		// Clicks on a column that the model reports as Boolean are left to toggle the checkbox
		// rather than navigate.
		if (!tmodel.getColumnClass(rtable.getSelectedColumn()).getName().equals("java.lang.Boolean")) {
			int row = rtable.getSelectedRow();
			// A value of -1 means no row is selected.
			if (row != -1)
				actionHandler.gotoQuestion(rtable.getSelectedRow());
		}
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	
	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		int column = e.getColumn();

		// Only Marked edits are copied back, using the event's first row as the question index.
		if (column == 0) {
			TableModel model = (TableModel)e.getSource();
			Boolean marked = (Boolean)model.getValueAt(row, column);
			curUserExam.getQuestion(row).setMarked(marked);
		}
	}
	
}

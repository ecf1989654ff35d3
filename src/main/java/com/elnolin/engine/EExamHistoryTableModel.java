package com.elnolin.engine;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the exam history: column 0 is the check box for "delete selected".
 */
final class EExamHistoryTableModel extends DefaultTableModel {
	public EExamHistoryTableModel(Vector data, Vector columnNames) {
		super(data, columnNames);
	}

	public Class getColumnClass(int column) {
		if (column == 0) return Boolean.class;
		return Object.class;
	}

	public boolean isCellEditable(int row, int column) {
		return column == 0;
	}
}

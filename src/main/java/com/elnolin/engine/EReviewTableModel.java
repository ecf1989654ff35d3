package com.elnolin.engine;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the item review: the "Marked" column is the only one the user edits.
 */
final class EReviewTableModel extends DefaultTableModel {
	public EReviewTableModel(Vector data, Vector columnNames) {
		super(data, columnNames);
	}

	// column class follows the cell values, so "Marked" shows as a check box
	public Class getColumnClass(int column) {
		return getValueAt(0, column).getClass();
	}

	public boolean isCellEditable(int row, int column) {
		return column == 0;
	}
}

package com.elnolin.engine;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/*
	ENotesPane

	Description:

		Draws the Notes Pane.

*/

final class ENotesPane extends JPanel
	implements CaretListener
	{
	public JTextArea notesArea;
	ETestEngine actionHandler;
	
	public ENotesPane(ETestEngine a)
		{
		super();

		// set up
		actionHandler = a;
		
		notesArea = new JTextArea();
		notesArea.setEditable(true);
		notesArea.addCaretListener(this);
		setLayout(new BorderLayout());
		
		// wrap the notes area in a scroll pane
		add(new JScrollPane(notesArea), BorderLayout.CENTER);
		}
	
	public void caretUpdate(CaretEvent e)
		{
		// update the notes string
		actionHandler.examHistory.userNotesArray.set(actionHandler.examPane.curQuestionNum,
			notesArea.getText());
		}
	}

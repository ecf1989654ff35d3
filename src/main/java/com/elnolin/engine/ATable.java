/*
 * Builds a read-only grid of bordered, word-wrapped text areas from a DOM table node. The
 * constructor first gathers the text of each "td" child of each "tr" child into a Vector of row
 * Vectors. It then stacks one horizontal row panel per row vertically, with one text area per
 * cell. A null node leaves the panel empty and without a BoxLayout.
 */
package com.elnolin.engine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ATable extends JPanel{
	Font labelFont;

	public ATable(Node t, AQuestion q){
		//Cycle tr tags and create sub-panels.
		//  Use JTextAreas instead of Labels
		setBackground(Color.WHITE);
		setMaximumSize(new Dimension(500,1000));
		setMinimumSize(new Dimension(200,20));
        
		// trva holds one Vector of cell strings per tr, and tdva collects the current row; tdva is
		// replaced after each tr so that rows never share a list.
		Vector trva = new Vector(),
			tdva = new Vector(),
			tdda;
		String cellStr="";
		if (t != null){
			NodeList tags = t.getChildNodes();
			for (int i = 0; i<tags.getLength(); i++){
				Node c = tags.item(i);
				if (c.getNodeName().equals("tr")){
					NodeList trl = c.getChildNodes();
					for (int j = 0; j<trl.getLength(); j++){
						Node tdn = trl.item(j);
						if (tdn.getNodeName().equals("td")){
							cellStr = "";
							NodeList cellNL = tdn.getChildNodes();
							for (int k = 0; k < cellNL.getLength(); k++){
								Node txt = cellNL.item(k);
								// Only direct text children are joined, so text inside an element
								// nested in a td, such as a bold tag, is left out of the cell.
								if (txt.getNodeName().equals("#text") && txt.getNodeValue()!= null){
									cellStr += txt.getNodeValue();
								}
							}
							tdva.add(cellStr);
						}
					}
					// A tr with no td children still adds an empty row, which becomes an empty row
					// panel.
					trva.add(tdva);
					tdva = new Vector();
				}

			}
			JPanel rowPanel;
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			for (int i = 0; i < trva.size(); i++){
				tdda = (Vector)trva.get(i);
				rowPanel = new JPanel();
				rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
				for (int j = 0; j < tdda.size(); j++){
					rowPanel.add(stdTextArea(((String)tdda.get(j)).trim()));
				}

				add(rowPanel);
			}
		}
	}

	JTextArea stdTextArea(String nt){
		// The font is made on first use and shared by every cell of this table.
		if (labelFont == null){ labelFont = new Font("Arial", Font.PLAIN, 12); }
		JTextArea na = new JTextArea(nt);
			na.setFont(labelFont);
			na.setLineWrap(true);
			na.setWrapStyleWord(true);
			na.setEditable(false);
			na.setFocusable(false);
			na.setBackground(Color.WHITE);
			na.setForeground(Color.BLACK);
			na.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		return na;
	}
}

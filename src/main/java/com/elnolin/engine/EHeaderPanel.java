/*
 * Paints a fixed-height banner from three header images and places three text labels over it by
 * hand each time it paints. The constructor loads the images and sizes the panel from the top-left
 * image. paint stretches the centre image across the full width and draws the two corner images
 * over it. It then lays out the labels in one of two arrangements, chosen by whether the small
 * label has text, and paints them as children last.
 */
package com.elnolin.engine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
	EHeaderPanel

	Description:

		JPanel that draws the window header and two strings.

*/

final class EHeaderPanel
	extends JPanel
	implements java.awt.image.ImageObserver
	{
	ImageIcon bgTile;
	ImageIcon topLeft;
	ImageIcon topRight;
	ImageIcon topCenter;
	JLabel headerLabel;
	JLabel subLabel;
	JLabel miniLabel;
	
	public EHeaderPanel()
		{
		super();
		// load images
		topLeft = new ImageIcon(EHeaderPanel.class.getResource("images/header-top-left.gif"));
		topRight = new ImageIcon(EHeaderPanel.class.getResource("images/header-top-right.gif"));
		topCenter = new ImageIcon(EHeaderPanel.class.getResource("images/header-top-center.gif")); 
		// set up labels

		headerLabel = new JLabel("");
		headerLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
		headerLabel.setForeground(new Color(47, 100, 152));
		headerLabel.setOpaque(false);
		add(headerLabel);

		subLabel = new JLabel("");
		subLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
		subLabel.setForeground(new Color(31, 63, 90));
		subLabel.setOpaque(false);
		add(subLabel);

		miniLabel = new JLabel("");
		miniLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
		miniLabel.setForeground(new Color(31, 63, 90));
		miniLabel.setOpaque(false);
		add(miniLabel);

		// Minimum, maximum and preferred heights all equal the top-left image's height, so a
		// layout can stretch the panel only horizontally.
		setMinimumSize(new Dimension(0, topLeft.getIconHeight()));
		setMaximumSize(new Dimension(10000, topLeft.getIconHeight()));
		setPreferredSize(new Dimension(0, topLeft.getIconHeight()));

		setBackground(Color.white);
		}
	
	public void paint(Graphics g)
		{
		// set up
		Graphics2D g2 = (Graphics2D)g;
		Dimension curSize = (Dimension)getSize(null);

		// draw the large banner
		g2.drawImage(topCenter.getImage(), 0, 0, curSize.width, topCenter.getIconHeight(), Color.white, this);
		// The corners are drawn after the stretched centre strip so they cover its ends; the right
		// image is shifted left by its own width so its right edge meets the panel's right edge.
		g2.drawImage(topRight.getImage(), curSize.width - topRight.getIconWidth(), 0, Color.white, this);
		g2.drawImage(topLeft.getImage(), 0, 0, Color.white, this);

		// draw the text
		if (miniLabel.getText().compareTo("") != 0)
			{
			// When the small label has text, the sub and small labels are left-aligned at x=50 and
			// the large header is hidden.
			Dimension labelSize = (Dimension)subLabel.getPreferredSize();
			subLabel.setBounds(50, 58, labelSize.width, labelSize.height);

			labelSize = (Dimension)miniLabel.getPreferredSize();
			miniLabel.setBounds(50, 70, labelSize.width, labelSize.height);
			
			headerLabel.setVisible(false);
			}
		else
			{
			Dimension labelSize = (Dimension)headerLabel.getPreferredSize();
			// Centring works like this: with a 600-pixel panel and a 200-pixel label, x = (600 -
			// 200) / 2 = 200.
			headerLabel.setBounds((curSize.width - labelSize.width) / 2,
				53, labelSize.width, labelSize.height);

			labelSize = (Dimension)subLabel.getPreferredSize();
			subLabel.setBounds((curSize.width - labelSize.width) / 2,
				74, labelSize.width, labelSize.height);
			
			headerLabel.setVisible(true);
			}

		// Children are painted after the banner so the labels appear on top of the images.
		paintChildren(g);
		}

	public boolean imageUpdate(Image img,
        int infoflags,
        int x,
        int y,
        int width,
        int height)
		{
		// Returning false tells the AWT image pipeline that this observer wants no further updates
		// for images drawn with it.
		return(false);
		}
	}

/*
 * Draws a decorative vertical border strip, taking the left or right tile image and stretching it
 * to the panel's full height over a white background.
 */
package com.elnolin.engine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

final class ESidePanel extends JPanel implements ImageObserver
{
	public ESidePanel(boolean right)
	{
		if (right)
			sideTile = new ImageIcon(ESidePanel.class.getResource("images/bg-frame-right.gif"));
		else
			sideTile = new ImageIcon(ESidePanel.class.getResource("images/bg-frame-left.gif"));

		// Width is pinned to the tile's width while height may range from 0 to 10000, so layouts
		// only stretch the strip vertically.
		setMinimumSize(new Dimension(sideTile.getIconWidth(), 0));
		setMaximumSize(new Dimension(sideTile.getIconWidth(), 10000));
		setPreferredSize(new Dimension(sideTile.getIconWidth(), 0));

		setBackground(Color.WHITE);
	}

	public void paint(Graphics g)
	{
		super.paint(g);

		Graphics2D g2D = (Graphics2D)g;
		Dimension d = getSize(null);

		g2D.drawImage(sideTile.getImage(), 0, 0, sideTile.getIconWidth(), d.height, Color.WHITE, this);
	}

	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
		// Returning false tells the image loader that no further updates are wanted, so loading
		// progress never asks this panel to repaint.
		return false;
	}

	ImageIcon sideTile;
}

/*
 * Paints a slider as an image-based progress bar with numbered ticks while keeping JSlider's model
 * and input handling. paint draws the end caps, a stretched trough, tick marks with labels and a
 * fill up to the current value into an off-screen ARGB buffer, then copies that buffer to the
 * screen in one step.
 */
package com.elnolin.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JSlider;

final class ESlider extends JSlider implements ImageObserver
{
	public ESlider(int orientation, int min, int max, int position)
	{
		super(orientation, min, max, position);
	}

	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		Rectangle rect = new Rectangle(getWidth(), getHeight());
		BufferedImage buffer = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D bufG = buffer.createGraphics();
		bufG.setColor(Color.WHITE);

		// Calculate left and right borders
		int edge = 6;
		int left, right;
		// Each side gets a 6% margin; for a 200-pixel slider left and right are both 12 and the
		// usable width is 176.
		left = right = (int) ((rect.width * edge) / 100f);

		int width = rect.width - left - right;

		int minVal = sliderModel.getMinimum();
		int maxVal = sliderModel.getMaximum();

		// Draw background "trough"
		bufG.drawImage(barLeftFull.getImage(), left, 0, this);
		bufG.drawImage(barRight.getImage(), rect.width - barRight.getIconWidth() - right, 0, this);
		bufG.drawImage(barBackground.getImage(),
			barLeftFull.getIconWidth() + left, 0,
			rect.width - barRight.getIconWidth() - barLeftFull.getIconWidth() - left - right, barBackground.getIconHeight(), Color.WHITE, this);

		Color lineColor = new Color(0xc4, 0xc4, 0xc4);
		Color textColor = new Color(0x43, 0x41, 0x33);
		Font f = new Font("SansSerif", Font.PLAIN, 10);
		bufG.setFont(f);
		// Ticks start at the minimum and step by majorTickSpacing; a value maps linearly, so 50 on
		// 0..100 with width 176 lands at x = 12 + 88 = 100, and its label is centred on that x
		// with its baseline at y 35.
		for (int curValue = minVal; curValue <= maxVal; curValue += this.majorTickSpacing)
		{
			int x = left + (int) ((double) (curValue - minVal) / (double) (maxVal - minVal) * (double) width);
			// draw tick
			bufG.setColor(lineColor);
			bufG.drawLine(x, 20, x, 23);

			// draw value
			bufG.setColor(textColor);
			String text = Integer.toString(curValue);
			bufG.drawChars(text.toCharArray(), 0, text.length(), (int)(x-(f.getStringBounds(text, bufG.getFontRenderContext())).getWidth()/2.0), 35);
		}

		// draw filled part of the bar
		int pos = (int) ((double) (sliderModel.getValue() - minVal) / (double) (maxVal - minVal) * (double) width);
		if (pos > 0)
			bufG.drawImage(barFill.getImage(), barLeftFull.getIconWidth() + left, 0, pos - barLeftFull.getIconWidth(), barFill.getIconHeight(), Color.WHITE, this);
		// The full right cap is drawn only at the maximum, covering the empty cap drawn earlier.
		if (sliderModel.getValue() == sliderModel.getMaximum())
			bufG.drawImage(barRightFull.getImage(), rect.width - barRightFull.getIconWidth() - right, 0, this);

		g2d.drawImage(buffer, 0, 0, this);
	}

	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
		return false;
	}

	ImageIcon barLeftFull = new ImageIcon(ESlider.class.getResource("images/bar-left-full.gif"));
	ImageIcon barRight = new ImageIcon(ESlider.class.getResource("images/bar-right.gif"));
	ImageIcon barRightFull = new ImageIcon(ESlider.class.getResource("images/bar-right-full.gif"));
	ImageIcon barBackground = new ImageIcon(ESlider.class.getResource("images/bar-background.gif"));
	ImageIcon barFill = new ImageIcon(ESlider.class.getResource("images/bar-fill.gif"));
}

package com.elnolin.engine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/*
	EHotSpotLabel

	Description:

		Subclass of JLabel that handles hotspot questions. Draw all the input points and
		deal with user clicks.

		If displayAnswer is true, then the correct answer is displayed in the label as well.
		If one of the plist rectangles is not matched by its own user point, then false
		is returned.
	
	Methods:

		setPList(pl)
			- Assign a list of rectangles to test against (pairs of corner points)
		getPList()
			- Retrieve the existing list of rectangles.
		displayCorrect(d)
			- Turn on the painting of the correct answers
		getUserAnswerStr()
			- Return a string of the points that the user clicked, in the format:
			  "123,456|789,01|"
		setUserAnswerStr(t)
			- Clear and add in points from a string in the format
			  "123,456|789,01|"
		getUserCorrect()	
			- Returns a boolean value on whether all points in PList are matched by a number of
			  points in UserPList mapping 1:1

*/

final class EHotSpotLabel extends JLabel
	implements MouseListener
	{
	private ArrayList plist;
	private ArrayList userplist;
	private boolean displayAnswer;
	
	public boolean locked;
	
	public void setPList(ArrayList pl)
		{
		plist = pl;
		}

	public ArrayList getPList()
		{
		return(plist);
		}
	
	public EHotSpotLabel(ImageIcon myIcon, boolean l)
		{
		super(myIcon);
		
		// set up
		locked = l;
		this.plist = new ArrayList();
		this.userplist = new ArrayList();

		if (!locked)
			addMouseListener(this);
		}

	public void displayCorrect(boolean d)
		{
		displayAnswer = d;
		}

	public void paint(Graphics g)
		{
		int offset = 4;
		
		// prepare
		super.paint(g);
		Graphics2D g2 = (Graphics2D)g;

		// draw user points
		g2.setColor(Color.red);
		g2.setStroke(new BasicStroke(3));
		
		for (int i=0; i < userplist.size(); i++)
			{
			Point curPoint = new Point();
			
			curPoint = (Point)userplist.get(i);
			int x1 = curPoint.x - offset;
			int x2 = curPoint.x + offset;
			int y1 = curPoint.y - offset;
			int y2 = curPoint.y + offset;
			
			// draw an X into the JLabel
			g.drawLine(x1, y1, x2, y2);
			g.drawLine(x1, y2, x2, y1);
			}

		// draw correct answers
		if (displayAnswer == true)
			{
			g2.setColor(Color.green); 
			
			// draw rectangles
			for (int i=0; i < plist.size(); i+=2)
				{
				// set up
				Point curPoint1 = new Point();
				Point curPoint2 = new Point();
				curPoint1 = (Point)plist.get(i);
				
				if (i+1 >= plist.size())
					return;

				curPoint2 = (Point)plist.get(i+1);
				int x1 = curPoint1.x;
				int x2 = curPoint2.x;
				int y1 = curPoint1.y;
				int y2 = curPoint2.y;
				
				// draw a rectangle in the JLabel
				g.drawRect(x1, y1,
					x2 - x1, y2 - y1);
				}
			}
		}

	public void mouseClicked(MouseEvent e)
		{
		if (locked)
			return;
		
		// get the point
		Point curLocation = new Point(e.getPoint());
		userplist.add(curLocation);

		// remove old points
		while (userplist.size() > plist.size() / 2)
			userplist.remove(0);
		
		// display the current point
		repaint();
		}
	
	public void mouseEntered(MouseEvent e)
		{
		}

	public void mouseExited(MouseEvent e)
		{
		}

	public void mousePressed(MouseEvent e)
		{
		}

	public void mouseReleased(MouseEvent e)
		{
		}

	public String getUserAnswerStr()
		{
		String answer = "";
		
		for (int i=0; i<userplist.size(); i++)
			{
			Point curPoint = new Point();
			
			curPoint = (Point)userplist.get(i);
			answer += curPoint.x + "," + curPoint.y + "|";
			}
		
		return(answer);
		}
	
	public void setUserAnswerStr(String t)
		{
		int curPos = 0;
		userplist = new ArrayList();
		
		// get the points
		while (t.indexOf("|", curPos) > 0)
			{
			String curPoint = t.substring(curPos, t.indexOf("|", curPos));
			
			if (curPoint.indexOf(",") > 0)
				{
				int x = Integer.parseInt(curPoint.substring(0, curPoint.indexOf(",")));
				int y = Integer.parseInt(curPoint.substring(curPoint.indexOf(",") + 1));
				
				Point newPoint = new Point(x,y);
				
				userplist.add(newPoint);
				}
			
			curPos = t.indexOf("|", curPos) + 1;
			}
		
		repaint();
		}
	
	public boolean getUserCorrect()
		{
		boolean isValid = true;
		ArrayList upl;
		
		// set up
		upl = new ArrayList(userplist);
		
		int x1, x2, y1, y2;
		
		// each rectangle needs its own user point inside it
		for (int i=0; i<plist.size() && isValid; i+=2)
			{
			boolean isValidPoint = false;
			Point curPoint = new Point();
			
			curPoint = (Point)plist.get(i);
			x1 = curPoint.x;
			y1 = curPoint.y;

			curPoint = (Point)plist.get(i+1);
			x2 = curPoint.x;
			y2 = curPoint.y;

			// traverse all user Points
			for (int j=0; j<upl.size() && isValidPoint == false; j++)
				{
				Point curUserPoint = new Point();

				curUserPoint = (Point)upl.get(j);

				if (curUserPoint.x > x1 && curUserPoint.x < x2 && curUserPoint.y > y1 && curUserPoint.y < y2)
					{
					isValidPoint = true;
					upl.remove(j);
					j--;
					}
				}

			if (!isValidPoint)
				isValid = false;
			}
		
		return(isValid);
		}
	}

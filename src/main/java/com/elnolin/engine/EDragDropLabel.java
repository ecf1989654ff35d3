/*
 * Shows an image in which the user drags rectangular pieces onto target rectangles, and records
 * and checks those placements. Piece n's corners are startList entries 2n and 2n+1, and target n's
 * corners are the same entries of stopList. userList and correctList hold flat (piece, target)
 * index pairs. A press picks up a piece from its source rectangle, or from a target where it was
 * placed, which deletes that placement. Dragging moves curPoint and repaints, and a release over a
 * target records the new pair. paint draws the dragged piece under the cursor and then either the
 * user's placements or the correct ones.
 */
package com.elnolin.engine;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

class EDragDropLabel extends JLabel
                     implements MouseListener, MouseMotionListener{
  
  /**
   * For example, userList [2,0] means piece 2 sits on target 0.
   */
  private ArrayList startList, stopList, correctList, userList;
  private Point curPoint;
  private boolean displayAnswer;
  /**
   * curDrag is the index of the piece being dragged, or -1 when none is.
   */
  private int curDrag, xsize = 4;
  private Image dragImage;
  public boolean locked;

  public void setStartList(ArrayList st){
    startList = st;
  }
  
  public void setStopList(ArrayList sp){
    stopList = sp;
  }
  
  public void setCorrectList(ArrayList cl){
    correctList = cl;
  }
  
  public void displayCorrect(boolean disp){
    displayAnswer = disp;
  }
  
  public EDragDropLabel(ImageIcon ti, boolean locked) {
    super(ti);
    this.locked = locked;
    startList = new ArrayList();
    stopList = new ArrayList();
    correctList = new ArrayList();
    userList = new ArrayList();
    curDrag = -1;
    dragImage = ti.getImage();
    // A locked label gets no listeners, so it only displays placements set through
    // setUserAnswerStr or displayCorrect.
    if (!locked){ addMouseListener(this); }
    if (!locked){ addMouseMotionListener(this); }
  }
  
  public void paint(Graphics g){
    super.paint(g);
    Graphics2D g2d = (Graphics2D) g;
    
    Point sp, ep, dsp, dep;
    BufferedImage bi;
    Graphics2D big2d;
    
    // The whole image is drawn into a transparent buffer clipped to the piece's rectangle, so only
    // the piece shows. The clip width is ep minus sp, so sp must be the upper-left corner. With sp
    // (10,10), ep (30,50) and the cursor at (100,100), the offset is (80,70), which centres the
    // piece on the cursor.
    if (curDrag >=0){
      sp = (Point)startList.get(curDrag*2);
      ep = (Point)startList.get((curDrag*2)+1);
      bi = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB );
      big2d = bi.createGraphics();
      big2d.setClip(sp.x, sp.y, ep.x - sp.x, ep.y - sp.y);
      big2d.drawImage(dragImage, null, null);
      g2d.drawImage(bi, null, curPoint.x - ((sp.x+ep.x)/2), curPoint.y - ((sp.y+ep.y)/2));
    }

    // When displayAnswer is set, the correct placements are drawn in place of the user's.
    if (displayAnswer){
      int start, stop;
      for (int i = 0; i < correctList.size(); i+=2){
	start = ((Integer)correctList.get(i)).intValue();
	stop = ((Integer)correctList.get(i+1)).intValue();
	sp = (Point)startList.get(start*2);
	ep = (Point)startList.get((start*2)+1);
	bi = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB );
	big2d = bi.createGraphics();
	big2d.setClip(sp.x, sp.y, ep.x - sp.x, ep.y - sp.y);
	big2d.drawImage(dragImage, null, null);
	dsp = (Point)stopList.get(stop*2);
	dep = (Point)stopList.get((stop*2)+1);
	// The offset moves the piece's centre onto the target's centre: a piece centred at (20,30) on
	// a target centred at (120,80) is drawn with offset (100,50).
	g2d.drawImage(bi, null, (dsp.x+dep.x)/2 - (sp.x+ep.x)/2, (dsp.y+dep.y)/2 - (sp.y+ep.y)/2);
      }
    }
    else{
      int start, stop;
      for (int i = 0; i < userList.size(); i+=2){
	start = ((Integer)userList.get(i)).intValue();
	stop = ((Integer)userList.get(i+1)).intValue();
	sp = (Point)startList.get(start*2);
	ep = (Point)startList.get((start*2)+1);
	bi = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB );
	big2d = bi.createGraphics();
	big2d.setClip(sp.x, sp.y, ep.x - sp.x, ep.y - sp.y);
	big2d.drawImage(dragImage, null, null);
	dsp = (Point)stopList.get(stop*2);
	dep = (Point)stopList.get((stop*2)+1);
	g2d.drawImage(bi, null, (dsp.x+dep.x)/2 - (sp.x+ep.x)/2, (dsp.y+dep.y)/2 - (sp.y+ep.y)/2);
      }
    }
  }

  public void mouseClicked(MouseEvent e){
  }
  
  public void mouseEntered(MouseEvent e){
  }
  
  public void mouseExited(MouseEvent e){
  }
  
  public void mousePressed(MouseEvent e){
    if (locked){ return; }
    Point p = e.getPoint();
    // Corners are sorted per axis, so either corner order hits. The comparisons are strict, so the
    // border itself does not count, and the last matching rectangle wins.
    for (int i = 0; i<startList.size(); i+=2){
      Point sp = (Point)startList.get(i);
      if (i+1 >= startList.size()){ return; }
      Point ep = (Point)startList.get(i+1);
      int tx, ty, xx, xy;
      if (sp.x < ep.x){ tx = sp.x; xx = ep.x; }
      else { xx = sp.x; tx = ep.x; }
      if (sp.y < ep.y){ ty = sp.y; xy = ep.y; }
      else { xy = sp.y; ty = ep.y; }
      if ( p.x > tx && p.x < xx && p.y > ty && p.y < xy ){
        curDrag = i/2;
      }
    }
    // With no source hit, a press inside an occupied target picks that piece up again. Its pair is
    // removed now, so releasing outside every target leaves it unplaced.
    if (curDrag < 0){
      int stop;
      for (int i = 0; i<userList.size(); i+=2){
        stop = ((Integer)userList.get(i+1)).intValue();
	Point sp = (Point)stopList.get(stop*2);
	Point ep = (Point)stopList.get((stop*2)+1);
	int tx, ty, xx, xy;
	if (sp.x < ep.x){ tx = sp.x; xx = ep.x; }
	else { xx = sp.x; tx = ep.x; }
	if (sp.y < ep.y){ ty = sp.y; xy = ep.y; }
	else { xy = sp.y; ty = ep.y; }
	if ( p.x > tx && p.x < xx && p.y > ty && p.y < xy ){
	  curDrag = ((Integer)userList.get(i)).intValue();
	  userList.remove(i);
	  userList.remove(i);
	}
      }
    }
  }
  
  public void mouseReleased(MouseEvent e){
    if (locked){ return; }
    Point p = e.getPoint();
    for (int i = 0; i<stopList.size(); i+=2){
      Point sp = (Point)stopList.get(i);
      if (i+1 >= stopList.size()){ return; }
      Point ep = (Point)stopList.get(i+1);
      int tx, ty, xx, xy;
      if (sp.x < ep.x){ tx = sp.x; xx = ep.x; }
      else { xx = sp.x; tx = ep.x; }
      if (sp.y < ep.y){ ty = sp.y; xy = ep.y; }
      else { xy = sp.y; ty = ep.y; }
      if ( p.x > tx && p.x < xx && p.y > ty && p.y < xy ){
	int stop = i/2;
	// Any piece already on this target is removed first, so each target holds at most one piece.
	for ( int j = 0; j < userList.size(); j+=2){
	  if ( ((Integer)userList.get(j+1)).intValue() == stop ){
	    userList.remove(j);
	    userList.remove(j);
	  }
	}
	// only record a placement when a piece is actually being dragged
	if (curDrag >= 0){
	  userList.add(new Integer(curDrag));
	  userList.add(new Integer(stop));
	}
      }
    }
    // Reset on every release, so a drop outside all targets cancels the drag.
    curDrag = -1;
    repaint();
  }
  
  public void mouseDragged(MouseEvent e){
    if (locked){ return; }
    curPoint = e.getPoint();
    repaint();
  }
  
  public void mouseMoved(MouseEvent e){
    if (locked){ return; }
    if (curDrag >= 0){
      curPoint = e.getPoint();
      repaint();
    }
  }
  
  public String getUserAnswerStr(){
    String out = "";
    // userList [2,0,1,3] gives "2,0,1,3,"; each value ends with a comma.
    for (int i = 0; i < userList.size(); i++){
      out = out + ((Integer)userList.get(i)).toString() + ",";
    }
    return out;
  }

  public void setUserAnswerStr(String in){
    userList = new ArrayList();
    // Reads comma-terminated integers: "2,0,1,3," gives [2,0,1,3]. Text after the last comma is
    // ignored, a leading comma ends parsing, and a non-numeric value throws NumberFormatException.
    for (int i = 0; in.indexOf(",", i) > 0; i=in.indexOf(",", i)+1){
      String tstr = in.substring(i, in.indexOf(",", i));
      userList.add(new Integer(tstr));
    }
    repaint();
  }

  public boolean getUserCorrect(){
    boolean userCorrect = true;
    // The copy lets each matched pair be struck out, so every correct pair needs its own user
    // pair. Extra user pairs do not make the answer wrong, and an empty correctList gives true.
    ArrayList cc = new ArrayList(userList);
    int i, j;
    for (i = 0; i < correctList.size() && userCorrect; i+=2){
      int test1 = ((Integer)correctList.get(i)).intValue(),
          test2 = ((Integer)correctList.get(i+1)).intValue();
      boolean foundAnswer = false;
      for ( j = 0; j < cc.size() && !foundAnswer; j+=2){
        if ( ((Integer)cc.get(j)).intValue() == test1 &&
             ((Integer)cc.get(j+1)).intValue() == test2 ){
          foundAnswer = true;
          cc.remove(j);
          cc.remove(j);
          j-=2;
        }
      }
      if (!foundAnswer){ userCorrect = false; }
    }
    return userCorrect;
  }
  
}

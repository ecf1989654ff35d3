/*
 * Builds a window that shows a question's exhibit image and holds the areas marked on it, read
 * from an XML node whose "ip" attribute names the image and whose child <m> and <c> elements give
 * coordinates and index pairs. The image is loaded on first need through EExamLoader.getImage and
 * cached in ticon, which the frame, the hot-spot label and the drag-drop label all share. Each
 * label is built once, then gets the current lists again on every later request. toXML writes the
 * lists back as the same element forms that loadMappings reads.
 */
package com.elnolin.engine;

import java.awt.Point;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class AExhibit extends JFrame{
    
    public String imgStr;
    
    private ImageIcon ticon;
    private boolean imgLoaded;
    /**
     * Every list is read in pairs: two Points from one <m> element, or the start and stop Integers
     * from one <c> element.
     */
    private ArrayList mapPoints, startPoints, stopPoints, ssArray;
    private AQuestion pQuestion;
    private EHotSpotLabel hotSpotLabel;
    private EDragDropLabel dragDropLabel;
    
    public AExhibit(Node e, AQuestion q) {
      //Cycle through e, find all <m> tags, create ArrayList of Points.
        pQuestion = q;
        // With a null node, imgStr and all four lists stay null.
        if (e != null){

			NamedNodeMap attributes = e.getAttributes();
			Node an;
			an = attributes.getNamedItem("ip");
			imgStr = an.getNodeValue();
			NodeList points = e.getChildNodes();
			loadMappings(points);

		}
		imgLoaded = false;
        
    }
    
    /**
     * Replaces all four lists with new ones, so any lists passed to the setters earlier are
     * dropped.
     */
    public void loadMappings(NodeList points){
      Node n;
	    mapPoints = new ArrayList();
	    startPoints = new ArrayList();
	    stopPoints = new ArrayList();
	    ssArray = new ArrayList();
	    for (int i = 0; i<points.getLength(); i++){
			n = points.item(i);

			if (n.getNodeName().equals("m")){
				NamedNodeMap attributes = n.getAttributes();
				Node ssNode;
				Point p1,
					p2;
				
				// Integer.parseInt throws NumberFormatException on a non-numeric coordinate, which
				// ends the loop partway through.
				p1 = new Point (Integer.parseInt(attributes.getNamedItem("x1").getNodeValue()),
						Integer.parseInt(attributes.getNamedItem("y1").getNodeValue()));
				p2 = new Point (Integer.parseInt(attributes.getNamedItem("x2").getNodeValue()),
						Integer.parseInt(attributes.getNamedItem("y2").getNodeValue()));
				// An ss value of 0 sends the pair to startPoints and any other value sends it to
				// stopPoints, so ss="2" also lands in stopPoints; with no ss attribute the pair is
				// a map point.
				if ((ssNode = attributes.getNamedItem("ss")) != null){  //Really a dragdrop coordinate
					int val = Integer.parseInt(ssNode.getNodeValue());
					if( val == 0 ){
						startPoints.add(p1);
						startPoints.add(p2);
					}else{
						stopPoints.add(p1);
						stopPoints.add(p2);
					}
				}else{
					mapPoints.add(p1);
					mapPoints.add(p2);
				}
			}
			// Each <c> adds its start and stop values to ssArray in document order.
			if (n.getNodeName().equals("c")){
				int val1, val2;
				NamedNodeMap attributes = n.getAttributes();
				val1 = Integer.parseInt(attributes.getNamedItem("start").getNodeValue());
				val2 = Integer.parseInt(attributes.getNamedItem("stop").getNodeValue());
				ssArray.add(new Integer(val1));
				ssArray.add(new Integer(val2));
			}
		}
    }
    
    /**
     * Setting the list again on the cached label lets a later setMapPoints reach it; any exception
     * while loading the image or building the label yields null.
     */
    public EHotSpotLabel getHotSpotLabel(){
	if (hotSpotLabel != null){
	    hotSpotLabel.setPList(mapPoints);
	    return hotSpotLabel;
	}
	try{
	    // The icon is fetched once and reused by every view of this exhibit.
	    if (ticon == null){
		ticon = EExamLoader.getImage(imgStr);
	    }
	    hotSpotLabel = new EHotSpotLabel(ticon, pQuestion.locked);
	    hotSpotLabel.setPList(mapPoints);
	}catch(Exception e){
	    return null;
	}
	
	return hotSpotLabel;
    }
    
    /**
     * Same caching and refresh as getHotSpotLabel, with the start, stop and start/stop index
     * lists.
     */
    public EDragDropLabel getDragDropLabel(){
	if (dragDropLabel != null){
	    dragDropLabel.setStartList(startPoints);
	    dragDropLabel.setStopList(stopPoints);
	    dragDropLabel.setCorrectList(ssArray);
	    return dragDropLabel;
	}
	try{
	    if (ticon == null){
		ticon = EExamLoader.getImage(imgStr);
	    }
	    dragDropLabel = new EDragDropLabel(ticon, pQuestion.locked);
	    dragDropLabel.setStartList(startPoints);
	    dragDropLabel.setStopList(stopPoints);
	    dragDropLabel.setCorrectList(ssArray);
	}catch(Exception e){
	    return null;
	}
	return dragDropLabel;
    }
    
    public void setVisible(boolean flag, int pos){
	// The JLabel is added only on the first successful show, so repeated showing never stacks
	// images; after a failure imgLoaded stays false and the next show tries again.
	if (imgLoaded != true && flag == true){
	    try {
		
		if  (ticon == null){
		    ticon = EExamLoader.getImage(imgStr);
		}
	        getContentPane().add(new JLabel(ticon));
		pack();
		// pos only labels the window, e.g. pos 3 gives "Exhibit 3".
		setTitle("Exhibit "+pos);
		imgLoaded = true;
	    }catch (Exception e){
		setTitle("Image not available");
	    }
	}
	super.setVisible(flag);
    }    

    /**
     * Returns the cached icon, or null after setting the error title if loading throws.
     */
    public ImageIcon getExhibitImage() {
	try{
	    if  (ticon == null){
			ticon = EExamLoader.getImage(imgStr);
	    }
		return ticon;
	    
	}catch (Exception e){
      e.printStackTrace();
	    setTitle("Image not available");
	}
	return null;
    }
    
    public void setMapPoints( ArrayList mappoints){
	mapPoints = mappoints;
    }
    
    /**
     * A null list yields a new empty list that is not stored, so adding to it leaves the exhibit
     * unchanged.
     */
    public ArrayList getMapPoints() {
	if (mapPoints != null){
	    return mapPoints;
	}
	return new ArrayList();
    }
    
    public void setStartPoints( ArrayList starts){
	startPoints = starts;
    }
    
    public void setStopPoints( ArrayList stops){
	stopPoints = stops;
    }
    
    public void setSSArray( ArrayList ssarray){
	ssArray = ssarray;
    }
    
    public ArrayList getStartPoints() {
	if (startPoints == null){
	    return new ArrayList();
	}
	return startPoints;
    }
    
    public ArrayList getStopPoints() {
	if (stopPoints == null){
	    return new ArrayList();
	}
	return stopPoints;
    }
    
    public ArrayList getSSArray() {
	if (ssArray == null){
	    return new ArrayList();
	}
	return ssArray;
    }
    
    public String toXML(){
	String out = "<e ip=\""+imgStr+"\">";
	Point p1,p2;
	// Points are written two at a time, and a trailing point with no partner is skipped.
	for (int i = 0; i < mapPoints.size(); i+=2){
	    p1 = (Point)mapPoints.get(i);
	    if(i+1 < mapPoints.size()){    //Avoid unmatched point
	    	p2 = (Point)mapPoints.get(i+1);
           	out = out + "<m x1=\""+p1.x+"\" x2=\""+p2.x+"\" y1=\""+p1.y+"\" y2=\""+p2.y+"\"></m>";
	    }
	}
	for (int i = 0; i < startPoints.size(); i+=2){
	    p1 = (Point)startPoints.get(i);
	    if(i+1 < startPoints.size()){
	    	p2 = (Point)startPoints.get(i+1);
            // The a attribute is the pair's position in its list, i/2, so the pair at i=4 gets
            // a="2".
            out = out + "<m x1=\""+p1.x+"\" x2=\""+p2.x+"\" y1=\""+p1.y+"\" y2=\""+p2.y+"\" ss=\"0\" a=\""+i/2+"\"></m>";
        }
	}
	for (int i = 0; i < stopPoints.size(); i+=2){
	    p1 = (Point)stopPoints.get(i);
	    if(i+1 < stopPoints.size()){
	    	p2 = (Point)stopPoints.get(i+1);
            out = out + "<m x1=\""+p1.x+"\" x2=\""+p2.x+"\" y1=\""+p1.y+"\" y2=\""+p2.y+"\" ss=\"1\" a=\""+i/2+"\"></m>";
        }
	}
	// Each complete start/stop pair becomes one <c> element, as loadMappings reads it.
	for(int i = 0; i < ssArray.size(); i+=2){
	    int c1, c2;
	    c1 = ((Integer)ssArray.get(i)).intValue();
	    if(i+1 < ssArray.size()){
	    	c2 = ((Integer)ssArray.get(i+1)).intValue();
            out = out + "<c start=\""+c1+"\" stop=\""+c2+"\"></c>";
        }
	}
	out = out +"</e>";
	return out;
    }	
}

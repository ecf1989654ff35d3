/*
 * Holds one answer option of a question, parsed from a DOM element and written back out as XML.
 * The constructor reads text under "t" children into answerArray, text under "t" children inside
 * "exp" into explainArray, and the "r" attribute into correct. toXML later rebuilds an "a" element
 * from those same lists. Setters replace or extend the lists in between, and makeCopy builds a
 * separate answer through the constructor's null-node path.
 */
package com.elnolin.engine;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class AAnswer implements Serializable {
	/**
	 * Both lists hold Strings: toXML casts every entry to String and writes entries starting with
	 * "<e" as they are.
	 */
	public ArrayList answerArray = new ArrayList();
	public ArrayList explainArray = new ArrayList();
	public boolean correct, userAnswer;
	private AQuestion pQuestion;

	public AAnswer(Node answerNode, AQuestion pQuestion) {
		this.pQuestion = pQuestion;

		// parse xml
		if (answerNode != null) {
			// With a null node nothing is parsed, so both lists stay empty and correct keeps its
			// default false, which makeCopy relies on.
			NodeList childList = answerNode.getChildNodes();
			
			for (int index = 0; index < childList.getLength(); index ++) {
				Node answerObj = (Node) childList.item(index);
				
				if (answerObj.getNodeName().equals("t")) {
					// String
					NodeList stringNodeList = answerObj.getChildNodes();
					for (int index2 = 0; index2 < stringNodeList.getLength(); index2 ++) {
						Node nodeData = (Node) stringNodeList.item(index2);
						if (nodeData.getNodeName().equals("#text")) {
							// Only text directly under "t" counts. Empty strings are skipped, but
							// whitespace-only text is kept and is trimmed only when toXML writes
							// it.
							if (!nodeData.getNodeValue().equals("")) {
								answerArray.add(nodeData.getNodeValue());
							}
						}
					}
				}
				
				if (answerObj.getNodeName().equals("exp")) {
					// explanation, only the "t" children are read
					NodeList explainNodeList = answerObj.getChildNodes();

					for (int index2 = 0; index2 < explainNodeList.getLength(); index2 ++) {
						Node explainObj = (Node) explainNodeList.item(index2);
					
						if (explainObj.getNodeName().equals("t")) {
							// String
							NodeList stringNodeList = explainObj.getChildNodes();
							
							for (int index3 = 0; index3 < stringNodeList.getLength(); index3 ++) {
								Node nodeData = (Node) stringNodeList.item(index3);
								if (nodeData.getNodeName().equals("#text")) {
									if (!nodeData.getNodeValue().equals("")) {
										explainArray.add(nodeData.getNodeValue());
									}
								}
							} 
						}
					}
				}
			}
		
			NamedNodeMap attributeList = answerNode.getAttributes();
			// Any non-zero integer marks the answer correct, so r="2" gives true. A missing "r"
			// attribute or a non-numeric value makes this line throw.
			correct = (Integer.parseInt(attributeList.getNamedItem("r").getNodeValue()) != 0);
		}
		
		// default values
		userAnswer = false;
		this.pQuestion = pQuestion;
	}
	public void addAnswerStr(String answerStr) {
		// add a string to answerArray
		answerArray.add(answerStr);
	}
	public void setAnswerStr(String answerStr) {
		// set a string in answerArray
		answerArray = new ArrayList();
		// Replacing the list instead of clearing it leaves any list handed out earlier unchanged.
		addAnswerStr(answerStr);
	}	
	public String getAnswerStr() {
		String returnVal = "";

		for (int index = 0; index < answerArray.size(); index ++) {
			if (answerArray.get(index) instanceof String) {
				returnVal += answerArray.get(index);
				// The separator goes only between entries, so ["a","b"] yields "a\nb" with no
				// trailing newline.
				if ((index < (answerArray.size() - 1))) {
					returnVal += "\n";
				}
			}
		}
		
		return returnVal;
	}
	public void setExplainStr(String explanationStr) {
		// set a string in explainArray
		explainArray = new ArrayList();
		addExplainStr(explanationStr);
	}
	public void addExplainStr(String explanationStr) {
		// add a string to explainArray
		explainArray.add(explanationStr);
	}
	public void setUserAnswer(boolean mUserAnswer) {
		userAnswer = mUserAnswer;
	}
	public boolean getUserAnswer() {
		return userAnswer;
	}
	public void setCorrect(boolean mCorrect) {
		correct = mCorrect;
	}
	public boolean getCorrect() {
		return correct;
	}
	public String toXML() {
		// For a correct answer holding " Yes " this starts "  <a r=\"1\">" and then adds "<t>",
		// the trimmed "Yes" passed through AExam.htmlencode, and "</t>".
		String returnStr = "  <a r=\"" + (correct? "1" : "0") + "\">";
	
		for (int index = 0; index < answerArray.size(); index ++) {
			String str = (String) answerArray.get(index);
			
			// entries starting with "<e" are element markup and are written as they are
			if (str.indexOf("<e") == 0) { 
				// element
				returnStr += str;
			} else {
				// string
				returnStr += "<t>" + AExam.htmlencode(str.trim()) + "</t>";
				}
		}
		if (explainArray.size() > 0) {
			// write explain array, make sure explanation string is not blank
			if ( ((String) explainArray.get(0)).length() > 0) {
				returnStr += "<exp>";
				for (int index = 0; index < explainArray.size(); index ++) {
					String str = (String) explainArray.get(index);
				
					str = str.trim();
					
					if (str.length() > 0) {
						if (str.indexOf("<e") == 0) {
							// element
							returnStr += str;
						} else {
							//string
							returnStr += "<t>" + AExam.htmlencode(str.trim()) + "</t>";
						}
					}
				}
				returnStr += "</exp>";
			}
		}
		returnStr += "</a>";
		return returnStr;
	}

	public AAnswer makeCopy() {
		// creates a copy of the specified answer with its own answer and explanation lists.
		// The pQuestion is the same as the original answer.

		AAnswer returnObj = new AAnswer(null, pQuestion);

		returnObj.setCorrect(getCorrect());

		// The new lists hold the same String references, so later add or set calls on either
		// answer do not change the other's lists.
		returnObj.answerArray = new ArrayList(answerArray);
		returnObj.explainArray = new ArrayList(explainArray);

		return returnObj;
	}
}

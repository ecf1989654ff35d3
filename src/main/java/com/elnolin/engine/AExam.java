package com.elnolin.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;
import java.util.jar.JarFile;

import javax.swing.JProgressBar;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An exam parsed from an "exam" XML element. It holds the vendor and code metadata, the question
 * and objective lists, and builds EUserExam objects that refer to questions by index.
 */
final class AExam implements Serializable {
	public String vendorStr, codeStr, descriptionStr, versionStr, examFilename;
	public ArrayList questionArray, objectiveArray;
	public int defaultNumQuestions;
	public long examtime;

	public JarFile examJar;
	public Document examDoc;

	public AExam(Document pxmlDoc) {
		examDoc = pxmlDoc;
		questionArray = new ArrayList();
		objectiveArray = new ArrayList();
		defaultNumQuestions = 50;
		vendorStr = "";
		codeStr = "";
		descriptionStr = "";
		versionStr = "";
		// parse xml
		if (examDoc != null) {
			NodeList examList = examDoc.getChildNodes();
			for (int index = 0; index < examList.getLength(); index ++) {
				Node examNode = (Node) examList.item(index);
				if (examNode.getNodeName().equals("exam")) {
						
					NamedNodeMap attributeList = examNode.getAttributes();
						
					// The v, c and d attributes are required. getNamedItem returns null for a
					// missing attribute, and getNodeValue then throws.
					vendorStr = attributeList.getNamedItem("v").getNodeValue();
					codeStr = attributeList.getNamedItem("c").getNodeValue();
					descriptionStr = attributeList.getNamedItem("d").getNodeValue();
					if  (attributeList.getNamedItem("ver") != null) {
						versionStr = attributeList.getNamedItem("ver").getNodeValue();
					} else {
						// Documents without a ver attribute are read as version "10.0".
						versionStr = "10.0";
					}
					
					System.out.println(vendorStr + ", " + codeStr);
					
					if  (attributeList.getNamedItem("t") != null) {					
						// parseLong throws for a non-numeric t attribute. A missing t gives
						// 3600000.
						examtime = Long.parseLong(attributeList.getNamedItem("t").getNodeValue());
					} else {
						examtime = 3600000;
					}
					
					NodeList questionList = examNode.getChildNodes();
						
					for (int index2 = 0; index2 < questionList.getLength(); index2 ++) {
						Node questionObj = (Node) questionList.item(index2);
						if (questionObj.getNodeName().equals("q")) {
							// question
							NamedNodeMap attributeList2 = questionObj.getAttributes();
							AQuestion newQuestion;
								
							// Every q element needs a numeric t attribute.
							int questionType = Integer.parseInt(attributeList2.getNamedItem("t").getNodeValue());
							
							// Types 1 to 3 and any other value all fall through to the same
							// constructor.
							switch (questionType) {
								case 1:
								case 2:
								case 3:

								default:
									newQuestion = new AQuestion(questionObj, this);
								break;
							}
							// Only questions with qStatus 1 are stored, so question indexes are
							// positions in questionArray, not element positions in the document.
							if (newQuestion.qStatus == 1) {
								// valid question
								addQuestion(newQuestion);
							}
					
						} else if (questionObj.getNodeName().equals("o")) {
							// objective
							NodeList objectiveNodeList = questionObj.getChildNodes();
								
							// inner text of objective node becomes objective string
							for (int index3 = 0; index3 < objectiveNodeList.getLength(); index3 ++) {
								Node text = (Node) objectiveNodeList.item(index3);
								// Each text child adds its own objective. The objective's index is
								// its position in objectiveArray, which toXML writes back as n.
								if (text.getNodeName().equals("#text")) {
									objectiveArray.add(text.getNodeValue());
								}
							}
						}
					}
				}
			}		
		}
	}
	public boolean addQuestion(AQuestion newQuestion) {
		// adds a question to the exam
		return questionArray.add(newQuestion);
	}
	public AQuestion getQuestion(int index) {
		return (AQuestion) questionArray.get(index);
	}
	public int getNumQuestions() {
		return questionArray.size();
	}
	/**
	 * Returns each distinct qType once, in the order it is first seen.
	 */
	public ArrayList getQuestionTypes() {
		/*
		*	Returns an ArrayList containing all of the question type Integers for the examArray.
		*/
		ArrayList returnVal = new ArrayList();
		for (int index = 0; index < questionArray.size(); index ++) {
			// loop through each question, adding type to arrayList
			boolean match = false;
			AQuestion question = getQuestion(index);
			
			for (int index2 = 0; index2 < returnVal.size(); index2 ++) {
				if (((Integer) returnVal.get(index2)).intValue() == question.qType) {
					// selected question type already in array, don't add it again
					match = true;
				}
			}
			if (!match) {
				// selected question type is not in array, add it
				returnVal.add(new Integer(question.qType));
			}
		}
		
		return returnVal;
	}
	public int addObjective(String objectiveStr) {
		// adds objective and returns objective index
		objectiveArray.add(objectiveStr);
		// The index of the objective just added, for use as a question's qObjective.
		return objectiveArray.size() - 1;
	}
	public String getObjective(int index) {
		// returns specified objective string
		return (String) objectiveArray.get(index);
	}
	public int getNumObjectives() {
		return objectiveArray.size();
	}
	public int getNumQuestionsInObjective(int objective) {
		// returns number of questions with the specified objective
		int returnVal = 0;
		
		for (int index = 0; index < questionArray.size(); index ++) {
			AQuestion question = getQuestion(index);
			if (question.qObjective == objective) {
				// question objective matches specified
				returnVal ++;
			}
		}
		return returnVal;
	}

	public String toXML(JProgressBar progressBar) {
		// The header declares ISO-8859-1, so whatever writes this string must use that encoding.
		String returnStr = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n";
		
		returnStr += "<exam v=\"" + htmlencode(vendorStr.trim()) + "\" c=\"" + htmlencode(codeStr.trim()) + "\" d=\"" + htmlencode(descriptionStr.trim()) + "\" ver=\"" + htmlencode(versionStr.trim()) + "\">\n";
		
		returnStr += objectivesToXML();
		
		if (progressBar != null) {
			progressBar.setMaximum(questionArray.size());
		}
		
		for (int index = 0; index < questionArray.size(); index ++) {
			AQuestion question = (AQuestion) questionArray.get(index);
			
			returnStr += question.toXML() + "\n";
			
			if (progressBar != null) {
				progressBar.setValue(index);
			}
		}
		returnStr += "</exam>";
		return returnStr;
	}
	public String objectivesToXML() {
		String returnStr = "";
		
		for (int index = 0; index < objectiveArray.size(); index ++) {
			String objective = (String) objectiveArray.get(index);
			returnStr += " <o n=\"" + index + "\">" + htmlencode(objective.trim()) + "</o>\n";
		}
		
		returnStr += "\n";
		
		return returnStr;
	}

	public ArrayList getImageArray() {
		// returns ArrayList containing the images of all questions in exam
		ArrayList returnVal = new ArrayList();

		for (int index = 0; index < questionArray.size(); index ++) {
			AQuestion question = (AQuestion) questionArray.get(index);
			ArrayList imageArray = question.getImageArray();
			for (int index2 = 0; index2 < imageArray.size(); index2 ++) {
				returnVal.add(imageArray.get(index2));
			}
		}

		return returnVal;
	}
	public static String htmlencode(String inputStr) {
		// replaces &, < and > with their HTML entities

		inputStr = inputStr.replaceAll("&", "&amp;");
		inputStr = inputStr.replaceAll("<", "&lt;");
		inputStr = inputStr.replaceAll(">", "&gt;");

		return inputStr;
	}
	/***********************************************************************\
	*						 AExam Utility Functions						*
	\***********************************************************************/
	public String toString() {
		return vendorStr + " " + codeStr + " : V" + versionStr;
	}
	/**
	 * With a profile, the count starts at every question, and filterCountCount may lower it.
	 * Without one, it starts at defaultNumQuestions.
	 */
	public EUserExam generateUserExam(EExamHistory examHistory, Properties profile, boolean virtualExam) {
		// generates user exam, returns user exam populated with ints for array index
		// of AExam questions that match filter profile.
		// NOTE: Does NOT copy EExamHistory over to the EUserExam object.
		// If a null profile is passed, an unfiltered exam of random questions is generated.

		if (profile != null) {
			// start with all questions
			return generateUserExam(examHistory, profile, virtualExam, questionArray.size());
		} else {
			// no profile, start with default number of questions
			return generateUserExam(examHistory, profile, virtualExam, defaultNumQuestions);
		}
	}
	/**
	 * Narrows a list of Integer indexes into questionArray through the optimize, type, objective,
	 * keyword, incorrect-count and notes filters, in that order. The profile must define every
	 * flag key that is read, or equals() on a null property throws.
	 */
	public EUserExam generateUserExam(EExamHistory examHistory, Properties profile, boolean virtualExam, int numQuestions) {
		// generates user exam, returns user exam populated with ints for array index
		// of AExam questions that match filter profile.
		// NOTE, Does NOT copy EExamHistory over to the EUserExam object.
		// If a null profile is passed, an unfiltered exam of random questions is generated.

		if (profile == null) {
			return generateUnfilteredExam(virtualExam, numQuestions);
		}

		EUserExam returnExam = new EUserExam(examFilename);

		returnExam.virtualExam = virtualExam;

		// filterCountCount replaces the numQuestions argument.
		if (profile.getProperty("filterCount").equals("1")) {
			// number of questions has been filtered
			numQuestions = Integer.parseInt(profile.getProperty("filterCountCount"));
		}

		ArrayList filteredExamArray = new ArrayList();
		
		if (profile.getProperty("epItemOptimize").equals("Yes")) {
			// optimize questions, eliminate items answered correctly at least the number of times
			// specified, then put questions the user has not seen first
			
			int correctCount = Integer.parseInt(profile.getProperty("epCorrectToEliminate"));

			// feed in all active questions
			if (profile.getProperty("epEliminateItems").equals("Yes") && (correctCount > 0)) {
				// user only wants new questions.  eliminate "old" questions if they were answered correctly
				// at least correctCount times
				for (int index = 0; index < questionArray.size(); index ++) {
					// examHistory counts are looked up by the same index as questionArray.
					if (examHistory.getCorrectCount(index) < correctCount) {
						filteredExamArray.add(new Integer(index));
					}
				}
			} else {
				// user wants 'recycled' questions, so add them all
				for (int index = 0; index < questionArray.size(); index ++) {
					filteredExamArray.add(new Integer(index));
				}
			}
			
			// move unseen questions to the new exam array
			ArrayList newExamArray = new ArrayList();
			
			for (int index = 0; index < filteredExamArray.size(); index ++) {
				// A question counts as unseen only if both its answered and its correct counts are
				// zero.
				if ((examHistory.getAnsweredCount(((Integer) filteredExamArray.get(index)).intValue()) == 0) && (examHistory.getCorrectCount(((Integer) filteredExamArray.get(index)).intValue()) == 0)) {
					// question has never been seen or answered, add to back to new exam array, and remove
					// from filtered exam array
					
					newExamArray.add(filteredExamArray.get(index));
					
					filteredExamArray.remove(index);
					// Step back so the element that shifted into this slot after the removal is
					// still checked.
					index --;
				}
			}
			if (filteredExamArray.size() > 0) {
				RandInt rand2 = new RandInt(filteredExamArray.size());				
				// See if the size of examArray is smaller than the number of questions the user requested
				// if it is, try to fill the remainder with questions that have been answered.
				int k2 = 0;
				
				// fill new Array
				while ((newExamArray.size() < numQuestions) && (k2 < filteredExamArray.size())) {
					int index = rand2.nextVal();
					newExamArray.add(filteredExamArray.get(index));
					k2 ++;
				}
			}
			// Unseen questions keep their original order and are all kept, even beyond
			// numQuestions. Seen questions only fill the remaining places, and the final clamp
			// below trims the total.
			filteredExamArray = newExamArray;
		} else {
			// Don't optimize questions, add them all to exam array
			ArrayList examArray = new ArrayList();

			for (int index = 0; index < questionArray.size(); index ++) {
				examArray.add(new Integer(index));
			}
			filteredExamArray = examArray;                
		}

		// filter by type
		if (profile.getProperty("filterTypes").equals("1")) {
			// filter by question type
			ArrayList examArray = new ArrayList();
			
			// Profile key filterTypes{index} selects question type index + 1.
			for (int index = 0; index < ETestEngine.typeList.length; index ++) {
				if (profile.getProperty("filterTypes" + index).equals("Yes")) {
					// Type "index" should be included.
					// Add questions of type "index" to new array
					for (int index2 = 0; index2 < filteredExamArray.size(); index2 ++) {
						AQuestion question = getQuestion(((Integer) filteredExamArray.get(index2)).intValue());
						
						if (question.qType == 1) {
							// question is multiple choice, check number of correct answers.
							// multiple choice questions that have more than one correct answer should be
							// shown as multiple response.
							int correctCount = 0;
							
							for (int index3 = 0; index3 < question.answerArray.size(); index3 ++) {
								AAnswer answerObj = (AAnswer) question.answerArray.get(index3);
								if (answerObj.getCorrect()) {
									correctCount ++;
								}
							}
							
							if (correctCount > 1) {
								// question can be shown as multiple response
								question.qType = 2;
							}
						}
						
						// qType holds a single value, so a question matches at most one index and
						// is never added twice.
						if (question.qType == (index + 1)) {
							// matches specified type, add to examArray
							examArray.add(filteredExamArray.get(index2));
						}
					}
				}                        
			}
			
			filteredExamArray = examArray;
		}

		// filter by objective
		if (profile.getProperty("filterObjectives").equals("1")) {
			// filter by objective
			ArrayList filteredArray = new ArrayList(filteredExamArray);
			
			for (int index = 0; index < getNumObjectives(); index ++) {
				// filter questions in objective 'index'
				int filterCount = Integer.parseInt(profile.getProperty("filterObjectives" + index));
				
				// create a new ArrayList holding the questions of the specified objective
				ArrayList questionArray = new ArrayList();
				
				for (int index2 = 0; index2 < filteredExamArray.size(); index2 ++) {
					if (getQuestion(((Integer) filteredExamArray.get(index2)).intValue()).qObjective == index) {
						// add item to objective array
						questionArray.add(filteredExamArray.get(index2));
					}
				}
			
				if (questionArray.size() < filterCount) {
					filterCount = questionArray.size();
				}
					
				// After the clamp above, filterCount equals at most the list size. Example: 5
				// questions in the objective and filterCount 2 means 2 are taken out here and stay
				// in the exam, and the other 3 are removed from filteredArray below.
				if (filterCount <= questionArray.size()) {
					// take "filterCount" questions out of this list, these stay in the exam.
					// The questions left in the list are removed from the exam below.
					if (profile.getProperty("epRandomQuestion").equals("Yes")) {
						// take questions randomly, no questions can be repeated
						Random random = new Random();
						for (int index2 = 0; index2 < filterCount; index2 ++) {
							questionArray.remove(random.nextInt(questionArray.size()));
						}
					} else {
						// take in order questions appear
						for (int index2 = 0; index2 < filterCount; index2 ++) {
							questionArray.remove(0);
						}
					}
				}
				//remove from original array, won't be used
				for (int index2 = 0; index2 < questionArray.size(); index2 ++) {
					// Integer equality removes the matching index. Questions whose qObjective is
					// outside 0..getNumObjectives()-1 are never removed here.
					filteredArray.remove(questionArray.get(index2));
				}
			}
			
			// make the real array reference the new array
			filteredExamArray = filteredArray;
		}

		// filter by keywors
		if (profile.getProperty("filterKeywords").equals("1")) {
			// filter by keywords
			ArrayList examArray = new ArrayList();
			
			// Keywords are read as filterKeywords0, filterKeywords1, and so on, stopping at the
			// first missing key. A question is kept if it contains any keyword,
			// case-insensitively, and is added only once.
			for (int index = 0; profile.getProperty("filterKeywords" + index) != null; index ++) {
				String keyword = profile.getProperty("filterKeywords" + index).toLowerCase();
				
				if (keyword.length() > 0) {
					// see if any of the questions in the profile match the selected keyword and add
					// them to the array

					for (int index2 = 0; index2 < filteredExamArray.size(); index2 ++) {
						AQuestion question = getQuestion(((Integer) filteredExamArray.get(index2)).intValue());
						
						if (question.getQuestionStr().toLowerCase().indexOf(keyword) != -1 && !examArray.contains(filteredExamArray.get(index2))) {
							// question contains the keyword and is not in the array yet
							examArray.add(filteredExamArray.get(index2));
						}
					}
				}
			}
			
			filteredExamArray = examArray;
		}

		// filter questions answered incorrectly "n" number of times
		if (profile.getProperty("filterIncorrect").equals("1")) {
			ArrayList examArray = new ArrayList();
			
			// A count of 0 keeps every remaining question.
			int incorrectCount = Integer.parseInt(profile.getProperty("filterIncorrectCount"));
			
			for (int index = 0; index < filteredExamArray.size(); index ++) {
				if (examHistory.getIncorrectCount(((Integer) filteredExamArray.get(index)).intValue()) >= incorrectCount) {
					// question has been answered incorrectly "incorrectCount" number times
					examArray.add(filteredExamArray.get(index));
				}
			}
			
			filteredExamArray = examArray;
		}

		// filter user notes
		if (profile.getProperty("filterNotes").equals("1")) {
			// filter by user notes
			ArrayList examArray = new ArrayList();       
			int index = 0;
			
			while (index < filteredExamArray.size()) {
				String userNote = (String) examHistory.userNotesArray.get(((Integer) filteredExamArray.get(index)).intValue());
				
				// The placeholder text counts as no note. userNotesArray is indexed by question
				// index.
				if (!userNote.equals("Enter notes here.") && !userNote.equals("")) {
					// note exists for this question, add question index to examArray
					examArray.add(filteredExamArray.get(index));
				}
				index ++;
			}
			
			filteredExamArray = examArray; 					        
		}

		// remove questions if exam array is larger than number specified.  This will decrease the number
		// of questions from each objective, type, etc...
		if (numQuestions > filteredExamArray.size()) {
			// make sure num questions does not exceed questions in exam array
			numQuestions = filteredExamArray.size();
		}

		if (profile.getProperty("epRandomQuestion").equals("Yes")) {
			// select random questions
			RandInt rand2 = new RandInt(filteredExamArray.size());

			for (int index = 0; index < numQuestions; index ++) {
				// add a random question to the returnArray
				returnExam.addQuestion(((Integer) filteredExamArray.get(rand2.nextVal())).intValue());
				// randomize answers if required
				if (profile.getProperty("epRandomAnswer").equals("Yes")) {
					// randomize answer order
					AQuestion question = getQuestion(returnExam.getQuestionNum(index));
					// generate random list of answers
					RandInt rand3 = new RandInt(question.getNumAnswers());
					// One entry per answer, drawn from rand3 over the answer count.
					ArrayList answerOrder = new ArrayList();
					for (int index2 = 0; index2 < question.getNumAnswers(); index2 ++) {
						// random number as Integer
						answerOrder.add(new Integer(rand3.nextVal()));
					}
					// set answer order
					returnExam.getQuestion(index).setAnswerOrder(answerOrder);
				}
			}
		} else {
			// don't use random questions, get in order
			for (int index = 0; index < numQuestions; index ++) {
				// add to the returnArray
				returnExam.addQuestion(((Integer) filteredExamArray.get(index)).intValue());
				// randomize answers if required
				if (profile.getProperty("epRandomAnswer").equals("Yes")) {
					// randomize answer order
					AQuestion question = getQuestion(returnExam.getQuestionNum(index));
					// generate random list of answers
					RandInt rand3 = new RandInt(question.getNumAnswers());
					ArrayList answerOrder = new ArrayList();
					for (int index3 = 0; index3 < question.getNumAnswers(); index3 ++) {
						// random number as Integer
						answerOrder.add(new Integer(rand3.nextVal()));
					}
					// set answer order
					returnExam.getQuestion(index).setAnswerOrder(answerOrder);
				}
			}
		}

		// return the exam
		
		if (returnExam.getNumQuestions() > 0) {
			return returnExam;
		}
		
		// Callers get null, not an empty exam, when no question survives the filters or
		// numQuestions is zero or negative.
		return null;
	}
	/**
	 * Ignores history and filters. The count is clamped to the number of questions in the exam.
	 */
	public EUserExam generateUnfilteredExam(boolean virtualExam, int numQuestions) {
		// generates an exam with random questions that reference original array.
		// if numQuestions > examArray, the user exam will be the size of the examArray.

		EUserExam returnExam = new EUserExam(examFilename);

		returnExam.virtualExam = virtualExam;
	
		// put array indexes into array, cycle through array, randomly taking
		// questions out until numQuestions or array has been reached
		ArrayList examArray = new ArrayList();
	
		for (int index = 0; index < questionArray.size(); index ++) {
			examArray.add(new Integer(index));
		}
		// A negative numQuestions skips the loop, and the method returns null.
		if (numQuestions > examArray.size()) {
			numQuestions = examArray.size();
		}
		int index = 0;
		RandInt rand = new RandInt(examArray.size());
		// add random numQuestions questions
		while (index < numQuestions) {
			// selects a random number
			returnExam.addQuestion(((Integer) examArray.get(rand.nextVal())).intValue());
			index ++;
		}
		
		if (returnExam.getNumQuestions() > 0) {
			return returnExam;
		}
		
		return null;
	}
}

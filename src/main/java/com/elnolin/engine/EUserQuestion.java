/*
 * Holds one user's state for one question of an exam: the answer text, the marked, correct and
 * locked flags, and the order in which answers were presented.
 */
package com.elnolin.engine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * EUserQuestion Summary.
 * A user question stores data for a user's selected question.
 * All EUserExams contain user questions.
 */
 
final class EUserQuestion implements Serializable {
	public int questionNum;
	public String userAnswerStr;
	public boolean marked;
	public boolean userCorrect;
	public boolean locked;
	/**
	 * Raw list stored and returned as the same reference; nothing here fills it.
	 */
	public ArrayList answerOrder;
	
	public EUserQuestion(int questionKey) {
		questionNum = questionKey;
		// A null answer is how the class marks a question as unanswered.
		userAnswerStr = null;
	}
	
	public boolean getMarked() {
		return marked;
	}
	
	public void setMarked(boolean val) {
		marked = val;
	}
	
	public boolean getUserCorrect() {
		return userCorrect;
	}
	
	public void setUserCorrect(boolean val) {
		userCorrect = val;
	}
	
	public String getUserAnswerStr() {
		// Returns "" for unanswered questions, so callers that need to tell unanswered from empty
		// must use getUserAnswered.
		if (userAnswerStr != null) {
			return userAnswerStr;
		}
		else {
			return "";
		}
	}
	
	public void setUserAnswerStr(String val) {
		userAnswerStr = val;
	}
	
	public void setAnswerOrder(ArrayList val) {
		answerOrder = val;
	}
	
	public ArrayList getAnswerOrder() {
		return answerOrder;
	}
	
	public boolean getUserAnswered() {
		// An empty string still counts as answered; only null means unanswered.
		if (userAnswerStr != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
}

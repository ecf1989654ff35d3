/*
 * Keeps the record of one exam: the attempts taken, a set of exam preferences, and per-question
 * tallies and note text. The tally list and the note list are both filled in the constructor with
 * one entry per question, so position i means question i in each. Attempts are added, removed or
 * cleared by list index. updateQuestionStats then rebuilds every tally from zero by walking all
 * stored attempts, so the counts are only current after it runs. The class is Serializable, so the
 * whole history, attempts and tallies included, can go through Java serialization as one object.
 */
package com.elnolin.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

final class EExamHistory implements Serializable {

  //Data
  private ArrayList exams = new ArrayList();

  /**
   * Preference values are stored as strings; getPreferences writes a default into this object for
   * any key that is missing.
   */
  private Properties examProps = new Properties();

  /**
   * Holds EQuestionData tallies, one per question and indexed by question number;
   * updateQuestionStats looks entries up by EUserQuestion.questionNum.
   */
  public ArrayList questionData = new ArrayList();
  /**
   * Note text per question, on the same indexes as questionData.
   */
  public ArrayList userNotesArray = new ArrayList();

  //Constructors
  public EExamHistory(AExam exam) {
    // Both lists get one entry per question, numbered 0 to getNumQuestions()-1, and each note
    // starts as a placeholder prompt.
    for (int i = 0; i < exam.getNumQuestions(); i++) {
      questionData.add(new EQuestionData(i));
      userNotesArray.add("Enter notes here.");
    }
  }

  //Methods
  public Properties getPreferences() {
    // Each missing key gets its default written into examProps itself, so even a read fills the
    // stored preferences. For example, a fresh history reports epPassingScore as "70".
    if ( examProps.getProperty("epPassingScore") == null )
      examProps.setProperty("epPassingScore", "70");
    if ( examProps.getProperty("epItemOptimize") == null )
      examProps.setProperty("epItemOptimize", "No");
    if ( examProps.getProperty("epEliminateItems") == null )
      examProps.setProperty("epEliminateItems", "No");
    if ( examProps.getProperty("epCorrectToEliminate") == null )
      examProps.setProperty("epCorrectToEliminate", "0");
    if ( examProps.getProperty("epRandomQuestion") == null )
      examProps.setProperty("epRandomQuestion", "Yes");
    if ( examProps.getProperty("epRandomAnswer") == null )
      examProps.setProperty("epRandomAnswer", "No");
    if ( examProps.getProperty("epTimePractice") == null )
      examProps.setProperty("epTimePractice", "Yes");

    if ( examProps.getProperty("filterCount") == null )
      examProps.setProperty("filterCount", "1");
    if ( examProps.getProperty("filterCountCount") == null )
      examProps.setProperty("filterCountCount", "50");
    if ( examProps.getProperty("filterObjectives") == null )
      examProps.setProperty("filterObjectives", "0");
    if ( examProps.getProperty("filterTypes") == null )
      examProps.setProperty("filterTypes", "0");
    if ( examProps.getProperty("filterKeywords") == null )
      examProps.setProperty("filterKeywords", "0");
    if ( examProps.getProperty("filterIncorrect") == null )
      examProps.setProperty("filterIncorrect", "0");
    if ( examProps.getProperty("filterIncorrectCount") == null )
      examProps.setProperty("filterIncorrectCount", "2");
    if ( examProps.getProperty("filterNotes") == null )
      examProps.setProperty("filterNotes", "0");

    // The returned Properties uses examProps as its defaults rather than copying it. Reads see the
    // stored values, but setProperty on the result stays in the new object until it is handed back
    // through setPreferences.
    return new Properties(examProps);
  }

  public void setPreferences(Properties props) {
    // Stores the caller's object itself, so later changes the caller makes to it show up here.
    this.examProps = props;
  }

  public void addUserExam(EUserExam userExam) {
    exams.add(userExam);
  }

  public void removeUserExam(int examNum) {
    exams.remove(examNum);
  }

  public void clearUserExams() {
    // Per-question tallies keep their old counts until updateQuestionStats is run again.
    exams = new ArrayList();
  }

  public EUserExam getUserExam(int examNum) {
    return (EUserExam)exams.get(examNum);
  }

  public int numUserExams() {
    return exams.size();
  }

  /**
   * An index outside questionData prints the stack trace and returns 0 instead of throwing; the
   * two getters below do the same.
   */
  public int getCorrectCount(int questionNum) {
    try {
      EQuestionData eq = (EQuestionData)questionData.get(questionNum);
      return eq.correctCount;
    }
    catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  public int getIncorrectCount(int questionNum) {
    try {
      EQuestionData eq = (EQuestionData)questionData.get(questionNum);
      return eq.incorrectCount;
    }
    catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  public int getAnsweredCount(int questionNum) {
    try {
      EQuestionData eq = (EQuestionData)questionData.get(questionNum);
      return eq.answeredCount;
    }
    catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * The counts are rebuilt rather than adjusted, so they stay right after attempts are removed or
   * cleared.
   */
  public void updateQuestionStats() {
    //Clear the stats
    for (int i = 0; i < questionData.size(); i++) {
      EQuestionData eq = (EQuestionData)questionData.get(i);
      eq.correctCount = 0;
      eq.incorrectCount = 0;
      eq.answeredCount = 0;
    }

    //Update the stats
    for (int i = 0; i < exams.size(); i++) {
      EUserExam ex = (EUserExam)exams.get(i);
      for (int j = 0; j < ex.getNumQuestions(); j++) {
        EUserQuestion eq = ex.getQuestion(j);
        try {
          // A questionNum with no matching tally entry throws here; the empty catch skips that
          // question.
          EQuestionData qd = (EQuestionData)questionData.get(eq.questionNum);
          // Answered is counted on its own, and any question that is not correct counts as
          // incorrect, unanswered ones included. For example, one unanswered question gives
          // answered 0, correct 0, incorrect 1.
          if (eq.getUserAnswered())
            qd.answeredCount++;
          if (eq.getUserCorrect())
            qd.correctCount++;
          else
            qd.incorrectCount++;
        }
        catch (Exception e) {}
      }
    }
  }

  //Class to hold question info
  final class EQuestionData implements Serializable {
    /**
     * Question index this tally belongs to, matching its position in questionData.
     */
    public int questionNum;
    public int correctCount;
    public int incorrectCount;
    public int answeredCount;

    public EQuestionData(int qNum) {
      this.questionNum = qNum;
      this.correctCount = 0;
      this.incorrectCount = 0;
      this.answeredCount = 0;
    }
  }
}

package com.tortator.learnword.model;

import com.tortator.learnword.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A multiple-choice question: the question word placed at a random index among the other words.
 */
public class MutilChoiseQuestionModel {
    private WordModel question;
    private List<WordModel> listAnswer;
    private int rightIndex;
    /** 1 shows the meaning and asks for the word, 2 shows the word and asks for the meaning. */
    private int questionType = 1;

    public MutilChoiseQuestionModel(WordModel question, List<WordModel> otherWords) {
        this.question = question;
        // A copy, so the caller's list is never changed.
        listAnswer = new ArrayList<>(otherWords);
        // add throws unless rightIndex is from 0 to listAnswer.size(). With three other words, 4
        // is passed, for four places.
        rightIndex = Util.randomToRange(listAnswer.size() + 1);
        // From here on, getRightIndex is the question's position in listAnswer.
        listAnswer.add(rightIndex, question);
    }

    public WordModel getQuestion() {
        return question;
    }

    public List<WordModel> getListAnswer() {
        return listAnswer;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
}

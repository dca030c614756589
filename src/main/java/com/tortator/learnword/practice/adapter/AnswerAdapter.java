/*
 * Feeds a list or grid with one TextView per answer of a MutilChoiseQuestionModel, in the order
 * the question stored them. A row's position matches the index in getListAnswer, so a tapped
 * position can be compared with getRightIndex.
 */
package com.tortator.learnword.practice.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortator.learnword.model.MutilChoiseQuestionModel;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

/**
 * One cell per choice, in the question's answer order: the word when the meaning is asked
 * (type 1), the meaning when the word is asked (type 2).
 */
public class AnswerAdapter extends BaseAdapter {
    private final Context context;
    private final MutilChoiseQuestionModel question;

    public AnswerAdapter(Context context, MutilChoiseQuestionModel question) {
        this.context = context;
        this.question = question;
    }

    @Override
    public int getCount() {
        // The count is read on every call, so it follows any change made to the answer list.
        return question.getListAnswer().size();
    }

    @Override
    public WordModel getItem(int position) {
        return question.getListAnswer().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the answer order stays fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView, and otherwise a new one is made.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        WordModel answer = getItem(position);
        // Any type other than 1 shows the meaning, so type 2 and unexpected values look the same.
        cell.setText(question.getQuestionType() == 1 ? answer.getWord() : answer.getShortMean());
        cell.setGravity(Gravity.CENTER);
        // The 60 passes through Util.convertTodp before it becomes the minimum height.
        cell.setMinHeight(Util.convertTodp(context, 60));
        return cell;
    }
}

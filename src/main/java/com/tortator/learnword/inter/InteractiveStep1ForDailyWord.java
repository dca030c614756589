/*
 * Lets the first daily-word step remember a word or start studying it.
 */
package com.tortator.learnword.inter;

import com.tortator.learnword.model.WordModel;

public interface InteractiveStep1ForDailyWord {
    void rememberWordStep1(WordModel word);

    void startStudyWord(WordModel word);
}

/*
 * Lets a learned-words list report a word to remember, with its row.
 */
package com.tortator.learnword.inter;

import com.tortator.learnword.model.WordModel;

public interface InteractiveLearnedAdapter {
    void rememberWord(WordModel word, int position);
}

/*
 * Lets an unlearned-words list mark a word as learned, with its row.
 */
package com.tortator.learnword.inter;

import com.tortator.learnword.model.WordModel;

public interface InteractiveUnLearnedAdapter {
    void learnedWord(WordModel word, int position);
}

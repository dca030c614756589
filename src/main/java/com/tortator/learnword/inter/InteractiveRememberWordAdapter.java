/*
 * Lets a remembered-words list report a word to unmark, with its row.
 */
package com.tortator.learnword.inter;

import com.tortator.learnword.model.WordModel;

public interface InteractiveRememberWordAdapter {
    void unRememberWord(WordModel word, int position);
}

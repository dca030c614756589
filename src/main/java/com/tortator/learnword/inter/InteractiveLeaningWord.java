/*
 * Reports that a word has been studied or remembered.
 */
package com.tortator.learnword.inter;

import com.tortator.learnword.model.WordModel;

public interface InteractiveLeaningWord {
    void finishStudy(WordModel word);

    void rememberStudyWord(WordModel word);
}

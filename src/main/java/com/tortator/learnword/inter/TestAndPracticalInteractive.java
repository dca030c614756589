/*
 * Lets a test or practice screen build questions and react to answers.
 */
package com.tortator.learnword.inter;

public interface TestAndPracticalInteractive {
    void createQuestion();

    void onRightAnser();

    void onWrongAnswer();
}

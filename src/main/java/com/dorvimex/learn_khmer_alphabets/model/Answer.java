/*
 * Holds one answer choice: an int value, its position, and whether it is the correct one, which
 * defaults to false.
 */
package com.dorvimex.learn_khmer_alphabets.model;

public class Answer {
    private int answer;
    private int ordering;
    private boolean isAnswer = false;


    public Answer() {
    }

    public Answer(int answer, int ordering, boolean isAnswer) {
        this.answer = answer;
        this.isAnswer = isAnswer;
        this.ordering = ordering;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    /**
     * Overloaded with setAnswer(int): this boolean version sets the correct-answer flag, while the
     * int version sets the value.
     */
    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }
}

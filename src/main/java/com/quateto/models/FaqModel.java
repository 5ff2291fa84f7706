/*
 * Gson fills the "faqs" array of the getFaqs answer into a list of question and answer pairs,
 * which are only read through getters.
 */
package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The getFaqs response.
 */
public class FaqModel {

    @SerializedName("faqs")
    @Expose
    private List<Faq> faqs;

    public List<Faq> getFaqs() {
        return faqs;
    }

    /**
     * Static, so Gson can build each entry without an enclosing FaqModel.
     */
    public static class Faq {
        @SerializedName("question")
        @Expose
        private String question;
        @SerializedName("answer")
        @Expose
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}

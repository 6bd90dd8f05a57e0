/*
 * Holds app-wide static lists of app readings, questions, comments and institutes, each starting
 * empty. Getters return the live list, setters swap in the caller's list without copying, and each
 * clear method empties whichever list is current in place, so clearing also empties a list a
 * caller passed in.
 */
package com.nortazo.network;

import com.nortazo.model.AppReadingItem;
import com.nortazo.model.ResultComment;
import com.nortazo.model.Question;

import java.util.ArrayList;
import java.util.List;

public class PendingCache {
    /**
     * Public as well as reachable through its accessors, so other code can replace it directly.
     */
    public static List<AppReadingItem> appReadings = new ArrayList<>();

    public static List<AppReadingItem> getAppReadings() {
        return appReadings;
    }

    public static void setAppReadings(List<AppReadingItem> appReadings) {
       PendingCache.appReadings = appReadings;
    }

   public static void clearAppReadings() {
        appReadings.clear();
   }

    private static List<Question> questions = new ArrayList<>();

    public static List<Question> getQuestions() {
        return questions;
    }

    public static void setQuestions(List<Question> questions) {
        PendingCache.questions = questions;
    }

    public static void clearQuestions() {
        questions.clear();
    }

    private static List<ResultComment> institutes = new ArrayList<>();
    public static List<ResultComment> getComments() {
        return comments;
    }

    public static void setComments(List<ResultComment> comments) {
        PendingCache.comments = comments;
    }

    private static List<ResultComment> comments = new ArrayList<>();

    public static List<ResultComment> getInstitutes() {
        return institutes;
    }

    public static void setInstitutes(List<ResultComment> institutes) {
        PendingCache.institutes = institutes;
    }

    public static void clearInstitutes() {
        institutes.clear();
    }

    public static void clearComments() {
        comments.clear();
    }
}

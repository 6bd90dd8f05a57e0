package com.nortazo.network;

import com.nortazo.model.AppReadingItem;
import com.nortazo.model.Comment2;
import com.nortazo.model.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static lists. Getters return the live list, not a copy. Setters replace the
 * reference, so a clear...() call empties whichever list was last set, including one passed in by
 * a caller.
 */
public class PendingCache {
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

    private static List<Comment2> institutes = new ArrayList<>();
    public static List<Comment2> getComments() {
        return comments;
    }

    public static void setComments(List<Comment2> comments) {
        PendingCache.comments = comments;
    }

    private static List<Comment2> comments = new ArrayList<>();

    public static List<Comment2> getInstitutes() {
        return institutes;
    }

    public static void setInstitutes(List<Comment2> institutes) {
        PendingCache.institutes = institutes;
    }

    public static void clearInstitutes() {
        institutes.clear();
    }

    public static void clearComments() {
        comments.clear();
    }
}

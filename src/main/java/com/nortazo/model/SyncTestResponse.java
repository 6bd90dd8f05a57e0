/*
 * Carries one test sync answer: a status, the changed tests and the next cursor, with TestItem as
 * the record for each test. Unlike the other sync answers, the cursor is a primitive long, so a
 * missing max_test_id reads as 0 rather than null. TestItem is a static nested class, so code can
 * create one without an outer instance.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the test sync: the tests changed after the cursor that was sent, and the new cursor.
 */
public class SyncTestResponse {
    @SerializedName("status")
    private int status;
    @SerializedName("tests")
    private List<TestItem> tests;
    /**
     * A long, so ids up to Long.MAX_VALUE parse without overflow; text that is not a whole number
     * in that range makes the parse fail.
     */
    @SerializedName("max_test_id")
    private long maxTestId;

    public int getStatus() {
        return status;
    }

    public List<TestItem> getTests() {
        return tests;
    }

    public long getMaxTestId() {
        return maxTestId;
    }

    /**
     * One mock test. Pushed tests carry the same keys (MyNotificationExtenderService).
     */
    public static class TestItem {
        /**
         * testId is a long while examId is an int, so a test id may exceed the int range that exam
         * ids are held in.
         */
        @SerializedName("test_id")
        private long testId;
        @SerializedName("exam_id")
        private int examId;
        @SerializedName("test_name")
        private String testName;
        @SerializedName("test_hash")
        private String testHash;
        @SerializedName("test_desc")
        private String explanation;
        /**
         * Filled from test_status; though named status, it is distinct from the outer class's own
         * status field.
         */
        @SerializedName("test_status")
        private int status;
        @SerializedName("add_date")
        private String createdDate;
        @SerializedName("attempt_status")
        private int attemptStatus;
        /**
         * questionCount and duration are ints from total_ques and total_time; no unit for duration
         * is set here, and both read 0 when absent.
         */
        @SerializedName("total_ques")
        private int questionCount;
        @SerializedName("total_time")
        private int duration;
        /**
         * seq has only a getter, so it is set by parsing alone and stays 0 on a TestItem built in
         * code.
         */
        @SerializedName("seq")
        private int seq;
        /**
         * newStatus, syncStatus and attemptStatus are primitive ints with setters, so code can
         * change them after parsing; each defaults to 0 when its key is absent.
         */
        @SerializedName("new_status")
        private int newStatus;
        @SerializedName("sync_status")
        private int syncStatus;

        public long getTestId() {
            return testId;
        }

        public void setTestId(long testId) {
            this.testId = testId;
        }

        public int getExamId() {
            return examId;
        }

        public void setExamId(int examId) {
            this.examId = examId;
        }

        public String getTestName() {
            return testName;
        }

        public void setTestName(String testName) {
            this.testName = testName;
        }

        public String getTestHash() {
            return testHash;
        }

        public void setTestHash(String testHash) {
            this.testHash = testHash;
        }

        public String getExplanation() {
            return explanation;
        }

        public void setExplanation(String explanation) {
            this.explanation = explanation;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public int getAttemptStatus() {
            return attemptStatus;
        }

        public void setAttemptStatus(int attemptStatus) {
            this.attemptStatus = attemptStatus;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getSeq() {
            return seq;
        }

        public int getNewStatus() {
            return newStatus;
        }

        public void setNewStatus(int newStatus) {
            this.newStatus = newStatus;
        }

        public int getSyncStatus() {
            return syncStatus;
        }

        public void setSyncStatus(int syncStatus) {
            this.syncStatus = syncStatus;
        }
    }
}

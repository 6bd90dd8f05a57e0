/*
 * Holds the app configuration that Gson fills from a JSON object, each field bound to its key by
 * @SerializedName so the Java names may differ from the wire names. The class has no setters, so
 * after parsing callers can only read it through its getters.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app configuration: exams, home tiles, account, update and expiry settings.
 */
public class AppConfigResponse {
    /**
     * Stays null, not empty, when the key is absent, so callers must check before iterating; the
     * same holds for homeItems.
     */
    @SerializedName("exams")
    private List<ExamItem> exams;
    @SerializedName("home_items")
    private List<HomeItem> homeItems;
    @SerializedName("collab_status")
    private String collabStatus;
    @SerializedName("account_status")
    private String accountStatus;
    @SerializedName("inst_name")
    private String instituteName;
    @SerializedName("exam_header_title1")
    private String examHeaderTitle1;
    @SerializedName("exam_header_title2")
    private String examHeaderTitle2;
    @SerializedName("exam_header_title3")
    private String examHeaderTitle3;
    /**
     * A primitive boolean, so an absent key reads as false rather than null; appUpdate behaves the
     * same way.
     */
    @SerializedName("is_admin")
    private boolean admin;
    @SerializedName("app_update")
    private boolean appUpdate;
    /**
     * An int rather than a boolean, so any whole number parses; an absent key reads as 0.
     */
    @SerializedName("force_update")
    private int forceUpdate;
    /**
     * Kept as raw text; no date parsing happens here, so its format is whatever the JSON carries.
     */
    @SerializedName("app_expiry_date")
    private String appExpiryDate;
    @SerializedName("app_expiry_title")
    private String appExpiryTitle;
    @SerializedName("app_expiry_description")
    private String appExpiryDescription;

    public List<ExamItem> getExams() {
        return exams;
    }

    public List<HomeItem> getHomeItems() {
        return homeItems;
    }

    public String getCollabStatus() {
        return collabStatus;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public String getExamHeaderTitle1() {
        return examHeaderTitle1;
    }

    public String getExamHeaderTitle2() {
        return examHeaderTitle2;
    }

    public String getExamHeaderTitle3() {
        return examHeaderTitle3;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isAppUpdate() {
        return appUpdate;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getAppExpiryDate() {
        return appExpiryDate;
    }

    public String getAppExpiryTitle() {
        return appExpiryTitle;
    }

    public String getAppExpiryDescription() {
        return appExpiryDescription;
    }
}

/*
 * Groups the two lists of one sync answer; each list is null, not empty, when its key is missing,
 * so callers must check both before iterating.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the career query sync: responses after the last stored id, and the institutes.
 */
public class CareerQueryResponse {
    @SerializedName("careers")
    private List<Career> careers;
    @SerializedName("career_institutes")
    private List<CareerInstitute> careerInstitutes;

    public List<Career> getCareers() {
        return careers;
    }

    public List<CareerInstitute> getCareerInstitutes() {
        return careerInstitutes;
    }
}

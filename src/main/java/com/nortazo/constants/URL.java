/*
 * Builds each endpoint as the base followed by the constant's path; a base of "B/" gives "B/api/"
 * for BASEURL. No separator is added, so any base set through the property must end in "/".
 * Because getUrl reads the property each time it is called, changing the property affects only
 * later calls.
 */
package com.nortazo.constants;

/**
 * Backend endpoints. The base is read from the system property "backend.url" at each call
 * (default http://localhost:8642/, where the backend stand-in listens), so tests can point it at
 * their own server; each constant adds its own path, ending in "/" as Retrofit requires.
 */
public enum URL {
    BASEURL("api/"),
    BASEURL_HOME("home/"),
    BASEURL_CAREER_QUERY("career/"),
    BASEURL_EDU_DISCUSSION("edu/");

    private final String path;

    URL(String path) {
        this.path = path;
    }

    public String getUrl() {
        return System.getProperty("backend.url", "http://localhost:8642/") + path;
    }
}

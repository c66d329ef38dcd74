package com.lanmefen.international.model;

/**
 * A rating feedback as it is stored in the Firebase database.
 */
public class UserFeedBackModel {

    public String appName;
    public String appVersion;
    public String email;
    public String firstReason;
    public String secondReason;
    public String thirdReason;
    public String otherReason;

    public UserFeedBackModel() {
    }
}

/*
 * Holds one discussion post with its author, media, counters, question-answer fields and per-user
 * flags, bound to JSON keys by @SerializedName. Several Java names differ from their keys, such as
 * description for desc, imageUrl for post_image, createdDate for post_date and hashTag for
 * grp_hash_tag, so a search by key must go through the annotations. Every field has a getter and
 * setter except success, which has only a getter and so comes only from parsing. The field types
 * split three ways: boxed numbers that may be null, primitive flags that default to 0, and
 * Strings.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One edu discussion post, as synced, stored and answered by updatePostStatus (success 1). Pushed
 * posts carry the same keys (MyNotificationExtenderService).
 */
public class Post {
    /**
     * A boxed Integer, so a post with no post_id key keeps null; unboxing it, as in a comparison
     * with an int, throws a NullPointerException.
     */
    @SerializedName("post_id")
    private Integer postId;
    /**
     * Kept as a String, matching Category.communityId, so the two must be compared with equals
     * rather than ==.
     */
    @SerializedName("community_id")
    private String communityId;
    @SerializedName("title")
    private String title;
    /**
     * The annotation, not the field name, decides which key fills it, so renaming the field alone
     * leaves parsing unchanged.
     */
    @SerializedName("desc")
    private String description;
    @SerializedName("user_id")
    private String userId;
    /**
     * userName is one key and fname and lname are two more, so the same author may be described
     * both ways, each independently null when absent.
     */
    @SerializedName("user_name")
    private String userName;
    @SerializedName("fname")
    private String firstName;
    @SerializedName("lname")
    private String lastName;
    @SerializedName("org")
    private String org;
    @SerializedName("job_title")
    private String jobTitle;
    @SerializedName("city")
    private String city;
    @SerializedName("user_image")
    private String userImage;
    /**
     * Filled from post_image, not from a key named image_url.
     */
    @SerializedName("post_image")
    private String imageUrl;
    @SerializedName("post_type")
    private String postType;
    /**
     * Filled from post_date and kept as raw text, with no date parsing here.
     */
    @SerializedName("post_date")
    private String createdDate;
    /**
     * videoUrl and postVideo come from separate keys, video_url and post_video, and nothing in
     * this class links them.
     */
    @SerializedName("video_url")
    private String videoUrl;
    /**
     * The five counters are boxed Longs, so each is null when its key is missing rather than 0;
     * code that adds to one, for example upvoteCount plus 1, must first treat null as 0 or it
     * throws on unboxing.
     */
    @SerializedName("upvote_count")
    private Long upvoteCount;
    @SerializedName("comment_count")
    private Long commentCount;
    @SerializedName("share_count")
    private Long shareCount;
    @SerializedName("view_count")
    private Long viewCount;
    @SerializedName("save_count")
    private Long saveCount;
    @SerializedName("tag")
    private String tag;
    /**
     * Status is text here, unlike the int test status in SyncTestResponse.TestItem.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("reward")
    private String reward;
    @SerializedName("correct_response")
    private String correctResponse;
    /**
     * This flag and quesCorrectFlag are primitive ints, so a post without those keys reads as 0
     * for both, the same as an explicit 0.
     */
    @SerializedName("ques_attempt_flag")
    private int quesAttemptFlag;
    @SerializedName("ques_correct_flag")
    private int quesCorrectFlag;
    /**
     * readStatus, bookmarked and upvoteFlag are primitive ints that default to 0 when absent; this
     * differs from AppReadingItem, whose read status is a boxed Integer that can be null.
     */
    @SerializedName("read_status")
    private int readStatus;
    @SerializedName("bookmarked")
    private int bookmarked;
    @SerializedName("upvote_flag")
    private int upvoteFlag;
    @SerializedName("attempt_msg")
    private String attemptMessage;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("reserve1")
    private String reserve1;
    /**
     * Filled from grp_hash_tag, a key distinct from the tag and post_hash_tags keys that fill tag
     * and postHashTags.
     */
    @SerializedName("grp_hash_tag")
    private String hashTag;
    @SerializedName("subject")
    private String subject;
    /**
     * The three location levels are separate Strings with no ordering or dependency enforced here;
     * any may be null while the others are set.
     */
    @SerializedName("primary_location")
    private String primaryLocation;
    @SerializedName("secondary_location")
    private String secondaryLocation;
    @SerializedName("tertiary_location")
    private String tertiaryLocation;
    @SerializedName("post_attachment")
    private String postAttachment;
    @SerializedName("post_video")
    private String postVideo;
    /**
     * postHashTags and postTags arrive as single Strings, not lists, so any splitting into
     * separate tags happens outside this class.
     */
    @SerializedName("post_hash_tags")
    private String postHashTags;
    @SerializedName("post_tags")
    private String postTags;
    /**
     * No setter exists, so success is set only by Gson and stays 0 on a post built in code or
     * parsed without the key.
     */
    @SerializedName("success")
    private int success;

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Long getUpvoteCount() {
        return upvoteCount;
    }

    public void setUpvoteCount(Long upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public Long getShareCount() {
        return shareCount;
    }

    public void setShareCount(Long shareCount) {
        this.shareCount = shareCount;
    }

    public Long getViewCount() {
        return viewCount;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    public Long getSaveCount() {
        return saveCount;
    }

    public void setSaveCount(Long saveCount) {
        this.saveCount = saveCount;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getCorrectResponse() {
        return correctResponse;
    }

    public void setCorrectResponse(String correctResponse) {
        this.correctResponse = correctResponse;
    }

    public int getQuesAttemptFlag() {
        return quesAttemptFlag;
    }

    public void setQuesAttemptFlag(int quesAttemptFlag) {
        this.quesAttemptFlag = quesAttemptFlag;
    }

    public int getQuesCorrectFlag() {
        return quesCorrectFlag;
    }

    public void setQuesCorrectFlag(int quesCorrectFlag) {
        this.quesCorrectFlag = quesCorrectFlag;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(int bookmarked) {
        this.bookmarked = bookmarked;
    }

    public int getUpvoteFlag() {
        return upvoteFlag;
    }

    public void setUpvoteFlag(int upvoteFlag) {
        this.upvoteFlag = upvoteFlag;
    }

    public String getAttemptMessage() {
        return attemptMessage;
    }

    public void setAttemptMessage(String attemptMessage) {
        this.attemptMessage = attemptMessage;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPrimaryLocation() {
        return primaryLocation;
    }

    public void setPrimaryLocation(String primaryLocation) {
        this.primaryLocation = primaryLocation;
    }

    public String getSecondaryLocation() {
        return secondaryLocation;
    }

    public void setSecondaryLocation(String secondaryLocation) {
        this.secondaryLocation = secondaryLocation;
    }

    public String getTertiaryLocation() {
        return tertiaryLocation;
    }

    public void setTertiaryLocation(String tertiaryLocation) {
        this.tertiaryLocation = tertiaryLocation;
    }

    public String getPostAttachment() {
        return postAttachment;
    }

    public void setPostAttachment(String postAttachment) {
        this.postAttachment = postAttachment;
    }

    public String getPostVideo() {
        return postVideo;
    }

    public void setPostVideo(String postVideo) {
        this.postVideo = postVideo;
    }

    public String getPostHashTags() {
        return postHashTags;
    }

    public void setPostHashTags(String postHashTags) {
        this.postHashTags = postHashTags;
    }

    public String getPostTags() {
        return postTags;
    }

    public void setPostTags(String postTags) {
        this.postTags = postTags;
    }

    /**
     * Returns 0 both when the key was absent and when the JSON held 0, so the two cases cannot be
     * told apart here.
     */
    public int getSuccess() {
        return success;
    }
}

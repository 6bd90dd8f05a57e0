/*
 * Declares form-encoded POST endpoints for Retrofit. Each method posts its arguments as the named
 * form fields to the @POST path, resolved against the base URL of the Retrofit instance that
 * created the service, as EditComment does with BASEURL_EDU_DISCUSSION. A method only builds a
 * Call: nothing is sent until the caller runs execute or enqueue, and each Call runs once. Replies
 * are decoded into the declared type by the instance's converter, with JsonObject used where the
 * caller reads fields directly.
 */
package com.nortazo.model;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's backend calls. BASEURL serves content, users, results and the test and reading syncs;
 * BASEURL_HOME the app configuration; BASEURL_CAREER_QUERY the career query desk;
 * BASEURL_EDU_DISCUSSION posts and comments.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("getContent")
    Call<JsonObject> getContent(@Field("user_id") String userId, @Field("id") String id);

    /**
     * The only call that takes nothing but the user id.
     */
    @FormUrlEncoded
    @POST("getUserDetails")
    Call<UserDetails> getUserDetails(@Field("user_id") String userId);

    /**
     * All answers travel in the single answers field, next to the question count.
     */
    @FormUrlEncoded
    @POST("getResult")
    Call<ResultResponse> getResult(@Field("user_id") String userId, @Field("test_id") long testId,
                                   @Field("total_ques") int totalQues, @Field("answers") String answers);

    /** Tests changed after maxTestId. */
    @FormUrlEncoded
    @POST("syncTests")
    Call<SyncTestResponse> syncTests(@Field("user_id") String userId, @Field("api_key") String apiKey,
                                     @Field("max_test_id") long maxTestId);

    /** Readings changed after maxReadingSyncId; maxReadingId is the highest one stored. */
    @FormUrlEncoded
    @POST("getAppReadings")
    Call<AppReadingResponse> getAppReadings(@Field("user_id") String userId, @Field("api_key") String apiKey,
                                            @Field("max_reading_id") long maxReadingId,
                                            @Field("max_reading_sync_id") String maxReadingSyncId);

    /**
     * Answers with the same ResetResponse type as the comment, delete, spam and vote calls, whose
     * flag callers such as EditComment test for 1.
     */
    @FormUrlEncoded
    @POST("resetUserSync")
    Call<ResetResponse> resetUserSync(@Field("user_id") String userId, @Field("app_id") long appId);

    @FormUrlEncoded
    @POST("getCareerQueries")
    Call<CareerQueryResponse> getCareerQueries(@Field("user_id") String userId, @Field("app_id") long appId,
                                               @Field("start") int start, @Field("last_id") long lastId);

    /**
     * gcmId is posted with every configuration request; a null one drops the field from the form.
     */
    @FormUrlEncoded
    @POST("getAppConfiguration")
    Call<AppConfigResponse> getAppConfiguration(@Field("user_id") String userId, @Field("client_info") String clientInfo,
                                                @Field("hash") String hash, @Field("gcm_id") String gcmId);

    /**
     * All community ids share the single community_ids field. maxSyncId is sent as text, while
     * postId and limit are numbers.
     */
    @FormUrlEncoded
    @POST("getPosts")
    Call<PostResponse> getPosts(@Field("user_id") String userId, @Field("app_id") long appId,
                                @Field("community_ids") String communityIds, @Field("limit") long limit,
                                @Field("post_id") long postId, @Field("max_sync_id") String maxSyncId);

    /** Publishes or ignores (status) an edited post; answers the post as stored, success 1. */
    @FormUrlEncoded
    @POST("updatePostStatus")
    Call<Post> updatePostStatus(@Field("user_id") String userId, @Field("parent_id") long parentId,
                                @Field("post_id") String postId, @Field("user_name") String userName,
                                @Field("user_image") String userImage, @Field("post_attachment") String postAttachment,
                                @Field("post_link_text") String postLinkText, @Field("post_video") String postVideo,
                                @Field("post_hash_tags") String postHashTags, @Field("post_tags") String postTags,
                                @Field("community_id") String communityId, @Field("title") String title,
                                @Field("desc") String description, @Field("tag") String tag,
                                @Field("post_image") String encodedImage, @Field("video_url") String videoUrl,
                                @Field("grp_hash_tag") String hashTag, @Field("status") String status,
                                @Field("notify") String notify, @Field("edited") String edited);

    /**
     * appId is a boxed Long here, unlike the primitive long in most calls, so passing null omits
     * app_id from the form instead of failing when the value is unboxed.
     */
    @FormUrlEncoded
    @POST("insertComment")
    Call<JsonObject> insertComment(@Field("user_id") String userId, @Field("app_id") Long appId,
                                   @Field("first_name") String firstName, @Field("last_name") String lastName,
                                   @Field("image_path") String imagePath, @Field("role") String role,
                                   @Field("post_id") String postId, @Field("comment") String comment);

    /**
     * Unlike updateComment, no app_id is sent.
     */
    @FormUrlEncoded
    @POST("deleteComment")
    Call<ResetResponse> deleteComment(@Field("user_id") String userId, @Field("comment_id") String commentId);

    /** Replaces the text of the user's comment. */
    @FormUrlEncoded
    @POST("updateComment")
    Call<ResetResponse> updateComment(@Field("user_id") String userId, @Field("app_id") long appId,
                                      @Field("comment_id") String commentId, @Field("comment") String comment);

    /**
     * The only call whose reply is a JSON array, decoded into a list of Comment.
     */
    @FormUrlEncoded
    @POST("getComments")
    Call<List<Comment>> getComments(@Field("user_id") String userId, @Field("app_id") long appId,
                                    @Field("post_id") String postId, @Field("start") int start);

    /**
     * Identified by user and post only, as deleteComment is.
     */
    @FormUrlEncoded
    @POST("deletePost")
    Call<ResetResponse> deletePost(@Field("user_id") String userId, @Field("post_id") String postId);

    /** actionType is "post" or "comment". */
    @FormUrlEncoded
    @POST("reportSpam")
    Call<ResetResponse> reportSpam(@Field("user_id") String userId, @Field("target_id") String targetId,
                                   @Field("community_id") String communityId, @Field("action_type") String actionType);

    /**
     * post_id is an int here, while the other post calls take it as a String, so callers holding
     * the id as text must convert it.
     */
    @FormUrlEncoded
    @POST("upvotePost")
    Call<ResetResponse> upvotePost(@Field("user_id") String userId, @Field("app_id") long appId,
                                   @Field("post_id") int postId);

    /**
     * comment_id is text, the same as in updateComment and deleteComment.
     */
    @FormUrlEncoded
    @POST("upvoteComment")
    Call<ResetResponse> upvoteComment(@Field("user_id") String userId, @Field("app_id") long appId,
                                      @Field("comment_id") String commentId);

    /** mode "check" only asks whether this user applied; "" applies. */
    @FormUrlEncoded
    @POST("applyForJob")
    Call<JsonObject> applyForJob(@Field("user_id") String userId, @Field("app_id") Long appId,
                                 @Field("post_id") String postId, @Field("first_name") String firstName,
                                 @Field("last_name") String lastName, @Field("contact_no") String contactNo,
                                 @Field("email") String email, @Field("city") String city,
                                 @Field("qualification") String qualification, @Field("mode") String mode);

    /**
     * The answer is one string field, and the reply is read as a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("submitQuestionAnswer")
    Call<JsonObject> submitQuestionAnswer(@Field("user_id") String userId, @Field("post_id") String postId,
                                          @Field("answer") String answer);
}

/*
 * Shows one discussion post and its comments in a single list: the post is read from the local
 * database and rendered as a header row, and the comments fetched from the server follow it. Every
 * server action (comment, delete, upvote, report, job apply, question answer) builds its own
 * Retrofit client and updates the screen and the local database from the asynchronous reply. Job
 * posts first ask the server for the apply status in mode "check", and only a successful reply to
 * that call runs loadPost; other posts load at once. One option dialog is reused for the post,
 * comment, mute and share menus, and the fields selectedPosition and actionType tell its handlers
 * which item is meant.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.UserProfile;
import com.nortazo.db.AppDatabase;
import com.nortazo.network.AppUtils;
import com.nortazo.network.TextFormatter;
import com.nortazo.constants.URL;
import com.nortazo.model.ApiService;
import com.nortazo.model.Comment;
import com.nortazo.model.Post;
import com.nortazo.model.ResetResponse;
import com.nortazo.newlifeclasses.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.widget.adapter.merge.CombinedAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Most fields hold the post's values, copied from the database row in loadPost, or header views
 * bound in setHeaderView. setHeaderViewData reads both groups, so it only gives a full header
 * after loadPost has filled the values and setHeaderView has bound the views.
 */
public class PostViewActivity extends Activity {

    private static final String TAG = PostViewActivity.class.getSimpleName();
    private ArrayList<HashMap<String, String>> commentMaps;
    private ProgressWheel progressWheel;
    private EditText commentInput;
    private ImageButton commentSubmitButton, imageUploadButton;
    /**
     * source and target come from the "src" and "target" extras. source "gcm" changes what the
     * back button opens, and "gcm" together with target "comment" scrolls to the last comment.
     * commentDraft holds the trimmed text of the comment being sent.
     */
    private String source, target, commentDraft, selectedCommentId;
    /**
     * upvoted comes from the post row's upvote flag. While it is true, a tap on the like area
     * shows a toast instead of sending a second upvote.
     */
    private boolean upvoted = false, enabledFlag = true;
    private ListView commentList;
    private RelativeLayout addCommentLayout;
    private ListView optionListView = null;
    private ImageView itemImage, playIcon, profileImage, overflowButton;
    private ImageButton shareButton, muteButton;
    private Dialog optionDialog;
    /**
     * Created empty in loadPost, appended to by insertComment before the server replies, and
     * replaced by the server's list in getComments. Rows are addressed by index through
     * selectedPosition.
     */
    private List<Comment> comments;
    private SharedPreferences prefs;
    /**
     * One pattern is used for the stored mute date and for every comment date. Parsing only works
     * because formatting and parsing share it: a mute date written as "2020-01-02 10:00:00" is
     * read back by the same format in initData.
     */
    private SimpleDateFormat dateFormat = null;
    /**
     * Boxed counts copied from the post row. They are unboxed on every increment, decrement and
     * display, so the row must supply values for them.
     */
    private Long commentCount, viewCount, upvoteCount;
    private CommentAdapter commentAdapter;
    private String loggedUserId, actionType, muteFlag;
    /**
     * muteEnabled is true while the stored mute date lies in the future. hasImage records whether
     * the post has its own image, which decides whether a video thumbnail is loaded.
     * questAttempted, answerCorrect and jobApplied decide which parts of the header are visible.
     */
    private boolean muteEnabled = false, hasImage = false, isAdmin = false, questAttempted = false, answerCorrect = false,jobApplied=false;
    /**
     * Index into comments of the row the user last acted on. A row's overflow or upvote tap sets
     * it before the dialog handlers, deleteComment, upvoteComment or the edit result read it.
     */
    private int selectedPosition = 0;
    private RelativeLayout mainItemLayout, jobTextLayout;
    private LinearLayout likeLayout, commentLayout, quesLayout, rewardLayout, eventLayout;
    private ArrayAdapter<String> optionAdapter = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private TextView jobMessageText,titleText, imageUploadText, userNameText, detailText, dateText, postTitleText, postUrlText, postDescText,
            countText, likeText, commentCountText, commentUserText, rewardText, attendingText, notAttendingText, maybeAttendingText, quesOption1Text, quesOption2Text, quesOption3Text, quesOption4Text;
    private Button applyButton;
    private View separatorView;
    /**
     * applyMode is "check" for the status query sent when a job post opens and "" for a real
     * application. applyForJob and its reply branch on this value.
     */
    private String postId, postTitle, postDesc, postDate, secondaryLocation, primaryLocation, tertiaryLocation, imageUrl, videoUrl, postType, postUserId, profileImageUrl, tag, communityId, communityHashTag, applyMode;
    private String firstName, lastName, postSubject;
    /**
     * Parsed from the post's reward text. It is 0 when that text is null, empty or the literal
     * "null", and the reward row is only shown for values above 0.
     */
    private double rewardAmount;
    private MaterialDialog progressDialog;
    /**
     * selectedAnswer is one of the letters "A" to "D" sent with the answer. attemptMessage is the
     * server's message for a job application or a question attempt.
     */
    private String selectedAnswer, attemptMessage;
    private Uri imageUri = null;
    /**
     * Kept so that onBackPressed can cancel a comment request that is still running.
     */
    private Call<List<Comment>> commentsCall = null;
    /**
     * Combines the post header view, which is always row 0, with the comment adapter.
     * submitPostQuesAnswer builds a new one after an answer is accepted.
     */
    private CombinedAdapter mergeAdapter;
    /**
     * Maps each of the four answer option views to a letter and sends the answer on the first tap.
     * No confirmation step follows, so one tap is final.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "postHeaderOnClick :");
            switch (view.getId()) {
                case R.id.txtQuesOpt1:
                    // Tapping txtQuesOpt1 sends "A", and txtQuesOpt3 sends "C". The server
                    // receives only the letter.
                    selectedAnswer = "A";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt2:
                    selectedAnswer = "B";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt3:
                    selectedAnswer = "C";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt4:
                    selectedAnswer = "D";
                    submitPostQuesAnswer();
                    break;
            }
        }
    };
    /**
     * Handles the buttons of the bottom comment bar, which setListeners wires to this listener.
     */
    View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ibCommentSubmit:
                    // Trimming means that "  hi  " is sent as "hi". Text made only of spaces
                    // becomes empty and leads to the toast instead of a request.
                    commentDraft = commentInput.getText().toString().trim();
                    if (commentDraft != null && !commentDraft.isEmpty()) {
                        // Stops a second tap from sending the same text again while the request is
                        // running.
                        commentSubmitButton.setClickable(false);
                        // escapeJava turns line breaks, quotes and non-ASCII characters into
                        // backslash escapes, so a line break is sent as the two characters "\n".
                        // The display code reverses this with unescapeJava.
                        insertComment(org.apache.commons.lang3.StringEscapeUtils.escapeJava(commentDraft));
                        commentInput.clearFocus();
                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Closes the soft keyboard, which otherwise stays open over the list after
                        // sending.
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

                    } else {
                        Toast.makeText(PostViewActivity.this, "Please Enter Text first", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.imgActionOverflow:
                    actionType = "post";
                    showDialogList(actionType);
                    break;
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the forward slide animation. onBackPressed and deletePost use the matching back
        // animation.
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        // Android requires window features to be requested before setContentView, so these two
        // calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edu_post);
        // The order matters: listeners need the views, and initData writes to titleText and
        // progressWheel and may start loading the post, which fills the list.
        initViews();
        setListeners();
        initData();
    }

    /**
     * Binds only the views in the activity layout. The post header's views live in a separately
     * inflated row and are bound in setHeaderView.
     */
    private void initViews() {

        commentInput = findViewById(R.id.etAddComment);
        commentSubmitButton = findViewById(R.id.ibCommentSubmit);
        imageUploadButton = findViewById(R.id.ibImageUpload);
        titleText = findViewById(R.id.tvCreatePostTitle);
        commentList = findViewById(R.id.lvComment);
        addCommentLayout = findViewById(R.id.rlAddComment);
        imageUploadText = findViewById(R.id.tvImageUploadText);
        progressWheel = findViewById(R.id.progress_wheel);

    }

    /**
     * Reads the intent extras and the stored user, sets up shared helpers and dialogs, restores
     * the mute state, and then starts loading. Extras missing from the intent are null.
     */
    private void initData() {
        postId = getIntent().getStringExtra("post_id");
        postType = getIntent().getStringExtra("post_type");
        tag = getIntent().getStringExtra("tag");
        communityId = getIntent().getStringExtra("community_id");
        communityHashTag = getIntent().getStringExtra("community_hash_tag");
        source = getIntent().getStringExtra("src");
        target = getIntent().getStringExtra("target");
        // loggedUserId falls back to "0" when no user id is stored. It is compared with the post
        // and comment authors to decide which menus appear.
        prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        loggedUserId = prefs.getString("user_id", "0");
        // Starts empty, so owner checks against loggedUserId stay false until the post row
        // supplies the author.
        postUserId = "";

        mergeAdapter = new CombinedAdapter();
        // A fixed English locale keeps the digits and layout of written and parsed dates the same
        // on every device.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        commentMaps = new ArrayList<>();

        imageLoader = ImageLoader.getInstance();
        // Post images are cached in memory and on disk, scaled exactly to the view, and faded in
        // over 300 ms. Placeholder drawables are used while loading, for an empty URL and on
        // failure.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.loading_image1)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();

        // Built once and reused by applyForJob, which changes its title to "Applying" or "Loading"
        // before showing it.
        progressDialog = new MaterialDialog.Builder(PostViewActivity.this)
                .title("Applying")
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();

        // One dialog serves every option menu. Its list layout provides the lst list, the txtTitle
        // heading and the close button that the set*OptionList methods and showDialogList look up.
        optionDialog = new Dialog(this);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.setCanceledOnTouchOutside(false);
        optionDialog.setContentView(R.layout.list);

        optionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;

        // Alerts stay muted while the stored date is later than now. A date one day ahead gives
        // muteEnabled true, a past date gives false, and an empty or unparsable value leaves it
        // false.
        String muteDate = prefs.getString("mute_date", "");
        if (!muteDate.equals("")) {
            Date parsedDate;
            try {
                parsedDate = dateFormat.parse(muteDate);
                Log.d(TAG, "mute date from prefs :" + parsedDate.toString());
                muteEnabled = parsedDate.after(new Date());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        titleText.setText(tag);
        progressWheel.setVisibility(View.INVISIBLE);

        // Without a post id nothing is loaded and the list stays empty.
        if (postId != null && !postId.isEmpty()) {
            if (postType != null && postType.equals("job")) {
                applyMode = "check";
                // A job post first asks for its apply status. The reply calls loadPost, so the
                // header already knows whether the user has applied.
                applyForJob();
            } else {
                loadPost();
            }
        } else {
            Log.d(TAG, "loadPost: No post id available");
            Toast.makeText(PostViewActivity.this, "No post found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the post row from the local database, copies its values into fields, builds the
     * combined adapter with the header first, and then requests the comments. The database is
     * opened and closed around each use.
     */
    private void loadPost() {
        Log.d(TAG, "loadPost: ");
        AppDatabase.getInstance().open();
        Post post = AppDatabase.getInstance().getPost(postId);
        AppDatabase.getInstance().close();

        if (post != null && post.getPostId() != null) {
            postTitle = post.getTitle();
            postDesc = post.getDescription();
            firstName = post.getFirstName();
            lastName = post.getLastName();
            postUserId = post.getUserId();
            profileImageUrl = post.getUserImage();
            postDate = post.getCreatedDate();
            secondaryLocation = post.getSecondaryLocation();
            primaryLocation = post.getPrimaryLocation();
            tertiaryLocation = post.getTertiaryLocation();
            imageUrl = post.getImageUrl();
            videoUrl = post.getVideoUrl();
            commentCount = post.getCommentCount();
            viewCount = post.getViewCount();
            upvoteCount = post.getUpvoteCount();
            // Only the stored flag value 1 counts as already upvoted.
            upvoted = post.getUpvoteFlag() == 1;
            postType = post.getPostType();
            // Example: a reward of "12.5" gives 12.5, while null, "" or "null" gives 0.
            if(post.getReward() != null && !post.getReward().equals("null") && !post.getReward().isEmpty()){
                rewardAmount = Double.parseDouble(post.getReward());
            }else{
                rewardAmount = 0;
            }

            questAttempted = post.getQuesAttemptFlag() == 1;
            answerCorrect = post.getQuesCorrectFlag()==1;

            Log.d(TAG, "initData: is ques correct : "+answerCorrect);
            postSubject = post.getSubject();
            // For job posts the message comes from the applyForJob reply, so it is not overwritten
            // here. A null postType also skips this line.
            if(postType != null && !postType.equals("job")){
                attemptMessage = post.getAttemptMessage();
            }

            // Draft and rejected posts cannot be commented on, so the input bar is hidden.
            if (post.getStatus() != null && (post.getStatus().equals("draft") || post.getStatus().equals("reject"))) {
                addCommentLayout.setVisibility(View.GONE);
            } else {
                addCommentLayout.setVisibility(View.VISIBLE);
            }
            comments = new ArrayList<>();
            commentAdapter = new CommentAdapter();

            // The header is added first, so list position 0 is the post and the comments follow
            // from position 1.
            mergeAdapter.addView(setHeaderView());
            mergeAdapter.addAdapter(commentAdapter);

            // A question that has not been answered keeps its comments hidden until an answer is
            // accepted. Every other post type shows comments at once.
            if (postType != null && postType.equals("question")) {
                if (questAttempted) {
                    mergeAdapter.setActive(commentAdapter, true);
                } else {
                    mergeAdapter.setActive(commentAdapter, false);
                }
            } else {
                mergeAdapter.setActive(commentAdapter, true);
            }

            commentList.setAdapter(mergeAdapter);
            // Starts the asynchronous comment request. Until it returns, the comment section is
            // empty.
            getComments();
        } else {
            Log.d(TAG, "loadPost: No post found");
            Toast.makeText(PostViewActivity.this, "No post found", Toast.LENGTH_SHORT).show();
        }
    }

    private void setListeners() {

        commentSubmitButton.setOnClickListener(commentClickListener);
        imageUploadButton.setOnClickListener(commentClickListener);
    }

    /**
     * Inflates the post header with the list as parent but not attached, so the list's layout
     * params apply. All header fields are bound again on every call, so after a second call they
     * point to the newest header.
     */
    public View setHeaderView() {
        Log.d(TAG, "setHeaderView");
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.row_edu_post, commentList, false);
        userNameText = header.findViewById(R.id.txtUserName);
        detailText = header.findViewById(R.id.txtDetail);
        dateText = header.findViewById(R.id.txtDate);
        postTitleText = header.findViewById(R.id.txtPostTitle);
        postUrlText = header.findViewById(R.id.txtPostUrl);
        postDescText = header.findViewById(R.id.txtPostDesc);
        countText = header.findViewById(R.id.txtCount);
        likeText = header.findViewById(R.id.txtLike);
        commentCountText = header.findViewById(R.id.txtComment);
        commentUserText = header.findViewById(R.id.txtCommentUser);
        rewardText = header.findViewById(R.id.txtReward);
        attendingText = header.findViewById(R.id.txtAttending);
        notAttendingText = header.findViewById(R.id.txtNotAttending);
        maybeAttendingText = header.findViewById(R.id.txtMaybeAttending);
        eventLayout = header.findViewById(R.id.llEventPost);
        profileImage = header.findViewById(R.id.imgProfile);
        itemImage = header.findViewById(R.id.imgItem);
        playIcon = header.findViewById(R.id.imgPlay);
        overflowButton = header.findViewById(R.id.imgActionOverflow);
        muteButton = header.findViewById(R.id.ibMuteAlert);
        shareButton = header.findViewById(R.id.ibShare);
        mainItemLayout = header.findViewById(R.id.rlMainItem);
        likeLayout = header.findViewById(R.id.llLike);
        commentLayout = header.findViewById(R.id.llComment);
        jobTextLayout = header.findViewById(R.id.rlJobText);
        rewardLayout = header.findViewById(R.id.llReward);
        applyButton = header.findViewById(R.id.btnApplyForJob);
        jobMessageText = header.findViewById(R.id.txtJobMsg);
        separatorView = header.findViewById(R.id.viewEduPostSeparator);

        quesLayout = header.findViewById(R.id.llQuesPost);
        quesOption1Text = header.findViewById(R.id.txtQuesOpt1);
        quesOption2Text = header.findViewById(R.id.txtQuesOpt2);
        quesOption3Text = header.findViewById(R.id.txtQuesOpt3);
        quesOption4Text = header.findViewById(R.id.txtQuesOpt4);


        setHeaderViewData();

        return header;
    }

    /**
     * Fills the header views from the post fields and attaches their click handlers. It also
     * switches the job and question sections and the comment section on or off according to
     * jobApplied and questAttempted.
     */
    private void setHeaderViewData() {
        Log.d(TAG, "setHeaderViewData");

        shareButton.setVisibility(View.VISIBLE);

        titleText.setText(tag);
        // Only the author of the post sees the overflow menu that offers edit and delete.
        if (postUserId.equals(loggedUserId)) {
            overflowButton.setVisibility(View.VISIBLE);
        } else {
            overflowButton.setVisibility(View.GONE);
        }

        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionType = "post";
                showDialogList(actionType);
            }
        });

        if (muteEnabled) {
            muteButton.setImageResource(R.drawable.ic_alert_mute);
        } else {
            muteButton.setImageResource(R.drawable.ic_alert);
        }

        if (profileImageUrl != null && !profileImageUrl.isEmpty()) {
            imageLoader.displayImage(profileImageUrl, profileImage);
        }

        // The literal text "null" is treated like a missing value, so no "null" appears in the
        // name, date or title.
        if (firstName == null || firstName.equals("null")) {
            firstName = "";
        }
        if (lastName == null || lastName.equals("null")) {
            lastName = "";
        }
        if (postDate == null || postDate.equals("null")) {
            postDate = "";
        }
        if (secondaryLocation == null || secondaryLocation.equals("null")) {
            secondaryLocation = "";
        }
        if (postTitle == null || postTitle.equals("null") || postTitle.equals("")) {
            postTitle = "";
        }
        // Joins the non-empty location parts with ", ". Example: primary "A", an empty secondary
        // and tertiary "C" give "A, C".
        String location = "";
        if (primaryLocation != null && !primaryLocation.equals("null") && primaryLocation.length() > 0) {
            location = primaryLocation;
        }

        if (secondaryLocation != null && !secondaryLocation.equals("null") && secondaryLocation.length() > 0) {
            if (location.isEmpty()) {
                location = secondaryLocation;
            } else {
                location = location + ", " + secondaryLocation;
            }
        }
        if (tertiaryLocation != null && !tertiaryLocation.equals("null") && tertiaryLocation.length() > 0) {
            if (location.isEmpty()) {
                location = tertiaryLocation;
            } else {
                location = location + ", " + tertiaryLocation;
            }
        }

        userNameText.setText(firstName + " " + lastName);
        detailText.setText(location);
        // The post date goes through AppUtils.formatDate with the "post" style.
        dateText.setText(AppUtils.formatDate(postDate, "post"));
        // unescapeJava reverses the escaping applied when text is sent, so "\n" is shown as a real
        // line break.
        postTitleText.setText(TextFormatter.format(org.apache.commons.lang3.StringEscapeUtils.unescapeJava(postTitle), PostViewActivity.this));
        // The view, upvote and comment counts go through AppUtils.abbreviateCount before they are
        // shown.
        countText.setText(AppUtils.abbreviateCount(viewCount));
        likeText.setText(AppUtils.abbreviateCount(upvoteCount));
        commentCountText.setText(AppUtils.abbreviateCount(commentCount));
        if (rewardAmount > 0) {
            rewardLayout.setVisibility(View.VISIBLE);
            rewardText.setText(String.valueOf(rewardAmount));
        } else {
            rewardLayout.setVisibility(View.GONE);
            rewardText.setText(String.valueOf(rewardAmount));
        }

        // Links are added after the text is set, because Linkify only scans the text already in
        // the view.
        postDescText.setText(TextFormatter.format(org.apache.commons.lang3.StringEscapeUtils.unescapeJava(postDesc), PostViewActivity.this));
        Linkify.addLinks(postDescText, Linkify.WEB_URLS);

        if (postTitle.equals("")) {
            postTitleText.setVisibility(View.GONE);
        }

        // A usable image URL shows the media area and loads the image. Otherwise the area stays
        // hidden unless a video URL shows it below.
        if (imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equalsIgnoreCase("null")) {
            mainItemLayout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(imageUrl, itemImage, imageOptions);
            hasImage = true;
        } else {
            hasImage = false;
            mainItemLayout.setVisibility(View.GONE);
        }
        if (videoUrl != null && !videoUrl.isEmpty() && !videoUrl.equalsIgnoreCase("null")) {

            Log.v(TAG, "post url available :" + videoUrl);
            mainItemLayout.setVisibility(View.VISIBLE);
            if (!hasImage) {
                try {
                    // Video thumbnail is shown only when the post has no image of its own
                    String url = "http://img.youtube.com/vi/" + extractYoutubeId(videoUrl) + "/0.jpg";
                    imageLoader.displayImage(url, itemImage, imageOptions);
                    playIcon.setVisibility(View.VISIBLE);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }

        // A tap opens the full-screen image when the post has an image. Otherwise it plays the
        // video when an id can be taken from the URL, and in the remaining case it opens the
        // full-screen viewer with whatever imageUrl holds.
        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equalsIgnoreCase("null")) {
                    Intent imageIntent = new Intent(PostViewActivity.this, FullScreenImage.class);
                    imageIntent.putExtra("img", imageUrl);
                    startActivity(imageIntent);
                } else if (videoUrl != null && !videoUrl.isEmpty() && !videoUrl.equals("null")) {
                    try {
                        String videoId = extractYoutubeId(videoUrl);
                        if (videoId != null && !videoId.isEmpty()) {
                            // The standalone player starts the video at 0 ms. The resulting intent
                            // is only started if some installed activity can handle it.
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(PostViewActivity.this, "YOUR_YOUTUBE_API_KEY", videoId, 0, false, false);
                            if (intent != null) {
                                if (canResolveIntent(intent)) {
                                    // Request code 1 is checked in onActivityResult, where failed
                                    // player starts are reported.
                                    startActivityForResult(intent, 1);
                                } else {
                                    // With no app able to play the video, the library's "service
                                    // missing" dialog is shown instead.
                                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(PostViewActivity.this, 2).show();
                                }
                            }
                        } else {
                            Toast.makeText(PostViewActivity.this, "This video is not supported", Toast.LENGTH_SHORT).show();
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        Toast.makeText(PostViewActivity.this, "This video is not available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent imageIntent = new Intent(PostViewActivity.this, FullScreenImage.class);
                    imageIntent.putExtra("img", imageUrl);
                    startActivity(imageIntent);
                }
            }
        });

        // Opens the mute menu in both states. The menu item the user picks decides the new mute
        // state.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (muteEnabled) {
                    muteFlag = "0";
                    showDialogList("mute");
                } else {
                    muteFlag = "1";
                    showDialogList("mute");
                }
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogList("share");
            }
        });
        quesOption1Text.setOnClickListener(optionClickListener);
        quesOption2Text.setOnClickListener(optionClickListener);
        quesOption3Text.setOnClickListener(optionClickListener);
        quesOption4Text.setOnClickListener(optionClickListener);

        attendingText.setOnClickListener(optionClickListener);
        notAttendingText.setOnClickListener(optionClickListener);
        maybeAttendingText.setOnClickListener(optionClickListener);

        // A real application is sent with applyMode "". The button hides at once, and the message
        // area appears after a fixed 1000 ms delay whether or not the reply has arrived by then.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                applyMode = "";
                applyForJob();
                applyButton.setVisibility(View.GONE);

                jobTextLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jobTextLayout.setVisibility(View.VISIBLE);
                    }
                }, 1000);

                ((CombinedAdapter)(commentList.getAdapter())).notifyDataSetChanged();
            }
        });
        // The upvote is shown before the server answers. upvotePost takes the count view so it can
        // undo the increase if the server reports an earlier upvote.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upvoted) {
                    Toast.makeText(PostViewActivity.this, "You already upvoted this post.", Toast.LENGTH_SHORT).show();
                } else {
                    upvotePost(likeText);
                    upvoteCount = upvoteCount + 1;
                    likeText.setText(upvoteCount + "");
                    // Further taps on the like area are ignored after this, for as long as this
                    // header is shown.
                    likeLayout.setClickable(false);
                }
            }
        });
        // Opens the author's profile with the same tag, community and admin flag as this screen.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PostViewActivity.this, UserProfile.class);
                intent.putExtra("user_id", postUserId);
                intent.putExtra("tag", tag);
                intent.putExtra("community_id", communityId);
                intent.putExtra("isAdmin", isAdmin);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        });

        // Job posts show the separator. Users who have applied see the server's message instead of
        // the apply button.
        if (postType != null && postType.equals("job")) {
            separatorView.setVisibility(View.VISIBLE);
            if (jobApplied) {
                applyButton.setVisibility(View.GONE);
                jobTextLayout.setVisibility(View.VISIBLE);
                Log.d(TAG, "setHeaderViewData: attempt msg : "+attemptMessage);
                jobMessageText.setText(attemptMessage);
            } else {
                applyButton.setVisibility(View.VISIBLE);
            }
        }

        // Once a question has been answered, the options are hidden, the result message is shown
        // with a tick or cross icon, and comments are turned on. Before that, the options are
        // shown and the comment bar and comments are hidden.
        if (postType != null && postType.equals("question")) {
            separatorView.setVisibility(View.VISIBLE);
            if (questAttempted) {
                // ques has been attempted
                Log.d(TAG, "quess already attempted hide question option and show comment");
                quesLayout.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
                Log.d(TAG, "setHeaderViewData: attemptmsg : "+attemptMessage);
                // The literal text "null" means there is no message, so the result line stays
                // hidden.
                if(!attemptMessage.equals("null")){
                    jobTextLayout.setVisibility(View.VISIBLE);
                    jobMessageText.setText(attemptMessage);
                    if(answerCorrect){
                        jobMessageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right, 0,0,0);
                    }else{
                        jobMessageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cross, 0,0,0);
                    }
                }
                mergeAdapter.setActive(commentAdapter, true);
                mergeAdapter.notifyDataSetChanged();
            } else {
                Log.d(TAG, "ques not attempted show question option and hide comment");
                addCommentLayout.setVisibility(View.GONE);
                quesLayout.setVisibility(View.VISIBLE);
                jobTextLayout.setVisibility(View.GONE);
                mergeAdapter.setActive(commentAdapter, false);
                mergeAdapter.notifyDataSetChanged();
            }
        } else {
            quesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels a comment request that is still running before the activity finishes, so its reply
     * is not handled afterwards.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        if (commentsCall != null && commentsCall.isExecuted()) {
            commentsCall.cancel();
        }
        // A screen opened with src "gcm" starts the post list first, so going back lands on the
        // list.
        if (source.equals("gcm")) {
            Intent intent = new Intent(PostViewActivity.this, PostListActivity.class);
            intent.putExtra("src", "gcm");
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Fills the shared dialog's list for the given menu and shows it. If the dialog is already
     * showing, the call does nothing apart from setting the close handler again. An unknown action
     * shows the dialog with whatever list it held before.
     */
    private void showDialogList(String action) {
        Log.d(TAG, "showDialogList");
        ImageButton closeButton = optionDialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
            }
        });
        if (!optionDialog.isShowing()) {
            if (action.equals("post")) {
                setPostOptionList();
            } else if (action.equals("comment")) {
                setCommentOptionList();
            } else if (action.equals("mute")) {
                setMuteOptionList();
            } else if(action.equals("share")){
                setShareOptionList();
            }
            optionDialog.show();
        }
    }

    /**
     * Asks the server to delete the comment at selectedPosition. On flag 1, the comment count is
     * lowered on screen and in the database, and the row at selectedPosition at the time of the
     * reply is removed.
     */
    protected void deleteComment() {
        Log.d(TAG, "deleteComment");
        // Only the connect timeout is raised to 300 seconds. Reads and writes keep OkHttp's
        // default timeouts.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
        ApiService service = retrofit.create(ApiService.class);
        Log.d(TAG, "deleteComment: " + loggedUserId + " " + comments.get(selectedPosition).getCommentId());
        Call<ResetResponse> call = service.deleteComment(loggedUserId, comments.get(selectedPosition).getCommentId());
        call.enqueue(new Callback<ResetResponse>() {
            @Override
            public void onResponse(Call<ResetResponse> call, Response<ResetResponse> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    if (response.body().getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This comment has been deleted", Toast.LENGTH_SHORT).show();
                        // Example: a count of 8 becomes 7 and is written to the post row, so list
                        // screens that read the row show 7.
                        commentCount--;
                        commentCountText.setText(AppUtils.abbreviateCount(commentCount));
                        AppDatabase.getInstance().open();
                        AppDatabase.getInstance().updateCommentCount(postId, commentCount);
                        AppDatabase.getInstance().close();
                        comments.remove(selectedPosition);
                        // Both adapters are notified. The combined list only redraws when
                        // mergeAdapter is notified as well.
                        commentAdapter.notifyDataSetChanged();
                         mergeAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(PostViewActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + "  " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResetResponse> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());

            }
        });
    }

    /**
     * Adds the comment to the list at once, with an empty id and the stored profile values, and
     * then sends it. The server's reply fills in the id, which makes the row's overflow menu
     * appear.
     */
    protected void insertComment(String comment) {
        Log.d(TAG, "insertComment");
        Comment commentBean = new Comment();
        commentBean.setUserId(prefs.getString("user_id", ""));
        commentBean.setFirstName(prefs.getString("user_first_name", ""));
        commentBean.setLastName(prefs.getString("user_last_name", ""));
        commentBean.setComment(comment);
        // Both dates are set to now, so getRelativeTime gets a zero gap for this row until the
        // list is loaded again.
        commentBean.setCommentDate(dateFormat.format(new Date()));
        commentBean.setCurrentDate(dateFormat.format(new Date()));
        commentBean.setImagePath(prefs.getString("user_image_path", ""));
        commentBean.setUpvoteCount("0");
        commentBean.setUpvoteFlag(0);
        commentBean.setCommentId("");
        comments.add(commentBean);
        commentAdapter.notifyDataSetChanged();
        mergeAdapter.notifyDataSetChanged();
        // Because the header takes position 0, the comment count is also the merged position of
        // the last comment. With 3 comments, position 3 is the new row.
        commentList.setSelection(commentAdapter.getCount());
        Log.d(TAG, "insertComment: " + commentBean.toString());

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
        ApiService service = retrofit.create(ApiService.class);
        // The author's name, image path and role are sent from the stored profile together with
        // the post id and the escaped text.
        Call<JsonObject> call = service.insertComment(loggedUserId, 1208L, prefs.getString("user_first_name", ""), prefs.getString("user_last_name", ""), prefs.getString("user_image_path", ""), prefs.getString("role", ""), postId, comment);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "onResponse: ");
                    JsonObject jsonObject = response.body();
                    // The submit button was made unclickable when the comment was sent. It is
                    // re-enabled on every reply and in onFailure, so each comment gets only one
                    // request.
                    commentSubmitButton.setClickable(true);
                    commentInput.setText("");
                    try {
                        if (jsonObject.get("flag").getAsString().equals("1")) {
                            // The id goes to the last entry of comments. That entry is the row
                            // added above as long as the list has not been replaced or added to
                            // since.
                            comments.get(comments.size() - 1).setCommentId(jsonObject.get("comment_id").getAsString());
                            commentCount++;
                            commentCountText.setText(AppUtils.abbreviateCount(commentCount));
                            AppDatabase.getInstance().open();
                            AppDatabase.getInstance().updateCommentCount(postId, commentCount);
                            AppDatabase.getInstance().close();
                            commentAdapter.notifyDataSetChanged();
                            mergeAdapter.notifyDataSetChanged();
                        } else {
                            Log.e(TAG, "Error in comment insertion :");
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "onResponse: " + e.getMessage());
                    }

                } else {
                    // For a non-2xx reply the typed text stays in the box, while a network failure
                    // clears it. The added row stays in the list in both cases.
                    Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    commentSubmitButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
                commentSubmitButton.setClickable(true);
                commentInput.setText("");
            }
        });
    }

    /**
     * Builds the comment menu. The author of the comment gets the my_comment_option entries and
     * everyone else gets other_comment_option. The switch below maps by position, so the order of
     * each string array must match its cases.
     */
    private void setCommentOptionList() {
        Log.d(TAG, "setCommentOptionList");
        String[] options = null;

        Log.d(TAG, "setCommentOptionList: comment userId :" + comments.get(selectedPosition).getUserId());
        Log.d(TAG, "Prefs userId :" + loggedUserId);
        if (comments.get(selectedPosition).getUserId().equals(loggedUserId)) {
            options = getResources().getStringArray(R.array.my_comment_option);
        } else {
            options = getResources().getStringArray(R.array.other_comment_option);
        }

        Log.d(TAG, "" + options.length);
        optionAdapter = new ArrayAdapter<String>(this, R.layout.comment_item, options);
        optionListView = optionDialog.findViewById(R.id.lst);
        optionListView.setAdapter(optionAdapter);
        optionListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        TextView textView = optionDialog.findViewById(R.id.txtTitle);
        textView.setText("Comment shareOptions");

        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    int position, long id) {
                optionDialog.dismiss();
                final String item = optionListView.getItemAtPosition(position).toString();
                Log.v(TAG, "position :" + position + "  " + item);

                // Ownership is checked again at click time and must give the same result as when
                // the menu was built, or the positions would map to the wrong actions.
                if (comments.get(selectedPosition).getUserId().equals(loggedUserId)) {

                    switch (position) {
                        case 0:
                            Log.d(TAG, item);

                            Intent intent = new Intent(PostViewActivity.this, EditComment.class);
                            intent.putExtra("comment_id", comments.get(selectedPosition).getCommentId());
                            intent.putExtra("comment", comments.get(selectedPosition).getComment());
                            // Request code 222 brings the edited text back through
                            // onActivityResult, which applies it to the row at selectedPosition.
                            startActivityForResult(intent, 222);
                            break;
                        case 1:
                            deleteComment();
                            break;
                        case 2:
                            reportSpam(comments.get(selectedPosition).getCommentId(), "comment");
                            break;
                    }
                } else {
                    switch (position) {

                        case 0:
                            reportSpam(comments.get(selectedPosition).getCommentId(), "comment");
                            break;
                        case 1:

                            // Upvoting from the menu works like the row's upvote icon:
                            // upvoteComment is sent and the count goes up locally, for example "4"
                            // becomes "5".
                            final boolean upvote = comments.get(selectedPosition).getUpvoteFlag() == 1;
                            if (!upvote) {
                                upvoteComment();
                                selectedCommentId = comments.get(selectedPosition).getCommentId();
                                int prevUpvote = Integer.parseInt(comments.get(selectedPosition).getUpvoteCount());
                                comments.get(selectedPosition).setUpvoteCount(String.valueOf(prevUpvote + 1));
                                comments.get(selectedPosition).setUpvoteFlag(1);
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(PostViewActivity.this, "You already upvoted this comment", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        });

    }

    /**
     * Builds the post menu. The author gets my_post_option, where positions 0 to 2 are edit,
     * delete and report. Other users get other_post_option, where position 0 reports.
     */
    private void setPostOptionList() {
        Log.d(TAG, "setPostOptionList");
        String[] options = null;
        if (postUserId.equals(loggedUserId)) {
            options = getResources().getStringArray(R.array.my_post_option);
        } else {
            options = getResources().getStringArray(R.array.other_post_option);
        }

        Log.d(TAG, "" + options.length);
        optionAdapter = new ArrayAdapter<String>(this, R.layout.comment_item, options);
        optionListView = optionDialog.findViewById(R.id.lst);
        optionListView.setAdapter(optionAdapter);
        optionListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        TextView textView = optionDialog.findViewById(R.id.txtTitle);
        textView.setText("Post shareOptions");

        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    int position, long id) {
                optionDialog.dismiss();
                final String item = optionListView.getItemAtPosition(position).toString();
                Log.v(TAG, "position :" + position + "  " + item);

                if (postUserId.equals(loggedUserId)) {
                    switch (position) {
                        case 0:
                            Log.d(TAG, item);
                            // Opens the post editor with the current values. The "activity" extra
                            // tells the editor which screen opened it.
                            Intent intent = new Intent(PostViewActivity.this, PublishPost.class);
                            intent.putExtra("post_id", postId);
                            intent.putExtra("post_title", postTitle);
                            intent.putExtra("post_desc", postDesc);
                            intent.putExtra("tag", tag);
                            intent.putExtra("community_id", communityId);
                            intent.putExtra("activity", "PostViewActivity");
                            intent.putExtra("post_image", imageUrl);
                            intent.putExtra("video_url", videoUrl);
                            intent.putExtra("community_hash_tag", communityHashTag);
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                            break;
                        case 1:
                            deletePost();
                            break;
                        case 2:
                            reportSpam(postId, "post");
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            reportSpam(postId, "post");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Offers mute periods. Choosing one writes a future date to the "mute_date" preference and
     * switches the bell icon. Position 3 and any other position write the current time, which
     * means not muted.
     */
    private void setMuteOptionList() {
        Log.d(TAG, "setMuteOptionList");

        String[] options = getResources().getStringArray(R.array.mute_option);
        Log.d(TAG, "" + options.length);
        optionAdapter = new ArrayAdapter<String>(this, R.layout.comment_item, options);
        optionListView = optionDialog.findViewById(R.id.lst);
        optionListView.setAdapter(optionAdapter);
        optionListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        TextView textView = optionDialog.findViewById(R.id.txtTitle);
        textView.setText("Mute alerts");
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    int position, long id) {
                optionDialog.dismiss();
                final String item = optionListView.getItemAtPosition(position).toString();
                Log.v(TAG, "position :" + position + "  " + item);
                SharedPreferences.Editor editor = prefs.edit();
                Date muteDate;
                switch (position) {
                    case 0:
                        // One day is 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms. Seven days is
                        // 604,800,000 ms, still within int range (maximum 2,147,483,647), so these
                        // int products do not overflow.
                        muteDate = new Date(System.currentTimeMillis() + 1 * 24 * 60 * 60 * 1000);
                        muteEnabled = true;
                        break;
                    case 1:
                        muteDate = new Date(System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000);
                        muteEnabled = true;
                        break;
                    case 2:
                        muteDate = new Date(System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000);
                        muteEnabled = true;
                        break;
                    case 3:
                        // Storing the current moment ends the mute, because initData later finds
                        // that date not after the new current time.
                        muteDate = new Date();
                        muteEnabled = false;
                        break;
                    default:
                        muteDate = new Date();
                        muteEnabled = false;
                        break;
                }
                // The date is written with the same format that initData uses to read it back.
                String date = dateFormat.format(muteDate);
                System.out.println("mute notification date :" + date);
                System.out.println("current date :" + dateFormat.format(new Date()));
                editor.putString("mute_date", date);
                // commit writes synchronously, so the new date is stored before the click handler
                // returns.
                editor.commit();
                if (muteEnabled) {
                    muteButton.setImageResource(R.drawable.ic_alert_mute);
                } else {
                    muteButton.setImageResource(R.drawable.ic_alert);
                }
            }
        });
    }

    /**
     * The share list has no item click listener. Each row built by ShareOptionAdapter handles its
     * own tap.
     */
    private void setShareOptionList() {
        Log.d(TAG, "setShareOptionList");

        String[] options = getResources().getStringArray(R.array.share_option);
        Log.d(TAG, "" + options.length);

        TextView textView = optionDialog.findViewById(R.id.txtTitle);
        textView.setText("Share Post");
        optionListView = optionDialog.findViewById(R.id.lst);
        optionListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        optionListView.setAdapter(new ShareOptionAdapter(options));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode != Activity.RESULT_OK) {
                    // When the player does not return RESULT_OK, the reason is read from the
                    // returned intent. Errors the user can resolve get the library's dialog, and
                    // any other error gets a toast.
                    YouTubeInitializationResult errorReason =
                            YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                    if (errorReason.isUserRecoverableError()) {
                        errorReason.getErrorDialog(this, 0).show();
                    } else {
                        String errorMessage =
                                "Error in opening video";
                        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 222:
                // EditComment reports a saved edit with result code 111 and the new text in the
                // "comment" extra. Any other result leaves the row as it was.
                if (resultCode == 111) {
                    Log.d(TAG, "comment updated refresh the adapter");
                    comments.get(selectedPosition).setComment(data.getStringExtra("comment"));
                    commentAdapter.notifyDataSetChanged();
                    mergeAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    /**
     * Asks the server to delete this post. On flag 1, the local row is removed and the post list
     * opens in place of this screen. Any other flag shows the error text, and HTTP errors and
     * failures are only logged.
     */
    protected void deletePost() {
        Log.d(TAG, "deletePost");

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
        ApiService service = retrofit.create(ApiService.class);
        Log.d(TAG, "deletePost: " + loggedUserId + " " + postId);
        Call<ResetResponse> call = service.deletePost(loggedUserId, postId);
        call.enqueue(new Callback<ResetResponse>() {
            @Override
            public void onResponse(Call<ResetResponse> call, Response<ResetResponse> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful");
                    if (response.body().getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This post has been deleted", Toast.LENGTH_SHORT).show();
                        AppDatabase.getInstance().open();
                        // The post id must be numeric text here, because it is parsed to an int
                        // for the local delete.
                        AppDatabase.getInstance().deletePost(Integer.parseInt(postId));
                        AppDatabase.getInstance().close();
                        Intent intent = new Intent(PostViewActivity.this, PostListActivity.class);
                        intent.putExtra("src", "PostViewActivity");
                        // CLEAR_TOP closes any activities above an existing post list in the task,
                        // so the deleted post's screen is not left behind it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

                    } else {
                        Toast.makeText(PostViewActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                }

            }

            @Override
            public void onFailure(Call<ResetResponse> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());

            }
        });
    }

    /**
     * Reports a post or comment within the current community. Flag 1 means it was reported, flag 2
     * means this user reported it earlier, and any other flag shows a failure toast.
     */
    protected void reportSpam(String target_id, final String action_type) {
        Log.d(TAG, "spamComment : " + target_id + " " + action_type);
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
        ApiService service = retrofit.create(ApiService.class);
        Call<ResetResponse> call = service.reportSpam(loggedUserId, target_id, communityId, action_type);
        call.enqueue(new Callback<ResetResponse>() {
            @Override
            public void onResponse(Call<ResetResponse> call, Response<ResetResponse> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    ResetResponse resetResponse = response.body();
                    if (resetResponse.getFlag() == 1) {
                        if (actionType.equals("post")) {
                            Toast.makeText(PostViewActivity.this, "This post has been marked as Spam/Junk", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostViewActivity.this, "This comment has been marked as Spam/Junk", Toast.LENGTH_LONG).show();
                        }
                    } else if (resetResponse.getFlag() == 2) {
                        if (actionType.equals("post")) {
                            Toast.makeText(PostViewActivity.this, "You already reported this post.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PostViewActivity.this, "You already reported this comment.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(PostViewActivity.this, "Failed. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Log.w(TAG, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResetResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * The caller raises the local count right after this call. This request only confirms it or
     * reverses it, depending on the server flag, as upvotePost does.
     */
    protected void upvoteComment() {
        Log.d(TAG, "upvoteComment");
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
        ApiService service = retrofit.create(ApiService.class);
        // The comment object is captured now, so the reply changes the same comment even if
        // selectedPosition moves before it arrives.
        final Comment comment = comments.get(selectedPosition);
        Log.d(TAG, "upvoteComment: " + loggedUserId + " " + comment.getCommentId());
        Call<ResetResponse> call = service.upvoteComment(loggedUserId, 1208L, comment.getCommentId());
        call.enqueue(new Callback<ResetResponse>() {
            @Override
            public void onResponse(Call<ResetResponse> call, Response<ResetResponse> response) {
                if (response.isSuccessful()) {
                    ResetResponse resetResponse = response.body();
                    Log.d(TAG, "onResponse: flag " + resetResponse.getFlag());
                    if (resetResponse.getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This comment has been upvoted", Toast.LENGTH_LONG).show();
                    } else if (resetResponse.getFlag() == 0) {
                        // Flag 0 means an earlier upvote exists, so the local increase is undone,
                        // for example "5" back to "4". The upvote flag stays at 1.
                        comment.setUpvoteCount(String.valueOf(Integer.parseInt(comment.getUpvoteCount()) - 1));
                        commentAdapter.notifyDataSetChanged();
                        Toast.makeText(PostViewActivity.this, "You already upvoted this comment.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PostViewActivity.this, "Failed. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResetResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Sends the post upvote. On flag 1, the already increased upvoteCount is stored in the post
     * row. On flag 0, the increase is undone on the given view.
     */
    protected void upvotePost(final TextView upvoteCountText) {
        Log.d(TAG, "upvotePost");
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
        ApiService service = retrofit.create(ApiService.class);
        Log.d(TAG, "upvotePost: " + loggedUserId + " " + postId);
        // The post id must be numeric text, because this call sends it as an int.
        Call<ResetResponse> call = service.upvotePost(loggedUserId, 1208L, Integer.parseInt(postId));
        call.enqueue(new Callback<ResetResponse>() {
            @Override
            public void onResponse(Call<ResetResponse> call, Response<ResetResponse> response) {
                if (response.isSuccessful()) {
                    ResetResponse resetResponse = response.body();
                    Log.d(TAG, "onResponse: flag " + resetResponse.getFlag());
                    if (resetResponse.getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This post has been upvoted", Toast.LENGTH_LONG).show();
                        AppDatabase.getInstance().open();
                        AppDatabase.getInstance().updateUpvoteCount(postId, upvoteCount);
                        AppDatabase.getInstance().close();
                    } else if (resetResponse.getFlag() == 0) {
                        // Example: a count raised from 10 to 11 by the tap returns to 10.
                        upvoteCount = upvoteCount - 1;
                        upvoteCountText.setText(upvoteCount + "");
                        Toast.makeText(PostViewActivity.this, "You already upvoted this post.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PostViewActivity.this, "Failed. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                }

            }

            @Override
            public void onFailure(Call<ResetResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());

            }
        });
    }

    /**
     * Sends the user's profile to the job endpoint in the current applyMode and shows the shared
     * progress dialog meanwhile. The reply sets jobApplied and attemptMessage, and in "check" mode
     * it also loads the post.
     */
    private void applyForJob() {
        Log.d(TAG, "applyForJob: ");
        // An empty mode means a real application, titled "Applying". "check" shows "Loading"
        // instead.
        if (applyMode.isEmpty()) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setTitle("Applying");
                progressDialog.show();
            }
        } else {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setTitle("Loading");
                progressDialog.show();
            }
        }
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();
        final Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
        final ApiService service = retrofit.create(ApiService.class);
        Log.d(TAG, "applyForJob: " + loggedUserId + " " + postId + " " + prefs.getString("user_first_name", "") + " " + prefs.getString("user_last_name", "") +
                " " + prefs.getString("user_contact_no", "") + " " + prefs.getString("user_email", "") + " " + prefs.getString("city_name", "") + " " + prefs.getString("user_qual", ""));

        // The stored name, contact number, email, city and qualification go with the request.
        // Empty strings are sent for any that are not stored.
        Call<JsonObject> call = service.applyForJob(loggedUserId, 1208L,
                postId, prefs.getString("user_first_name", ""),
                prefs.getString("user_last_name", ""),
                prefs.getString("user_contact_no", ""),
                prefs.getString("user_email", ""),
                prefs.getString("city_name", ""),
                prefs.getString("user_qual", ""),
                applyMode);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");

                // The dialog is closed before the reply is handled, so it never stays open after a
                // response or a failure.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful");
                    JsonObject jsonObject = response.body();
                    // With flag 1, applyflag 1 means the user has applied and any other value
                    // means not yet. The "msg" text is taken in both cases.
                    if (jsonObject != null && jsonObject.get("flag").getAsInt() == 1) {
                        if (jsonObject.get("applyflag").getAsInt() == 1) {
                            attemptMessage = jsonObject.get("msg").getAsString();
                            jobApplied = true;
                            Log.d(TAG, "already applied :" + attemptMessage);
                        } else {
                            jobApplied = false;
                            attemptMessage = jsonObject.get("msg").getAsString();
                            Log.d(TAG, "not applied : " + attemptMessage);
                        }
                    }
                    // Only the status check loads the post. A real application leaves the header
                    // in place, and the button handler has already updated it.
                    if (applyMode.equals("check")) {
                        loadPost();
                    }

                } else {
                    Log.w(TAG, "onResponse: unsuccessful" + response.code() + "  " + response.message());
                    Toast.makeText(PostViewActivity.this, "Something went wrong, Please wait", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(PostViewActivity.this, "Something went wrong, Please wait", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends selectedAnswer for this post behind a progress dialog. On flag 1, it shows the result,
     * stores the attempt in the database, and rebuilds the list so the comments and comment bar
     * appear.
     */
    private void submitPostQuesAnswer() {
        Log.d(TAG, "submitPostQuesAnswer: ");
        final MaterialDialog dialog = new MaterialDialog.Builder(PostViewActivity.this)
                .title("Submitting answer")
                .content(R.string.please_wait)
                .progress(true, 0)
                .show();
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();
        final Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
        final ApiService service = retrofit.create(ApiService.class);
        Call<JsonObject> call = service.submitQuestionAnswer(loggedUserId, postId, selectedAnswer);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: ques submittion successfully");
                    // Set on any 2xx reply, before the flag is checked. The new header built below
                    // relies on it to take the answered branch.
                    questAttempted = true;
                    JsonObject jsonObject = response.body();
                    if (jsonObject.get("flag").getAsInt() == 1) {
                        // If is_ques_correct is missing or not 1, the answer counts as wrong.
                        // attemptmsg is read in both cases.
                        if(jsonObject.get("is_ques_correct") != null  && jsonObject.get("is_ques_correct").getAsInt() == 1){
                            answerCorrect = true;
                            attemptMessage = jsonObject.get("attemptmsg").getAsString();
                        } else{
                            answerCorrect = false;
                            attemptMessage =  jsonObject.get("attemptmsg").getAsString();
                        }
                        Log.d(TAG, "onResponse: attemptmsg :"+attemptMessage);
                        jobTextLayout.setVisibility(View.VISIBLE);
                        jobMessageText.setText(attemptMessage);
                        if(answerCorrect){
                            jobMessageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right, 0,0,0);
                        }else{
                            jobMessageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cross, 0,0,0);
                        }
                        AppDatabase.getInstance().open();
                        // Storing the message and the correct flag lets loadPost show the answered
                        // state the next time the post is opened.
                        AppDatabase.getInstance().updateQuestionAttempt(postId,attemptMessage,answerCorrect ? 1 : 0);
                        AppDatabase.getInstance().close();
                        quesLayout.setVisibility(View.GONE);
                        separatorView.setVisibility(View.GONE);
                        addCommentLayout.setVisibility(View.VISIBLE);
                        Log.d(TAG, "onResponse: visible comment box");
                        // A new adapter and a new header are built. setHeaderView binds all header
                        // fields again, and with questAttempted set, setHeaderViewData hides the
                        // options and turns the comments on.
                        commentAdapter = new CommentAdapter();
                        mergeAdapter = new CombinedAdapter();
                        mergeAdapter.addView(setHeaderView());
                        mergeAdapter.addAdapter(commentAdapter);
                        commentList.setAdapter(mergeAdapter);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    Log.w(TAG, "onResponse: ques submission unsuccessful : " + response.code() + " " + response.message());
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: question submission" + t.getMessage());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Adapter over the comments field. It reads the field on every call, so a list replaced in
     * getComments is seen without creating a new adapter. Its positions are comment indices,
     * because the combined adapter adds the header offset.
     */
    private class CommentAdapter extends BaseAdapter {
        private View v;

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int i) {
            return comments.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call. The recycled view passed in is not reused.
            v = getLayoutInflater().inflate(R.layout.edu_post_comment, viewGroup, false);
            TextView userNameText = v.findViewById(R.id.tvCommentUserName);
            TextView commentDescText = v.findViewById(R.id.tvComment);
            TextView dateText = v.findViewById(R.id.tvCommentDate);
            final TextView upvoteCountText = v.findViewById(R.id.tvCommentUpvote);
            final ImageButton overFlow = v.findViewById(R.id.ibMore);
            final ImageButton upvoteImage = v.findViewById(R.id.ibCommentUpvote);
            final ImageView profileImage = v.findViewById(R.id.ivUserImage);
            String fname = comments.get(i).getFirstName();
            String lname = comments.get(i).getLastName();
            if (fname == null || fname.equals("null")) {
                fname = "";
            }
            if (lname == null || lname.equals("null")) {
                lname = "";
            }
            userNameText.setText(fname + " " + lname);
            // The raw date is shown first and replaced by a relative time when both dates parse.
            // Otherwise the raw text stays.
            dateText.setText(comments.get(i).getCommentDate());

            try {
                Date date = dateFormat.parse(comments.get(i).getCommentDate());
                Date currentDate = dateFormat.parse(comments.get(i).getCurrentDate());

                dateText.setText(AppUtils.getRelativeTime(date, currentDate));
            } catch (ParseException e) {
                Log.e(TAG, "Exception in parsing date :" + e.getMessage());
                dateText.setText(comments.get(i).getCommentDate());
                e.printStackTrace();
            }
            // Comment text is unescaped the same way as the post text, and web links are then made
            // clickable.
            commentDescText.setText(TextFormatter.format(org.apache.commons.lang3.StringEscapeUtils.unescapeJava(comments.get(i).getComment()), PostViewActivity.this));
            Linkify.addLinks(commentDescText, Linkify.WEB_URLS);
            upvoteCountText.setText(comments.get(i).getUpvoteCount());

            if (comments.get(i).getUpvoteFlag() == 1) {
                upvoteImage.setImageResource(R.drawable.upvote_icon_pink);
            } else {
                upvoteImage.setImageResource(R.drawable.upvote_icon);
            }
            if (comments.get(i).getImagePath() != null && !comments.get(i).getImagePath().isEmpty()) {
                imageLoader.displayImage(comments.get(i).getImagePath(), profileImage);
            }
            // selectedPosition is set before upvoteComment is called, because that method reads
            // the comment at selectedPosition when it runs.
            upvoteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    if (comments.get(i).getUpvoteFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "You already upvoted this comment", Toast.LENGTH_SHORT).show();
                    } else {
                        selectedPosition = i;
                        upvoteComment();
                        selectedCommentId = comments.get(i).getCommentId();
                        upvoteImage.setImageResource(R.drawable.upvote_icon_pink);
                        // Example: "7" becomes 8. The text, the flag and the stored count are
                        // updated before the server replies.
                        long upvoteCount = Integer.parseInt(comments.get(i).getUpvoteCount());
                        upvoteCountText.setText(String.valueOf(++upvoteCount));
                        comments.get(i).setUpvoteFlag(1);
                        comments.get(i).setUpvoteCount(String.valueOf(upvoteCount));
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            });
            // An empty id marks a comment that the server has not confirmed yet, so it gets no
            // menu.
            if (comments.get(i).getCommentId().equals("")) {
                overFlow.setVisibility(View.GONE);
            } else {
                overFlow.setVisibility(View.VISIBLE);
            }

            overFlow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(TAG, "more onClick");
                    selectedPosition = i;
                    actionType = "comment";
                    showDialogList(actionType);
                }
            });

            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {

                    Intent intent = new Intent(PostViewActivity.this, UserProfile.class);
                    Log.d(TAG, "user Id:" + comments.get(i).getUserId());
                    intent.putExtra("user_id", comments.get(i).getUserId());
                    intent.putExtra("tag", tag);
                    intent.putExtra("community_id", communityId);
                    intent.putExtra("isAdmin", isAdmin);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });

            return v;
        }

    }

    /**
     * Share menu rows. Positions 0, 1 and 2 get fixed icons and share targets, so the order of
     * share_option must match them.
     */
    private class ShareOptionAdapter extends BaseAdapter {
        private String[] options;

        ShareOptionAdapter(String... options) {
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, and the text view itself handles the tap.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
            final TextView subBtn = v.findViewById(R.id.tvCommentItem);
            subBtn.setText(options[position]);
            switch (position) {
                case 0:
                    subBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_whatsapp_share, 0, 0, 0);
                    break;
                case 1:
                    subBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fb_share, 0, 0, 0);
                    break;
                case 2:
                    subBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_share_other, 0, 0, 0);
                    break;
            }
            subBtn.setCompoundDrawablePadding(10);
            subBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionDialog.dismiss();
                    final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    // The share targets are started in a new task, which these flags request.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    switch (position) {
                        case 0:
                            Log.d(TAG, "onClick:  whatsapp");
                            if (isAppInstalled(PostViewActivity.this, "com.whatsapp")) {
                                intent.setPackage("com.whatsapp");
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, postTitle + "  " + postDesc);
                                Log.d(TAG, "onClick:  text only");
                                if (imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equalsIgnoreCase("null")) {
                                    Log.d(TAG, "onClick:  image are available");
                                    // loadImageSync blocks the click handler until the image is
                                    // fetched or decoded. The bitmap is then written to a file and
                                    // attached as a stream; without a file the text goes alone.
                                    Bitmap bmap = imageLoader.loadImageSync(imageUrl, imageOptions);
                                    File file = getImageFile(bmap);
                                    if (file != null) {
                                        intent.setType("image/*");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                    }
                                } else if (videoUrl != null && !videoUrl.isEmpty() && !videoUrl.equalsIgnoreCase("null")) {
                                    Log.d(TAG, "onClick:  video url is available :");
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, postTitle + "  " + postDesc + "  " + videoUrl);
                                } else {
                                    Log.d(TAG, "onClick:  nothing :");
                                }
                                // onActivityResult has no case for request code 3, so the result
                                // of this share is not handled.
                                startActivityForResult(intent, 3);
                            } else {
                                Toast.makeText(PostViewActivity.this, " App  is not installed", Toast.LENGTH_SHORT).show();
                            }

                            break;
                        case 1:
                            Log.d(TAG, "onClick:  fb click");
                            if (isAppInstalled(PostViewActivity.this, "com.facebook.katana")) {
                                // Facebook is shared a link, either the image URL or the video
                                // URL, with the title and description as the quote. A post with
                                // neither gets a toast instead.
                                ShareDialog shareDialog = new ShareDialog(PostViewActivity.this);
                                if (imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equalsIgnoreCase("null")) {
                                    Log.d(TAG, "onClick:  if block  for image+text Sharing:");
                                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                            .setQuote(postTitle + postDesc)
                                            .setContentUrl(Uri.parse(imageUrl))
                                            .build();
                                    shareDialog.show(shareLinkContent);
                                } else if (videoUrl != null && !videoUrl.isEmpty() && !videoUrl.equalsIgnoreCase("null")) {
                                    Log.d(TAG, "onClick:  in else if block: for text+video sharing");
                                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                            .setQuote(postTitle + postDesc)
                                            .setContentUrl(Uri.parse(videoUrl))
                                            .build();
                                    shareDialog.show(shareLinkContent);
                                } else {
                                    Log.d(TAG, "onClick:  else  block : for  only text sharing");
                                    Toast.makeText(PostViewActivity.this, " Text content are not share on facebook :", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(PostViewActivity.this, "App Not Installed", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            Log.d(TAG, "onClick:  others click:");
                            // setType replaces any earlier type, so the type ends as text/html
                            // unless the image or video branch below sets another one.
                            intent.setType("text/plain");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_SUBJECT, tag);
                            intent.setType("text/html");
                            // The text is added when either part is non-null. A missing part
                            // appears as the word "null" in the built HTML.
                            if (postTitle != null || postDesc != null) {
                                Log.d(TAG, "onClick:  check title not null ");
                                intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml("<p>" + postTitle + "<br>" + postDesc + "</p>"));
                            }
                            if (imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equalsIgnoreCase("null")) {
                                Log.d(TAG, "onClick:  image are available");
                                // This image load uses the loader's default options, unlike the
                                // WhatsApp branch, which passes imageOptions.
                                Bitmap bmap = imageLoader.loadImageSync(imageUrl);
                                File file = getImageFile(bmap);
                                if (file != null) {
                                    Log.d(TAG, "onClick:  fileexists " + file.exists());
                                    intent.setType("image/*");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }

                            } else if (videoUrl != null && !videoUrl.isEmpty() && !videoUrl.equalsIgnoreCase("null")) {
                                Log.d(TAG, "onClick:  video url is available :");
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, videoUrl);
                            } else {
                                Log.d(TAG, "onClick:  nothing :");
                            }
                            // The system chooser lets the user pick any app that accepts the final
                            // type.
                            startActivity(Intent.createChooser(intent, "Share images..."));
                            break;
                    }
                }
            });

            return v;
        }
    }

    /**
     * Fetches the comments of this post, shows the progress wheel meanwhile, and replaces the
     * comments list with the reply. The shown comment count becomes the size of the returned list.
     */
    private void getComments(){
        Log.d(TAG, "getComment: ");
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
        ApiService service = retrofit.create(ApiService.class);
        // Stored in a field so onBackPressed can cancel it.
        commentsCall = service.getComments(loggedUserId, 1208L, postId, 0);
        commentsCall.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    // The CommentAdapter inside mergeAdapter reads the outer comments field on
                    // every call, so this notice shows the replaced list.
                    comments = response.body();
                    Log.d(TAG, "onResponse: size :" + comments.size());
                    commentAdapter.notifyDataSetChanged();
                    commentCountText.setText(AppUtils.abbreviateCount(comments.size()));
                    // When opened from a notification that targets a comment, the list jumps to
                    // the last row. Row 0 is the post header, so with 5 comments that is
                    // selection 5.
                    if (source.equals("gcm") && target.equals("comment")) {
                        commentList.setSelection(comments.size());
                    }
                    // The stored comment count is only updated when fewer than 100 comments came
                    // back. With 100 or more, the row keeps its earlier value.
                    if (comments.size() < 100) {
                        AppDatabase.getInstance().open();
                        AppDatabase.getInstance().updateCommentCount(postId, comments.size());
                        AppDatabase.getInstance().close();
                    }


                } else {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + "  " + response.message());
                }
                // The wheel is hidden after success, HTTP errors and failures alike.
                progressWheel.setVisibility(View.INVISIBLE);
                if (progressWheel.isSpinning()) {
                    progressWheel.stopSpinning();
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                progressWheel.setVisibility(View.INVISIBLE);
                t.printStackTrace();
                if (progressWheel.isSpinning()) {
                    progressWheel.stopSpinning();
                }
            }
        });
    }

    public String extractYoutubeId(String url) throws MalformedURLException {

        Log.d(TAG, "extractYoutubeId :" + url);
        String youtubeVideoId = "";
        // split takes a regular expression, so the dot here matches any character, not only a
        // literal dot.
        String[] shortLinkParts = url.split(".be/");
        if (shortLinkParts.length > 1) {
            youtubeVideoId = shortLinkParts[1];
        } else {
            String[] urlParts = url.split("\\?");
            for (String urlPart : urlParts) {
                String[] keyValue = urlPart.split("=");
                // A part with no "=" gives a one-element array, so it can only match if it is
                // exactly "v". In that case keyValue[1] does not exist.
                if (keyValue[0].equals("v")) {
                    youtubeVideoId = keyValue[1];
                }

            }
        }
        return youtubeVideoId;
    }

    /**
     * Returns true when at least one installed activity can handle the intent. This is checked
     * before the video intent is started.
     */
    private boolean canResolveIntent(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities != null && !activities.isEmpty();
    }

    /**
     * Returns true when the package manager finds the named package. A missing package throws
     * NameNotFoundException, which gives false.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        boolean app_installed = false;
        try {
            getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app_installed;
    }

    /**
     * The bitmap is written as a PNG to a fixed file name in external storage, so each share
     * overwrites the previous file. PNG ignores the quality value 100. Without a bitmap, or if the
     * write fails, null is returned.
     */
    private java.io.File getImageFile(Bitmap bitmap) {
        Log.d(TAG, "getImageUrl: ");
        if (bitmap == null)
            return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The image is first encoded into memory and then written to the file in one step.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        java.io.File f = new java.io.File(Environment.getExternalStorageDirectory() + java.io.File.separator + "ImageDemo.png");
        try {
            // createNewFile returns false when the file already exists. That result is not
            // checked, and FileOutputStream empties the old file before writing.
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bytes.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {

            // On any write error, null is returned and the share goes ahead without an image
            // stream.
            e.getMessage();
            return null;
        }


        return f;
    }

}

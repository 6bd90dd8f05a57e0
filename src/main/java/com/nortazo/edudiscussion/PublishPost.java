/*
 * Lets a user edit a stored post and submit it as published or ignored. onCreate binds the views,
 * then loadPost fills them from the local database using the "post_id" extra. After that, clicks
 * drive category choice, image crop or removal, and submission. The image travels as base64 text
 * in encodedImage: it is set when the existing image loads, replaced by ImageResizeTask after a
 * crop, and cleared on delete. submitPost sends every field through Retrofit and, when the success
 * flag is 1, refreshes the local copy and returns to PostListActivity.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.network.AppUtils;
import com.nortazo.db.AppDatabase;
import com.nortazo.constants.URL;
import com.nortazo.model.Category;
import com.nortazo.model.Post;
import com.nortazo.model.ApiService;
import com.nortazo.newlifeclasses.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PublishPost extends Activity {
    private static final String TAG = PublishPost.class.getSimpleName();
    private EditText titleEdit, descriptionEdit, videoUrlEdit;
    private CheckBox notifyCheckBox;
    private TextView categoryTextView;
    private ImageView postImageView, deleteImageView;
    private Button publishButton, ignoreButton;
    private RelativeLayout postImageLayout;
    private LinearLayout videoUrlLayout;
    /**
     * Working values sent by submitPost. category, communityId and hashTag start from the post and
     * change together when a category is picked. status is set by whichever button was pressed
     * just before each submit.
     */
    private String communityId, category, hashTag = "", videoUrl = "", imageUrl = "", status = "";
    private List<Category> categories;
    private Post post;
    /**
     * Holds the latest request so that a back press and the progress dialog's cancel can stop it;
     * stays null until the first submit.
     */
    private Call<Post> submitCall = null;
    Uri imageUri = null;
    /**
     * Base64 text of the image that submitPost sends; an empty string means no image goes with the
     * update.
     */
    private String encodedImage = "";
    /**
     * Only the load of the post's existing image sets this, so each crop starts from that image,
     * even after an earlier crop.
     */
    private Bitmap bitmap = null;
    /**
     * Built once in loadPost and reused each time showCategoryDialog opens it.
     */
    private Dialog categoryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.publish_post);
        Log.d(TAG, "onCreate");
        // findViews must run first because loadPost writes into the views. Listeners are bound
        // last, so no click can reach submitPost or the category dialog before post and
        // categoryDialog exist.
        findViews();
        loadPost();
        bindListeners();
    }

    private void loadPost() {
        String postId = this.getIntent().getStringExtra("post_id");
        // The database is opened for these two reads and closed straight after. The post must
        // exist, since every later step dereferences it.
        AppDatabase.getInstance().open();
        post = AppDatabase.getInstance().getPost(postId);
        categories = AppDatabase.getInstance().getCategories();
        AppDatabase.getInstance().close();

        // The stored title, description and tag seed the form; the fields copied below are what
        // the category dialog and submitPost later change.
        titleEdit.setText(post.getTitle());
        descriptionEdit.setText(post.getDescription());
        categoryTextView.setText(post.getTag());

        imageUrl = post.getImageUrl();
        videoUrl = post.getVideoUrl();
        communityId = post.getCommunityId();
        hashTag = post.getHashTag();
        category = post.getTag();

        // An image counts as present only if the URL is non-null, non-empty and not the literal
        // text "null". It loads off the main thread and is encoded once it arrives, so an
        // untouched image is re-sent on submit; one that fails to load stays unset.
        if (post.getImageUrl() != null && !post.getImageUrl().isEmpty() && !post.getImageUrl().equals("null")) {
            postImageLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(post.getImageUrl(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    bitmap = loadedImage;
                    postImageView.setImageBitmap(bitmap);
                    encodedImage = AppUtils.encodeToBase64(bitmap);
                }
            });
        }

        // A video value that starts with "http" is shown as it is. One with text before the "http"
        // is cut down to its first URL, and one with no "http" is hidden and blanked. A null or
        // empty value leaves videoUrl as stored and the layout untouched.
        if (post.getVideoUrl() != null && !post.getVideoUrl().isEmpty()) {
            if (post.getVideoUrl().startsWith("http")) {
                Log.d(TAG, "start with http :" + post.getVideoUrl());
                videoUrlEdit.setText(videoUrl);
                videoUrlLayout.setVisibility(View.VISIBLE);
            } else if (post.getVideoUrl().contains("http")) {
                videoUrl = "http" + post.getVideoUrl().split("http")[1].trim();
                Log.d(TAG, "contains http :" + videoUrl);
                if (videoUrl.contains(" ")) {
                    Log.d(TAG, "contains space :" + videoUrl);
                    videoUrl = videoUrl.split("\\s+")[0];
                }
                videoUrlEdit.setText(videoUrl);
                videoUrlLayout.setVisibility(View.VISIBLE);
                Log.d(TAG, "postVideoUrl : " + videoUrl);
            } else {
                videoUrlLayout.setVisibility(View.GONE);
                videoUrl = "";
            }
        }
        // Only the dialog's frame is set up here; populateCategoryList fills its list each time it
        // opens.
        categoryDialog = new Dialog(this);
        categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        categoryDialog.setCanceledOnTouchOutside(false);
        categoryDialog.setContentView(R.layout.list);
        categoryDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
    }

    private void bindListeners() {
        // All five views share clickListener, which dispatches on the view id.
        publishButton.setOnClickListener(clickListener);
        ignoreButton.setOnClickListener(clickListener);
        categoryTextView.setOnClickListener(clickListener);
        postImageLayout.setOnClickListener(clickListener);
        deleteImageView.setOnClickListener(clickListener);
    }

    private void findViews() {
        Log.d(TAG, "initView");
        titleEdit = findViewById(R.id.etEduPostTitle);
        descriptionEdit = findViewById(R.id.etEduPostDescription);
        publishButton = findViewById(R.id.btnPublish);
        ignoreButton = findViewById(R.id.btnIgnore);
        notifyCheckBox = findViewById(R.id.cbNotifyAll);
        categoryTextView = findViewById(R.id.tvPostCategory);
        postImageView = findViewById(R.id.ivPostImage);
        postImageLayout = findViewById(R.id.rlPostImage);
        deleteImageView = findViewById(R.id.ivDeleteImage);
        videoUrlEdit = findViewById(R.id.etVideoUrl);
        videoUrlLayout = findViewById(R.id.llVideoUrl);
    }

    @Override
    public void onBackPressed() {
        // Stops a submit that is still in flight before leaving; isExecuted becomes true once
        // enqueue has run.
        if (submitCall != null && submitCall.isExecuted())
            submitCall.cancel();
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPublish:
                    Log.d(TAG, "Publish this post");
                    // status must be set before submitPost, which puts it into the request. The
                    // status the server echoes back later decides whether the post stays in the
                    // local database.
                    status = "publish";
                    submitPost();
                    break;
                case R.id.btnIgnore:
                    Log.d(TAG, "Ignore this post");
                    status = "ignore";
                    submitPost();
                    break;
                case R.id.tvPostCategory:
                    showCategoryDialog();
                    break;
                case R.id.rlPostImage: //Crop image here
                    // Only an image loaded from the server can be cropped. It is written as a JPEG
                    // at quality 100 to the cache path, and the cropper opens on that file,
                    // returning through onActivityResult. Before that load completes, or if it
                    // failed, the click does nothing.
                    if (bitmap != null) {
                        String filename = AppUtils.getCacheImagePath();
                        FileOutputStream outputStream = null;
                        try {
                            Log.d(TAG, "onClick: in try ");
                            outputStream = new FileOutputStream(filename);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.close();
                            Log.d(TAG, "onClick: Filename : " + filename);
                            CropImage.activity(Uri.fromFile(new File(filename)))
                                    .start(PublishPost.this);
                        } catch (FileNotFoundException e) {
                            Log.e(TAG, "onClick: FileNotFoundException " + e.getMessage());
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.e(TAG, "onClick: Exception " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.ivDeleteImage:
                    // Clearing encodedImage is what drops the image from the next submit, because
                    // submitPost sends encodedImage rather than imageUrl.
                    imageUrl = "";
                    encodedImage = "";
                    postImageLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public void showCategoryDialog() {
        Log.d(TAG, "dialogList");
        // The close listener is set again on every call, replacing the previous one. The list is
        // rebuilt only when the dialog is not already showing.
        ImageButton imgBtnClose = categoryDialog.findViewById(R.id.close);
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                categoryDialog.dismiss();
            }
        });
        if (!categoryDialog.isShowing()) {
            populateCategoryList();
            categoryDialog.show();
        }
    }

    private void populateCategoryList() {
        Log.d(TAG, "setCategory");
        List<String> postCategory = new ArrayList<>();
        // Names are added in the same order as categories, so a list position is also an index
        // into categories; the item click below relies on this.
        for (Category item : categories) {
            postCategory.add(item.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.listitems, postCategory);
        final ListView listView = categoryDialog.findViewById(R.id.lst);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Checks the row whose name equals the current category; if nothing matches, no row is
        // checked.
        for (int pos = 0; pos < postCategory.size(); pos++) {
            if (postCategory.get(pos).equals(category))
                listView.setItemChecked(pos, true);
        }
        TextView txtTitle = categoryDialog.findViewById(R.id.txtTitle);
        txtTitle.setText("Select category");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                categoryDialog.dismiss();
                String selectedItem = listView.getItemAtPosition(position).toString();
                categoryTextView.setText(selectedItem);
                category = selectedItem;
                // The picked category's community id and hash tag replace the post's, so the next
                // submit files the post under the new category.
                communityId = categories.get(position).getCommunityId();
                hashTag = categories.get(position).getHashTag();
                Log.d(TAG, "selected item :" + selectedItem + " Community Id:"
                        + communityId + "  Hash tag :" + hashTag + "   Tag :" + category);
            }
        });
    }

    private void submitPost() {
        Log.d(TAG, "updatePostStatus: ");
        String title = titleEdit.getText().toString().trim();
        String description = descriptionEdit.getText().toString().trim();
        // The edit field is read only when the stored post had a video URL. Otherwise videoUrl
        // keeps the value from loadPost, which may be null.
        if (post.getVideoUrl() != null && !post.getVideoUrl().isEmpty()) {
            videoUrl = videoUrlEdit.getText().toString().trim();
        }

        String notify;
        if (notifyCheckBox.isChecked())
            notify = "1";
        else
            notify = "0";

        // Cancelling the dialog also cancels the request; touches outside the dialog do not close
        // it.
        final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title("Updating")
                .content(R.string.please_wait)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Log.d(TAG, "onCancel: ");
                        if (submitCall != null && submitCall.isExecuted())
                            submitCall.cancel();
                    }
                })
                .progress(true, 0).show();

        // Every submit builds a new client and Retrofit instance. The 300-second connect, read and
        // write timeouts let an upload with a large base64 body run up to five minutes per phase
        // before it fails.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();
        ApiService apiService = retrofit.create(ApiService.class);

        String postAttachment = "", postVideo = "", postLinkText = "", postHashTags = "", tags = "";
        // Null attachment, video, hash-tag and tag fields from the post become empty strings
        // before the call; postLinkText is always empty.
        if (post.getPostAttachment() != null)
            postAttachment = post.getPostAttachment();
        if (post.getPostVideo() != null)
            postVideo = post.getPostVideo();
        if (post.getPostHashTags() != null)
            postHashTags = post.getPostHashTags();
        if (post.getPostTags() != null)
            tags = post.getPostTags();

        Log.d(TAG, "updatePostStatus: " + post.getUserId() + "  " + post.getPostId() + "  " + post.getUserName() + "  "
                + post.getUserImage() + "  " + postAttachment + "  " + postVideo + "   "
                + postHashTags + "  " + tags + "  " + communityId + "  " + title + "  " + description
                + "  " + category + "   " + imageUrl + "  " + videoUrl + "  " + hashTag + "  " + status
                + "  " + notify);

        Log.d(TAG, "updatePostStatus: encode string size  : " + encodedImage.length());

        // The image goes as encodedImage: an untouched image re-sends its loaded bytes, a cropped
        // one sends its resized bytes, and a deleted or never-loaded one sends an empty string.
        submitCall = apiService.updatePostStatus(post.getUserId(), 0L, String.valueOf(post.getPostId()), post.getUserName(),
                post.getUserImage(), postAttachment, postLinkText, postVideo, postHashTags,
                tags, communityId, title, description, category, encodedImage,
                videoUrl, hashTag, status, notify, "1");

        submitCall.enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    // A success flag of 1 replaces the local row. The post is deleted by the
                    // returned id and inserted again only when the returned status is "publish",
                    // so an ignored post drops out of the local database.
                    if (response.body().getSuccess() == 1) {
                        AppDatabase.getInstance().open();
                        AppDatabase.getInstance().deletePost(response.body().getPostId());
                        if (response.body().getStatus().equals("publish")) {
                            AppDatabase.getInstance().insertPost(response.body());
                        }
                        AppDatabase.getInstance().close();

                        // CLEAR_TOP clears the activities above an existing PostListActivity, this
                        // one included. The "src" extra tells it which screen it came back from.
                        Intent intent = new Intent(PublishPost.this, PostListActivity.class);
                        intent.putExtra("src", "PublishPost");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    } else {
                        if (PublishPost.this == null || PublishPost.this.isFinishing())
                            return;
                        Toast.makeText(PublishPost.this, "Something went wrong, Please try again...", Toast.LENGTH_SHORT).show();
                    }
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } else {
                    // A non-2xx reply shows the same toast as a success flag other than 1, then
                    // closes the dialog.
                    Log.e(TAG, "onResponse: unsuccessful : " + response.code() + "  " + response.message());
                    if (PublishPost.this != null && !PublishPost.this.isFinishing()) {
                        Toast.makeText(PublishPost.this, "Something went wrong, Please try again...", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<Post> call, Throwable e) {
                // Network errors and cancellations end here; the dialog closes and no toast is
                // shown.
                Log.e(TAG, "onFailure: " + e.getMessage());
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + "  " + resultCode);
        switch (requestCode) {
            // Only crop results are handled. A successful crop is previewed at once from its URI,
            // then resized on a background task that replaces encodedImage. A crop error is logged
            // and the earlier image data stays.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    postImageView.setVisibility(View.VISIBLE);
                    postImageView.setImageURI(resultUri);
                    // The resize step works on a file path, so the crop URI is turned into one
                    // first.
                    String realpath = AppUtils.getRealPathFromUri(PublishPost.this, resultUri.toString());
                    new ImageResizeTask().execute(realpath);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log.e(TAG, "onActivityResult: " + error.getMessage());
                    error.printStackTrace();
                }
                break;
        }
    }

    /**
     * Runs resizeAndSave off the main thread and passes the saved path to displayResult back on
     * the main thread.
     */
    private class ImageResizeTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            return resize(uri);
        }

        @Override
        protected void onPostExecute(String uri) {
            displayResult(uri);
        }

        protected String resize(String... imageUri) {
            return resizeAndSave(imageUri[0]);
        }

        /**
         * Caps the longer side at 1280 while keeping the aspect ratio, rotates per EXIF, and saves
         * a JPEG at quality 80. Returns the path of the new file, or null if it could not be
         * saved.
         */
        private String resizeAndSave(String filename) {
            int targetW = 1280;
            int targetH = 1280;
            int scale;

            //collect the dimensions of the source image
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
            // are decoded, so src is not used from this call.
            bmOptions.inJustDecodeBounds = true;
            Bitmap src = BitmapFactory.decodeFile(filename, bmOptions);

            int photoH = bmOptions.outHeight;
            int photoW = bmOptions.outWidth;

            int destinationHeight = photoH;
            int destinationWidth = photoW;

            // targetRatio is 1 because both targets are 1280. A sourceRatio below 1 therefore
            // means a portrait source, and one above 1 a landscape source.
            float sourceRatio = destinationWidth / (float) destinationHeight;
            float targetRatio = targetW / targetH;

            // A 2000x3000 source takes the first branch and becomes 853x1280, with the width
            // computed as 2000*1280/3000. A 3000x2000 source takes the second branch and becomes
            // 1280x853. A source within 1280 on both sides keeps its size.
            if ((destinationHeight > targetH) || (destinationWidth > targetW)) {
                if (sourceRatio < targetRatio) {
                    destinationHeight = targetH;
                    destinationWidth = (int) (destinationWidth * ((float) targetH / (float) photoH));
                } else if (sourceRatio > targetRatio) {
                    destinationHeight = (int) ((float) targetH / (float) destinationWidth * (float) photoH);
                    destinationWidth = targetW;
                } else {
                    destinationHeight = targetH;
                    destinationWidth = targetW;
                }
            }

            // Determine how much to scale down the image
            scale = AppUtils.calculateInSampleSize(bmOptions, destinationWidth, destinationHeight);
            bmOptions.inSampleSize = scale;

            // Decode the image file into a Bitmap
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inDither = false;
            bmOptions.inPurgeable = true;
            bmOptions.inInputShareable = true;
            bmOptions.inTempStorage = new byte[16 * 1024];

            try {
                src = BitmapFactory.decodeFile(filename, bmOptions);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            Bitmap resizedBitmap = null;
            try {
                resizedBitmap = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            //Draw the decoded bitmap scaled onto the target-sized canvas
            float ratioX = destinationWidth / (float) bmOptions.outWidth;
            float ratioY = destinationHeight / (float) bmOptions.outHeight;
            float middleX = destinationWidth / 2.0f;
            float middleY = destinationHeight / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(resizedBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(src, middleX - src.getWidth() / 2, middleY - src.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

            // rotate according to the EXIF orientation of the source file
            try {
                ExifInterface ei = new ExifInterface(filename);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("EXIF", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                // Only the 90, 180 and 270 degree rotation codes turn the matrix. Any other value,
                // including the mirrored codes, leaves the matrix unrotated. A 90 or 270 degree
                // turn swaps the output width and height.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                    Log.d("EXIF", "Exif: " + orientation);
                }
                // Rotation is applied to the already resized bitmap with filtering on. For an
                // unrotated orientation, the identity matrix just makes a copy of the same size.
                resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true); // rotating bitmap
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Each call writes a new JPEG, named after the current time in milliseconds, into a
            // folder on external storage, and creates that folder if it is missing.
            String resizedImageFilePath = newImageFilePath();

            // Save the resized bitmap to a file
            try {
                FileOutputStream output = new FileOutputStream(resizedImageFilePath);

                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
                output.close();

            } catch (IOException e) {
                e.printStackTrace();
                // Without a saved file there is no path to return.
                return null;
            }
            return resizedImageFilePath;
        }

        protected void displayResult(String resultImageFilename) {
            super.onPostExecute(resultImageFilename);
            Log.d(TAG, "onPostExecute: " + resultImageFilename);
            // A resize that saved nothing leaves encodedImage as it was.
            if (resultImageFilename == null)
                return;

            File resultImageFile = new File(resultImageFilename);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The saved file is read back, so the preview and the encoded text both come from the
            // quality-80 JPEG. The file is deleted once it has been encoded.
            Bitmap resultBitmap = BitmapFactory.decodeFile(resultImageFile.getAbsolutePath(), options);

            postImageView.setImageBitmap(resultBitmap);//Set image to display
            encodedImage = AppUtils.encodeToBase64(resultBitmap);//Encode the bitmap
            if (resultImageFile.exists()) //delete the cache file
                resultImageFile.delete();
        }

        private String newImageFilePath() {
            File directory = new File(Environment.getExternalStorageDirectory().getPath(), "NortaZo/Images");
            if (!directory.exists())
                directory.mkdirs();
            return directory.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        }
    }
}

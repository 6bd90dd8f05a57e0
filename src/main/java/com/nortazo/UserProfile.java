/*
 * Loads one user's profile for the "user_id" extra and shows the user's name, a summary line and a
 * photo. onCreate binds the views, then initIntentData reads the id and calls fetchUserDetails.
 * That method shows a progress dialog and enqueues a Retrofit call, whose callback fills the
 * fields, sets the texts and dismisses the dialog. When the id matches the id stored in the "user"
 * preferences, both the name and the edit icon open ViewNEditProfile through clickListener.
 * Pressing back cancels a request that is still pending.
 */
package com.nortazo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.model.ApiService;
import com.nortazo.model.UserDetails;
import com.nortazo.constants.URL;
import com.nortazo.newlifeclasses.R;
import com.nortazo.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserProfile extends AppCompatActivity {

    private String userId;
    private TextView usernameText;
    private TextView userInfoText;
    private ImageView editProfileButton;
    private RoundedImageView profileImage;
    /**
     * Kept as a field so onBackPressed can cancel the request after the screen is left.
     */
    private Call<UserDetails> userCall;

    private String displayName = "";
    private String headline;
    private String organization;
    private String location;
    private String firstName;
    private String lastName;
    private String profileImageUrl;
    /**
     * Starts empty because the summary-building step tests isEmpty to decide whether to prepend ",
     * " before the next part.
     */
    private String userInfo = "";
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        // bindViews must run before the fetch starts, because the callback writes into the views
        // it looks up.
        bindViews();
        initIntentData();
    }

    private void initIntentData() {
        userId = getIntent().getStringExtra("user_id");
        imageLoader = ImageLoader.getInstance();
        fetchUserDetails();
    }

    private void bindViews(){
        usernameText = findViewById(R.id.username);
        userInfoText = findViewById(R.id.userinfo);
        profileImage = findViewById(R.id.ivUserImage);
        editProfileButton = findViewById(R.id.ivEditProfile);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // isExecuted is true once enqueue has run. Cancelling makes Retrofit report onFailure
        // instead of onResponse, so the callback does not fill views of a screen that is closing.
        if(userCall!=null && userCall.isExecuted()){
            userCall.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
    private void fetchUserDetails(){
        Log.d("UserProfile", "getUserDetails: ");
        // The dialog is dismissed at the end of onResponse and in onFailure, so it closes on every
        // outcome the callback reports.
        final MaterialDialog dialog = new MaterialDialog.Builder(UserProfile.this)
                .title(R.string.loading)
                .content(R.string.please_wait)
                .progress(true, 0).show();
        // The read, write and connect timeouts are all five minutes, so a stalled server keeps the
        // dialog up for that long before onFailure runs.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(5, TimeUnit.MINUTES).writeTimeout(5,TimeUnit.MINUTES).connectTimeout(5,TimeUnit.MINUTES).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL.BASEURL.getUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // A new client and a new Retrofit instance are built on each fetch, and the request is
        // made for the id read from the intent.
        ApiService service = retrofit.create(ApiService.class);
        userCall = service.getUserDetails(userId);
        userCall.enqueue(new Callback<UserDetails>() {
            @Override
            public void onResponse(Call<UserDetails> call, Response<UserDetails> response) {
                Log.d("UserProfile", "onResponse: ");
                if(response.isSuccessful()) {
                    final UserDetails user = response.body();
                    Log.d("UserProfile", "onResponse: User : " + user.toString());
                    // A flag of 1 means the body holds a record. Any other flag is only logged,
                    // and the views keep the text the layout gave them.
                    if (user.getFlag() == 1) {
                        firstName = user.getFirstName();
                        lastName = user.getLastName();
                        location = user.getLocation();
                        organization = user.getOrganization();
                        // The server may send the literal text "null", so that text is treated the
                        // same as a missing or empty headline.
                        if (user.getHeadline() == null || user.getHeadline().isEmpty() || user.getHeadline().equals("null") ) {
                            headline = "";
                        }else{
                            headline = user.getHeadline();
                        }
                        if (user.getProfileImageUrl() != null ) {
                            profileImageUrl = user.getProfileImageUrl();
                        }else{
                            profileImageUrl = "";
                        }
                        // Blanking a missing first or last name keeps "null" out of the display
                        // name. With only the first name "A", for example, the result is "A " with
                        // a trailing space.
                        if(firstName== null || firstName.equals("null")){
                            firstName="";
                        }
                        if(lastName== null || lastName.equals("null")){
                            lastName="";
                        }
                        displayName = firstName + " " + lastName;
                        // The image is loaded into the rounded view only when the URL is non-empty
                        // and is not the text "null".
                        if (profileImageUrl != null && !profileImageUrl.equals("null") && !profileImageUrl.isEmpty()) {
                            imageLoader.displayImage(profileImageUrl, profileImage);
                        }
                        // Builds the summary from the headline, the organization and the location,
                        // in that order, and joins the non-empty parts with ", ". For example,
                        // headline "Tutor", no organization and location "City" give "Tutor,
                        // City".
                        if (headline != null && !headline.equals("null") && headline.length() > 0) {
                            userInfo = headline;
                        }
                        if (organization != null && !organization.equals("null") && organization.length() > 0) {
                            if (userInfo.isEmpty()) {
                                userInfo = organization;
                            } else {
                                userInfo = userInfo + ", " + organization;
                            }
                        }
                        if (location != null && !location.equals("null") && location.length() > 0) {
                            if (userInfo.isEmpty()) {
                                userInfo = location;
                            } else {
                                userInfo = userInfo + ", " + location;
                            }
                        }
                        usernameText.setText(displayName);
                        userInfoText.setText(userInfo);

                        // The private "user" preferences file holds the id of the signed-in user.
                        // If this profile belongs to anyone else, the edit icon keeps its layout
                        // visibility and no click listener is attached.
                        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                        // Only the logged-in user may edit this profile
                        if(userId.equals(prefs.getString("user_id",""))){
                            editProfileButton.setVisibility(View.VISIBLE);
                            usernameText.setOnClickListener(clickListener);
                            editProfileButton.setOnClickListener(clickListener);
                        }
                    } else {
                        Log.d("UserProfile", "onResponse: No record found : flag " + user.getFlag());
                    }
                }else {
                    // A response outside the success range is only logged with its code and
                    // message, and the dialog is still dismissed below.
                    Log.w("UserProfile", "onResponse: unsuccessful " + response.code() + " " + response.message());
                }
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<UserDetails> call, Throwable t) {
                // This callback also runs when onBackPressed cancels the call, and in that case it
                // only logs and closes the dialog.
                Log.w("UserProfile", "onFailure: " + t.getMessage());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * This field initializer runs when the activity is constructed, before onCreate, so the
     * listener already exists when the callback attaches it.
     */
    View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("UserProfile", "onClick");
            // Both the name and the edit icon start ViewNEditProfile with the extra "activity" set
            // to "UserProfile". Any other view id falls through and does nothing.
            switch (v.getId()) {
                case R.id.username: {
                    Intent viewEditProfile = new Intent(UserProfile.this, ViewNEditProfile.class);
                    viewEditProfile.putExtra("activity", "UserProfile");
                    startActivity(viewEditProfile);
                }
                    break;
                case R.id.ivEditProfile: {
                    Intent viewEditProfile = new Intent(UserProfile.this, ViewNEditProfile.class);
                    viewEditProfile.putExtra("activity", "UserProfile");
                    startActivity(viewEditProfile);
                }
                    break;
            }
        }
    };

}

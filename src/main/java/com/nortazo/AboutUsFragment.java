/*
 * Fetches one content item from the backend and shows its HTML in a single text view. onCreateView
 * reads the stored user id and the "inst_hash" argument, then starts fetchContent. That call's
 * asynchronous callback fills the view later, possibly after the fragment was detached, so both
 * callbacks check isAdded before touching the view or activity. An unsuccessful reply, a reply
 * whose flag is not "1", and a failed call all end in the same no-data text.
 */
package com.nortazo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nortazo.constants.URL;
import com.nortazo.model.ApiService;
import com.nortazo.network.AppUtils;
import com.nortazo.network.HtmlImageGetter;
import com.nortazo.network.RetrofitClient;
import com.nortazo.newlifeclasses.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "About Us" tab of a university: the content item named by the "inst_hash" argument,
 * fetched and shown as Content shows an item.
 */
public class AboutUsFragment extends Fragment {
    private static final String TAG = AboutUsFragment.class.getSimpleName();
    /**
     * Assigned in onCreateView before fetchContent starts, and afterwards written only by the
     * callbacks.
     */
    private TextView contentText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        contentText = view.findViewById(R.id.tvAboutUs);
        // When no user id was stored, an empty string is sent as the user id.
        String userId = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "");
        fetchContent(userId, getArguments().getString("inst_hash"));
        return view;
    }

    private void fetchContent(String userId, String instHash) {
        Log.d(TAG, "fetchContent: " + instHash);
        Call<JsonObject> call = RetrofitClient.createRetrofit(URL.BASEURL.getUrl()).create(ApiService.class).getContent(userId, instHash);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                // As in Content, the text is shown only when "flag" is "1".
                if (response.isSuccessful() && response.body().get("flag").getAsString().equals("1")) {
                    // Images inside the HTML load through an HtmlImageGetter bound to this same
                    // text view. Trailing newlines of the converted text are trimmed so the shown
                    // text has no blank tail.
                    Spanned result = AppUtils.fromHtmlWithHandlers(response.body().get("content").getAsString(),
                            new HtmlImageGetter(contentText, getActivity()), null);
                    contentText.setText(AppUtils.trimTrailingNewlines(result));
                } else {
                    contentText.setText(R.string.no_data_available);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                if (isAdded()) contentText.setText(R.string.no_data_available);
            }
        });
    }
}

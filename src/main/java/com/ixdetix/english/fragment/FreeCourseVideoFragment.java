/*
 * Loads the list of free videos (is_premium sent as 0) from the server and shows it in a
 * one-column list, or shows a "no data" layout when the server reports status 0. onAttach keeps
 * the Context used for the request. onCreateView binds the views, hands the shared videos list to
 * the adapter and requests the list if the network is up, and onResume requests it again. The
 * reply comes back through deliverResult under request code 65. Parsed items replace the contents
 * of that same list object, and then the adapter is told to redraw.
 */
package com.ixdetix.english.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.OfflineVideoAdapter2;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.model.VideoItem;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FreeCourseVideoFragment extends Fragment implements ApiResponseHandler {
    //Variables
    private OfflineVideoAdapter2 adapter;
    /**
     * Set in onAttach, which runs before onCreateView and onResume, so fetchVideos always has a
     * Context to pass to ApiClient.
     */
    private Context context;
    private LinearLayout noDataLayout;
    /**
     * Set to 0 in onCreateView before the first fetch, so every request sends "is_premium" = "0".
     */
    private int isPremium;
    /**
     * The adapter is built over this exact list object, so it must be changed in place
     * (clear/addAll) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<VideoItem> videos = new ArrayList<>();
    private RecyclerView recyclerView;

    private void fetchVideos() {
        HashMap<String, String> parmasTopics = new HashMap<>();
        // Numbers are sent as strings by concatenation, for example 0 becomes "0". The "tab" value
        // is always "0".
        parmasTopics.put("is_premium", isPremium + "");
        parmasTopics.put("tab", 0 + "");
        String topicsURLs = ApiConfig.baseUrl + "get_videos_all";
        // Request code 65 is what deliverResult switches on, so the reply is handled only if this
        // code and that case match.
        ApiClient.sendRequestWithCallbackAsync(topicsURLs, "POST", parmasTopics, 65, context, this);
    }

    private void bindViews(View rootView) {
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rlprogress);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        TextView optionTv = (TextView) rootView.findViewById(R.id.tvprogress);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.nodata);

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so on first show both fetch. Each reply replaces the
        // whole list, so a second reply just redraws the same data.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            fetchVideos();
        }
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void deliverResult(int reqCode, boolean status, String result) {
        // Only code 65 is handled. Replies under any other code fall through the switch and are
        // dropped.
        switch (reqCode) {
            case 65:
                if (status) {
                    if (AppConstants.defaultFlag)
                        Log.e("DownResponce", result.toString());
                    try {
                        JSONObject objRegister = new JSONObject(result);
                        // Status 1 parses the list, 0 shows the no-data layout, and 2 or any other
                        // value changes nothing. A missing status key throws and lands in the
                        // catch below.
                        if (objRegister.getInt(AppConstants.status) == 1) {
                            // Items are parsed into a separate list and replace the shown list only
                            // after the whole reply parsed. If parsing throws partway, the shown
                            // list stays as it was.
                            List<VideoItem> parsed = new ArrayList<>();
                            // Hidden before parsing, so a status-1 reply with an empty results
                            // array shows an empty list, not the no-data layout.
                            noDataLayout.setVisibility(View.GONE);

                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = objRegister.getJSONArray(JsonKeys.results);
                            Log.e("TAR", "onProcessFinish: " + result);
                            JSONObject jsonObject;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                VideoItem item = new VideoItem();
                                jsonObject = jsonArray.getJSONObject(i);

                                // Each getInt/getString throws JSONException if its key is missing
                                // or of the wrong type, which abandons the whole reply.
                                item.setVideoId(jsonObject.getInt("id"));
                                item.setCategoryId(jsonObject.getInt("category_id"));
                                item.setTitle(jsonObject.getString("title"));
                                item.setDescription(jsonObject.getString("description"));
                                item.setStatus(jsonObject.getInt("status"));
                                Log.e("TAG", "onProcessFinish: " + jsonObject.getString("duration"));
                                item.setDuration(jsonObject.getString("duration"));
                                item.setFileSize(jsonObject.getString("file_size"));
                                item.setFile(jsonObject.getString("file"));
                                item.setPremium(jsonObject.getInt("is_premium"));
                                item.setCreatedAt(jsonObject.getString("created_at"));
                                item.setCategoryName(jsonObject.getString("category_name"));
                                item.setUpdatedAt(jsonObject.getString("updated_at"));
                                item.setThumbnail(jsonObject.getString("video_thumb"));
                                item.setFavourite(jsonObject.getInt("is_favourite"));
                                item.setProgress(jsonObject.getInt("is_progress"));
                                // Each video carries its own array of variants (file_url, pixels,
                                // bitrate). An empty array gives the item an empty detail list.
                                JSONArray jsonArray_details = jsonObject.getJSONArray("video_details");
                                List<VideoItem.VideoDetail> details = new ArrayList<>();

                                JSONObject jsonObject1_details;
                                for (int j = 0; j < jsonArray_details.length(); j++) {
                                    VideoItem.VideoDetail detail = new VideoItem.VideoDetail();
                                    jsonObject1_details = jsonArray_details.getJSONObject(j);
                                    detail.setFileUrl(jsonObject1_details.getString("file_url"));
                                    detail.setPixels(jsonObject1_details.getString("pixels"));
                                    detail.setBitrate(jsonObject1_details.getString("bitrate"));
                                    details.add(detail);
                                }
                                item.setVideoDetails(details);
                                parsed.add(item);
                                Log.e("TAG ", "onProcessFinish: " + new Gson().toJson(parsed));
                            }
                            // Clearing and refilling the adapter's own list keeps its reference
                            // valid before notifyDataSetChanged redraws.
                            videos.clear();
                            videos.addAll(parsed);
                            adapter.notifyDataSetChanged();

                        } else if (objRegister.getInt(AppConstants.status) == 2) {

                        } else if (objRegister.getInt(AppConstants.status) == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception e) {
                        // A parse failure is only logged, and only when defaultFlag is set. The
                        // shown list keeps its previous items.
                        if (AppConstants.defaultFlag)
                            Log.e("JsonException", e.toString());
                    }

                } else {
                    // A failed request leaves the screen unchanged. The error text is logged only
                    // when defaultFlag is set.
                    if (AppConstants.defaultFlag)
                        Log.e("DownError", result);
                }
        }

    }

    /**
     * Tagged replies are not used by this screen.
     */
    @Override
    public void deliverResultWithTag(int reqCode, boolean status, String result, String tag) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_course_video, container, false);
        getActivity().getExternalFilesDir("Course Video").getAbsolutePath();
        isPremium = 0;
        // Must run before the next lines, which use the recyclerView it looks up.
        bindViews(view);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new OfflineVideoAdapter2(getActivity(), videos);
        recyclerView.setAdapter(adapter);

        // Fetched here and again in onResume. The adapter already exists at this point, so the
        // reply can notify it.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            fetchVideos();
        }

        return view;
    }

}

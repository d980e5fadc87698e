package com.evtetec.music.radiodisney.ui;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtetec.radiodisney_goo.R;

/**
 * The video collection: its tiles and the video search. A search's results come from
 * MainActivity's pending collection, either in a new fragment (the search variant) or through the
 * result broadcasts while this fragment is shown.
 */
public class CollectionFragment extends CategoryFragment {

    private static final String ACTION_RESULT_OK = "com.evtetec.music.radiodisney.ACTION_RESULT_OK";
    private static final String ACTION_RESULT_FAILED = "com.evtetec.music.radiodisney.ACTION_RESULT_FAILED";

    /**
     * Any action other than ACTION_RESULT_OK counts as a failed search.
     */
    private final BroadcastReceiver searchResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSearchResult(ACTION_RESULT_OK.equals(intent.getAction()));
        }
    };

    /**
     * @param position       The drawer position that opened the collection.
     * @param collectionName The video collection's name.
     */
    public static CollectionFragment newInstance(int position, String collectionName) {
        final CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(arguments(collectionName));
        return fragment;
    }

    /**
     * @param query    The search query (null or empty when the search failed).
     * @param isSearch true to show MainActivity's pending search result instead of the collection.
     */
    public static CollectionFragment newInstance(int position, String collectionName, String query, boolean isSearch) {
        // The query and flag go into the same Bundle that newInstance created for the collection
        // name.
        final CollectionFragment fragment = newInstance(position, collectionName);
        fragment.getArguments().putString(SearchManager.QUERY, query);
        fragment.getArguments().putBoolean("isSearch", isSearch);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        ((MainActivity) getActivity()).configureSearchView(view.findViewById(R.id.collection_search));
        return view;
    }

    @Override
    void showContent() {
        // isSearch defaults to false, so a fragment from the two-argument newInstance shows its
        // collection.
        if (getArguments().getBoolean("isSearch")) {
            // MainActivity stores a result only for a query on a known videos collection.
            showSearchResult(!TextUtils.isEmpty(getArguments().getString(SearchManager.QUERY))
                    && getArguments().getString("collectionName") != null);
        } else {
            super.showContent();
        }
    }

    private void showSearchResult(boolean found) {
        if (found) {
            // Shows whatever collection MainActivity holds as pending when this runs.
            showCollection(((MainActivity) getActivity()).getPendingCollection());
        } else {
            showMessage(R.string.video_search_failed);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each result broadcast must use one of these actions, and all of its categories must be
        // listed in this filter.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RESULT_OK);
        filter.addAction(ACTION_RESULT_FAILED);
        filter.addCategory("com.evtetec.music.radiodisney.CATEGORY_VIDEO_SEARCH_RESULT");
        // Registered only between onStart and onStop, so results sent while the fragment is
        // stopped are not received.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(searchResultReceiver, filter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(searchResultReceiver);
        super.onStop();
    }
}

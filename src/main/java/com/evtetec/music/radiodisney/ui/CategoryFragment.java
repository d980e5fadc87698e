package com.evtetec.music.radiodisney.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.CollectionContent;
import com.evtetec.music.radiodisney.data.models.Section;
import com.evtetec.music.radiodisney.data.models.TileItem;
import com.evtetec.music.radiodisney.network.loaders.ContentLoader;
import com.evtetec.music.radiodisney.utils.AnalyticsHelper;
import com.evtetec.music.radiodisney.utils.LinkUtils;
import com.evtetec.radiodisney_goo.R;

import java.util.ArrayList;

/**
 * Shows the tiles of a collection, section by section. The collection is downloaded when it is
 * not in memory yet.
 */
public class CategoryFragment extends Fragment {

    private static final String TAG = CategoryFragment.class.getSimpleName();

    private TextView titleView;
    private TextView descriptionView;
    private TextView messageView;
    private ViewGroup sectionsView;

    /**
     * @param position       The drawer position that opened the collection.
     * @param collectionName The collection's name.
     */
    public static CategoryFragment newInstance(int position, String collectionName) {
        final CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(arguments(collectionName));
        return fragment;
    }

    /**
     * Shared with CollectionFragment, so both store the name under the key showContent reads.
     */
    static Bundle arguments(String collectionName) {
        final Bundle args = new Bundle();
        args.putString("collectionName", collectionName);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_collection, container, false);
        titleView = view.findViewById(R.id.collection_title);
        descriptionView = view.findViewById(R.id.collection_description);
        messageView = view.findViewById(R.id.collection_message);
        sectionsView = view.findViewById(R.id.collection_sections);
        showContent();
        return view;
    }

    /**
     * Shows the collection named in the arguments, downloading it first when it is not in memory.
     */
    void showContent() {
        // Reads the key written by arguments(), so the fragment must be built through newInstance
        // or be given those arguments.
        final String collectionName = getArguments().getString("collectionName");
        // Null means the collection is not in memory yet, which starts a download.
        final CollectionContent content = DisneyApplication.getInstance().getCollection(collectionName);
        if (content == null) {
            showMessage(R.string.loading);
            // Each call that finds no collection starts its own task; the task shows its result
            // only while this view still exists.
            new CollectionTask(collectionName).execute();
        } else {
            showCollection(content);
        }
    }

    /**
     * Replaces the shown tiles with a collection's: its main section (when it has one), then its
     * sections.
     */
    void showCollection(CollectionContent content) {
        // Hides a loading or failure message left by showMessage.
        messageView.setVisibility(View.GONE);
        titleView.setText(content.info == null ? null : content.info.title);
        descriptionView.setText(content.info == null ? null : content.info.description);
        // Clearing first keeps a second call from stacking the same sections twice.
        sectionsView.removeAllViews();
        if (content.mainSection != null) {
            addSection(getActivity(), sectionsView, content.mainSection);
        }
        // sections must not be null; an empty list leaves only the main section.
        for (final Section section : content.sections) {
            addSection(getActivity(), sectionsView, section);
        }
    }

    /**
     * Shows a message in place of the tiles.
     */
    void showMessage(int messageId) {
        sectionsView.removeAllViews();
        messageView.setText(messageId);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a section to a container: its title and a row of its tiles. A tapped tile opens with
     * the ids of its row.
     */
    static void addSection(final Activity activity, ViewGroup container, Section section) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View sectionView = inflater.inflate(R.layout.tile_section, container, false);
        ((TextView) sectionView.findViewById(R.id.tile_section_title)).setText(section.title);
        final ViewGroup row = sectionView.findViewById(R.id.tile_section_row);
        // Collected once per section, so every tile in the row hands the same id list to openTile.
        final ArrayList<CharSequence> ids = LinkUtils.collectIds(section.tiles);
        for (final TileItem tile : section.tiles) {
            final View tileView = inflater.inflate(R.layout.tile_item, row, false);
            ((TextView) tileView.findViewById(R.id.tile_title)).setText(tile.getTitle());
            DisneyApplication.getInstance().loadImage(tile.getThumbnail())
                    .into((ImageView) tileView.findViewById(R.id.tile_image));
            tileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the tile before tracking the click.
                    LinkUtils.openTile(activity, tile, ids);
                    AnalyticsHelper.trackTileClick(tile);
                }
            });
            row.addView(tileView);
        }
        container.addView(sectionView);
    }

    /**
     * Downloads a collection, keeps it in the application and shows it.
     */
    @SuppressLint("StaticFieldLeak")
    private class CollectionTask extends AsyncTask<Void, Void, CollectionContent> {

        private final String collectionName;

        CollectionTask(String collectionName) {
            this.collectionName = collectionName;
        }

        @Override
        protected CollectionContent doInBackground(Void... voids) {
            try {
                // Runs off the main thread; any exception, including one on a missing URL or body,
                // ends as null and a failure message.
                final CollectionContent content = ContentLoader.loadCollectionContent(LinkUtils.getCollectionUrl(
                        DisneyApplication.getContext().getResources(), collectionName));
                // A URL that holds no collection gives one without items: nothing to show.
                return content.items == null ? null : content;
            } catch (Exception e) {
                Log.e(TAG, "Could not download collection " + collectionName, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(CollectionContent content) {
            if (content != null) {
                // The collection is kept before the catalog refresh, so the refresh covers it as
                // well.
                DisneyApplication.getInstance().putCollection(collectionName, content);
                // Hides the tiles this user's age may not see, as for the collections loaded at start.
                DisneyApplication.getInstance().refreshCatalog();
            }
            // The view is gone when the user left the screen during the download.
            if (getView() != null) {
                if (content != null) {
                    showCollection(content);
                } else {
                    showMessage(R.string.collection_load_failed);
                }
            }
        }
    }
}

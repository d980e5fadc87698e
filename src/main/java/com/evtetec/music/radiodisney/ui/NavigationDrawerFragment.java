package com.evtetec.music.radiodisney.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.ContentEntry;
import com.evtetec.radiodisney_goo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: lists the current theme's menu entries and reports the selected one to
 * its activity.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the activity that hosts the drawer.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         *
         * @param position The position of the entry in the application's menu entries.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    private ListView drawerListView;
    /**
     * -1 means no entry has been selected yet, so nothing is checked when the list is built.
     */
    private int currentSelectedPosition = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NavigationDrawerCallbacks, or this cast throws
        // ClassCastException.
        callbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer takes the toolbar's home button (see onOptionsItemSelected).
        setHasOptionsMenu(true);
        // The first entry opens when the screen is first created; a recreated screen keeps the
        // fragments it restored.
        if (savedInstanceState == null) {
            // callbacks is already set by onAttach, so the activity is told about entry 0. The
            // list and drawer do not exist yet, so only the position is stored and onCreateView
            // checks it.
            selectItem(0, true);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(R.layout.drawer_navigation, container, false);
        final List<String> titles = new ArrayList<>();
        // Titles keep the order of the featured items, so a list position is also the position
        // reported to the activity.
        for (final ContentEntry entry : DisneyApplication.getInstance().getFeaturedItems()) {
            titles.add(entry.getTitle());
        }
        // The activated layout shows the checked entry as highlighted.
        drawerListView.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_activated_1, android.R.id.text1, titles));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position, true);
            }
        });
        // Restores the highlight for a selection made before this list view was created.
        if (currentSelectedPosition > -1) {
            drawerListView.setItemChecked(currentSelectedPosition, true);
        }
        return drawerListView;
    }

    /**
     * Binds the drawer to its layout and shows the toolbar's home button that opens it.
     *
     * @param fragmentId   The id of this fragment in the activity's layout.
     * @param drawerLayout The drawer layout holding this fragment.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId must be this fragment's view, because the drawer calls use it to find the
        // drawer to open or close.
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Highlights an entry and, when notify is true, closes the drawer and reports the selection.
     *
     * @param position The entry's position.
     * @param notify   false only highlights the entry.
     */
    public void selectItem(int position, boolean notify) {
        currentSelectedPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }
        if (notify) {
            closeDrawer();
            if (callbacks != null) {
                callbacks.onNavigationDrawerItemSelected(position);
            }
        }
    }

    public boolean isDrawerOpen() {
        // False before setUp and after release.
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
    }

    /**
     * Drops the references to the activity's views and callbacks.
     */
    public void release() {
        // After this, selectItem only stores the position and the home button falls through to the
        // default handling.
        callbacks = null;
        drawerLayout = null;
        fragmentContainerView = null;
        drawerListView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer.
        if (item.getItemId() == android.R.id.home && drawerLayout != null) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                drawerLayout.openDrawer(fragmentContainerView);
            }
            return true;
        }
        // Other items, and the home button before setUp, go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}

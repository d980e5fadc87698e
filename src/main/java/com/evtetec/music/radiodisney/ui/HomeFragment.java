package com.evtetec.music.radiodisney.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.adapters.ImageSlideAdapter;
import com.evtetec.music.radiodisney.data.models.HomeContent;
import com.evtetec.music.radiodisney.data.models.Section;
import com.evtetec.music.radiodisney.ui.controls.BiggestChildViewPager;
import com.evtetec.radiodisney_goo.R;

/**
 * The current station's home content: the slide carousel, which pages on its own, and the
 * sections of tiles below it. It also holds the video search box; MainActivity opens the results
 * in a new CollectionFragment when a search comes from here.
 */
public class HomeFragment extends Fragment {

    private BiggestChildViewPager slides;

    /**
     * @param position The drawer position that opened the home screen.
     */
    public static HomeFragment newInstance(int position) {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        ((MainActivity) getActivity()).configureSearchView(view.findViewById(R.id.home_search));
        final HomeContent home = DisneyApplication.getInstance().getCurrentStation();
        // With no current station the screen has only its search box, and slides stays null for
        // onDestroyView.
        if (home != null) {
            slides = view.findViewById(R.id.home_slides);
            slides.setAdapter(new ImageSlideAdapter(getActivity(), home.slides));
            // Paging is configured with the slide count and interval before it starts.
            slides.configurePaging(home.slides.length, home.slideSeconds);
            slides.startPaging();
            final ViewGroup sections = view.findViewById(R.id.home_sections);
            for (final Section section : home.sections) {
                // Uses the collection screen's section builder, so home tiles open and are tracked
                // the same way.
                CategoryFragment.addSection(getActivity(), sections, section);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // A view replaced before it was ever attached gets no onDetachedFromWindow, so its
        // paging stops here.
        if (slides != null) {
            slides.stopPaging();
        }
        super.onDestroyView();
    }
}

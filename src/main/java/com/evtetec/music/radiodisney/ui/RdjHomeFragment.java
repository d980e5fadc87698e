package com.evtetec.music.radiodisney.ui;

/**
 * The home screen reached through the rdjhome link: the current station's home content, shown
 * the same way as HomeFragment.
 */
public class RdjHomeFragment extends HomeFragment {

    /**
     * @param position The drawer position that opened the home screen.
     */
    public static RdjHomeFragment newInstance(int position) {
        // Everything else, including stopping the paging in onDestroyView, comes from
        // HomeFragment.
        return new RdjHomeFragment();
    }
}

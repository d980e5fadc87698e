/*
 * Shows one tab's list of recent activity rows. On attach, it reads its type from the fragment
 * extras and builds an adapter that shares the host RecentActivity's bitmap manager. It then fills
 * the adapter from the host's model, filtered by that type. The host creates these tabs only after
 * its model has arrived, and calls getRecentActivity again when new data loads.
 */
package com.evtetec.radiodisney_goo.recentactivity;

import android.app.Activity;
import android.os.Bundle;

import com.evtetec.constants.IntentExtras;
import com.evtetec.framework.AbstractListFragment;
import com.evtetec.helpers.ViewBuilder;
import com.evtetec.models.DataRow;

import java.util.ArrayList;
import java.util.List;

public class RecentActivityList extends AbstractListFragment {
  
  public static final String TAG = RecentActivityList.class.getName();
  private List<DataRow> dataRows;
  private String type;
  private RecentActivityListAdapter listAdapter;
  
  public RecentActivityList() {
    dataRows = new ArrayList<DataRow>();
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);    
    if (extras!=null) {
      // RecentActivity's tab arguments store "official" or "users" under this key; type stays null
      // when there are no extras.
      type = extras.getString(IntentExtras.get("type"));
    }
    listAdapter = new RecentActivityListAdapter(getActivity());
    listAdapter.setBitmapManager(((RecentActivity) getActivity()).getBitmapManager());
    listAdapter.setListHasBackground(hasBackgroundImage());
    setListAdapter(listAdapter);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    ViewBuilder.listView(getListView(), listAdapter, null, hasBackgroundImage(), true);
    getRecentActivity();
  }
  
  /**
   * Replaces the adapter's rows with the host model's rows for this list's type; the host's
   * dataReady calls this on every reload.
   */
  public void getRecentActivity() {
    dataRows = ((RecentActivity) getActivity()).getRecentActivityModel().getRecentActivity(type);
    listAdapter.setItems(dataRows);
  }

  @Override
  public boolean hasBackgroundImage() {
    Activity activity = getActivity();
    // Returns false when the fragment is not attached to a RecentActivity, including while it is
    // detached.
    if (activity instanceof RecentActivity) {
      return ((RecentActivity) activity).hasBackgroundImage();
    }
    return false;
  }
}

/*
 * Shows the user's recent activity as tabbed lists, fed by one data request whose result is shared
 * by every tab. getRecentActivity asks DataAccess for the data with this activity as the callback,
 * and onDataReady stores the model and posts dataReady to the handler. The first time data
 * arrives, dataReady builds the tabs; after that it tells each existing RecentActivityList to
 * re-read the model. The large progress overlay is only used before the first load. The action-bar
 * refresh item, through OnRefreshClickListener, shows a spinner and forces a fresh fetch.
 */
package com.evtetec.radiodisney_goo.recentactivity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.config.ThemeManager;
import com.evtetec.constants.IntentExtras;
import com.evtetec.dataaccess.BitmapManager;
import com.evtetec.dataaccess.DataAccess;
import com.evtetec.framework.AbstractFragmentTabPagerActivity;
import com.evtetec.helpers.Debug;
import com.evtetec.helpers.MenuHelper;
import com.evtetec.helpers.Versions;
import com.evtetec.helpers.ViewBuilder;
import com.evtetec.mediaplayer.MediaPlayerLayout;
import com.evtetec.models.MoroMenuItem;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.useractions.MoroActionListener;
import com.evtetec.views.TabView;

/**
 * The RecentActivity class is the root of the user interaction panels.  It
 * creates a tabbed view of user activity.
 */
public class RecentActivity extends AbstractFragmentTabPagerActivity {

  /**
   * The hash code of this name is also used as the notification id that onCreate cancels.
   */
  public static final String TAG = RecentActivity.class.getName();
  private MediaPlayerLayout mediaPlayer;
  private RecentActivityModel dataModel;
  private BitmapManager bitmapMgr;
  /**
   * Created lazily by createRefreshListener, which onCreate and onCreateOptionsMenu both call, so
   * it exists whichever of them runs first.
   */
  private OnRefreshClickListener refreshClickListener;
  private RelativeLayout progress;
  private NotificationManager noteMan;
  /**
   * Rebuilt by createTabs; the refresh loop in dataReady looks up exactly this many fragments.
   */
  private int totalTabCount;
  
  /**
   * Posted from onDataReady so that tab building and list updates run through the handler instead
   * of on the thread that delivered the data.
   */
  private Runnable dataReady = new Runnable() {
    public void run() {
      if (!initialized) {
        createTabs();
      } else {
        for (int i=0; i<totalTabCount; i++) {
          /*
           * Refresh each list's data
           */
          String fragmentId = mTabsAdapter.getFragmentName(i);
          // Fragments are found by the name the tabs adapter gave them; a tab whose fragment is
          // not created yet yields null, which the instanceof check skips.
          Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentId);
          if (fragment instanceof RecentActivityList) {
            RecentActivityList list = (RecentActivityList) fragment;
            list.getRecentActivity();
          }
        }
      }
      // This must run before initialized becomes true, because operationRunning hides the large
      // progress overlay only while initialized is false.
      operationRunning(false);
      initialized = true;
    }
  };

  /**
   * Error path, posted from onDataError: it clears the progress indicators and leaves any earlier
   * model and tabs as they were.
   */
  private Runnable hideProgress = new Runnable() {
    @Override
    public void run() {
      if (progress!=null) {
        operationRunning(false);
      }
    }
  };

  public RecentActivity() {
    // Created in the constructor so it exists before any list fragment attaches and asks for it;
    // it is released in onDestroy.
    bitmapMgr = new BitmapManager("Recent Activity Lists");
  }
  
  /** Sets up the layout and starts loading the recent activity. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.fragment_tabs_pager);
    configActionBar(getString(R.string.recent_activity));

    ViewBuilder.windowBackground(findViewById(R.id.window_container));
    
    super.initBackground();
    progress = (RelativeLayout) findViewById(R.id.progress_component_large);

    if (Debug.MUSIC_ENABLED) {
      mediaPlayer = (MediaPlayerLayout) findViewById(R.id.media_player);
    }

    noteMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Removes any notification posted under this activity's TAG-based id once the screen is
    // opened.
    noteMan.cancel(TAG.hashCode());
    
    // Must come before getRecentActivity, since operationRunning calls
    // setRefreshProgressVisibility, which uses this listener.
    createRefreshListener();

    initAdNetwork();
    getRecentActivity(false);
  }

  /**
   * With isFresh true, used by the refresh button, it calls getFreshData; with false it calls
   * getData. Either way the result comes back through onDataReady or onDataError.
   */
  public void getRecentActivity(boolean isFresh) {
    operationRunning(true);
    serviceUrl = confMan.getRecentActivityUrl();
    if (isFresh) {
      DataAccess.newInstance().getFreshData(serviceUrl, "RecentActivity", this, null);
    } else {
      DataAccess.newInstance().getData(serviceUrl, "RecentActivity", this);
    }
  }
  
  private void createTabs() {
    String caption;
    // Reset because the count must match the tabs added below, not any earlier build.
    totalTabCount = 0;
    
    super.initTabHost();
	if (Versions.preHoneycomb()) {
	  ViewBuilder.tabView(mTabHost.getTabWidget());
	}
    
    mTabsAdapter.clearTabs();

    /*
     * The official tab is always shown; the user tab only when there is
     * user activity and commenting is enabled.
     */
    Bundle officialArgs = new Bundle();
    officialArgs.putString(IntentExtras.get("type"), "official");
    TabView officialTabView = new TabView(this);
    caption = getString(R.string.official);
    officialTabView.init(caption);
    TabHost.TabSpec officialTabSpec = mTabHost.newTabSpec(caption).setIndicator(officialTabView);
    mTabsAdapter.addTab(officialTabSpec, RecentActivityList.class, officialArgs);
    totalTabCount++;
    
    // The user tab needs all three: user activity in the model, the social debug flag and
    // commenting enabled in the configuration.
    if (dataModel.hasUserActivity() && Debug.SOCIAL_ENABLED && confMan.isCommentingEnabled()) {
      Bundle userArgs = new Bundle();
      userArgs.putString(IntentExtras.get("type"), "users");
      TabView userTabView = new TabView(this);
      caption = getString(R.string.user);
      userTabView.init(caption);
      TabHost.TabSpec userTabSpec = mTabHost.newTabSpec(caption).setIndicator(userTabView);
      mTabsAdapter.addTab(userTabSpec, RecentActivityList.class, userArgs);
      totalTabCount++;
    }
    
    // For example, with no user activity only the official tab is added, so totalTabCount is 1 and
    // its lone tab indicator is hidden.
    if (totalTabCount==1) {
      officialTabView.setVisibility(View.GONE);
    }
  
    requestAd();
  }

  @Override
  public String getBackgroundImageUrl() {
    return ThemeManager.get().getBackgroundUrl(R.string.K_TOPUSER_BG);
  }

  /**
   * Before the first load, both the full-screen overlay and the action-bar spinner follow running;
   * after it, a refresh shows only the spinner.
   */
  private void operationRunning(boolean running) {
    if (!initialized) {
      progress.setVisibility(running?View.VISIBLE:View.GONE);
    }
    setRefreshProgressVisibility(running);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mediaPlayer!=null) {
      mediaPlayer.reattach();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mediaPlayer!=null) {
      mediaPlayer.cleanup();
    }
    bitmapMgr.destroy();
  }

  public RecentActivityModel getRecentActivityModel() {
    return dataModel;
  }

  @Override
  public void onDataReady(Object data) {
    // The delivered object must be a RecentActivityModel; anything else throws a
    // ClassCastException here.
    dataModel = (RecentActivityModel) data;
    handler.post(dataReady);
  }

  @Override
  public void onDataError(Exception ex) {
    handler.post(hideProgress);
  }

  private void createRefreshListener() {
    if (refreshClickListener==null) {
      refreshClickListener = new OnRefreshClickListener();
    }
  }

  public BitmapManager getBitmapManager() {
    return bitmapMgr;
  }

  public void setRefreshProgressVisibility(boolean visible) {
    refreshClickListener.setRefreshProgressVisibility(visible);
  }

  /**
   * Set the Action Bar options.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
    createRefreshListener();

    MoroMenuItem menuItem;

    // Refresh
    menuItem = new MoroMenuItem(getString(R.string.refresh), MenuHelper.getResId("ab_refresh_icon"), refreshClickListener);
    menuHelper.addMenuOption(menu, menuItem);

    // The listener keeps the created menu item so it can later swap its action view for the
    // progress spinner.
    refreshClickListener.setMenuItem(menuItem.getMenuItem());

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Event handler for the refresh button menu item.
   */
  private class OnRefreshClickListener extends MoroActionListener {

    private MenuItem menuItem;
    private RelativeLayout progressView;

    public OnRefreshClickListener() {
      super(RecentActivity.this);
    }

    public void setMenuItem(MenuItem menuItem) {
      this.menuItem = menuItem;

      LayoutInflater inflater = LayoutInflater.from(RecentActivity.this);
      // Inflated once per setMenuItem call and reused each time the spinner is shown in place of
      // the refresh icon.
      progressView = (RelativeLayout) inflater.inflate(R.layout.progress_action_bar, null);
    }

    public void setRefreshProgressVisibility(boolean isEnabled) {
      // Before the options menu exists, menuItem is null and visibility requests are ignored.
      if (menuItem!=null) {
        if (isEnabled) {
          menuItem.setActionView(progressView);
        } else {
          menuItem.setActionView(null);
        }
      }
    }

    public void execute() {
      getRecentActivity(true);
    }
  }
  
  /**
   * Event handler that opens the recent activity help screen.
   */
  private class OnInfoClickListener extends MoroActionListener {
    public OnInfoClickListener() {
      super(RecentActivity.this);
    }

    public void execute() {
      // Opens the recent activity help screen.
      Intent intent = new Intent(context, RecentActivityHelp.class);
      startActivity(intent);
    }
  }
}

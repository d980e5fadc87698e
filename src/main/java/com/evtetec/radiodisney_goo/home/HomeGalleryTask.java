/*
 * Fetches the home photo feed and builds the gallery view strategy that shows it. execute asks
 * DataAccess for the configured home pictures URL. OnGalleryDataReadyListener then receives a
 * HomeModel, fills homePhotos and stores the golden ticket id in preferences. If the feed has an
 * action modal that has not been viewed, it also shows that modal once its image is cached.
 * Strategy setup and the modal are both posted to the main-looper handler, so destroy can cancel
 * them along with the strategy.
 */
package com.evtetec.radiodisney_goo.home;

import android.util.Log;

import com.evtetec.dataaccess.DataAccess;
import com.evtetec.dataaccess.ImageAccess;
import com.evtetec.events.OnDataReadyAdapter;
import com.evtetec.framework.AbstractActivityII;
import com.evtetec.helpers.ContentManager;
import com.evtetec.helpers.Keys;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.R;

import java.util.ArrayList;
import java.util.List;

class HomeGalleryTask extends HomeTaskAbstract {
	static final String TAG = HomeGalleryTask.class.getName();
	
	private List<DataRow> homePhotos = new ArrayList<DataRow>();
	private IHomeStrategy homeStrategy;
	/**
	 * The optional modal row from the latest HomeModel; it is read later by the delayed dialog
	 * runnable.
	 */
	private DataRow actionModalRow;
	
	HomeGalleryTask(AbstractActivityII activity) {
		super(activity);
	}
	
	public void execute() {
		Log.i(TAG, String.format("Retrieving home gallery..."));

		OnDataReadyAdapter evtDataReady = new OnGalleryDataReadyListener();
		DataAccess da = DataAccess.newInstance();
		da.getData(confMan.getHomePicturesUrl(), "Home", evtDataReady);
	}
	
	/* Retrieves home photo gallery strategy
	 * based on configuration and invokes as necessary. */
	private void initHomeStrategy() {
		// With no photos, no strategy is created and homeStrategy stays null; destroy checks for
		// that.
		int count = homePhotos.size();
		
		// At this point we will have srcs.
		if (count > 0) {
			String galleryStyle = confMan.getValue(R.string.K_HOME_VIEW_STYLE, "default");
			// A single photo always uses the infinite gallery, whatever the style. Example: style
			// "coverflow" with isCore false fails the second test and, unless it matches the
			// slideshow key, ends in the final else.
			if (galleryStyle.equalsIgnoreCase("default") || count == 1) {
				homeStrategy = new InfiniteGalleryStrategy(activity, homePhotos);
			} 
			else if (galleryStyle.equalsIgnoreCase("coverflow") // will fail for a single coverflow which we want to diverge anyway
					   && confMan.isCore()) {
				homeStrategy = new CoverFlowStrategy(activity, homePhotos);
			}
			else if (galleryStyle.equals(Keys.get(R.string.K_SLIDESHOW))) {
				homeStrategy = new SlideShowStrategy(activity, homePhotos);
			}
			else {
				homeStrategy = new InfiniteGalleryStrategy(activity, homePhotos);
			}
				
			homeStrategy.init();
		}
	}
	
	private void processActionModal() {
		// The dialog opens 3000 ms after this call; destroy's removeCallbacksAndMessages cancels
		// it if it has not run yet.
		handler.postDelayed(new Runnable() {
			public void run() {
				ActionModalDialog dlg = new ActionModalDialog(activity, R.style.MoroActionModalDialogStyle);
				dlg.init(actionModalRow);
				dlg.show();
			}
		}, 3000);
	}
	
	// Local class for gallery data.
	private class OnGalleryDataReadyListener extends OnDataReadyAdapter {
		@Override
		public void onDataReady(Object data) {
			HomeModel dataModel = (HomeModel)data;
			ImageAccess images = ImageAccess.get();
			
			homePhotos.clear();
			homePhotos.addAll(dataModel.getData());
			
			actionModalRow = dataModel.getModalDataRow();
			
			// Only a modal whose K_ID ContentManager reports as not yet viewed is shown.
			if (actionModalRow != null && !ContentManager.newInstance().hasBeenViewed(actionModalRow.getValue(R.string.K_ID)))
			{				
				String onexImg = actionModalRow.getValue(R.string.K_ONE_X);
				// When the image is missing, the dialog is scheduled from the runnable passed to
				// ImageAccess.put; otherwise it is scheduled right away.
				if (!ImageAccess.exists(onexImg)) {
					images.put(onexImg, true,
							new Runnable()
							{
								public void run()
								{
									processActionModal();
								}
							});
				}
				else {
					processActionModal();
				}
			}
			
			String goldenTicketId = dataModel.getGoldenTicketId();
			// The id is stored even when it is empty or null.
			prefMan.setString("golden_ticket", goldenTicketId);
			
			// we must be on the UI thread when we access the home strategy
			handler.post(new Runnable() {
				public void run() {
					initHomeStrategy();
				}
			});
		}
		
		@Override
		public void onDataError(Exception e) {
			Log.e(TAG, "", e);
		}
	}

	@Override
	public void destroy() {
		// Clears every pending runnable on this task's handler, including a queued
		// initHomeStrategy or modal dialog.
		handler.removeCallbacksAndMessages(null);
		if (homeStrategy != null) {
			homeStrategy.destroy();
		}
	}
	
}

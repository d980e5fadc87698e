/*
 * Opens the screen behind one configured launcher tab. The constructor copies the tab's
 * controller, title, URL and category id. onClick, after an optional vibration, calls execute,
 * which picks a special helper, a URL action or an activity found by class name. Locked content
 * goes to the in-app purchase list instead, and any exception inside execute shows a dead-link
 * toast.
 */
package com.evtetec.radiodisney_goo.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evtetec.config.ConfigManager;
import com.evtetec.constants.IntentExtras;
import com.evtetec.helpers.App;
import com.evtetec.helpers.AurasmaHelper;
import com.evtetec.helpers.ContentManager;
import com.evtetec.helpers.Debug;
import com.evtetec.helpers.LaunchActionHelper;
import com.evtetec.helpers.MoroToast;
import com.evtetec.helpers.SectionHelper;
import com.evtetec.helpers.Strings;
import com.evtetec.helpers.UrlUtils;
import com.evtetec.helpers.Utils;
import com.evtetec.helpers.WhamHelper;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.InAppPurchaseList;
import com.evtetec.radiodisney_goo.R;

import java.util.Hashtable;
import java.util.List;

public class OnLauncherClickListener implements View.OnClickListener {
	public static final String TAG = OnLauncherClickListener.class.getName();
	
	private Activity activity;
	private String controller;
	private String title;
	private String url;
	private String categoryId;
	private boolean noActivityHistory;
	
	public OnLauncherClickListener(Activity activity, int position) {
		this(activity, position, false);
	}
	
	public OnLauncherClickListener(Activity activity, int position, boolean noActivityHistory) {
		this.activity = activity;
		this.noActivityHistory = noActivityHistory;
		List<DataRow> tabs = ConfigManager.get().getTabData();		
		// position indexes ConfigManager's tab list; an index outside it makes List.get throw
		// here, outside the try in execute.
		DataRow tab = tabs.get(position);
		controller = tab.getValue(R.string.K_TAB_CONTROLLER);
		title = tab.getValue(R.string.K_TAB_DISPLAY_NAME);
		url = tab.getValue(R.string.K_URL);
		categoryId = tab.getValue(R.string.CATEGORY_ID);
	}

	public void onClick(View v) {
		if (Debug.NAVIGATION_FEEDBACK_ENABLED) {
			Utils.shortVibrate();
		}
		execute();
	}
	
	public void execute() {
		ConfigManager confMan = ConfigManager.get();
		Context context = App.get();
		Hashtable<String, String> controllerToSectionMap = confMan.getControllerToSectionMap();
		try {
			String section = controllerToSectionMap.get(controller);
			// With no network and a section that is not available offline, nothing happens and no
			// message is shown.
			if (Utils.isNetworkUp() || Utils.isAvailableOffline(section)) {

				// If title is non-custom override with dictionary entry value
				int resId = confMan.getDefaultSectionTitleResId(title);
				if (resId != -1) {
					title = context.getString(resId);
				}
				
				// Checked in order: Aurasma by controller or URL, the WC controller, a moro URL,
				// then a plain activity; the first match wins.
				if (controller.equals("MRAurasmaViewController") ||
						(!Utils.isEmpty(url) && url.contains("MRAurasmaViewController"))) {
					AurasmaHelper.startAurasma(activity);
				} else if (controller.equals("MRWCViewController")) {
					WhamHelper.launchWham(activity);
				} else if (UrlUtils.isMoroUrl(url)) {
					new LaunchActionHelper(activity, url, "Home", title).run();
				} else {
					Class<?> clazz = null;
					int itemType = -1;
					
					if (controller.equals("DMNReferralStoreViewController") ||
							(!Utils.isEmpty(url) && url.contains("DMNReferralStoreViewController"))) {
						clazz = Class.forName("com.mobilenetwork.referralstore.DMNReferralStoreActivity");
					} else {
						// When list view is the default, a coverflow section is swapped for its
						// list activity, and its item type is kept for the intent extras.
						if (confMan.getValue(R.string.K_ITEM_VIEW_DEFAULT).equals("list") && 
							SectionHelper.isCoverfowItem(section)) {
								itemType = SectionHelper.getItemType(section);
								section = SectionHelper.getItemListActivity(section);
						}

						// The class name is the app package, a dot, and the section as returned by
						// prependSubPkgName; if no such class exists, forName throws and the catch
						// shows the dead-link toast.
						String className = Strings.build(new String[] { 
							context.getPackageName(),
							".",
							Utils.prependSubPkgName(section)
						});
						clazz = Class.forName(className);
					}
					
					if (clazz != null) {
						StringBuffer urlBuffer = new StringBuffer();
						urlBuffer.append("moro://").append(controller);
						if (!Utils.isEmpty(categoryId)) {
							urlBuffer.append("?category_id=" + categoryId);
						}
						String moroUrl = urlBuffer.toString();
						boolean locked = false;
						DataRow iaPurchase = confMan.getData(R.string.K_IA_PURCHASE_ANDROID);
						if (iaPurchase != null) {
							DataRow row = iaPurchase.getChild(moroUrl);
							if (row != null) {
								ContentManager lockedMan = ContentManager.newInstance();
								// Locked only when a purchase row exists for this URL and its
								// product and term are not unlocked; with no purchase data or no
								// row, the tab opens normally.
								if (!lockedMan.isIapUnlocked(row.getValue(R.string.K_PRODUCT), row.getValue(R.string.K_TERM))) {
									locked = true;
								} else {
									locked = false;
								}
							}
						}
						
						Intent intent;
						if (locked) {
							// A locked tab opens the purchase list with none of the tab's extras.
							intent = new Intent(context, InAppPurchaseList.class);
						} else {
							intent = new Intent(context, clazz);
							intent.putExtra(IntentExtras.get("title"), title);
							// itemType and controller are passed only for a swapped coverflow
							// section or the Categories section; the category id is sent under
							// both categoryId and guid.
							if (itemType > -1 || section.equals("Categories")) {
								intent.putExtra(IntentExtras.get("itemType"), itemType);
								intent.putExtra(IntentExtras.get("controller"), controller);
							}
							if (!Utils.isEmpty(categoryId)) {
								intent.putExtra(IntentExtras.get("categoryId"), categoryId);
								intent.putExtra(IntentExtras.get("guid"), categoryId);
							}
							if (!Utils.isEmpty(url)) {
								intent.putExtra(IntentExtras.get("url"), url);
							}
						}
						if (noActivityHistory) {
							// setFlags replaces any flags on the new intent, so the opened screen
							// is kept out of the back stack.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						}
						activity.startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			MoroToast.makeText(R.string.link_dead, Toast.LENGTH_SHORT);
			Log.e(TAG, "", e);
		}
	}
}

/*
 * Downloads and parses a binary property list home feed in its constructor. The "homephotos" array
 * becomes the data rows, and each row's image URL is rewritten for the configured gallery style.
 * An optional "modal" dictionary is flattened into its own DataRow, and "golden_ticket" is read as
 * a string. Either of these sets forceIsDataReady. equals compares the rows, the modal row and the
 * ticket id, so two feeds differing only in modal or ticket are not equal.
 */
package com.evtetec.radiodisney_goo.home;

import com.evtetec.config.ConfigManager;
import com.evtetec.coverflow.CoverFlow;
import com.evtetec.framework.AbstractDataRowModel;
import com.evtetec.helpers.HttpClient;
import com.evtetec.helpers.Keys;
import com.evtetec.helpers.NSUtils;
import com.evtetec.helpers.UrlUtils;
import com.evtetec.helpers.Utils;
import com.evtetec.models.DataRow;
import com.evtetec.plist.NSDictionary;
import com.evtetec.plist.PropertyListParser;
import com.evtetec.radiodisney_goo.R;

import java.util.Arrays;
import java.util.List;

public class HomeModel extends AbstractDataRowModel {
	public static final String TAG = HomeModel.class.getName();
	private static final long serialVersionUID = 1L;
	
	public static final int ID 					 = R.string.K_ID;
	public static final int CAPTION 			 = R.string.K_CAPTION;
	public static final int DETAIL_TEXT			 = R.string.K_DETAIL_TEXT;
	public static final int IMG 				 = R.string.K_IMG;
	public static final int URL 				 = R.string.K_URL;
    public static final int ONE_X 				 = R.string.K_ONE_X;
    public static final int TITLE 				 = R.string.K_TITLE;
    public static final int ACTION_TITLE 		 = R.string.K_ACTION_TITLE;
    public static final int ACTION_URL 		 	 = R.string.K_ACTION_URL;
    
	/**
	 * Feed keys dropped from each photo row.
	 */
	private List<String> omittedKeys = Arrays.asList("guid", "pubDate");
	/**
	 * Keys dropped from the flattened modal row.
	 */
	private List<String> omittedModalKeys = Arrays.asList("width", "height", "@2x");
	private DataRow modalDataRow;
	private String goldenTicketId;

    // Parses the home feed: photo rows, the optional modal and the golden ticket id.
    public HomeModel(String url) throws Exception {
    	HttpClient http = HttpClient.get();
    	// A network or parse failure propagates out of the constructor as its declared Exception;
    	// a root that is not a dictionary fails the cast with ClassCastException.
    	byte[] binaryData = http.getBinary(url);
    	NSDictionary homeDict = (NSDictionary) PropertyListParser.parse(binaryData);
    	
    	// convertImageUrls must run after this call, because it iterates the dataRows it fills.
    	parseSimpleList(homeDict, "homephotos", omittedKeys);
    	convertImageUrls();
    	
    	NSDictionary adDict = (NSDictionary)homeDict.objectForKey("modal");
    	// With no "modal" key, modalDataRow stays null, which modalDataRowEqual treats as a valid
    	// state.
    	if (adDict != null) {
    		NSUtils.resetIndex();
    		modalDataRow = new DataRow(15);
    		NSUtils.parseDictFlatten(adDict, modalDataRow, omittedModalKeys);
    		forceIsDataReady = true;
    	}
    	
    	goldenTicketId = NSUtils.parseString(homeDict, "golden_ticket");
    	if(!Utils.isEmpty(goldenTicketId))
    	{
    		forceIsDataReady = true;	//We always want to call onDataReady so that we can process the goldenTicketId
    	}
    }
    
    @Override
    public boolean equals(Object o) {
    	// Equal only when o is a HomeModel, super.equals agrees on the rows, and both the modal
    	// and ticket comparisons hold.
    	boolean retVal = false;
    	if (o != null 
    			&& o instanceof HomeModel) {
    		HomeModel model = (HomeModel)o;
    		boolean dataRowsEqual = super.equals(o);
    		if (dataRowsEqual && modalDataRowEqual(model.getModalDataRow()) 
    						  && goldenTicketIdEqual(model.getGoldenTicketId())) {
    			retVal = true;
    		}
    	}
    	
    	return retVal;
    }
    
    private boolean modalDataRowEqual(DataRow oModalDataRow) {
    	boolean modalDataRowEqual = false;
    	// Two null rows are equal, and one null with one non-null is not.
    	if (modalDataRow == null && oModalDataRow == null) {
			modalDataRowEqual = true;
		}
		else if (modalDataRow != null && oModalDataRow != null) {
			if (modalDataRow.equals(oModalDataRow)) {
				modalDataRowEqual = true;
			}
		}
    	
    	return modalDataRowEqual;
    }
    
    private boolean goldenTicketIdEqual(String oGoldenTicketId) {
    	boolean goldenTicketIdEqual = false;
    	// Null and empty ids count as the same, so a model with null equals one with "" here.
    	if (Utils.isEmpty(goldenTicketId) && Utils.isEmpty(oGoldenTicketId)) {
    		goldenTicketIdEqual = true;
    	}
    	else if (!Utils.isEmpty(goldenTicketId) && !Utils.isEmpty(oGoldenTicketId)) {
    		if (goldenTicketId.equals(oGoldenTicketId)) {
    			goldenTicketIdEqual = true;
    		}
    	}
    	
    	return goldenTicketIdEqual;
    }
    
    private void convertImageUrls() {
    	ConfigManager conf = ConfigManager.get();
    	String galleryStyle = conf.getValue(R.string.K_HOME_VIEW_STYLE);
		// Computed once before the loop, so every row gets the same rewrite.
		boolean coverFlow = galleryStyle.equalsIgnoreCase("coverflow");
		
    	String img = Keys.get(R.string.K_IMG);
    	for (DataRow row : dataRows) {
    		String val = row.getValue(img);
    		// skip rows without an image url
			if (Utils.isEmpty(val)) {
				continue;
			}
			
			// Cover flow images are fit to the cover flow size,
			// all others get a width-scaled background url.
			if (coverFlow) {
				// Fits the URL to CoverFlow.DEFAULT_SIZE x and y.
				val = UrlUtils.maxFitToSize(val, CoverFlow.DEFAULT_SIZE.x
						                           ,CoverFlow.DEFAULT_SIZE.y);
			}
			else {
				val = UrlUtils.changeWidthScaledBackground(val);
			}
			
			int imgKeyIdx = row.getIndex(img);
			// Writes into the values array at the image key's index, replacing the original URL in
			// place.
			row.values[imgKeyIdx] = val;
		}
    }
    
    DataRow getModalDataRow() {
    	return modalDataRow;
    }
    
    String getGoldenTicketId()
    {
    	return goldenTicketId;
    }
    
    // Transition types for the home screen.
    public enum TransitionType{
		DefaultFade,
		ShiftLeft,
		ShiftRight,
		RevealFromRight,
		RevealFromLeft,
		RevealFromTop,
		RevealFromBottom,
		MoveInFromLeft,
		MoveInFromRight,
		MoveInFromTop,
		MoveInFromBottom,
		LaunchClose,
		LaunchOpen
	}
}

/*
 * Builds a share block of header, body text and button from the share_app_section layout, but only
 * when init is called; the constructors add nothing. The setters choose string resources that init
 * reads, so they must be called before it, and shareBtn stays null until then.
 */
package com.evtetec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.helpers.App;
import com.evtetec.helpers.ViewBuilder;
import com.evtetec.radiodisney_goo.R;

public class ShareSection extends RelativeLayout {
	public static final String TAG = ShareSection.class.getName();

	private int title = R.string.share_app;
	private int description = R.string.share_app_desc;
	private int buttonText = R.string.share_app_button_text;
	private MoroButton shareBtn;
	
	public ShareSection(Context context) {
		super(context);
	}
	
	public ShareSection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareSection(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setTitle(int title) {
		this.title = title;
	}
	
	public void setDescription(int description) {
		this.description = description;
	}
	
	public void setButtonText(int buttonText) {
		this.buttonText = buttonText;
	}
	
	public void setButtonEnabled(boolean enabled) {
		if(shareBtn != null) {
			shareBtn.setEnabled(enabled);
		}
	}
	
	public void init(Runnable shareRunnable) {
		// Strings and inflation use the App.get() context rather than this view's own context.
		Context context = App.get();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.share_app_section, null, false);
		HeaderTextView shareApp = (HeaderTextView)rl.findViewById(R.id.share_app_header);
		shareApp.setText(context.getString(title));
		
		TextView shareAppTxt = ((TextView)rl.findViewById(R.id.share_app_txt));
		ViewBuilder.bodyText(shareAppTxt, context.getString(description));
		
		shareBtn = (MoroButton)rl.findViewById(R.id.share_app_button);
		// shareRunnable becomes the button's action through ViewBuilder.
		ViewBuilder.button(shareBtn, context.getString(buttonText), shareRunnable);
		
		// Each call inflates and adds a new section, so calling init twice shows two.
		addView(rl);
	}
	
}

/*
 * Wraps a PopupWindow for subclasses. The constructor creates the window with a touch interceptor
 * and looks up the WindowManager. Content comes from setContentView or inflateContent, and
 * configurePopup must run after that, since it throws without content. configurePopup calls the
 * onPrepare hook before applying the background, wrap-content size, focus and outside-touch
 * settings. dismiss closes the window directly on Jelly Bean and later, but on older releases it
 * hands dismissal to a DismissDelayRunnable on a new thread.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupController {

	/**
	 * Read by index: entries 0 and 1 are system service names, and entry 2 is the message for a
	 * missing content view.
	 */
	private static final String [] strings = new String[] {
		decodeString(prepareChars("")), // 0
		decodeString(prepareChars("")), // 1
		decodeString(prepareChars("")), // 2
	};

	protected View contentView;
	protected PopupWindow popupWindow;
	protected Context context;
	protected WindowManager windowManager;
	protected Drawable background = null;

	public PopupController(Context context){
		
		this.context = context;
		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(new DismissOnTouchListener(this));
		windowManager = (WindowManager)context.getSystemService(strings[1]);
	}

	private static char[] prepareChars(String string) {
		// Only a one-character string gets the extra XOR; longer strings go to decodeString
		// unchanged.
		char[] packedString = string.toCharArray();
		if (packedString.length == 1) {
			packedString[0] ^= (char) 81;
		}
		return packedString;
	}

	/**
	 * Decodes an XOR-obfuscated string.
	 */
	private static String decodeString(char[] packedString) {
		char[] charArray;
		charArray = packedString;
		// XORs each element in place, cycling through five constants by index modulo 5, so indices
		// 0 and 5 share a constant.
		for (char c = 0; charArray.length > c; c++) {
			switch (c % 5) {
			case 3:
				packedString[c] ^= (char) 19;
				continue;

			case 4:
				packedString[c] ^= (char) 81;
				continue;

			case 2:
				packedString[c] ^= (char) 127;
				continue;

			case 1:
				packedString[c] ^= (char) 94;
				continue;

			case 0:
				packedString[c] ^= (char) 15;
				continue;
			}
		}

		return new String(packedString).intern();
	}

	/**
	 * Configures the popup window with the content view and background.
	 */
	protected void configurePopup(){
		if(contentView == null)
			throw new IllegalStateException(strings[2]);
		
		onPrepare();

		// A background is set in every case, falling back to an empty BitmapDrawable; on older
		// releases PopupWindow needs a background before outside touches and the back key can
		// dismiss it.
		if(background == null){
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// Set again after onPrepare, so a content view replaced in the hook is the one shown.
		popupWindow.setContentView(contentView);
	}
	
	/**
	 * Inflates the given layout and uses it as the popup content.
	 */
	public void inflateContent(int layoutID){
		// Inflating with a null parent drops the root view's layout parameters; the inflated view
		// replaces any earlier content.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(strings[0]);
		setContentView(inflater.inflate(layoutID, null));
	}

	/**
	 * Let the popup have an background drawable to display.
	 */
	public void setBackground(Drawable background) {
		this.background = background;
	}

	/**
	 * Set the listener that will fire when the popup is dismissed.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);
	}
	
	/**
	 * Called while the popup is being configured.
	 */
	protected void onPrepare(){
	}

	public void dismiss() {
		// Build.VERSION.SDK holds the API level as a string, so it is parsed before the
		// comparison.
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.JELLY_BEAN) { 
			Thread t = new Thread(new DismissDelayRunnable(this));
			t.start();
		} else { 
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	protected void onDismiss() {
	}
	
	public void setContentView(View contentView) {
		// Updates both the field that configurePopup checks and the window at once.
		this.contentView = contentView;
		popupWindow.setContentView(contentView);
	}
}

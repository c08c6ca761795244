/*
 * Builds and shows a popup menu of ChannelListItem rows that is anchored to a view and laid out
 * horizontally or vertically. The constructor inflates the container layout. Each addItem call
 * inflates one row and appends it to the tracks group, adding separators in horizontal mode. show
 * measures the content, places the popup above or below the anchor, points an arrow at the anchor
 * and picks an entry animation. onDismiss calls the ActionCallback only when no action was marked
 * selected since the last show.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionPopupWindow extends PopupController implements PopupWindow.OnDismissListener{

	/**
	 * Service name passed to getSystemService in the constructor to obtain the LayoutInflater; it
	 * is built once at class load by the two decode overloads below.
	 */
	private static final String serviceName = decode(decode(""));

	private ImageView arrowUp;
	private ImageView arrowDown;
	private LayoutInflater inflater;
	private ViewGroup tracks;
	private View root;
	private ActionCallback dismissListener;
	private ScrollView scroller;
	private List<ChannelListItem> items = new ArrayList<ChannelListItem>();
	private ActionListener actionListener;
	/**
	 * Insertion index into tracks, counting every child view, separators included.
	 */
	private int childIndex;
	/**
	 * Number of item rows added; it becomes the row index handed to each click listener.
	 */
	private int itemCount;
	/**
	 * Reset to false by show and set through setActionSelected; onDismiss reads it to decide
	 * whether the dismiss callback runs.
	 */
	private boolean actionSelected;
	/**
	 * Zero means not yet measured; show fills it on the first call and keeps that width for all
	 * later calls.
	 */
	private int contentWidth = 0;
	private int orientation;
	private int animMode;
	
	public final static int horizontal = 0;
	public final static int vertical = 1;
	public final static int animLeft = 1;
	public final static int animRight = 2;
	public final static int animCenter = 3;
	public final static int animReflect = 4;
	public final static int animAuto = 5;
	
	public ActionPopupWindow(Context context) {
		this(context, vertical);
	}

	public ActionPopupWindow(Context context, int orientation) {
		super(context);
		this.orientation = orientation;
		inflater = (LayoutInflater)context.getSystemService(serviceName);
		
		if(orientation == horizontal){
			inflateLayout(R.layout.popup_horizontal);
		}else{
			inflateLayout(R.layout.popup_vertical);
		}

		this.animMode = animAuto;
		this.itemCount = 0;
	}

	/**
	 * Static accessor that gives other classes in the package the private listener for a given
	 * popup.
	 */
	static ActionListener getActionListener(ActionPopupWindow popup) {
		return popup.actionListener;
	}

	/**
	 * Stores the flag on the popup and returns the same value, so a caller can set it and test it
	 * in one expression.
	 */
	static boolean setActionSelected(ActionPopupWindow popup, boolean selected) {
		popup.actionSelected = selected;
		return selected;
	}

	public ChannelListItem getItem(int position) {
		return items.get(position);
	}

	public void setActionListener(ActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * Changes only the items list, and only when this exact instance is present; views already in
	 * tracks, itemCount and childIndex keep their values.
	 */
	public void removeItem(ChannelListItem item) {
		boolean foundItem = false;
		for(ChannelListItem existing : this.items) {
			if(existing == item) {
				foundItem = true;
				break;
			}
		}
		if(foundItem) {
			this.items.remove(item);
		}
	}

	/**
	 * Registers this object with the popup's own dismiss hook and keeps the callback that
	 * onDismiss will forward to.
	 */
	public void setDismissListener(ActionCallback listener){
		setOnDismissListener(this);
		
		this.dismissListener = listener;
	}

	public void setAnimMode(int mode) {
		this.animMode = mode;
	}

	/**
	 * A null icon or null title hides that view with GONE, so a row can show only text or only an
	 * image.
	 */
	public void addItem(ChannelListItem item){
		items.add(item);

		String title = item.getTitle();
		Drawable icon = item.getDrawable();
		View container= null;
		
		if(orientation == horizontal) {
			container = inflater.inflate(R.layout.action_item_horizontal, null);
		}else{
			container = inflater.inflate(R.layout.action_item_vertical, null);
		}

		ImageView img = (ImageView)container.findViewById(R.id.iv_icon);
		TextView text = (TextView)container.findViewById(R.id.tv_title);

		if (icon != null){
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}

		if (title != null){
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		// Captured before itemCount is incremented, so the first row gets 0, the second 1 and so
		// on, whatever separators lie between them.
		final int pos = itemCount;
		final int actionId = item.getId();
		container.setPadding(2, 8, 2, 8);
		container.setOnClickListener(new ItemClickListener(this, pos, actionId));

		container.setFocusable(true);
		container.setClickable(true);

		// Horizontal mode puts a separator before every row except the first. With three items,
		// tracks holds row, separator, row, separator, row, so childIndex ends at 5 while
		// itemCount is 3.
		if(orientation == horizontal && itemCount != 0){
			View separator = inflater.inflate(R.layout.horiz_separator, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			separator.setLayoutParams(params);
			separator.setPadding(5, 0, 5, 0);
	
			tracks.addView(separator, childIndex);
			childIndex++;
		}

		tracks.addView(container, childIndex);
		itemCount++;
		childIndex++;
	}

	/**
	 * Sets root, tracks, both arrows and scroller, which addItem and show depend on, so it must
	 * run before them; the constructor does this. A later call swaps in fresh, empty views while
	 * items and the counters keep their values.
	 */
	public void inflateLayout(int layout){
		root = (ViewGroup)inflater.inflate(layout, null);

		tracks = (ViewGroup)root.findViewById(R.id.tracks);
		arrowDown = (ImageView)root.findViewById(R.id.arrow_down);
		arrowUp = (ImageView)root.findViewById(R.id.arrow_up);
		scroller = (ScrollView)root.findViewById(R.id.scroller);

		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	@Override
	public void onDismiss() {
		// A dismiss that follows a chosen action is silent; only dismissals without a selection
		// reach the callback.
		if(!this.actionSelected) {
			if(dismissListener != null) {
				dismissListener.execute();
			}
		}
	}

	public void show(View anchor){
		configurePopup();

		// Cleared on every show so that a selection made during an earlier showing does not
		// suppress this dismiss.
		this.actionSelected = false;
		
		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0] +
				anchor.getWidth(), location[1] + anchor.getHeight());

		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = root.getMeasuredHeight();

		// Measured only once, so items added after the first show do not change the width used for
		// positioning.
		if(contentWidth == 0) {
			contentWidth = root.getMeasuredWidth();
		}

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		int xPos = 0;

		// When the popup would run past the right screen edge, its right edge is aligned with the
		// anchor's right edge and clamped at 0. Example: screen 480, anchor left 400 and width 60,
		// content 200 gives 600 > 480, so xPos = 400 - (200 - 60) = 260.
		if ((anchorRect.left + contentWidth) > screenWidth) {
			xPos = anchorRect.left - (contentWidth - anchor.getWidth());
			xPos = (xPos < 0) ? 0 : xPos;
		} else {

			if (anchor.getWidth() > contentWidth) {
				xPos = (anchorRect.centerX() - (contentWidth/2));
			} else {
				xPos = anchorRect.left;
			}
		}

		int dyTop            = anchorRect.top;
		int dyBottom         = screenHeight - anchorRect.bottom;
		
		// The popup opens on the side with more room; when the space above equals the space below,
		// it goes below.
		boolean onTop        = (dyTop > dyBottom) ? true : false;
		
		int yPos;

		if (onTop){
			// When the content is taller than the space above, the popup is pinned at y 15 and the
			// scroller's height is capped at dyTop minus the anchor height, so the content
			// scrolls.
			if (rootHeight > dyTop) {
				yPos		 = 15;
				ViewGroup.LayoutParams scrollerParams = scroller.getLayoutParams();
				scrollerParams.height	 = dyTop - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;

			// Below the anchor, the scroller is capped at the remaining screen height whenever the
			// content would not fit.
			if (rootHeight > dyBottom) { 
				ViewGroup.LayoutParams scrollerParams = scroller.getLayoutParams();
				scrollerParams.height	 = dyBottom;
			}
		}

		// The arrow offset is relative to the popup's left edge. A popup above shows the down
		// arrow and a popup below shows the up arrow.
		applyArrowPlacement(onTop ? R.id.arrow_down : R.id.arrow_up, anchorRect.centerX() - xPos);

		applyAnimation(screenWidth, anchorRect.centerX(), onTop);

		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Centers the shown arrow on pos by subtracting half the arrow width from its left margin. The
	 * width is always read from arrowUp. The other arrow is set INVISIBLE, so it still takes up
	 * layout space.
	 */
	private void applyArrowPlacement(int whichArrow, int pos){
		View showArrow = (whichArrow == R.id.arrow_up) ? arrowUp : arrowDown;
		View hideArrow = (whichArrow == R.id.arrow_up) ? arrowDown : arrowUp;

		int arrowWidth = arrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();
		param.leftMargin = pos - (arrowWidth/2);

		hideArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fixed modes choose a style by side (onTop) and direction. Mode values other than the five
	 * constants leave the current animation style unchanged.
	 */
	private void applyAnimation(int screenWidth, int popUpCenter, boolean onTop) {
		int arrowPos = popUpCenter - arrowUp.getMeasuredWidth()/2;

		switch (animMode) {
		case animLeft:
			popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			break;
		case animRight:
			popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			break;
		case animCenter:
			popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;
		case animReflect:
			popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
			break;
		case animAuto:
			// Auto mode splits the screen into quarters. On a 480-pixel screen, an arrowPos up to
			// 120 animates left, 121 to 359 animates centered, and 360 or more animates right.
			if (arrowPos <= screenWidth/4) {
				popupWindow.setAnimationStyle(onTop?  R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			} else if (arrowPos > screenWidth/4 && arrowPos < 3 * (screenWidth/4)) {
				popupWindow.setAnimationStyle(onTop? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			} else {
				popupWindow.setAnimationStyle(onTop? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			}

			break;
		}
	}

	/**
	 * XORs each character in place with a five-value key chosen by position modulo 5, so position
	 * 7 uses the third value, then returns the interned string.
	 */
	private static String decode(char[] buffer) {
		int size = buffer.length;
		for (int i = 0; size > i; i++) { 
			buffer[i] ^= 
					i % 5 == 0? 88 :
					i % 5 == 1? 69 :
					i % 5 == 2? 103 :
					i % 5 == 3? 120 :
					/* fallback */ 10;
		}
		return new String(buffer).intern();
	}
	
	/**
	 * Converts to a char array. Only a one-character input is first XORed with 0xa, the same value
	 * the other overload applies at position 4.
	 */
	private static char[] decode(String buffer) {
		char[] data = buffer.toCharArray();
		if(data.length == 1) {
			data[0] ^= 0xa;
		}
		return data;
	}

}

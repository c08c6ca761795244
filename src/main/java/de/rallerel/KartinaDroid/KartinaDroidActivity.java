/*
 * Runs the main tabbed screen: a channel list, favourite programmes, a video-on-demand tab that is
 * only added when the session is in adult mode, and an about page, with a radio-button bar kept in
 * step with the current tab through selectTab. Every tab change goes through updateTabActivities,
 * which tells the child activities whether to listen or stay active. Login results and a settings
 * result can trigger refreshCurrentTab. The options menu is rebuilt for the current tab before
 * each display, and its item ids are dispatched in onOptionsItemSelected. The SessionManager
 * singleton is fetched in onCreate, and methods that check adult mode need it set first.
 */
package de.rallerel.KartinaDroid;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

public class KartinaDroidActivity extends TabActivity implements OnTabChangeListener, ResultCallback {
	
	/**
	 * Item-id bases for the two sort submenus: 300–304 are the favourites sort options and 400–402
	 * are the channel sort options, as added in onPrepareOptionsMenu.
	 */
	private static final int sortMenuBase = 300;
	private static final int channelMenuBase = 400;
	// Obfuscated string constants (tab tags and keys)
	private static final String[] tabTags = {decodeChars(xorDecode("")),
			decodeChars(xorDecode("")), decodeChars(xorDecode("")), decodeChars(xorDecode("")),
			decodeChars(xorDecode("")), decodeChars(xorDecode("")), decodeChars(xorDecode(""))};
	
	private SessionManager session;
	
	/**
	 * Static accessor that lets other classes in the package reach this activity's session.
	 */
	static SessionManager getSession(KartinaDroidActivity activity) {
		return activity.session;
	}
	
	/**
	 * Checks the radio button for a tab index and, if setCurrent is true, also switches the
	 * TabHost. Indices follow the order tabs were added in onCreate, so meanings shift when there
	 * is no VOD tab. For example, index 2 is VOD in adult mode but About otherwise, and index 3 is
	 * About or Settings in the same way.
	 */
	private void selectTab(int tab, boolean setCurrent) {
		if(setCurrent) getTabHost().setCurrentTab(tab);
		switch(tab) {
			case 0:
				((RadioButton)findViewById(R.id.btnLiveTV)).setChecked(true);
				break;
			case 1:
				((RadioButton)findViewById(R.id.btnFavPrograms)).setChecked(true);
				break;
			case 2:
				if(session.isAdultMode())
					((RadioButton)findViewById(R.id.btnVideo)).setChecked(true);
				else ((RadioButton)findViewById(R.id.btnAbout)).setChecked(true);
				break;
			case 3:
				if(session.isAdultMode())
					((RadioButton)findViewById(R.id.btnAbout)).setChecked(true);
				else ((RadioButton)findViewById(R.id.btnSettings)).setChecked(true);
				break;
			case 4:
				((RadioButton)findViewById(R.id.btnSettings)).setChecked(true);
				break;
			default: break;
		}
	}
	
	/**
	 * Static entry to selectTab, so code outside this class can move both the radio bar and the
	 * TabHost.
	 */
	static void selectTabOf(KartinaDroidActivity activity, int tabIndex, boolean setCurrent) {
		activity.selectTab(tabIndex, setCurrent);
	}
	
	/**
	 * Gives at most one child activity the listening/active flag and clears it on the other two.
	 * Tags are compared with == rather than equals; decodeChars interns every constant, and the
	 * TabHost returns the tag strings that were passed to newTabSpec. Activities not yet created
	 * come back null and are skipped.
	 */
	private void updateTabActivities(String tab) {
		int guard = SessionManager.guard;
		if(tab == tabTags[1]) {
			ChannelsActivity ca = (ChannelsActivity)getLocalActivityManager().getActivity(tabTags[1]);
			if(ca != null) ca.setListening(true);
			VODActivity va = (VODActivity)getLocalActivityManager().getActivity(tabTags[4]);
			if(va != null) va.setActive(false);
			FavoriteProgramsActivity fpa = (FavoriteProgramsActivity)getLocalActivityManager().getActivity(tabTags[2]);
			if(fpa != null) fpa.setListening(false);
			// When SessionManager.guard is zero the matched tab's settings stand. Otherwise
			// control runs on into the later checks and the final block, which clears all three
			// flags.
			if(guard == 0) return;
		}
		if(tab == tabTags[4]) {
			ChannelsActivity ca = (ChannelsActivity)getLocalActivityManager().getActivity(tabTags[1]);
			if(ca != null) ca.setListening(false);
			VODActivity va = (VODActivity)getLocalActivityManager().getActivity(tabTags[4]);
			if(va != null) va.setActive(true);
			FavoriteProgramsActivity fpa = (FavoriteProgramsActivity)getLocalActivityManager().getActivity(tabTags[2]);
			if(fpa != null) fpa.setListening(false);
			if(guard == 0) return;
		}
		if(tab == tabTags[2]) {
			ChannelsActivity ca = (ChannelsActivity)getLocalActivityManager().getActivity(tabTags[1]);
			if(ca != null) ca.setListening(false);
			VODActivity va = (VODActivity)getLocalActivityManager().getActivity(tabTags[4]);
			if(va != null) va.setActive(false);
			FavoriteProgramsActivity fpa = (FavoriteProgramsActivity)getLocalActivityManager().getActivity(tabTags[2]);
			if(fpa != null) fpa.setListening(true);
			if(guard == 0) return;
		}
		// Reached for any tag that matched no branch, such as the about tab, and clears every
		// flag.
		ChannelsActivity ca = (ChannelsActivity)getLocalActivityManager().getActivity(tabTags[1]);
		if(ca != null) ca.setListening(false);
		VODActivity va = (VODActivity)getLocalActivityManager().getActivity(tabTags[4]);
		if(va != null) va.setActive(false);
		FavoriteProgramsActivity fpa = (FavoriteProgramsActivity)getLocalActivityManager().getActivity(tabTags[2]);
		if(fpa != null) fpa.setListening(false);
	}
	
	/**
	 * Updates the listening flags first, then forces a reload of the channel list or reloads the
	 * VOD genre named by tabTags[6]. It returns true only if one of those two reloads was issued;
	 * other tabs are left as they are.
	 */
	private boolean refreshCurrentTab() {
		String tag = getTabHost().getCurrentTabTag();
		boolean res = false;
		updateTabActivities(tag);
		if(tag.equals(tabTags[1])) {
			((ChannelsActivity)getLocalActivityManager().getActivity(tag)).loadChannels(true);
			res = true;
		} else if(tag.equals(tabTags[4])) {
			((VODActivity)getLocalActivityManager().getActivity(tag)).loadGenre(tabTags[6]);
			res = true;
		}
		return res;
	}
	
	private void showTabButtons() {
		((RadioButton)findViewById(R.id.btnLiveTV)).setVisibility(View.VISIBLE);
		((RadioButton)findViewById(R.id.btnFavPrograms)).setVisibility(View.VISIBLE);
		if(session.isAdultMode())
			((RadioButton)findViewById(R.id.btnVideo)).setVisibility(View.VISIBLE);
		((RadioButton)findViewById(R.id.btnAbout)).setVisibility(View.VISIBLE);
		((RadioButton)findViewById(R.id.btnSettings)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Radio-button clicks are handled by RadioTabListener, which is given this activity.
	 */
	private void setupRadioGroup() {
		RadioGroup rg = (RadioGroup)findViewById(R.id.radiogroup);
		rg.setOnCheckedChangeListener(new RadioTabListener(this));
	}
	
	// XOR-decodes an obfuscated string constant with a five-value key
	private static String decodeChars(char[] chars) {
		// XORs each char in place with a key chosen by index modulo 5, and index 4 uses the
		// default 0x6d. For example, the char at index 7 uses 7 % 5 = 2, giving key 0x39. The
		// input array is changed, and the interned result is what lets updateTabActivities and
		// onPrepareOptionsMenu compare tags by reference.
		int index = 0;
		for(int n = chars.length; n > index; ++index) {
			char ch = chars[index];
			int xorChar = 0x6d;
			switch(index % 5) {
				case(0): xorChar = 0x65; break;
				case(1): xorChar = 0x0c; break;
				case(2): xorChar = 0x39; break;
				case(3): xorChar = 0x5c; break;
				default: break;
			}
			ch ^= xorChar;
			chars[index] = ch;
		}
		return new String(chars).intern();
	}
	private static char[] xorDecode(String code) {
		char[] chars = code.toCharArray();
		// Only a one-char input is pre-XORed here; longer input passes through unchanged to
		// decodeChars.
		if(chars.length == 1) chars[0] ^= 0x6d;
		return chars;
	}
	
	@Override
	public void onResult(Response r) {
		// Only LOGIN results are handled; every other state is ignored.
		int guard = SessionManager.guard;
		switch(r.getState()) {
			case LOGIN:
				// A login with no cookies, or a failed one, shows a toast. When guard is zero it
				// stops there; otherwise it falls through and still refreshes.
				if (!session.hasCookies() || r.hasFailed()) {
					Toast.makeText(this,getResources().getString(R.string.login_failed),Toast.LENGTH_LONG).show();
					if(guard == 0) break;
				}
				refreshCurrentTab();
				if(guard == 0) break;
		}
	}
	
	public void refreshFavorites() {
		FavoriteProgramsActivity fpa = (FavoriteProgramsActivity)getLocalActivityManager().getActivity(tabTags[2]);
		if(fpa != null) fpa.reloadFavorites();
	}
	
	public void selectChannelsTab() {
		selectTab(0, true);
	}
	
	public void selectFavoritesTab() {
		selectTab(1, true);
	}
	
	public void selectVodTab() {
		if(session.isAdultMode()) {
			selectTab(2, true);
		}
	}
	
	public void showOptionsMenu() {
		openOptionsMenu();
	}
	
	public void openSettings() {
		// Request code 0 is what onActivityResult matches to handle the settings result.
		startActivityForResult(new Intent(this, Settings.class), 0);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// For request 0 with RESULT_OK, it reads an int extra keyed by tabTags[5] and refreshes
    	// only when the value is 6. With no intent or no extras it stays -1, and Bundle.getInt
    	// gives 0 for a missing key, so neither case refreshes. A non-OK result for request 0
    	// falls through to the default branch and super.
    	switch(requestCode) {
	    	case 0:
	    		if (resultCode == RESULT_OK) {
	    			int resChange = -1;
	    			if(data != null) {
	    				Bundle extras = data.getExtras();
	    				if(extras != null) resChange = extras.getInt(tabTags[5]);
	    			}
	    			if(resChange == 6) {
	    				refreshCurrentTab();
	    			}
	    			break;
	    		}
	    	default:
	    		super.onActivityResult(requestCode, resultCode, data);
	    		break;
    	}
    }
	
	@Override
	public void onBackPressed() {
		// Back does not close the activity directly; an exit dialog is shown instead.
		ExitDialog dialog = new ExitDialog(this, this, R.string.exit);
        dialog.show();
	}
	
    @Override
    public void onCreate(Bundle icicle) {
    	int guard = SessionManager.guard;
    	// requestWindowFeature and setTheme must run before super.onCreate and setContentView to
    	// take effect.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// The cases fall through when guard is non-zero, so the last setTheme call wins. For
    	// example, setting 0 ends up on Theme_VeryLarge in that case; when guard is zero, each
    	// setting keeps its own theme.
    	switch(AppUtils.getTextSizeSetting(getApplicationContext())) {
    		case 0:
    			setTheme(R.style.Theme_Normal);
    			if(guard == 0) break;
    		case 1:
    			setTheme(R.style.Theme_Large);
    			if(guard == 0) break;
    		case 2:
    			setTheme(R.style.Theme_VeryLarge);
    			break;
    		default: break;
    	}
        super.onCreate(icicle);
        setContentView(R.layout.main_layout_new);
        // The session must be assigned before isAdultMode is checked below and in showTabButtons
        // and selectTab.
        session = SessionManager.getInstance();
        Resources resources = getResources();
        TabHost tabHost = getTabHost();
        final Intent intentChannels = new Intent(this, ChannelsActivity.class);
        final TabSpec tabSpecChannels = tabHost.newTabSpec(tabTags[1]);
        Drawable tabImage = resources.getDrawable(R.drawable.channels_unselected);
        tabSpecChannels.setIndicator(getResources().getString(R.string.channels), tabImage).setContent(intentChannels);
        Intent intentFavPrograms = new Intent(this, FavoriteProgramsActivity.class);
        TabSpec tabSpecFavPrograms = tabHost.newTabSpec(tabTags[2]);
        tabImage = resources.getDrawable(R.drawable.favorite_program);
        tabSpecFavPrograms.setIndicator(getResources().getString(R.string.fav_programs), tabImage).setContent(intentFavPrograms);

        // The order of addTab calls fixes the tab indices used by selectTab: channels 0,
        // favourites 1, VOD 2 (adult mode only), then about.
        tabHost.addTab(tabSpecChannels);
        tabHost.addTab(tabSpecFavPrograms);
        if(session.isAdultMode()) {
        	Intent intentVOD = new Intent(this, VODActivity.class);
            TabSpec tabSpecVOD = tabHost.newTabSpec(tabTags[4]);
            tabImage = resources.getDrawable(R.drawable.vod);
            tabSpecVOD.setIndicator(getResources().getString(R.string.vod), tabImage).setContent(intentVOD);
            tabHost.addTab(tabSpecVOD);
        }

        Intent intentAbout = new Intent(this, AboutActivity.class);
        TabSpec tabSpecAbout = tabHost.newTabSpec(tabTags[3]);
        tabImage = resources.getDrawable(R.drawable.info);
        tabSpecAbout.setIndicator(getResources().getString(R.string.about), tabImage).setContent(intentAbout);
        tabHost.addTab(tabSpecAbout);
        
        showTabButtons();
        setupRadioGroup();

        selectTab(0, true);

        // The tab-change listener is registered last, after the initial tab has been selected.
        tabHost.setOnTabChangedListener(this);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int guard = SessionManager.guard;
	   	// Maps ids 400–404 to key 9 and ids 300–304 to key 8, so each sort submenu goes to one
	   	// case; all other ids switch on their raw value. For example, item 302 maps to 8 and later
	   	// gives selectedItem 2.
	   	switch (item.getItemId() >= KartinaDroidActivity.channelMenuBase && item.getItemId() <= KartinaDroidActivity.channelMenuBase + 4 ? 9
	   			: (item.getItemId() >= KartinaDroidActivity.sortMenuBase && item.getItemId() <= KartinaDroidActivity.sortMenuBase + 4 ? 8 : item.getItemId())) {
	   		// Refresh: forces a channel reload, or re-sorts the favourites with the stored order;
	   		// on other tabs it goes to super.
	   		case 2:
	   		{
	   			String tag = getTabHost().getCurrentTabTag();
	   			if(tag.equals(tabTags[1])) {
	   				((ChannelsActivity)getLocalActivityManager().getActivity(tag)).loadChannels(true);
	   				return true;
	   			} else if(tag.equals(tabTags[2])) {
	   				((FavoriteProgramsActivity)getLocalActivityManager().getActivity(tag)).onListLoaded(AppUtils.getChannelOrder(this));
	   				return true;
	   			}
	   			else return super.onOptionsItemSelected(item);
	   		}
	   		case 3:
	   			// Result code 33 is what LoginActivity.onActivityResult checks to log out, and its
	   			// LOGOUT result then ends the process.
	   			setResult(33);
	   			finish();
	   			return true;
	   		case 1:
	   			startActivityForResult(new Intent(this, Settings.class), 0);
	   			// When guard is non-zero, control falls through into the next case instead of
	   			// returning.
	   			if(guard == 0) return super.onOptionsItemSelected(item);
	   		case 6:
	   		{
	   			// Show/hide programmes only applies on the channels tab.
	   			String tag = getTabHost().getCurrentTabTag();
	   	    	if(tag.equals(tabTags[1])) {
	   	    		((ChannelsActivity)getLocalActivityManager().getActivity(tag)).openShowHide();
	   	    		return true;
	   			}
	   	    	if(guard == 0) return super.onOptionsItemSelected(item);
	   		}
	   		case 8:
	   		{
	   			String tag = getTabHost().getCurrentTabTag();
	   			// Favourites sort: the chosen offset is saved under tabTags[0] and applied at once
	   			// through onListLoaded.
	   			if(tag.equals(tabTags[2])) {
	   				if(item.getItemId() >= sortMenuBase && item.getItemId() <= sortMenuBase + 6) {
	   					int selectedItem = item.getItemId() - sortMenuBase;
	   					SortOrder order = AppUtils.getChannelOrderByIndex(selectedItem);
	   					Editor ed = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
	   					ed.putInt(tabTags[0], selectedItem);
	   					ed.commit();
	   					((FavoriteProgramsActivity)getLocalActivityManager().getActivity(tag)).onListLoaded(order);
	   				}
	   				return true;
	   			}
	   			if(guard == 0) return super.onOptionsItemSelected(item);
	   		}
	   		case 9:
	   			// Channel sort: the offset is saved through AppUtils, then set on the channels
	   			// activity and its adapter rebuilt.
	   			if(getTabHost().getCurrentTabTag().equals(tabTags[1])) {
	   				if(item.getItemId() >= channelMenuBase && item.getItemId() <= channelMenuBase + 4) {
	   					int selectedItem = item.getItemId() - channelMenuBase;
	   					AppUtils.setSortMode(selectedItem, getBaseContext());
	   					((ChannelsActivity)getLocalActivityManager().getActivity(tabTags[1])).setSortMode(selectedItem);
	   					((ChannelsActivity)getLocalActivityManager().getActivity(tabTags[1])).rebuildAdapter();
	   				}
	   				return true;
	   			}
	   			if(guard == 0) return super.onOptionsItemSelected(item);
	   		// After selecting the default group, it falls into default and returns super's result.
	   		case 10:
	   			if(getTabHost().getCurrentTabTag().equals(tabTags[1])) {
	   				((ChannelsActivity)getLocalActivityManager().getActivity(tabTags[1])).selectDefaultGroup();
	   			}
	   		default:
	   			return super.onOptionsItemSelected(item);
	   	}
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// The menu is cleared and rebuilt for the current tab each time it is prepared. Settings
    	// always comes first and exit always last.
    	menu.clear();
    	menu.add(0, 1, 0, getResources().getString(R.string.settings)).setIcon(android.R.drawable.ic_menu_preferences);
    	String tag = getTabHost().getCurrentTabTag();
    	boolean showRefresh = true;
    	// On the about tab, only settings and exit are shown.
    	if(tag != tabTags[3]) {
    		if(tag == tabTags[1]) {
        		ChannelsActivity ca = (ChannelsActivity)getLocalActivityManager().getActivity(tabTags[1]);
    			// Refresh is hidden while the channel list is in search mode and always hidden on
    			// the VOD tab.
    			if(ca != null && ca.isSearchMode()) showRefresh = false;
        	}
        	if(tag == tabTags[4]) showRefresh = false;
   			if(showRefresh) menu.add(0, 2, 0, getResources().getString(R.string.refresh)).setIcon(R.drawable.refresh);
   			if(tag == tabTags[2]) {
   				SubMenu submenuSort = menu.addSubMenu(getResources().getString(R.string.sort));
				submenuSort.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
				submenuSort.add(0,sortMenuBase + 0,0,getResources().getString(R.string.NO_ORDER));
				submenuSort.add(0,sortMenuBase + 1,0,getResources().getString(R.string.ORDER_BY_BEGIN_ASC));
				submenuSort.add(0,sortMenuBase + 2,0,getResources().getString(R.string.ORDER_BY_BEGIN_DESC));
				submenuSort.add(0,sortMenuBase + 3,0,getResources().getString(R.string.ORDER_BY_CHANNEL_NAME_ASC));
				submenuSort.add(0,sortMenuBase + 4,0,getResources().getString(R.string.ORDER_BY_CHANNEL_NAME_DESC));
   			}
   			if(tag == tabTags[1]) {
   				ChannelsActivity ca = (ChannelsActivity)getLocalActivityManager().getActivity(tabTags[1]);
   	   			// Channel sort, show/hide and favourites items are added only once the channels
   	   			// activity exists.
   	   			if(ca != null) {
   	   				SubMenu submenuSort = menu.addSubMenu(getResources().getString(R.string.sort));
   	   				submenuSort.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
   	   				submenuSort.add(0, channelMenuBase + 0, 0, getResources().getString(R.string.NO_ORDER));
   	   				submenuSort.add(0, channelMenuBase + 1, 0, getResources().getString(R.string.ORDER_BY_CHANNEL_NAME_ASC));
   	   				submenuSort.add(0, channelMenuBase + 2, 0, getResources().getString(R.string.ORDER_BY_CHANNEL_NAME_DESC));
   	   				menu.add(0, 6, 0, getResources().getString(R.string.show_hide_programs)).setIcon(R.drawable.channels_edit_icon);
					menu.add(0, 10, 0, getResources().getString(R.string.favorites)).setIcon(android.R.drawable.btn_star);
   	   			} 
   			}
   		}
		menu.add(0, 3, 0, getResources().getString(R.string.exit)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return super.onPrepareOptionsMenu(menu);
    }

	@Override
	public void onTabChanged(String tabId) {
		updateTabActivities(tabId);
	}
}

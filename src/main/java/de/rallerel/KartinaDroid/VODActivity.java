/*
 * Shows a grid of video-on-demand films for one genre, with a genre spinner, page controls and a
 * details dialog. onCreate registers this activity as context and listener on the shared
 * SessionManager and starts a first load; answers arrive in onResult, whose state decides between
 * starting a player for a film URL, filling the grid, or storing genres and requesting page 1.
 * Paging, genre changes and the details dialog all reuse the genre, page and selectedFilm fields,
 * so these must match what was last requested. onStart, onRestart and setActive register this
 * activity again so results keep reaching it.
 */
package de.rallerel.KartinaDroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.rallerel.KartinaDroid.base.ContentType;
import de.rallerel.KartinaDroid.base.ProgramItem;

import java.util.ArrayList;

public class VODActivity extends Activity implements ResultCallback, OnItemClickListener, OnItemLongClickListener, OnItemSelectedListener, OnKeyListener {
	/**
	 * Constant strings used by onResult and loadGenre, built once at class load by toChars then
	 * decode; callers pick entries by index, so reordering the array changes which value each
	 * caller gets.
	 */
	private static final String[] strings = {decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars(""))};
	/**
	 * Singleton from SessionManager.getInstance, shared with other screens; this activity only
	 * registers itself on it and never creates or releases it.
	 */
	private SessionManager vodManager = null;
	private GridView      vodGrid = null;
	private Spinner		  genresSpinner = null;
	/**
	 * Genre title sent with every list request; empty until a genre answer, a helper listener or
	 * loadGenre sets it.
	 */
	private String genre;
	/**
	 * Set and read only in setActive, where it decides whether to register with the session
	 * manager.
	 */
	private boolean active;
	final int tabIndex = 1;
	/**
	 * Created once in onCreateDialog and then reused; VOD_Details and onItemLongClick dismiss it
	 * before the next showDialog(1).
	 */
	private PlayVideoFileDialog detailsDialog = null;
	/**
	 * Film for dialog id 1; it must be set before showDialog(1) because onCreateDialog and
	 * onPrepareDialog both read it.
	 */
	private ProgramItem selectedFilm=null;
	private RelativeLayout controls;
	/**
	 * When true, a genre answer in onResult picks a genre and loads its first page; helper
	 * listeners change it through setAutoSelect.
	 */
	private Boolean autoSelect;
	/**
	 * One-based page of the current genre; nextPage and prevPage keep it between 1 and the page
	 * count of the last response.
	 */
	private int page;
	/**
	 * Cell and thumbnail sizes in pixels, computed from screen density in onCreate and read by
	 * helper classes through the static getters.
	 */
	private int  cellWidth;
	private int  cellHeight;
	private int thumbWidth;

	// Accessors used by the helper listener classes of this activity.
	static ProgramItem setSelectedFilm(VODActivity activity, ProgramItem film) {
		activity.selectedFilm = film;
		return film;
	}

	static Boolean setAutoSelect(VODActivity activity, Boolean autoSelect) {
		activity.autoSelect = autoSelect;
		return autoSelect;
	}

	static String getGenre(VODActivity activity) {
		return activity.genre;
	}

	static String setGenre(VODActivity activity, String genre) {
		activity.genre = genre;
		return genre;
	}

	static int getThumbWidth(VODActivity activity) {
		return activity.thumbWidth;
	}

	static int getCellHeight(VODActivity activity) {
		return activity.cellHeight;
	}

	static Boolean getAutoSelect(VODActivity activity) {
		return activity.autoSelect;
	}

	static int getCellWidth(VODActivity activity) {
		return activity.cellWidth;
	}

	static SessionManager getVodManager(VODActivity activity) {
		return activity.vodManager;
	}

	static void callPrevPage(VODActivity activity) {
		activity.prevPage();
	}

	static void callNextPage(VODActivity activity) {
		activity.nextPage();
	}

	static GridView getVodGrid(VODActivity activity) {
		return activity.vodGrid;
	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] chars) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, so the key
		// sequence repeats every five characters; the array is changed in place and the result is
		// interned.
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char) (key ^ c);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-character input is XORed with 0x37 first and decode then applies the index-0 key on
	 * top; longer inputs pass through unchanged, and toCharArray yields a new array that decode
	 * may overwrite.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x37;
		}
		return chars;
	}
		
	/**
	 * The session manager is shared, so registering again here makes results come back to this
	 * activity if another screen registered in between.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		vodManager.setContext(this);
		vodManager.setListener(this);		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		vodManager.setContext(this);
		vodManager.setListener(this);			
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so the layout inflates
		// with it; a text size setting outside 0 to 2 keeps the manifest theme.
		int textSize = AppUtils.getTextSizeSetting(getApplicationContext());
		switch (textSize) {
			case 0: 
				setTheme(R.style.Theme_Normal);
				break;
			case 1: 
				setTheme(R.style.Theme_Large);
				break;
			case 2: 
				setTheme(R.style.Theme_VeryLarge);
				break;
		}	
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vod_main_layout);
		active = false;
		genre = "";
		autoSelect = true;
		selectedFilm=null;
		detailsDialog = null;

		// Registration comes before the first load so its answer reaches onResult here.
		vodManager = SessionManager.getInstance();
		vodManager.setContext(this);
		vodManager.setListener(this);

		vodGrid = (GridView) findViewById(R.id.vod_grid);
		vodGrid.setOnItemClickListener(this);
		vodGrid.setOnItemLongClickListener(this);
		vodGrid.setClickable(true);
		vodGrid.setOnKeyListener(this);
		
		this.page = 1;
		
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Converts density-independent sizes to pixels with rounding: at 240 dpi, 120*240/160
        // gives 180 px wide cells, 250 gives 375 px tall cells and 200 gives 300 px thumbnails.
        cellWidth = (int) (metrics.densityDpi*120.0f/160.0f + 0.5);
        cellHeight = (int) (metrics.densityDpi*250.0f/160.0f + 0.5);
        thumbWidth = (int) (metrics.densityDpi*200.0f/160.0f + 0.5);
        
        GestureDetector gestureDetector = new GestureDetector(new VodGestureListener(this));
        VodTouchListener touchListener = new VodTouchListener(this, gestureDetector);
		
		vodGrid.setOnTouchListener(touchListener);		
		
		genresSpinner = (Spinner) findViewById(R.id.genres_spinner);
		genresSpinner.setOnItemSelectedListener(new VodItemSelectedListener(this, this));
		// Both adapters start empty; onResult fills them when answers arrive.
		GenreSpinnerAdapter genresAdapter = new GenreSpinnerAdapter(this, new ArrayList<MenuEntry>());
		genresSpinner.setAdapter(genresAdapter);
		
		VodListAdapter filmsAdapter = new VodListAdapter(this,new ArrayList<ProgramItem>());
		vodGrid.setAdapter(filmsAdapter);
		
		controls = (RelativeLayout) findViewById(R.id.controls);
		// Page controls stay hidden until a list answer holds at least one film.
		controls.setVisibility(View.GONE);
		
		// First request with an empty genre and empty preference value.
		vodManager.loadVodByGenre("","");
	}
	
	@Override
	public void onResult(Response data) {
		// A nonzero error code always shows a toast, using the login-failed text when the message
		// is empty; if ContentType recognizes the code the activity closes, otherwise the state
		// switch still runs.
		if (data.getErrorCode() != 0) {
			String title = data.getErrorMessage();
			Toast.makeText(this,title.equals("") ? getResources().getString(R.string.login_failed) : title, Toast.LENGTH_LONG).show();
			ContentType cType = new ContentType();		
			if (cType.isKnownType(data.getErrorCode())) {
				this.finish();
				return;
			}
		}
		
		switch (data.getState()) {
		// A non-empty URL is rewritten with one string replacement, cut at the first match of a
		// split pattern, and sent as an intent with action and MIME type taken from the constants.
		case VOD_FILM_URL:
			String videoUrl = data.getFilmUrl();
			
			if (videoUrl.length() != 0) {
				videoUrl = videoUrl.replace(strings[1], strings[0]);
				String link = "";
				String[] urlParts = videoUrl.split(strings[4]);
				link = urlParts[0];
				Intent mediaIntent = new Intent(strings[10]);
				mediaIntent.setDataAndType(Uri.parse(link),strings[5]);
				
				Context context = getApplicationContext();
				// With ads enabled and a TV or player app present, the intent is pinned to that
				// package, preferring the TV app, and carries an extra byte 2; in every other case
				// any app that handles it may open it.
				if (AppUtils.shouldShowAds(context)) {
					if (AppUtils.hasTvApp(context) || AppUtils.hasVideoPlayerApp(context)) {
						mediaIntent.setPackage(AppUtils.hasTvApp(context) ? strings[3] : strings[6]);
						mediaIntent.putExtra(strings[9],(byte) 2);
						startActivity(mediaIntent);
					}
					else
						startActivity(mediaIntent);
				}
				else
					startActivity(mediaIntent);
				break;
			}
			else {
				// An empty film URL only shows a toast.
				Toast.makeText(this, strings[8], Toast.LENGTH_LONG).show();
			}
			break;
		case VOD_LIST:
			// A successful non-empty list shows the page controls and replaces the grid items, and
			// a failed answer empties the grid; controls are hidden only in loadGenre.
			VodListAdapter adapter = (VodListAdapter)vodGrid.getAdapter();
			if (adapter != null) {
				if (!data.hasFailed()) {
					ArrayList<ProgramItem> list = data.getFilms();
					if (list.size() > 0)
						controls.setVisibility(View.VISIBLE);
					adapter.replaceAll(list);
				}
				else
					adapter.clear();
				
			}
			adapter.notifyDataSetChanged();
			break;
		case VOD_GENRES:
			ArrayList<MenuEntry> genres = data.getMenuItems();
			// With autoSelect on and at least one genre, the first title is taken when no genre is
			// chosen, the spinner is refilled, and page 1 is requested; for one particular genre
			// constant a stored preference value goes with the request.
			if (autoSelect && genres.size() > 0) {
				if (this.genre == "")
					genre = genres.get(0).getTitle();
				
				GenreSpinnerAdapter genresAdapter = (GenreSpinnerAdapter) genresSpinner.getAdapter();
				if (genresAdapter != null)
					genresAdapter.setGenres(data.getMenuItems());
				
				genresSpinner.setAdapter(genresAdapter);
				genresAdapter.notifyDataSetChanged();
				
                String prefValue = "";
                if (genre.equals(strings[2])) {
                	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                	prefValue = preferences.getString(strings[7], "");
                }
                
                vodManager.loadVodList(genre,1,prefValue);
                break;
			}
			genres = data.getMenuItems();
			for (int i=0; i<genres.size(); i++) {
				if ((genres.get(i).getTitle() == genre)) {
					VodListAdapter gridAdapter = (VodListAdapter)(vodGrid.getAdapter());
					break;
				}
			}
			break;
		}
		
	}

	@Override
	public void onBackPressed() {
		// The back key opens a confirmation dialog instead of closing the activity at once.
		VodActivityDialog infoDialog = new VodActivityDialog(this,this,R.string.exit);
		infoDialog.show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls onCreateDialog once per id and onPrepareDialog on every showDialog, so the
		// film is assigned at creation and refreshed in onPrepareDialog for later films.
		Dialog dialog = null;
	    switch(id) {
	    case 1:
			// Same text-size-to-theme mapping as onCreate, applied through a ContextThemeWrapper
			// so the dialog is styled to match.
			int textSize = AppUtils.getTextSizeSetting(getApplicationContext());
			int theme = R.style.Theme_Normal;
			switch (textSize) {
				case 0: 
					theme = R.style.Theme_Normal;
					break;
				case 1: 
					theme = R.style.Theme_Large;
					break;
				case 2: 
					theme = R.style.Theme_VeryLarge;
					break;
			}
			ContextThemeWrapper themedContext = new ContextThemeWrapper(this, theme);
			detailsDialog = new PlayVideoFileDialog(themedContext, selectedFilm);
			detailsDialog.assignFilm(selectedFilm);
			detailsDialog.setOnCancelListener(new VodPlayerCancelListener(this,this));
	        dialog = detailsDialog;
	        break;
	    default:
	        dialog = super.onCreateDialog(id);
	    }
	    return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    switch(id) {
	    case 1:
	        if (detailsDialog != null)
	        	detailsDialog.showFilm(selectedFilm);
	        break;
	    default:
	    }
	}	


	public void NextVODPage(View v) {
		nextPage();
	}
	
	/**
	 * Reads the page count from the manager's last response; on page 2 of 3 it moves to 3 and
	 * requests it with an empty preference value, and on page 3 of 3 it requests nothing.
	 */
	private void nextPage() {
		if (vodGrid != null) {
			Response lastPage = vodManager.getResponse();
			int pageCount = lastPage.getPageCount();
			if ((page+1) <= pageCount)
				vodManager.loadVodList(genre,++page,"");
		}
	}

	public void PrevVODPage(View v) {
		prevPage();
	}	

	/**
	 * Stops at page 1; the field is decremented before the request so both name the same page.
	 */
	private void prevPage() {
		if (vodGrid != null) {
			if (page-1 >= 1)
				vodManager.loadVodList(genre,--page,"");
		}
	}

	/**
	 * The OK listener receives the EditText itself, so it reads the typed text only when the
	 * button is pressed.
	 */
	public void SearchFilm(View v) {
        LayoutInflater inflater = getLayoutInflater();
        
        View searchDialogView = inflater.inflate(R.layout.search_vod_dialog, null);
        
        String message = this.getResources().getString(R.string.search_msg);
        TextView messageView = (TextView) searchDialogView.findViewById(R.id.search_msg);
        messageView.setText(message);

        final EditText editText = (EditText) searchDialogView.findViewById(R.id.search_text);
        
        AlertDialog searchDialog = new AlertDialog.Builder(VODActivity.this)
        .setTitle(R.string.search_vod)
        .setIcon(android.R.drawable.ic_dialog_info)
         .setView(searchDialogView)
         .setNegativeButton(android.R.string.cancel, new VodDialogCancelListener(this))
         .setPositiveButton(android.R.string.ok, new VodSearchClickListener(this,editText))
        .create();
        searchDialog.show();
	}

    /**
     * Expects to run inside a KartinaDroidActivity; with no parent nothing happens.
     */
    private void openChannelsTab() {
    	if (this.getParent() != null) {
    		KartinaDroidActivity activity = ((KartinaDroidActivity)this.getParent());
    		if (activity != null)
    			activity.selectChannelsTab();
    	}
    }
    
    private void openFavoritesTab() {
    	if (this.getParent() != null) {
    		KartinaDroidActivity activity = ((KartinaDroidActivity)this.getParent());
    		if (activity != null)
    			activity.selectFavoritesTab();
    	}
    }
    
    
    private void showParentOptionsMenu() {
    	if (this.getParent() != null) {
    		KartinaDroidActivity activity = ((KartinaDroidActivity)this.getParent());
    		if (activity != null)
    			activity.showOptionsMenu();
    	}
    }
    
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled, before the focused view sees them; returning true
		// consumes them. Letter and media keys switch tabs, open the genre list or change page,
		// and DPAD left opens the spinner instead of moving focus.
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
				case KeyEvent.KEYCODE_B:
					this.openChannelsTab();
					return true;
				case KeyEvent.KEYCODE_T:
					this.showParentOptionsMenu();
					return true;
				case KeyEvent.KEYCODE_S:
					this.openFavoritesTab();
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_C:
					genresSpinner.performClick();
					return true;
				case KeyEvent.KEYCODE_MEDIA_REWIND:
				case KeyEvent.KEYCODE_P:
					prevPage();
					return true;
				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				case KeyEvent.KEYCODE_N:
					nextPage();
					return true;
				// Center, Enter and Play open details for the selected cell through its
				// VODDetailsButton; the child index is the position minus the first visible
				// position, so position 14 with 10 first visible gives child 4. If no view is
				// found the event goes to default handling.
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					VodListAdapter adapter = (VodListAdapter) vodGrid.getAdapter();
					if (adapter != null) {
						int pos = vodGrid.getSelectedItemPosition();
						if (pos != -1) {
							ProgramItem film = adapter.getItem(pos);
							if (film != null) {
								View view = null;
								int childIndex = pos-vodGrid.getFirstVisiblePosition();
								if ((childIndex >= 0) && (childIndex <= vodGrid.getChildCount()))
									view = vodGrid.getChildAt(childIndex);
								if (view != null) {
						        	VODDetailsButton detailsButton = (VODDetailsButton) view.findViewById(R.id.vod_details_button);
						        	if (detailsButton != null)
						        		this.VOD_Details(detailsButton);
									return true;
								}
							}
						}
					}  
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	
	/**
	 * Called as the click handler of the button in each cell and by dispatchKeyEvent; the argument
	 * must be a VODDetailsButton. An open dialog is dismissed first so onPrepareDialog shows the
	 * new film.
	 */
	public void VOD_Details(View v) {
		
		VODDetailsButton btn = (VODDetailsButton) v;
		if (btn != null) {
			ProgramItem film = btn.getFilm();
			if (film != null) {
				if (detailsDialog != null)
					detailsDialog.dismiss();
				selectedFilm = null;
				selectedFilm = film;
				showDialog(1);
			}
			
		}
	}
	
	/**
	 * Ignored until the manager holds a response. Resets paging to 1, hides the controls until the
	 * new list arrives and requests the genre, adding a stored preference value for one genre
	 * constant.
	 */
	public void loadGenre(String genre) {
		if (vodManager.getResponse()!=null) {
			this.genre = genre;
			this.page = 1;
			String prefValue = "";
            
            if (genre.equals(strings[2])){
            	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            	prefValue = preferences.getString(strings[7], "");
            }
			controls.setVisibility(View.GONE);
			vodManager.loadVodByGenre(genre, prefValue);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Clearing the film keeps a later dialog from showing an old choice.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		selectedFilm=null;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A short tap only clears the selection; details open by long press or the details button.
        selectedFilm=null;
	}

	/**
	 * Returns true only when the position holds a film, so the long press is consumed only when
	 * the dialog opens.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (detailsDialog != null)
			detailsDialog.dismiss();
		selectedFilm=null;
		boolean result = false;
		ProgramItem film = ((VodListAdapter)((GridView)parent).getAdapter()).getItem(position);
		if (film != null){
			selectedFilm = film;
			showDialog(1);
			result = true;
		}
		return result;
	}

	/**
	 * Returns false so grid keys continue through normal handling after dispatchKeyEvent.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Unlike onResult, this always takes the first genre when autoSelect is on and requests no
	 * list. While the genre is empty, a new spinner adapter is built only when the spinner has
	 * none.
	 */
	public void updateGenres(Response data) {
		ArrayList<MenuEntry> genres = data.getMenuItems();
		if (autoSelect && genres.size() > 0) {
			this.genre = genres.get(0).getTitle();
			GenreSpinnerAdapter genresAdapter = (GenreSpinnerAdapter) genresSpinner.getAdapter();
			if (genresAdapter != null)
				genresAdapter.setGenres(data.getMenuItems());
			genresSpinner.setAdapter(genresAdapter);
			genresAdapter.notifyDataSetChanged();
		}
    	if (genre == "") {
    		if ((genresSpinner != null) && (genresSpinner.getAdapter()==null)) {
    			final ArrayList<MenuEntry> menuList = data.getMenuItems();
    			GenreSpinnerAdapter adapter = new GenreSpinnerAdapter(this, menuList);
    			genresSpinner.setAdapter(adapter);
    			adapter.notifyDataSetChanged();
    		}
    		return;
    	}
		genres = data.getMenuItems();
		for (int i=0; i<genres.size(); i++) {
		}
	}
	
	
	/**
	 * On activation the activity takes the shared manager back so results reach this screen.
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (this.active){
			vodManager.setContext(this);
			vodManager.setListener(this);
		}
	}

}

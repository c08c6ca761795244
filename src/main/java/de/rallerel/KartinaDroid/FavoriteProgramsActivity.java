/*
 * Lists favorite programs stored in the local CacheDatabase and lets the user play, remove or open
 * the archive of each one by tap, long-press menu, row buttons or keys. Playing asks the
 * SessionManager singleton for a stream URL, and onResult turns the answer into a view intent for
 * an external player. The activity sets itself as the manager's listener and context in onCreate,
 * setListening and onActivityResult, so that stream results reach it again after another screen.
 * It runs inside a KartinaDroidActivity parent that it asks to refresh favorites or switch tabs,
 * and static call methods let separate listener classes reach its private methods.
 */
package de.rallerel.KartinaDroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import de.rallerel.KartinaDroid.base.ContentType;

public class FavoriteProgramsActivity extends Activity implements ResultCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemSelectedListener, View.OnKeyListener
{

	private ListView programsList;

	/**
	 * Rebuilt on every long press or M key; getContextMenu exposes the latest popup to listener
	 * classes.
	 */
	private ActionPopupWindow contextMenu;

	/**
	 * The shared SessionManager, fetched in onCreate.
	 */
	private SessionManager manager;

	/**
	 * Set false in onCreate before the manager exists; only a true value rebinds the manager.
	 */
	private boolean listening;

	/**
	 * Item ids given to ChannelListItem; the menu listener receives the program separately.
	 */
	private static final int MENU_REMOVE = 1;
	private static final int MENU_PLAY = 2;
	private static final int MENU_ARCHIVE = 3;
	private static final int MENU_EPG = 4;

	/**
	 * Intent extra keys, a preference key and stream text parts, built at class load with the same
	 * XOR scheme as the about screen but another key; index 0 is the result extra, 1 to 6 are
	 * archive extras, 7 is the warning preference and 8 to 15 are used on stream URLs.
	 */
	private static final String[] strings = {
	decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")) };

	private static String decodeString(char[] chars)
	{
		for (int i = 0, len = chars.length; i < len; i++)
		{
			// The key repeats every five characters, so position 6 uses the same key character as
			// position 1.
			chars[i] ^= ((i % 5) == 0 ? '*' : ((i % 5) == 1 ? ',' : ((i % 5) == 2 ? '^' : ((i % 5) == 3 ? '@' : '6'))));
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String string)
	{
		char[] chars = string.toCharArray();
		if (chars.length == 1)
		{
			// A single character gets an extra XOR with the position-4 key before decodeString
			// applies the position-0 key.
			chars[0] ^= '6';
		}
		return chars;
	}

	/**
	 * Package-level accessors so separate listener classes can call into this activity's private
	 * members.
	 */
	static ActionPopupWindow getContextMenu(FavoriteProgramsActivity activity)
	{
		return activity.contextMenu;
	}

	static void callOpenArchive(FavoriteProgramsActivity activity, ProgramInfo program)
	{
		activity.openArchive(program);
	}

	static void callConfirmRemove(FavoriteProgramsActivity activity, ProgramInfo program)
	{
		activity.confirmRemove(program);
	}

	static void callPlayChannel(FavoriteProgramsActivity activity, ProgramInfo program)
	{
		activity.playChannel(program);
	}

	static void callRemoveFavorite(FavoriteProgramsActivity activity, ProgramInfo program)
	{
		activity.removeFavorite(program);
	}

	private void showContextMenu(ProgramInfo program)
	{
		// Remove and play come first in every menu; a program without an archive gets the EPG item
		// in place of the archive item.
		ChannelListItem removeItem = new ChannelListItem(MENU_REMOVE, getResources().getString(R.string.remove_fav_channel), getResources().getDrawable(
				R.drawable.delete));
		ChannelListItem playItem = new ChannelListItem(MENU_PLAY, getResources().getString(R.string.play_video), getResources().getDrawable(
				R.drawable.play_icon));
		ChannelListItem showArchiveItem = new ChannelListItem(MENU_ARCHIVE, getResources().getString(R.string.show_archive), getResources().getDrawable(
				R.drawable.epg_icon));
		ChannelListItem showEpgItem = new ChannelListItem(MENU_EPG, getResources().getString(R.string.show_epg), getResources().getDrawable(
				R.drawable.epg_icon));

		// A new vertical popup replaces the old one on each call, so its listeners are bound to
		// the program passed in now.
		contextMenu = new ActionPopupWindow(this, ActionPopupWindow.vertical);
		contextMenu.addItem(removeItem);
		contextMenu.addItem(playItem);

		if (program.hasArchive())
		{
			contextMenu.addItem(showArchiveItem);
			if (SessionManager.guard != 0)
			{
				contextMenu.addItem(showEpgItem);
			}
		}
		else
		{
			contextMenu.addItem(showEpgItem);
		}

		// The menu listener is given the program, so each action applies to the long-pressed row.
		contextMenu.setActionListener(new FavoriteProgramsMenuListener(this, program));
		contextMenu.setDismissListener(new FavoritesCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean done = false;

		// Only request code 1, used by openArchive, is handled; the manager is rebound to this
		// activity before anything else so later stream results come here again.
		if (requestCode == 1)
		{
			manager.setListener(this);
			manager.setContext(this);
			switch (requestCode)
			{
				case 1:
					if (data != null)
					{
						Bundle extras = data.getExtras();
						if (extras != null)
						{
							// The archive screen reports a change through a boolean extra; missing
							// data or extras leave done false and skip the refresh.
							done = extras.getBoolean(strings[0]);
						}
					}
					if (done)
					{
						refreshParentFavorites();
					}
					break;
			}
		}
	}

	private void refreshParentFavorites()
	{
		// The parent is cast without a type check, so this screen must be hosted by a
		// KartinaDroidActivity or the cast throws.
		if (getParent() != null)
		{
			KartinaDroidActivity parentActivity = ((KartinaDroidActivity) getParent());
			if (parentActivity != null)
			{
				parentActivity.refreshFavorites();
			}
		}
	}

	/**
	 * This and refreshParentFeed both end in the parent's showOptionsMenu.
	 */
	private void refreshParentHome()
	{
		if (getParent() != null)
		{
			KartinaDroidActivity parentActivity = ((KartinaDroidActivity) getParent());
			if (parentActivity != null)
			{
				parentActivity.showOptionsMenu();
			}
		}
	}

	private void refreshParentFeed()
	{
		if (getParent() != null)
		{
			KartinaDroidActivity parentActivity = ((KartinaDroidActivity) getParent());
			if (parentActivity != null)
			{
				parentActivity.showOptionsMenu();
			}
		}
	}

	private void selectParentVodTab()
	{
		if (getParent() != null)
		{
			KartinaDroidActivity parentActivity = ((KartinaDroidActivity) getParent());
			if (parentActivity != null)
			{
				parentActivity.selectVodTab();
			}
		}
	}

	/**
	 * Click handler for a row button; the view must be an EpgButton or the cast throws, and a
	 * button with no program set does nothing.
	 */
	public void OpenArchiveFromFavoriteProgram(View view)
	{
		EpgButton button = (EpgButton) view;
		if (button != null)
		{
			ProgramInfo program = button.getProgram();
			if (program != null)
			{
				openArchive(program);
			}
		}
	}

	/**
	 * Same pattern as the archive button, but the view must be a RemoveButton and removal goes
	 * through the confirmation.
	 */
	public void RemoveFavoriteProgram(View view)
	{
		RemoveButton button = (RemoveButton) view;
		if (button != null)
		{
			ProgramInfo program = button.getProgram();
			if (program != null)
			{
				confirmRemove(program);
			}
		}
	}

	private void removeFavorite(ProgramInfo program)
	{
		CacheDatabase db = new CacheDatabase(this).open();
		// Deletes by channel id and start time, then closes the database before asking the parent
		// to refresh its favorites.
		db.deleteByIds((long) program.getChannelId(), program.getStartTime());
		db.close();
		refreshParentFavorites();
	}

	private void confirmRemove(final ProgramInfo program)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The warning counts as on when the preference is missing; with it on, removal is left to
		// the dialog's OK handler, which receives the program and the check box.
		boolean showWarning = prefs.getBoolean(strings[7], true);

		if (showWarning)
		{
			LayoutInflater factory = getLayoutInflater();
			View warningView = factory.inflate(R.layout.delete_favorite_programs, null);
			final CheckBox dontShowAgain = (CheckBox) warningView.findViewById(R.id.delete_favorite_check_not_show_again);
			dontShowAgain.setText(getResources().getString(R.string.check_not_show_again));
			String warningMessage = getResources().getString(R.string.delete_favorite_program_warning_msg);
			TextView messageView = (TextView) warningView.findViewById(R.id.delete_favorite_programs_warning_message);
			messageView.setText(warningMessage);
			dontShowAgain.setOnCheckedChangeListener(new FavoriteProgramsCheckedListener(this));
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.warning).setIcon(android.R.drawable.ic_dialog_alert)
					.setView(warningView)
					.setNegativeButton(android.R.string.cancel, (new FavoriteProgramsDialogListener(this))).setPositiveButton(android.R.string.ok, new ConfirmSaveClickListener(this, dontShowAgain, program)).create();

			dialog.show();
			if (SessionManager.guard == 0)
				return;
		}

		removeFavorite(program);
	}

	private void openArchive(final ProgramInfo program)
	{
		// Only programs that started within the two-week span checked by AppUtils can open the
		// archive; older ones get the no-archive toast.
		if (AppUtils.isWithinTwoWeeks(program.getStartTime()))
		{
			Intent intent = new Intent(this, ArchiveActivity.class);
			intent.putExtra(strings[5], program.getChannelId());
			intent.putExtra(strings[3], program.getStartTime());
			intent.putExtra(strings[2], program.getEndTime());
			// Start time is in seconds: 90000 becomes 90000000 ms, AppUtils truncates that date to
			// its day, and the day's millisecond value is divided by 1000 to get seconds again.
			long startMillis = (new Date(program.getStartTime() * 1000L)).getTime();
			Date startDay = AppUtils.truncateToDay(new Date(startMillis));
			long startDaySeconds = startDay.getTime() / 1000L;
			intent.putExtra(strings[4], startDaySeconds);
			intent.putExtra(strings[6], true);

			// The extra carries the negation of hasArchive, so it is true for a program without an
			// archive.
			boolean noArchive = !program.hasArchive();
			intent.putExtra(strings[1], noArchive);
			// Request code 1 matches the check in onActivityResult.
			startActivityForResult(intent, 1);
			if (SessionManager.guard == 0)
				return;
		}

		Toast.makeText(this, getResources().getString(R.string.no_archive), Toast.LENGTH_LONG).show();
	}

	private void playChannel(ProgramInfo program)
	{
		if (program == null)
			return;

		// A protected program needs a stored parental code; an empty code stops here with a toast.
		if (program.isProtected() && "".equals(manager.getParentalCode()))
		{
			Toast.makeText(this, getResources().getString(R.string.parental_code_empty), Toast.LENGTH_LONG).show();
			return;
		}

		boolean appInstalled;
		Context context = getApplicationContext();

		// With neither a TV app nor a video player app found and the banner enabled, a warning
		// dialog offers the market button; its cancel and OK handlers are separate classes.
		appInstalled = AppUtils.hasTvApp(context) || AppUtils.hasVideoPlayerApp(context);

		boolean showBanner = AppUtils.shouldShowBanner(this);

		if (!appInstalled && showBanner)
		{
			LayoutInflater factory = getLayoutInflater();
			View warningView = factory.inflate(R.layout.video_player_warning, null);
			final CheckBox dontShowAgain = (CheckBox) warningView.findViewById(R.id.check_not_show_again);
			dontShowAgain.setText(getResources().getString(R.string.check_not_show_again));
			String warningMessage = getResources().getString(R.string.player_warning_msg);
			TextView messageView = (TextView) warningView.findViewById(R.id.player_warning_message);
			messageView.setText(warningMessage);

			dontShowAgain.setOnCheckedChangeListener(new SavePrefOnCheckListener(this, dontShowAgain));

			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.warning).setIcon(android.R.drawable.ic_dialog_alert)
					.setView(warningView).setNegativeButton(android.R.string.cancel, new FavoriteProgramsClickListener(this))
					.setPositiveButton(R.string.mx_google_market, new ActivityLaunchClickListener(this, dontShowAgain)).create();
			dialog.show();
			if (SessionManager.guard == 0)
				return;
		}

		// The response to this request is handled by onResult, since this activity is the
		// manager's listener.
		manager.loadStreamUrl(program.getChannelId(), program.getStartTime());

	}

	@Override
	public void onResult(Response response)
	{
		long code = response.getErrorCode();

		// Any nonzero error code shows a toast, using the login-failed text when the server
		// message is empty; codes that ContentType knows end the activity, others still go on to
		// the state switch.
		if (code != 0L)
		{
			String message = response.getErrorMessage();
			if (message.equals(""))
			{
				message = getResources().getString(R.string.login_failed);
			}

			Toast.makeText(this, message, Toast.LENGTH_LONG).show();

			ContentType ct = new ContentType();
			if (ct.isKnownType(code))
			{
				finish();
				return;
			}
		}

		switch (response.getState())
		{
			case URL:
				String streamUrl = response.getStreamUrl();
				if (streamUrl.length() != 0)
				{
					// One part of the URL is replaced by another, then the text is split and only
					// the first piece is played.
					String[] urls = streamUrl.replace(strings[13], strings[9]).split(strings[15]);
					String url = urls[0];
					Intent player = new Intent(strings[11]);
					player.setDataAndType(Uri.parse(url), strings[8]);
					Context context = getApplicationContext();
					// Only when AppUtils allows ads and a TV or player app exists is the intent
					// pinned to that package, preferring the TV app, with a byte extra of 2.
					if (AppUtils.shouldShowAds(context))
					{
						if (AppUtils.hasTvApp(context) || AppUtils.hasVideoPlayerApp(context))
						{
							String appName = AppUtils.hasTvApp(context) ? strings[10] : strings[12];
							player.setPackage(appName);
							player.putExtra(strings[14], (byte) 2);
						}
					}
					startActivity(player);
					if (SessionManager.guard == 0)
						break;

				}

				// An empty URL reaches this toast; the default case below only ends the switch.
				Toast.makeText(this, getResources().getString(R.string.url_failed), Toast.LENGTH_LONG).show();
			default:
				break;
		}

	}

	/**
	 * Reloads every entry from the database in the given order and replaces the items of the
	 * adapter set in onCreate.
	 */
	public void onListLoaded(SortOrder order)
	{
		ArrayList<ProgramInfo> list;
		CacheDatabase db = new CacheDatabase(this).open();
		list = db.loadEntries(order);
		db.close();

		FavoriteProgramsAdapter adapter = (FavoriteProgramsAdapter) programsList.getAdapter();
		if (adapter != null)
		{
			adapter.replaceItems(list);
		}

		programsList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void setListening(boolean listening)
	{
		this.listening = listening;
		if (listening)
		{
			manager.setContext(this);
			manager.setListener(this);
		}
	}

	/**
	 * Reads the user's channel sort order and reloads; onCreate uses this for the first fill.
	 */
	public void reloadFavorites()
	{
		SortOrder order = AppUtils.getChannelOrder(this);

		onListLoaded(order);
	}

	@Override
	public void onBackPressed()
	{
		FavoriteProgramsDialog exitDialog = new FavoriteProgramsDialog(this, this, R.string.exit);
		exitDialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Setting 0, 1 and 2 pick the normal, large and very large themes and any other value
		// keeps the default; the theme and window feature must be set before setContentView.
		int textSize = AppUtils.getTextSizeSetting(getApplicationContext());
		switch (textSize)
		{
			case 0:
				setTheme(R.style.Theme_Normal);
				if (SessionManager.guard == 0)
					break;
			case 1:
				setTheme(R.style.Theme_Large);
				if (SessionManager.guard == 0)
					break;
			case 2:
				setTheme(R.style.Theme_VeryLarge);
				break;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_programs_main_layout);
		// Called before manager is assigned; with false it does not touch the manager, so the
		// still-null field is never used.
		setListening(false);

		manager = SessionManager.getInstance();
		manager.setContext(this);
		manager.setListener(this);

		programsList = (ListView) findViewById(R.id.programs_list);
		programsList.setOnItemClickListener(this);
		programsList.setOnItemLongClickListener(this);
		programsList.setClickable(true);
		programsList.setOnKeyListener(this);

		// Starts empty; reloadFavorites fills it right after.
		FavoriteProgramsAdapter adapter = new FavoriteProgramsAdapter(this, new ArrayList<ProgramInfo>());
		programsList.setAdapter(adapter);

		reloadFavorites();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A tap plays the program at once, with no menu.
		ProgramInfo selected = (ProgramInfo) programsList.getItemAtPosition(position);
		playChannel(selected);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		ListView list = (ListView) parent;
		FavoriteProgramsAdapter adapter = (FavoriteProgramsAdapter) list.getAdapter();
		// Returning true for a found program consumes the long press, so no click is delivered
		// after it.
		ProgramInfo program = adapter.getItem(position);
		if (program != null)
		{
			showContextMenu(program);
			contextMenu.show(view);
			contextMenu.setAnimMode(ActionPopupWindow.animReflect);
		}

		return program != null;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Example: D with nothing selected passes the S, M and archive checks, breaks, and
			// ends in refreshParentFeed returning true; V always switches the parent to the VOD
			// tab, and unlisted keys return false.
			ProgramInfo selected = (ProgramInfo) programsList.getSelectedItem();
			// without a selected item the cases fall through to the next one
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_D:
					if (selected != null)
					{
						confirmRemove(selected);
						return true;
					}
				case KeyEvent.KEYCODE_S:
					if (selected != null)
					{
						refreshParentHome();
						return true;
					}
				case KeyEvent.KEYCODE_M:
					if (selected != null)
					{
						showContextMenu(selected);
						contextMenu.show(programsList);
						contextMenu.setAnimMode(ActionPopupWindow.animReflect);
						return true;
					}
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_A:
					if (selected != null)
					{
						openArchive(selected);
						return true;
					}
					break;
				case KeyEvent.KEYCODE_T:
					break;
				case KeyEvent.KEYCODE_V:
					selectParentVodTab();
					return true;
				default:
					return false;
			}
			refreshParentFeed();
			return true;
		}
		// Key releases are never consumed.
		return false;
	}
}

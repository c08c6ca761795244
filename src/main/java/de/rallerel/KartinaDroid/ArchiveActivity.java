/*
 * Shows one channel's programme guide for a single day in archive mode and lets the user browse
 * days and channels, shift a programme's start by whole minutes, add it to favorites and play it
 * in an external player. loadPrograms first asks the local CacheDatabase for the (channelId,
 * dayTimestamp) pair. On a miss it calls SessionManager.loadEpg, whose reply comes back through
 * onResult, which caches it and fills the list adapter. Playback requests a stream URL the same
 * way, launches a player with request code 3, and onActivityResult then moves the row's timestamp
 * forward by the time spent in the player. channelId, dayTimestamp (in seconds), selectedIndex and
 * playStartMillis are the state these steps share, and onCreate must register this activity as the
 * SessionManager listener before the first load.
 */
package de.rallerel.KartinaDroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.rallerel.KartinaDroid.base.Channel2;
import de.rallerel.KartinaDroid.base.ContentType;
import de.rallerel.KartinaDroid.base.ProgramTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ArchiveActivity extends Activity implements
		ResultCallback, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnKeyListener
{
	/**
	 * XORs every character in place with a key picked by its index modulo 5, then returns the
	 * interned result; for example index 7 gives 7 % 5 = 2 and so key 111.
	 */
	private static String decodeString ( char[] prepChars )
	{
		int arrLength = prepChars.length;
		
		for ( int i = 0; arrLength > i; i += 1 )
		{
			int offset = 0;
			
			switch ( i % 5 )
			{
				case 0:
					offset = 6;
					break;
				case 1:
					offset = 84;
					break;
				case 2:
					offset = 111;
					break;
				case 3:
					offset = 88;
					break;
				case 4:
					offset = 'W';
					break;
			}

			prepChars[ i ] = (char) ( prepChars[ i ] ^ offset );
		}
		return new String( prepChars ).intern( );
	}
	
	/**
	 * Copies the characters; a one-character string is XORed with 'W' here and then again with the
	 * index-0 key in decodeString.
	 */
	private static char[] prepareChars ( String str )
	{
		char[] ch = str.toCharArray( );
		
		if ( ch.length == 1 )
			ch[ 0 ] = (char) ( ch[ 0 ] ^ 'W' );
		
		return ch;
	}
	
	/**
	 * Built once when the class loads. Entries are read only by index throughout the class: bundle
	 * and intent keys, a time zone id, date patterns, colors and log prefixes. Inserting or
	 * reordering entries shifts every use.
	 */
	private final static String[] strings =
	{
		decodeString( prepareChars( "" ) ),	//0
		decodeString( prepareChars( "" ) ),	//1
		decodeString( prepareChars( "" ) ),	//2
		decodeString( prepareChars( "" ) ),	//3
		decodeString( prepareChars( "" ) ),	//4
		decodeString( prepareChars( "" ) ),	//5
		decodeString( prepareChars( "" ) ),	//6
		decodeString( prepareChars( "" ) ),	//7
		decodeString( prepareChars( "" ) ),	//8
		decodeString( prepareChars( "" ) ),	//9
		decodeString( prepareChars( "" ) ),	//10
		decodeString( prepareChars( "" ) ),	//11
		decodeString( prepareChars( "" ) ),	//12
		decodeString( prepareChars( "" ) ),	//13
		decodeString( prepareChars( "" ) ),	//14
		decodeString( prepareChars( "" ) ),	//15
		decodeString( prepareChars( "" ) ),	//16
		decodeString( prepareChars( "" ) ),	//17
		decodeString( prepareChars( "" ) ),	//18
		decodeString( prepareChars( "" ) ),	//19
		decodeString( prepareChars( "" ) ),	//20
		decodeString( prepareChars( "" ) ),	//21
		decodeString( prepareChars( "" ) ),	//22
		decodeString( prepareChars( "" ) ),	//23
		decodeString( prepareChars( "" ) ),	//24
		decodeString( prepareChars( "" ) ),	//25
		decodeString( prepareChars( "" ) ),	//26
		decodeString( prepareChars( "" ) ),	//27
		decodeString( prepareChars( "" ) ),	//28
		decodeString( prepareChars( "" ) ),	//29
		decodeString( prepareChars( "" ) ),	//30
		decodeString( prepareChars( "" ) ),	//31
		decodeString( prepareChars( "" ) ),	//32
		decodeString( prepareChars( "" ) ),	//33
		decodeString( prepareChars( "" ) ),	//34
		decodeString( prepareChars( "" ) ),	//35
		decodeString( prepareChars( "" ) ),	//36
	};
	
	/**
	 * Compile-time constant, so it can serve both as the showDialog id and as the case label in
	 * onCreateDialog and onPrepareDialog.
	 */
	final int archiveDialogId = 1;
	ArchiveActivity activityRef = null;
	private ListView programsList;
	private ExpanderButton expanderButton;
	private ImageButton prevDayButton;
	private ImageButton nextDayButton;
	private Gallery channelsGallery;
	private PieMenu swipeMenu;
	/** if true device will set current time from stored */
	private boolean useStoredTime;
	private boolean readOnly;
	/** selected channel id */
	private int channelId;
	private boolean favoriteAdded;
	/** Archived time from options */
	long archiveTime;
	/** Stored time */
	long storedTime;
	/**
	 * Adapter position of the row whose menu or playback was last started, or -1 for none;
	 * onActivityResult reads it to find the row to advance.
	 */
	private int selectedIndex;
	private ProgramSelectionDialog archiveDialog;
	/** Timestamp of requested day */
	private long dayTimestamp;
	private boolean channelsExpanded;
	private PopupWindow playPopup;
	/**
	 * Wall-clock milliseconds at which the player was launched, or 0 when none was launched;
	 * onActivityResult subtracts it to get the viewing time.
	 */
	private long playStartMillis;

	private DisplayImageOptions imageOptions;

	/** Selected channel for archive mode */
	private Channel2 selectedChannel;
	
	// Accessors used by the listener classes
	static long setDayTimestamp ( ArchiveActivity activity, long timestamp )
	{
		// Only stores the value; the list is not reloaded until reloadPrograms is called.
		activity.dayTimestamp = timestamp;
		return timestamp;
	}
	
	static PopupWindow getPlayPopup ( ArchiveActivity activity )
	{
		return activity.playPopup;
	}
	
	static PopupWindow setPlayPopup ( ArchiveActivity activity, PopupWindow popup )
	{
		activity.playPopup = popup;
		return popup;
	}
	
	static void shiftProgramTimeOf ( ArchiveActivity activity, int shiftValue, int position )
	{
		activity.shiftProgramTime( shiftValue, position );
	}
	
	static ListView getProgramsList ( ArchiveActivity activity )
	{
		return activity.programsList;
	}
	
	static int getChannelId ( ArchiveActivity activity )
	{
		return activity.channelId;
	}
	
	static Gallery getChannelsGallery ( ArchiveActivity activity )
	{
		return activity.channelsGallery;
	}
	
	static void showPreviousDay ( ArchiveActivity activity )
	{
		activity.previousDay( );
	}
	
	static void showNextDay ( ArchiveActivity activity )
	{
		activity.nextDay( );
	}
	
	static ProgramSelectionDialog getArchiveDialog ( ArchiveActivity activity )
	{
		return activity.archiveDialog;
	}
	
	static void reloadPrograms ( ArchiveActivity activity )
	{
		activity.loadPrograms( );
	}
	
	/**
	 * Finds the first program whose [getTime, getEndTime] range, both ends inclusive, contains the
	 * current time in seconds, or storedTime when useStoredTime is set. For a time of 1000 and a
	 * program running 900–1100, that row is checked and scrolled to. If nothing matches, row 0 is
	 * used; then a focus runnable is started.
	 */
	private void selectCurrentProgram ( )
	{
		int guard = SessionManager.guard;
		
		long currentTime = System.currentTimeMillis( ) / 1000;
		
		if ( useStoredTime )
			currentTime = storedTime;
		
		int posToSelect = -1;
		ProgramListAdapter curAdapter = (ProgramListAdapter)programsList.getAdapter( );
		
		// The labelled block lets the loop leave the search entirely, skipping the row-0 fallback,
		// when SessionManager.guard is non-zero.
		search:
		{
			if ( curAdapter != null )
			{
				// Clears the old checked row before the search so that a day with no matching
				// program doesn't keep a stale highlight.
				curAdapter.clearSelection( );
				
				for ( int i = 0; curAdapter.getCount( ) > i; i += 1 )
				{
					ProgramTime curProg = (ProgramTime)curAdapter.getItem( i );
					
					if ( guard != 0 )
						break search;
					
					if ( curProg != null )
						if ( currentTime >= curProg.getTime( ) && currentTime <= curProg.getEndTime( ) )
						{
							posToSelect = i;
							if ( guard == 0 )
								break;
						}
					
					if ( guard != 0 )
						break;
				}
			}
			
			// Fallback for days where no program spans the current time, for example a past or
			// future day.
			if ( -1 == posToSelect && programsList.getAdapter( ).getCount( ) > 0 )
				posToSelect = 0;
		}
		
		// Created here on the calling UI thread, so the runnable started on the worker thread has
		// a Handler tied to that thread's Looper.
		Handler focusHandler = new Handler( );
		
		if ( -1 != posToSelect )
		{
			programsList.setItemChecked( posToSelect, true );
			programsList.setSelection( posToSelect );
		}
		
		if ( programsList.getAdapter( ) != null && programsList.getAdapter( ).getCount( ) > 0 )
		{
			final Runnable focusRunnable = new ArchiveFocusRunnable( this, focusHandler );
					
			new Thread( focusRunnable ).start( );
		}
	}

	/**
	 * Moves a row's playback start by shiftValue minutes, keeping the play button timestamp, the
	 * seek bar, the adapter's stored time and the shown start text in step. Only rows currently on
	 * screen are changed.
	 */
	private void shiftProgramTime ( int shiftValue, int position )
	{
		ProgramListAdapter curAdapter = (ProgramListAdapter)programsList.getAdapter( );
		
		if ( curAdapter == null )
			return;
		
		if ( -1 == position )
			return;
		
		ProgramTime selectedProgram = (ProgramTime)curAdapter.getItem( position );
		
		if ( selectedProgram == null )
			return;
			
		int visiblePosition = programsList.getFirstVisiblePosition( );
		// ListView keeps child views only for visible rows, so the adapter position becomes a
		// child index; position 12 with first visible 10 gives child 2.
		position -= visiblePosition;
		
		View rowView = null;
		
		// An index equal to getChildCount makes getChildAt return null, and the method ends at the
		// next check.
		if ( position >= 0 && position <= programsList.getChildCount( ) )
			rowView = programsList.getChildAt( position );

		if ( rowView == null )
			return;
		
		ArchivePlayButton playButton = (ArchivePlayButton)rowView.findViewById( R.id.icon );
		SeekBar rewindBar = (SeekBar)rowView.findViewById( R.id.RewindBar );
		
		if ( playButton == null || rewindBar == null )
			return;

		long startTime = playButton.getProgram( ).getTime( );
			
		// A timestamp of 0 means the row has not been shifted yet, so it starts from the program's
		// own start time.
		if ( 0 == playButton.getTimestamp( ) )
			playButton.setTimestamp( startTime );

		// Timestamps are in seconds: starting at 1000 with shiftValue -1 gives 1000 - 60 = 940.
		long newTimestamp = playButton.getTimestamp( ) + ( 60 * shiftValue );
		playButton.setTimestamp( newTimestamp );
		
		// The seek bar counts seconds too, so it moves by the same 60 per minute.
		rewindBar.setProgress( rewindBar.getProgress( ) + ( 60 * shiftValue ) );
		
		// Adds visiblePosition back so the adapter receives the absolute position again rather
		// than the child index.
		curAdapter.setProgressTime( position + visiblePosition, newTimestamp );
				
		TextView progressTime = (TextView)rowView.findViewById( R.id.begin );
		
		if ( progressTime != null )
		{
			// Progress is treated as epoch seconds and turned into milliseconds for Date, then
			// formatted with the table's pattern in the table's time zone.
			long progressInms = (long) rewindBar.getProgress( ) * 1000;
		
			Date date = new Date( progressInms );

			Calendar cal = new GregorianCalendar( TimeZone.getTimeZone( strings[3] ) );
			cal.setTime( date );
				
			SimpleDateFormat dateFormat = new SimpleDateFormat( strings[11] );
			dateFormat.setCalendar( cal );
		
			if ( progressTime != null )
				progressTime.setText( dateFormat.format( date ) );
		}
	}

	/**
	 * Used on a cache hit. It looks up the selected channel in the session response to fill the
	 * header icon, the underlined name and the date, then loads the programs into the list and
	 * selects the current one. selectedChannel set here is required by addToFavorites.
	 */
	private void updateProgramList ( ArrayList<ProgramTime> programs )
	{
		int guard = SessionManager.guard;
		
		Response response = SessionManager.getInstance( ).getResponse( );

		// Only the first channel with a matching id is used; with channelId -1 no header is
		// updated and selectedChannel keeps its old value.
		for ( Channel2 curChannel : response.getAllItems( ) )
		{
			if ( guard != 0 )
				break;
			
			if ( channelId != -1 && curChannel != null )
				if ( curChannel.getId( ) == channelId )
				{
					selectedChannel = curChannel;
					
					ImageView imgView = (ImageView)findViewById( R.id.channel_icon );
					
					if ( imgView != null )
						ImageLoader.getInstance( ).displayImage( curChannel.getUrl( ), imgView, imageOptions );
				
					TextView channelNameView = (TextView)findViewById( R.id.channel );
					
					if ( channelNameView != null )
					{
						SpannableString spanString = new SpannableString( curChannel.getName( ) );
						// The underline covers the whole name, from 0 to its length.
						spanString.setSpan( new UnderlineSpan( ), 0, spanString.length( ), 0 );

						channelNameView.setText( spanString );							
					}
						
					updateDateHeader( );
					
					if ( guard == 0 )
						break;
				}

			if ( guard != 0 )
				break;
		}
		
		// The existing adapter is reused when present; either way it is set on the list again and
		// notified so the rows redraw with the new programs and read-only flag.
		ProgramListAdapter curAdapter = (ProgramListAdapter)programsList.getAdapter( );
		
		if ( curAdapter != null )
			curAdapter.setPrograms( programs );
		else
			curAdapter = new ProgramListAdapter( this, programs );
	
		curAdapter.setDisabled( readOnly );
		programsList.setAdapter( curAdapter );
		
		curAdapter.notifyDataSetChanged( );
		
		selectCurrentProgram( );
	}
	
	/**
	 * Linear search of the gallery adapter for the channel id; selects the first match and does
	 * nothing if the adapter is missing or no item matches.
	 */
	private void selectChannelPosition ( int channelId )
	{
		int guard = SessionManager.guard;
		
		ChannelGalleryAdapter galAdapter = (ChannelGalleryAdapter)channelsGallery.getAdapter( );
		
		if ( null == galAdapter )
			return;
			
		for ( int i = 0; galAdapter.getCount( ) > i; i += 1 )
		{
			Channel2 curChannel = (Channel2)galAdapter.getItem( i );

			if ( curChannel != null && curChannel.getId( ) == channelId )
			{
				channelsGallery.setSelection( i );
				if ( guard == 0 )
					return;
			}
			
			if ( guard != 0 )
				return;
		}
	}
	
	/**
	 * Opens the pie menu of play offsets beside a row's play button. Programs rejected by
	 * AppUtils.isWithinTwoWeeks get a toast and no menu.
	 */
	private void showPlayMenu ( ArchivePlayButton button )
	{
		if ( button == null )
			return;
		
		if ( !AppUtils.isWithinTwoWeeks( button.getProgram( ).getTime( ) ) )
		{
			String alertText = getResources( ).getString( R.string.no_archive );
			Toast.makeText( this, alertText, Toast.LENGTH_SHORT ).show( );
			return;
		}
		
		int[ ] location = new int[ 2 ];

		// Screen coordinates are needed because the popup is placed with showAtLocation, relative
		// to the window rather than to the row.
		button.getLocationOnScreen( location );
		
		PieDirection direction = PieDirection.LEFT;
		
		LayoutInflater layoutInflater = getLayoutInflater( );
		View popupView = layoutInflater .inflate( R.layout.view_cswipe, null );
		swipeMenu = (PieMenu)popupView.findViewById( R.id.cswipe );
		swipeMenu.setDirection( direction );
		
		// Copied before the listener is built so that the listener keeps the row that opened this
		// menu.
		final int curPos = selectedIndex;
		
		// Five entries, each with a label and two colors from the table and the same bitmap for
		// both states, in the order plus2, plus1, play, minus1, minus2.
		ThumbnailListItem[ ] menuItems = new ThumbnailListItem[ ]
		{
			new ThumbnailListItem( strings[8],
				Color.parseColor( strings[10]),
				Color.parseColor( strings[6]),
				BitmapFactory.decodeResource( getResources( ), R.drawable.play_plus2 ),
				BitmapFactory.decodeResource( getResources( ), R.drawable.play_plus2 ) ),
		
			new ThumbnailListItem( strings[9],
				Color.parseColor( strings[10] ),
				Color.parseColor( strings[6] ),
				BitmapFactory.decodeResource( getResources( ), R.drawable.play_plus1 ),
				BitmapFactory.decodeResource( getResources( ), R.drawable.play_plus1 ) ),
		
			new ThumbnailListItem( strings[7],
				Color.parseColor( strings[10] ),
				Color.parseColor( strings[6] ),
				BitmapFactory.decodeResource( getResources( ), R.drawable.play_play ),
				BitmapFactory.decodeResource( getResources( ), R.drawable.play_play ) ),

			new ThumbnailListItem( strings[5],
				Color.parseColor( strings[10] ),
				Color.parseColor( strings[6] ),
				BitmapFactory.decodeResource( getResources( ), R.drawable.play_minus1 ),
				BitmapFactory.decodeResource( getResources( ), R.drawable.play_minus1 ) ),
		
			new ThumbnailListItem( strings[4],
				Color.parseColor( strings[10] ),
				Color.parseColor( strings[6] ),
				BitmapFactory.decodeResource( getResources( ), R.drawable.play_minus2 ),
				BitmapFactory.decodeResource( getResources( ), R.drawable.play_minus2 ) )
		};
		
		ItemSourceAdapter menuAdapter = new ItemSourceAdapter( menuItems );
		swipeMenu.setAdapter( menuAdapter );
		
		swipeMenu.setListener( new ArchiveActionListener( this, curPos, button ) );
				
		// The final true makes the popup focusable so it receives key events.
		playPopup = new PopupWindow( popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true );
		// A background drawable is set because a PopupWindow without one does not dismiss on
		// touches outside it.
		playPopup.setBackgroundDrawable( new BitmapDrawable( getResources( ) ) );
		
		playPopup.setOnDismissListener( new ArchiveDismissListener( this ) );
		
		// x is the button's right edge; y centres the menu on the button. For a button at y 400
		// with height 60 and a menu height of 300: 400 - 150 + 30 = 280.
		playPopup.showAtLocation( button, Gravity.NO_GRAVITY, location[ 0 ] + button.getWidth( ), location[ 1 ] - ( (int)swipeMenu.getBounds( ).height( ) / 2 ) + ( button.getHeight( ) / 2) );
	}
	
	/**
	 * Loads from the cache first; if the day is not cached, the server is asked instead and the
	 * programs arrive later through onResult.
	 */
	private void loadPrograms ( )
	{
		int guard = SessionManager.guard;
		
		CacheDatabase cacheDb = new CacheDatabase( this ).open( );
		
		// Purges entries older than the current time in seconds before the lookup.
		cacheDb.deleteOlderThan( System.currentTimeMillis( ) / 1000 );
		
		// On a hit the database is closed before the list is updated and the method returns, so no
		// server request is made.
		if ( cacheDb.hasItem( channelId, dayTimestamp ) )
		{
			ArrayList<ProgramTime> programs = cacheDb.loadItems( channelId, dayTimestamp );
			cacheDb.close( );
			updateProgramList( programs );
			
			if ( guard == 0 )
				return;
		}

		cacheDb.close( );

		// The reply to this request is handled by the EPG case of onResult, which also stores it
		// in the cache.
		SessionManager.getInstance( ).loadEpg( channelId, dayTimestamp );
	}

	/**
	 * Deletes the cached day so that the EPG reply to this request replaces it instead of a stale
	 * copy being reused.
	 */
	private void refreshPrograms ( )
	{
		CacheDatabase cacheDb = new CacheDatabase( this ).open( );
		cacheDb.deleteItems( channelId, dayTimestamp );
		cacheDb.close( );

		SessionManager.getInstance( ).loadEpg( channelId, dayTimestamp );
	}
	
	/**
	 * Moves dayTimestamp one calendar day forward in the table's time zone and reloads. set(year,
	 * month, day) only rewrites the date fields, so the time of day is kept: 86400 becomes 172800
	 * when that day has no offset change.
	 */
	private void nextDay ( )
	{
		Calendar cal = Calendar.getInstance( );
		cal.setTimeZone( TimeZone.getTimeZone( strings[3] ) );
		
		// dayTimestamp holds seconds while Calendar needs milliseconds; the result is divided back
		// by 1000.
		long timestamp = dayTimestamp * 1000;
		cal.setTimeInMillis( timestamp );
		
		cal.add( Calendar.DAY_OF_MONTH, 1 );
		int day = cal.get( Calendar.DAY_OF_MONTH );
		int month = cal.get( Calendar.MONTH );
		int year = cal.get( Calendar.YEAR );
		
		cal.set( year, month, day);
		dayTimestamp = cal.getTimeInMillis( ) / 1000;
		
		loadPrograms( );		
	}
	
	/**
	 * Mirror of nextDay; adding -1 lets Calendar handle month and year boundaries.
	 */
	private void previousDay ( )
	{
		Calendar cal = Calendar.getInstance( );
		cal.setTimeZone( TimeZone.getTimeZone( strings[3] ) );
		
		long timestamp = dayTimestamp * 1000;
		cal.setTimeInMillis( timestamp );
		
		cal.add( Calendar.DAY_OF_MONTH, -1 );
		int day = cal.get( Calendar.DAY_OF_MONTH );
		int month = cal.get( Calendar.MONTH );
		int year = cal.get( Calendar.YEAR );
		
		cal.set( year, month, day);
		dayTimestamp = cal.getTimeInMillis( ) / 1000;
		
		loadPrograms( );
	}

	/**
	 * The signature fits a layout onClick handler. Each call flips between showing the channel
	 * gallery with the expander expanded and hiding it with View.GONE so it takes no space.
	 */
	public void ExpandCollapseArchiveChannels ( View v )
	{
		channelsExpanded = !channelsExpanded;
		
		if ( !channelsExpanded )
		{
			channelsGallery.setVisibility( View.GONE );
			expanderButton.collapse( );
		}
		else
		{
			channelsGallery.setVisibility( View.VISIBLE );
			expanderButton.expand( );
		}
	}
	
	public void ExpandCollapseArchiveChannelsName ( View v )
	{
		ExpandCollapseArchiveChannels( v );
	}
	
	/**
	 * selectedIndex is reset first so that an early return leaves no row recorded. The menu opens
	 * only once a channel is set.
	 */
	public void ProgramSelected ( View view )
	{
		selectedIndex = -1;
		
		if ( null == programsList )
			return;
		
		ArchivePlayButton playButton = (ArchivePlayButton)view;
		
		if ( playButton != null )
		{
			selectedIndex = playButton.getPosition( );
			if ( channelId != -1 )
				showPlayMenu( playButton );
		}
			
	}
	
	/**
	 * Adds the program carried by the tapped favorite button; nothing happens until
	 * selectedChannel is known.
	 */
	public void SetFavoriteProgram ( View view )
	{
		FavoriteProgramButton favoriteButton = (FavoriteProgramButton)view;
		
		if ( null == favoriteButton )
			return;
		
		addToFavorites( favoriteButton.getProgram( ) );
	}
	
	/**
	 * Requests the stream URL for the program's start time; the URL arrives in the URL case of
	 * onResult.
	 */
	public void playProgramAt ( int position )
	{
		selectedIndex = position;
		
		if ( -1 == channelId )
			return;
		
		ProgramTime selectedProgram = (ProgramTime)programsList.getAdapter( ).getItem( position );

		if ( selectedProgram != null )
			SessionManager.getInstance( ).loadStreamUrl( channelId, selectedProgram.getTime( ) );
	}
	
	/**
	 * Unlike ProgramSelected this does not check channelId; onItemClick performs that check before
	 * calling it.
	 */
	public void selectAndShowMenu ( ArchivePlayButton button )
	{
		selectedIndex = -1;
		
		if ( null == programsList )
			return;
		
		selectedIndex = button.getPosition( );
		showPlayMenu( button );
	}
	
	/**
	 * Handles every SessionManager reply. An error code known to ContentType ends the activity
	 * with an error result; otherwise EPG replies fill the list and URL replies launch the player.
	 */
	@Override
	public void onResult ( Response response )
	{
		int guard = SessionManager.guard;
		
		if ( 0 != response.getErrorCode( ) && ( new ContentType( ).isKnownType( response.getErrorCode( ) ) ) )
		{
			Intent intent = new Intent( );

			intent.putExtra( strings[16], 34 );
			intent.putExtra( strings[18], response.getErrorCode( ) );
			intent.putExtra( strings[19], response.getErrorMessage( ) );
			setResult( 1, intent );
			// super.finish is called directly so the overridden finish does not replace this error
			// result with the favorites result.
			super.finish( );
		}
		else
		switch ( response.getState( ) )
		{
			// Same channel header update as in updateProgramList, done here for programs that came
			// from the server.
			case EPG:
				for ( Channel2 curChannel : response.getAllItems( ) )
				{
					if ( guard != 0 )
						return;
					
					if ( channelId != -1 && curChannel != null )
						if ( curChannel.getId( ) == channelId )
						{
							selectedChannel = curChannel;
							
							ImageView imgView = (ImageView)findViewById( R.id.channel_icon );
							
							if ( imgView != null )
								ImageLoader.getInstance( ).displayImage( curChannel.getUrl( ), imgView, imageOptions );
						
							TextView channelNameView = (TextView)findViewById( R.id.channel );
							
							if ( channelNameView != null )
							{
								SpannableString spanString = new SpannableString( curChannel.getName( ) );
								spanString.setSpan( new UnderlineSpan( ), 0, spanString.length( ), 0 );
		
								channelNameView.setText( spanString );							
							}
								
							updateDateHeader( );
							
							if ( guard == 0 )
								break;
						}
					
					if ( guard != 0 )
						break;
				}
				
				CacheDatabase cacheDb = new CacheDatabase( this ).open( );
				
				// Stored under the current channel and day so the next loadPrograms for this pair
				// is served from the cache.
				cacheDb.saveItems( channelId, dayTimestamp, response.getPrograms( ) );
				cacheDb.close( );
				
				ProgramListAdapter curAdapter = (ProgramListAdapter)programsList.getAdapter( );
				
				if ( curAdapter != null )
					curAdapter.setFromResult( response );
				else
					curAdapter = new ProgramListAdapter( this, response.getPrograms( ) );
			
				curAdapter.setDisabled( readOnly );
				programsList.setAdapter( curAdapter );
				curAdapter.notifyDataSetChanged( );
				
				selectCurrentProgram( );
				
				// Returns when the guard is zero; otherwise control falls through into the URL
				// case.
				if ( guard == 0 )
					return;
			case URL:
				// Reset first so that a reply without a URL leaves no launch time behind.
				playStartMillis = 0;
				String urlToPlay = response.getStreamUrl( );
				
				if ( urlToPlay.length( ) != 0 )
				{				
					// Replaces one table substring with another, then keeps the text before the
					// first match of the split pattern. split takes a regular expression, and when
					// there is no match the whole string is kept.
					urlToPlay = urlToPlay.replace( strings[25], strings[23] ).split( strings[20] )[ 0 ];
					
					playStartMillis = System.currentTimeMillis( );
					
					Intent intent = new Intent( strings[26] );
					
					intent.setDataAndType(
							Uri.parse( urlToPlay ), strings[17]);
					
					Context curContext = getApplicationContext( );
					
					// When ads apply and a TV or video player app is installed, the intent targets
					// that package, preferring the TV app, and carries an extra byte flag.
					if ( AppUtils.shouldShowAds( curContext ) && ( AppUtils.hasTvApp( curContext ) || AppUtils.hasVideoPlayerApp( curContext ) ) )
					{
						String packageToStart;
						if ( AppUtils.hasTvApp( curContext ) )
							packageToStart = strings[24];
						else
							packageToStart = strings[21];
						
						intent.setPackage( packageToStart );
						intent.putExtra( strings[22], (byte)2 );
						
						// Request code 3 is the one onActivityResult uses to credit the viewing
						// time to the row.
						startActivityForResult( intent, 3 );
						
						if ( guard == 0 )
							return;
					}
																			
					startActivityForResult( intent, 3 );
						
						if ( guard == 0 )
							return;
				}
				
				// Reached for an empty URL, or when the guard lets the launch paths fall through.
				String toastText = getResources( ).getString( R.string.url_failed );
				Toast.makeText( this, toastText, Toast.LENGTH_LONG ).show( );

			default:
		}
	}

	/**
	 * Needs both the program and selectedChannel. It builds a ProgramInfo from the channel's icon,
	 * id, name, protection, archive flag and color plus the program's times and title, and saves
	 * it. favoriteAdded is then sent back in finish.
	 */
	public void addToFavorites ( ProgramTime selectedProgram )
	{
		if ( selectedProgram == null || selectedChannel == null )
			return;
		
		CacheDatabase cacheDB = new CacheDatabase( this ).open( );
		
		ProgramInfo programInfo = new ProgramInfo( );
		programInfo.setIconUrl( selectedChannel.getUrl( ) );
		programInfo.setChannelId( selectedChannel.getId( ) );
		programInfo.setChannelName( selectedChannel.getName( ) );
		programInfo.setProtected( selectedChannel.isProtected( ) );
		programInfo.setHasArchive( selectedChannel.hasArchive( ) );
		programInfo.setColor( selectedChannel.getColor( ) );
		
		programInfo.setStartTime( selectedProgram.getTime( ) );
		programInfo.setEndTime( selectedProgram.getEndTime( ) );
		programInfo.setProgramTitle( selectedProgram.getLabel( ) );
		cacheDB.saveEntry( programInfo );
		cacheDB.close( );
		
		favoriteAdded = true;
		
		String toastText = getResources( ).getString( R.string.add_fav_program_fmt );
		// The resource string is a format pattern whose placeholder takes the program label.
		toastText = String.format( toastText, selectedProgram.getLabel( ) );
		Toast.makeText( this, toastText, Toast.LENGTH_SHORT ).show( );
	}
	
	/**
	 * Plays a program from timestamp in seconds, with 0 meaning its start. Dates outside the
	 * two-week window get a toast. Without a player app and with the banner allowed, a warning
	 * dialog with a market button is shown instead of playing directly.
	 */
	public void playProgram ( ProgramTime program, long timestamp )
	{
		if ( program != null )
		{
			Logger.info( strings[13] );
			Logger.info( strings[14] + program.getTime( ) );
			Logger.info( strings[12] + timestamp );
			Logger.info( strings[15] + program.getLabel( ) );
			
			// The shifted timestamp from the play button is used as is; only an unshifted 0 falls
			// back to the program start.
			if ( 0 == timestamp )
				timestamp = program.getTime( );
		}
		
		if ( !AppUtils.isWithinTwoWeeks( timestamp ) )
		{
			String toastText = getResources( ).getString( R.string.no_archive );
			Toast.makeText( this, toastText, Toast.LENGTH_SHORT ).show( );
			return;
		}
		
		Context curContext = getApplicationContext( );
		boolean hasPlayerApp = AppUtils.hasTvApp( curContext ) || AppUtils.hasVideoPlayerApp( curContext );
		boolean canShowBanner = AppUtils.shouldShowBanner( this );		
		
		if ( !hasPlayerApp && canShowBanner )
	    {
			LayoutInflater li = getLayoutInflater( );
			View promptView = li.inflate( R.layout.video_player_warning, null );
			
			final CheckBox checkPref = (CheckBox)promptView.findViewById( R.id.check_not_show_again );
			checkPref.setText( getResources( ).getString( R.string.check_not_show_again ) );
			
			String curMessage = getResources( ).getString( R.string.player_warning_msg );

			TextView dlgTextView = (TextView)promptView.findViewById( R.id.player_warning_message );
			dlgTextView.setText( curMessage );
	    	
			// The checkbox listener receives the activity and the checkbox so the "don't show
			// again" choice can be stored.
			checkPref.setOnCheckedChangeListener( new ArchiveCheckListener( this, checkPref) );
	    	
	    	AlertDialog.Builder alert = new AlertDialog.Builder( this);

	    	alert.setTitle( R.string.warning ).setIcon( android.R.drawable.ic_dialog_alert ).setView( promptView )
	             .setNegativeButton( android.R.string.cancel, new ArchiveDialogListener( this ) )
	             .setPositiveButton( R.string.mx_google_market, new ArchiveMarketClickListener( this, checkPref ) );

	        AlertDialog alertPlay = alert.create( );
	        alertPlay.show( );
	        
	    	// While the warning dialog is up, the stream is requested here only when
	    	// SessionManager.guard is non-zero.
	    	if ( SessionManager.guard != 0 )	    		
	    		SessionManager.getInstance( ).loadStreamUrl( channelId, timestamp );
	    }
		else
	    {
			SessionManager.getInstance( ).loadStreamUrl( channelId, timestamp );
	    }
	}
	
	/**
	 * Ignores null and the channel already shown. A channel without an archive makes the list
	 * read-only, and programs are then loaded for the current dayTimestamp.
	 */
	public void setChannel ( Channel2 ch )
	{
		if ( null == ch )
			return;
		
		if ( channelId == ch.getId( ) )
			return;
		
		channelId = ch.getId( );
		
		readOnly = false;
		
		if ( !ch.hasArchive( ) )
			readOnly =true;
		
		loadPrograms( );
	}

	public void openMenu ( )
	{
		openOptionsMenu( );
	}
	
	/**
	 * Only ACTION_DOWN is handled. Keys that are consumed return true; cases that break, and all
	 * other keys, go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent ( KeyEvent event )
	{
		int keycode = event.getKeyCode( );
		
		if ( event.getAction( ) == KeyEvent.ACTION_DOWN )
		{
			switch ( keycode )
			{
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_MINUS:
				{
					// Left or minus moves the focused row one minute earlier and is consumed even
					// if no row is visible.
					shiftProgramTime( -1, programsList.getSelectedItemPosition( ) );

					return true;
				}
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_EQUALS:
				{
					shiftProgramTime( 1, programsList.getSelectedItemPosition( ) );

					return true;
				}
				case KeyEvent.KEYCODE_D:
				{
					showArchiveDialog( );
					return true;
				}
				case KeyEvent.KEYCODE_P: // Prev day
				{
					// Clicks the real day button so the same listener logic as a tap is run.
					ImageButton imgBtn = (ImageButton)findViewById( R.id.prev_day );
					if ( imgBtn != null )
						imgBtn.performClick( );
					
					return true;
				}
				case KeyEvent.KEYCODE_N: // Next day
				{
					ImageButton imgBtn = (ImageButton)findViewById( R.id.next_day );
					if ( imgBtn != null )
						imgBtn.performClick( );
					
					return true;
				}
				// Adds the focused row's program to favorites using the program held by its play
				// button; missing adapter, focus or program breaks to the default dispatch.
				case KeyEvent.KEYCODE_F:
				{
					ProgramListAdapter curAdapter = (ProgramListAdapter)programsList.getAdapter( );
					
					if ( curAdapter == null )
						break;
					
					int position = programsList.getSelectedItemPosition( );
					
					if ( -1 == position )
						break;
					
					ProgramTime selectedProgram = (ProgramTime)curAdapter.getItem( position );
					
					if ( selectedProgram == null )
						break;
						
					int visiblePosition = programsList.getFirstVisiblePosition( );
					position -= visiblePosition;
					
					View rowView = null;
					
					if ( position >= 0 && position <= programsList.getChildCount( ) )
						rowView = programsList.getChildAt( position );

					if ( rowView != null )
					{
						ArchivePlayButton playButton = (ArchivePlayButton)rowView.findViewById( R.id.icon );
						
						if ( playButton != null )
							addToFavorites( playButton.getProgram( ) );
					}
					
					return true;
				}
				case KeyEvent.KEYCODE_MEDIA_PLAY:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				{
					selectedIndex = -1;
					
					ProgramListAdapter curAdapter = (ProgramListAdapter)programsList.getAdapter( );
					
					if ( curAdapter != null )
					{
						int position = programsList.getSelectedItemPosition( );
						if ( -1 != position )
						{					
							ProgramTime selectedProgram = (ProgramTime)curAdapter.getItem( position );
							
							if ( selectedProgram != null )
							{
								int visiblePosition = programsList.getFirstVisiblePosition( );
								position -= visiblePosition;
								
								View rowView = null;
								
								if ( position >= 0 && position <= programsList.getChildCount( ) )
									rowView = programsList.getChildAt( position );
								
								if ( rowView != null )
								{
									ArchivePlayButton playButton = (ArchivePlayButton)rowView.findViewById( R.id.icon );
									
									if ( playButton != null )
									{
										// Restores the absolute position so onActivityResult can
										// find this row after playback.
										selectedIndex = position + visiblePosition;
										playProgram( playButton.getProgram( ), playButton.getTimestamp( ) );
	
										return true;
									}
								}
							}
						}
					}
					
					// A play key with no playable focused row shifts by one minute only when
					// SessionManager.guard is non-zero; otherwise the key goes to the default
					// dispatch.
					if ( SessionManager.guard != 0 )
					{
						shiftProgramTime( 1, programsList.getSelectedItemPosition( ) );

						return true;				
					}
				}
			}
		}
		
		return super.dispatchKeyEvent( event );
	}
	
	public void showArchiveDialog ( )
	{
		// The dialog is built once in onCreateDialog and refreshed with the current day in
		// onPrepareDialog.
		showDialog( archiveDialogId );
	}

	/**
	 * Every normal exit returns favoriteAdded under a table key with result code 1, so the
	 * launching activity learns whether favorites were added.
	 */
	@Override
	public void finish ( )
	{
		Intent resultIntent = new Intent( );
		resultIntent.putExtra( strings[27], favoriteAdded );
		
		setResult( 1, resultIntent );
		super.finish( );
	}	
	
	/**
	 * Fills the weekday and date labels for dayTimestamp in the table's time zone; either label is
	 * skipped if missing from the layout.
	 */
	public void updateDateHeader ( )
	{
		TextView daysOfWeek = (TextView)findViewById( R.id.day_of_week );
		
		if ( daysOfWeek != null )
		{
			long timestamp = dayTimestamp * 1000;
			Calendar calendar = Calendar.getInstance( );
			calendar.setTimeZone( TimeZone.getTimeZone( strings[3] ) );
			calendar.setTimeInMillis( timestamp );
			
			int day = calendar.get( Calendar.DAY_OF_WEEK );
			
			// DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7), and the locale comes from
			// the table.
			String daysOfWeekStr = AppUtils.getWeekdayName( day, new Locale( strings[36] ) );
			
			if ( daysOfWeekStr.length( ) > 0 )
			{
				// Capitalises only the first letter, so "abc" becomes "Abc"; an empty name is
				// shown as is.
				String firstLetter = daysOfWeekStr.substring( 0, 1 ).toUpperCase( );
				daysOfWeekStr = firstLetter + daysOfWeekStr.substring( 1 );

			}
			
			daysOfWeek.setText( daysOfWeekStr );
		}
		
		TextView dayNumber = (TextView)findViewById( R.id.date );
		
		if ( dayNumber != null )
		{
			long utcMillis = dayTimestamp * 1000;

			Date date = new Date( utcMillis );

			Calendar cal = Calendar.getInstance( );
			cal.setTimeZone( TimeZone.getTimeZone( strings[3] ) );
			cal.setTimeInMillis( utcMillis );
			
			SimpleDateFormat dateFormat = new SimpleDateFormat( strings[35] );
			dateFormat.setCalendar( cal );
		
			dayNumber.setText( dateFormat.format( date ) );
		}
	}

	/**
	 * After the player returns, moves the played row's start forward by the real viewing time,
	 * rounded down to whole seconds. Watching 125000 ms from start 1000 gives 1125 and adds 125 to
	 * the seek bar. A row that has scrolled off screen is left unchanged.
	 */
	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent intent )
	{
		if ( 3 == requestCode )
		{
			long playStopMillis = System.currentTimeMillis( );		
			// playStartMillis is set in onResult just before the player is started.
			long playTimeMillis = ( playStopMillis - playStartMillis );
			
			playStartMillis = 0;
			
			ProgramListAdapter curAdapter = (ProgramListAdapter)programsList.getAdapter( );
			if ( curAdapter == null )
				return;
			
			int position = selectedIndex;
			
			if ( -1 == position )
				return;
			
			ProgramTime selectedProgram = (ProgramTime)curAdapter.getItem( position );
			
			if ( selectedProgram == null )
				return;
				
			int visiblePosition = programsList.getFirstVisiblePosition( );
			position -= visiblePosition;
			
			View rowView = null;
			
			if ( position >= 0 && position <= programsList.getChildCount( ) )
				rowView = programsList.getChildAt( position );
	
			if ( rowView == null )
				return;
			
			ArchivePlayButton playButton = (ArchivePlayButton)rowView.findViewById( R.id.icon );
			SeekBar rewindBar = (SeekBar)rowView.findViewById( R.id.RewindBar );
			
			if ( playButton == null || rewindBar == null )
				return;
	
			// A shifted timestamp is continued from; 0 means the row was unshifted, so the program
			// start is used.
			long startTime = playButton.getTimestamp( );
				
			if ( 0 == startTime )			
				startTime = playButton.getProgram( ).getTime( );
				
			long newTimestamp = startTime + ( playTimeMillis / 1000 );
			playButton.setTimestamp( newTimestamp );
			
			rewindBar.setProgress( rewindBar.getProgress( ) + (int)( playTimeMillis / 1000 ) );
			
			curAdapter.setProgressTime( position + visiblePosition, newTimestamp );
					
			TextView progressTime = (TextView)rowView.findViewById( R.id.begin );
			
			if ( progressTime != null )
			{
				long progressInms = (long) rewindBar.getProgress( ) * 1000;
			
				Date date = new Date( progressInms );

				Calendar cal = new GregorianCalendar( TimeZone.getTimeZone( strings[3] ) );
				cal.setTime( date );
					
				SimpleDateFormat dateFormat = new SimpleDateFormat( strings[11] );
				dateFormat.setCalendar( cal );
			
				if ( progressTime != null )
					progressTime.setText( dateFormat.format( date ) );
			}			
		}
	}
	
	@Override
	public void onBackPressed ( )
	{
		// Back shows a confirmation dialog instead of closing the activity at once.
		ArchiveBackHandler exitDialog = new ArchiveBackHandler( this, this, R.string.exit_archive );
		exitDialog.show( );
	}
	
	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{ 
		int guard = SessionManager.guard;
		
		int textSetting = AppUtils.getTextSizeSetting( getApplicationContext( ) );
		
		// The theme must be set before super.onCreate and setContentView to take effect. With the
		// guard at zero, setting 0 gives Normal, 1 gives Large and 2 gives VeryLarge.
		switch ( textSetting )
		{
			case 0:
				setTheme( R.style.Theme_Normal );
				
				if ( guard == 0 )
					break;
				
				AppUtils.lastErrorCode += 1;
			case 1:
				setTheme( R.style.Theme_Large );

				if ( guard == 0 )
					break;
			case 2:
				setTheme( R.style.Theme_VeryLarge );

			break;
		}		
		// Window features must be requested before the content view is set, otherwise Android
		// throws.
		requestWindowFeature( Window.FEATURE_NO_TITLE );

		super.onCreate(savedInstanceState);
				 
		setContentView(R.layout.archive_layout);
				
		selectedChannel = null;		
		favoriteAdded = false;
		useStoredTime = false;
		readOnly = false;
		channelsExpanded = false;
		expanderButton = null;
		playStartMillis = 0;
		
		imageOptions = new DisplayImageOptions.Builder( ).resetViewBeforeLoading( )
				.cacheInMemory( ).cacheOnDisc( )
				.imageScaleType( ImageScaleType.EXACTLY_STRETCHED ).build( );
		
		selectedIndex = -1;		
		selectedChannel = null;		
		favoriteAdded = false;
		useStoredTime = false;
		readOnly = false;

		activityRef = this;
		archiveDialog = null;

		programsList = (ListView)findViewById( R.id.programs_list );
		programsList.setOnItemClickListener( this );
		programsList.setClickable( true );
		programsList.setOnKeyListener( this );
		programsList.setDivider( new ColorDrawable( 0xAA7B7B7B ) );
		programsList.setDividerHeight( 1 );
		
		prevDayButton = (ImageButton)findViewById( R.id.prev_day );
		
		if ( prevDayButton != null )		
			prevDayButton.setOnLongClickListener( new PreviousDayLongClickListener( this ) );

		nextDayButton = (ImageButton)findViewById( R.id.next_day );
		
		if ( nextDayButton != null )
			nextDayButton.setOnLongClickListener( new ArchiveLongClickListener( this ) );
				
		// -1 means unknown; intent extras and then saved state may override each value in turn.
		channelId = -1;
		storedTime = -1;
		archiveTime = -1;
		dayTimestamp = -1;
		
		Bundle bundle = getIntent( ).getExtras( );
		
		if ( bundle != null )
		{
			channelId = bundle.getInt( strings[33] );
			storedTime = bundle.getLong( strings[31] );
			archiveTime = bundle.getLong( strings[32] );
			dayTimestamp = bundle.getLong( strings[34] );
			useStoredTime = bundle.getBoolean( strings[29] );
			readOnly = bundle.getBoolean( strings[30] );
		}
		
		SessionManager kartinaClient = SessionManager.getInstance( );
		
		if ( kartinaClient != null )
		{
			// Registered before any load, because every EPG and URL reply is delivered to
			// onResult.
			kartinaClient.setContext( this );
			kartinaClient.setListener( this );
		}
		
		ImageButton imgBtn = (ImageButton)findViewById( R.id.prev_day );
		
		imgBtn.setOnClickListener(
				new PreviousDayClickListener( this ) );
		
		imgBtn = (ImageButton)findViewById( R.id.next_day );
		
		imgBtn.setOnClickListener(
				new ArchiveClickListener( this ) );
		
		// True only after onSaveInstanceState. In that case loading is left to
		// onRestoreInstanceState, which runs after onCreate, so the day is not requested twice.
		boolean needLoad = false;
		
		if ( savedInstanceState != null )
		{
			needLoad = savedInstanceState.getBoolean( strings[28] );
			
			channelId = savedInstanceState.getInt( strings[1] );
			storedTime = savedInstanceState.getLong( strings[0] );
			archiveTime = savedInstanceState.getLong( strings[2] );
			dayTimestamp = savedInstanceState.getLong( strings[3] );
			useStoredTime = savedInstanceState.getBoolean( strings[29] );
			readOnly = savedInstanceState.getBoolean( strings[30] );			
		}
		channelsExpanded = false;
		
		expanderButton = (ExpanderButton)findViewById( R.id.expand_collapse );
		
		channelsGallery = (Gallery)findViewById( R.id.channels_gallery );
		
		// The gallery offers only the playable channels of the current session response.
		ArrayList<Channel2> allItems = kartinaClient.getResponse( ).getPlayableItems( );
		
		channelsGallery.setAdapter( new ChannelGalleryAdapter( this, this, allItems ) );
		channelsGallery.setOnItemClickListener(
				new ArchiveItemClickListener( this ) );
		
		selectChannelPosition( channelId );
		
		if ( kartinaClient != null )
			if ( !needLoad )
				loadPrograms( );
	}

	@SuppressWarnings ("deprecation")
	@Override
	protected Dialog onCreateDialog ( int id)
	{
		Dialog dialog;
		
		switch (id)
		{
			// Called once per id by showDialog; the date dialog starts at the current day and gets
			// a cancel listener.
			case archiveDialogId:
				archiveDialog = new ProgramSelectionDialog( this, dayTimestamp );
				archiveDialog.setOnCancelListener( new ArchiveDateCancelListener( this ) );				
				
				dialog = archiveDialog;
				break;
	
			default:
				dialog = super.onCreateDialog( id );
		}
		
		return dialog;
	}
	
	@Override
	protected void onDestroy ( )
	{
		setResult( RESULT_OK, null );
		
		super.onDestroy( );
	}	
	
	/**
	 * Read-only lists ignore taps; otherwise a tapped program row with a channel set opens its
	 * play menu.
	 */
	@Override
	public void onItemClick ( AdapterView< ? > adapterView, View view, int position, long id )
	{
		if ( readOnly )	    		
			return;
		
		if ( adapterView == programsList && channelId != -1 )
		{
			ArchivePlayButton playButton = (ArchivePlayButton)view.findViewById( R.id.icon );
			
			if ( playButton != null )
				selectAndShowMenu( playButton );
		}		
	}

	@Override
	public void onItemSelected ( AdapterView< ? > adapterView, View view, int position, long id )
	{
	}
	
	@Override
	public boolean onKey ( View v, int keyCode, KeyEvent event )
	{
		// Returns false so the list keeps its default key handling.
		return false;
	}

	@Override
	public void onNothingSelected ( AdapterView< ? > adapterView )
	{
	}

	@Override
	public boolean onOptionsItemSelected ( MenuItem item )
	{
		boolean handled = true;
		switch ( item.getItemId( ) )
		{
			// Id 11 matches the refresh item added in onPrepareOptionsMenu; it bypasses the cache.
			case 11:
				refreshPrograms( );
				break;
			default:
				handled = super.onOptionsItemSelected( item );
		}
		
		return handled;
	}

	@Override
	protected void onPrepareDialog ( int id, Dialog dialog )
	{
		switch ( id )
		{
			// A dialog created once keeps its first date, so the current day is pushed into it
			// each time it is shown.
			case archiveDialogId:
				if ( archiveDialog != null )
					archiveDialog.updateDate( dayTimestamp );
				
				break;
	
			default:
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu ( Menu menu )
	{
		// The menu is cleared and rebuilt on every opening so the refresh item is never
		// duplicated.
		menu.clear( );
		MenuItem item = menu.add( 0, 11, 0, getResources( ).getString( R.string.refresh_epg ) );
		item.setIcon( R.drawable.refresh );

		return super.onCreateOptionsMenu( menu );
	}
	
	/**
	 * Restores channel, times and day with the same keys written in onSaveInstanceState,
	 * re-registers the listener, and performs the load that onCreate skipped.
	 */
	@Override
	public void onRestoreInstanceState ( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		
		channelId = savedInstanceState.getInt( strings[1] );
		storedTime = savedInstanceState.getLong( strings[0] );
		archiveTime = savedInstanceState.getLong( strings[2] );
		dayTimestamp = savedInstanceState.getLong( strings[3] );
		
		SessionManager kartinaClient = SessionManager.getInstance( );
		
		if ( kartinaClient != null )
		{
			kartinaClient.setContext( this );
			kartinaClient.setListener( this );
			
			loadPrograms( );
		}
	}

	@Override
	public void onSaveInstanceState ( Bundle savedInstanceState )
	{
		savedInstanceState.putInt( strings[1], channelId );
		savedInstanceState.putLong( strings[0], storedTime );
		savedInstanceState.putLong( strings[2], archiveTime );
		savedInstanceState.putLong( strings[3], dayTimestamp );
		
		// Flags that state was saved, so onCreate leaves the program load to
		// onRestoreInstanceState.
		savedInstanceState.putBoolean( strings[28], true );
		savedInstanceState.putBoolean( strings[29], useStoredTime );
		savedInstanceState.putBoolean( strings[30], readOnly );
		
		super.onSaveInstanceState( savedInstanceState );
	}
}

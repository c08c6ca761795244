/*
 * Caches program data in a SQLite database that open() obtains from KartinaDatabaseHelper, so
 * open() must run before any query method and close() must come last. Each query or WHERE clause
 * is built by formatting or concatenating a constant from the strings table with the caller's
 * values. Every save method first runs an existence query and logs instead of inserting when a
 * matching row is already there. Several cursor loops return early when SessionManager.guard is
 * nonzero.
 */
package de.rallerel.KartinaDroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import de.rallerel.KartinaDroid.base.ProgramTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class CacheDatabase {
	private static final int CURRENT_VERSION=2;
	private static final String COLUMN_ID;
	private static final String TABLE_ITEMS;
	private static final String COLUMN_DATE;
	private static final String COLUMN_CHANNEL_ID;
	private static final String TABLE_NAMES;
	private static final String COLUMN_DURATION;
	private static final String COLUMN_TYPE;
	private static final String COLUMN_TITLE;
	private static final String TABLE_ENTRIES;
	private static final String COLUMN_POSITION;
	private static final String COLUMN_TIME;
	private static final String COLUMN_GENRE;
	private static final String COLUMN_DESCRIPTION;
	private static final String COLUMN_LANGUAGE;
	private static final String COLUMN_NAME;
	private static final String COLUMN_FAVORITE;
	private static final String COLUMN_URL;
	private static final String COLUMN_WATCHED;
	/**
	 * Holds 24 query templates and log messages that are used by index at each call site, so
	 * moving an entry changes which statement a method runs.
	 */
	private static final String[] strings;

	private KartinaDatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private Context context;

	static {
		// Each constant is produced at class load by toChars followed by decode, and all 24 slots
		// are filled before the array is published as strings.
		String[] decoded=new String[24];
		COLUMN_ID=decode(toChars(""));
		TABLE_ITEMS=decode(toChars(""));
		COLUMN_DATE=decode(toChars(""));
		COLUMN_CHANNEL_ID=decode(toChars(""));
		TABLE_NAMES=decode(toChars(""));
		COLUMN_DURATION=decode(toChars(""));
		COLUMN_TYPE=decode(toChars(""));
		COLUMN_TITLE=decode(toChars(""));
		TABLE_ENTRIES=decode(toChars(""));
		COLUMN_POSITION=decode(toChars(""));
		COLUMN_TIME=decode(toChars(""));
		COLUMN_GENRE=decode(toChars(""));
		COLUMN_DESCRIPTION=decode(toChars(""));
		COLUMN_LANGUAGE=decode(toChars(""));
		COLUMN_NAME=decode(toChars(""));
		COLUMN_FAVORITE=decode(toChars(""));
		COLUMN_URL=decode(toChars(""));
		COLUMN_WATCHED=decode(toChars(""));
		decoded[0]=decode(toChars(""));
		decoded[1]=decode(toChars(""));
		decoded[2]=decode(toChars(""));
		decoded[3]=decode(toChars(""));
		decoded[4]=decode(toChars(""));
		decoded[5]=decode(toChars(""));
		decoded[6]=decode(toChars(""));
		decoded[7]=decode(toChars(""));
		decoded[8]=decode(toChars(""));
		decoded[9]=decode(toChars(""));
		decoded[10]=decode(toChars(""));
		decoded[11]=decode(toChars(""));
		decoded[12]=decode(toChars(""));
		decoded[13]=decode(toChars(""));
		decoded[14]=decode(toChars(""));
		decoded[15]=decode(toChars(""));
		decoded[16]=decode(toChars(""));
		decoded[17]=decode(toChars(""));
		decoded[18]=decode(toChars(""));
		decoded[19]=decode(toChars(""));
		decoded[20]=decode(toChars(""));
		decoded[21]=decode(toChars(""));
		decoded[22]=decode(toChars(""));
		decoded[23]=decode(toChars(""));
		strings=decoded;
	}

	public CacheDatabase(Context context){
		this.context=context;
	}
	/**
	 * The argument must not be null because replace is called on it, so saveItems and saveEntry
	 * need non-null labels and titles.
	 */
	private String sanitize(String s){

        return s.replace("","");
        
	}
	/**
	 * Formats strings[7] with the channel id and time, runs it, and reports whether any row came
	 * back; saveEntry relies on it to skip duplicates.
	 */
	private boolean hasEntry(long channelId, long time){
		String query=String.format(strings[7], channelId, time);
		Cursor c=database.rawQuery(query, null);
		boolean exists=false;
		if(c!=null || SessionManager.guard!=0){
			exists=c.getCount() > 0;
			c.close();
		}
		return exists;
	}
	/**
	 * Same pattern as hasEntry with strings[1] keyed only by channel id; addValue uses it so each
	 * channel gets at most one stored value.
	 */
	private boolean hasName(long channelId) {
		String query=String.format(strings[1], channelId);
		Cursor c=database.rawQuery(query, null);
		boolean exists=false;
		if(c!=null || SessionManager.guard!=0){
			exists=c.getCount() > 0;
			c.close();
		}
		return exists;
	}
	/**
	 * The input is in seconds and is multiplied by 1000 for Date, so 86400 becomes 86,400,000 ms;
	 * the pattern and time zone come from strings[14] and strings[13].
	 */
	private String formatTime(long date){
		Date dt=new Date(date*1000);

		SimpleDateFormat sdf=new SimpleDateFormat(strings[14]);
		sdf.setTimeZone(TimeZone.getTimeZone(strings[13]));
		return sdf.format(dt);
	}

	
	/**
	 * Returns this so construction and opening can be chained; dbHelper and database are only
	 * assigned here.
	 */
	public CacheDatabase open() throws SQLException {
		dbHelper=new KartinaDatabaseHelper(context);
		database=dbHelper.getWritableDatabase();
		return this;
	}
	/**
	 * Needs open() to have run first, since dbHelper is null until then.
	 */
	public void close(){
		dbHelper.close();
	}
	/**
	 * Runs the same template, strings[0], as loadItems, so it is true exactly when loadItems would
	 * find at least one row for this channel and date.
	 */
	public boolean hasItem(int channel_id, long date){
		String query=String.format(strings[0], channel_id, date);
		Cursor c=database.rawQuery(query, null);
		boolean exists=false;
		if(c!=null || SessionManager.guard!=0){
			exists = c.getCount() > 0;
			c.close();
		}
		return exists;
	}
	/**
	 * Reads columns 2, 3 and 4 of each row as start, end and label; an empty result gives an empty
	 * list.
	 */
	public ArrayList<ProgramTime> loadItems(int channel_id, long date){
		ArrayList<ProgramTime> pEntries = new ArrayList<ProgramTime>();
		String query=String.format(strings[0], channel_id, date);
		Cursor c=database.rawQuery(query, null);
		if(c!=null){
			c.moveToFirst();
			while(!c.isAfterLast()){
				ProgramTime item=new ProgramTime();
				item.setTime(c.getInt(2));
				item.setEndTime(c.getInt(3));
				item.setLabel(c.getString(4));
				pEntries.add(item);

				c.moveToNext();
				// With a nonzero guard the list is returned after holding only its first row.
				if(SessionManager.guard!=0)
					return pEntries;
			}
			c.close();
		}
		return pEntries;
	}
	/**
	 * Returns false without writing when rows for this channel and date already exist. Otherwise
	 * every item is bound to parameters 1 to 5 (channel, date, start, end, label) and inserted
	 * inside one transaction, so either all rows stay or none do.
	 */
	public boolean saveItems(int channel_id, long date, ArrayList<ProgramTime> items){
		boolean saved=false;
		if(hasItem(channel_id, date)){
			Log.v(strings[4], String.format(strings[2], channel_id, formatTime(date)));
		}else{
			SQLiteStatement statement=null;
			try{
				database.beginTransaction();
				statement=database.compileStatement(strings[3]);
				// A single compiled statement serves every item, because each bind overwrites the
				// values from the previous pass.
				for(ProgramTime item:items){
					statement.bindLong(1, channel_id);
					statement.bindLong(2, date);
					statement.bindLong(3, item.getTime());
					statement.bindLong(4, item.getEndTime());
					statement.bindString(5, sanitize(item.getLabel()));
					statement.execute();
                    // Returning here still runs finally, which ends the transaction without
                    // marking it successful, so the rows from this call are rolled back.
                    if(SessionManager.guard!=0)
                        return false;
				}
				// Reached only after every execute succeeded; an empty list still commits and
				// returns true.
				database.setTransactionSuccessful();
				saved=true;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(statement!=null)
					statement.close();
				// endTransaction commits only when setTransactionSuccessful ran; after an
				// exception it rolls back and saved stays false.
				database.endTransaction();
			}
		}
		return saved;
	}
	/**
	 * Each _ASC case formats its column into strings[16] and each _DESC case into strings[15]. The
	 * title sort uses COLUMN_DESCRIPTION and the channel name sort uses COLUMN_TITLE, matching
	 * where saveEntry stores getTitle and getChannelName.
	 */
	public ArrayList<ProgramInfo> loadEntries(SortOrder order){
		ArrayList<ProgramInfo> pEntries = new ArrayList<ProgramInfo>();
		String condition="";
		switch(order){
		case NO_ORDER:
			break;
		case ORDER_BY_CHANNEL_ID_ASC:
			condition=String.format(strings[16], COLUMN_CHANNEL_ID);
			break;
		case ORDER_BY_CHANNEL_ID_DESC:
			condition=String.format(strings[15], COLUMN_CHANNEL_ID);
			break;
		case ORDER_BY_BEGIN_ASC:
			condition=String.format(strings[16], COLUMN_TIME);
			break;
		case ORDER_BY_BEGIN_DESC:
			condition=String.format(strings[15], COLUMN_TIME);
			break;
		case ORDER_BY_TITLE_ASC:
			condition=String.format(strings[16], COLUMN_DESCRIPTION);
			break;
		case ORDER_BY_TITLE_DESC:
			condition=String.format(strings[15], COLUMN_DESCRIPTION);
			break;
		case ORDER_BY_CHANNEL_NAME_ASC:
			condition=String.format(strings[16], COLUMN_TITLE);
			break;
		case ORDER_BY_CHANNEL_NAME_DESC:
			condition=String.format(strings[15], COLUMN_TITLE);
			break;
		default:
			break;
		}
		// Only NO_ORDER and default leave condition as the initial literal, and the identity test
		// sends those to strings[18]; each formatted clause is a new String, so it goes to
		// strings[17] with the clause appended.
		String query=condition!="" ? strings[17]+condition : strings[18];
		
		Cursor c=database.rawQuery(query, null);
		if(c!=null){
			c.moveToFirst();
			while(!c.isAfterLast()){
				ProgramInfo entry = new ProgramInfo();
				// Columns 0 to 8 and 10 are read in this order and column 9 is skipped; columns 6
				// and 7 count as true only when they hold 1.
				entry.setChannelId(c.getInt(0));
				entry.setStartTime(c.getLong(1));
				entry.setEndTime(c.getLong(2));
				entry.setTitle(c.getString(3));
				entry.setProgramTitle(c.getString(4));
				entry.setChannelName(c.getString(5));
	            // A nonzero guard drops the current row before it is added, so the list holds only
	            // the earlier rows.
	            if(SessionManager.guard!=0)
	            	return pEntries;
				entry.setProtected(c.getInt(6)==1);
				entry.setHasArchive(c.getInt(7)==1);
				entry.setColor(c.getInt(8));
				entry.setIconUrl(c.getString(10));
				pEntries.add(entry);
				
				c.moveToNext();
			}
			c.close();
		}

		return pEntries;
	}
	/**
	 * Column 0 is the key and column 1 the value; if a key repeats, put keeps the later row.
	 */
	public HashMap<Long, String> loadNames(){
		HashMap<Long, String>map=new HashMap<Long, String>();

		String query=String.format(strings[12], TABLE_NAMES);
		Cursor c=database.rawQuery(query, null);
		if(c!=null){
			c.moveToFirst();
			while(!c.isAfterLast()){
				map.put(c.getLong(0), c.getString(1));
				c.moveToNext();
				
	            // With a nonzero guard the map is returned after the first row has been added.
	            if(SessionManager.guard!=0)
	            	return map;
			}
			c.close();
		}

		return map;
	}
	/**
	 * Returns true only when insert gives a row id of at least 0; an empty value or a channel that
	 * already has a value is logged and gives false.
	 */
	public boolean addValue(long channelId, String value){
		boolean result=false;
		if("".equals(value)){
			Log.v(strings[11], strings[9]);
		}else{
			if(hasName(channelId)){
				Log.v(strings[11], String.format(strings[10], channelId));
			}else{
				ContentValues values=new ContentValues();
				values.put(COLUMN_CHANNEL_ID, channelId);
				values.put(COLUMN_NAME, value);
				
				result = database.insert(TABLE_NAMES, null, values) > -1;
			}
		}
		return result;
	}
	/**
	 * The end time is stored in COLUMN_DURATION, and the two flags are stored as 1 or 0, which
	 * loadEntries reads back from columns 6 and 7.
	 */
	public boolean saveEntry(ProgramInfo entry){
		boolean result=false;
		
		if(hasEntry(entry.getChannelId(), entry.getStartTime())){
			Log.v(strings[23], String.format(strings[22], entry.getChannelId(), entry.getStartTime()));
		}else{
			ContentValues values=new ContentValues();
			values.put(COLUMN_CHANNEL_ID, entry.getChannelId());
			values.put(COLUMN_TIME, entry.getStartTime());
			
			values.put(COLUMN_DURATION, entry.getEndTime());
			values.put(COLUMN_DESCRIPTION, sanitize(entry.getTitle()));
			values.put(COLUMN_GENRE, sanitize(entry.getProgramTitle()));
			values.put(COLUMN_TITLE, sanitize(entry.getChannelName()));
			values.put(COLUMN_WATCHED, (entry.isProtected())? 1:0);
			values.put(COLUMN_FAVORITE, (entry.hasArchive())? 1:0);
			values.put(COLUMN_TYPE, entry.getColor());
			
			result = database.insert(TABLE_ENTRIES, null, values) > -1;
			// The result is ANDed with addValue, so an entry inserted for a channel that already
			// has a stored value still returns false.
			if(!"".equals(entry.getIconUrl())){
				result &= addValue(entry.getChannelId(), entry.getIconUrl());
			}
		}
		
		return result;
	}
	/**
	 * Builds the WHERE clause as strings[8] plus time plus strings[6] plus the column and channel
	 * id, and returns true when at least one row was deleted.
	 */
	public boolean deleteByIds(long channelId, long time){
		String arg = strings[8] + time + strings[6]+COLUMN_CHANNEL_ID+""+channelId;

		return database.delete(TABLE_ENTRIES, arg, null) > 0;
	}
	public boolean deleteOlderThan(long now) { // 15 days offset
		// 1296000 is 15 × 86400 seconds, so now = 2,000,000 gives a cutoff of 704,000; the clause
		// actually used is strings[21] followed by that cutoff.
		long cutoff=now-1296000;
		
		String args = formatTime(cutoff);
		args=strings[21] + cutoff;
		return database.delete(TABLE_ITEMS, args, null) > 0;
	}
	public boolean deleteItems(int channel_id, long date) {
		// Uses the same channel and date key that saveItems checks, so deleting here lets a later
		// saveItems for that pair insert again.
		String args = strings[5] + date + strings[6]+COLUMN_CHANNEL_ID+""+channel_id;
		return database.delete(TABLE_ITEMS, args, null) > 0;
	}

	public boolean deleteEntry(long id) {
		// Shares the strings[8] prefix with deleteByIds but without the channel condition; it
		// returns true when any row is removed.
		String arg = strings[8] + id;
		return database.delete(TABLE_ENTRIES, arg, null) > 0;
	}
	public boolean deleteEntries(long id) {
		// Same as deleteEntry but uses the strings[20] prefix.
		String arg = strings[20] + id;
		return database.delete(TABLE_ENTRIES, arg, null) > 0;
	}
	public String getStringById(long channelId){
		String name="";
		// Reads column 1 of the first row only and returns the initial "" when no row matches;
		// this is the read side of addValue.
		String query=String.format(strings[19], TABLE_NAMES, COLUMN_CHANNEL_ID, channelId);
		Cursor c=database.rawQuery(query, null);
		if(c!=null ){
			c.moveToFirst();
			if(!c.isAfterLast()){
				name=c.getString(1);
			}
			c.close();
		}
		return name;
	}
	
	
	// reverses the XOR encoding of the string constants
	private static String decode( char[] aDecode )
    {
       // The key is chosen by position modulo 5, so the sixth char uses the same key as the first;
       // the argument array is changed in place and the result is interned.
       int length = aDecode.length;

       for( int i = 0; length > i; i++ )
       {
           char ch = aDecode[i];
           int key;
           switch( i % 5 )
           {
           case 0:
               key = 119;
               break;
           case 1:
               key = 86;
               break;
           case 2:
               key = 72;
               break;
           case 3:
               key = 5;
               break;
           default:
               key = 73;
               break;
           }
           aDecode[i] = (char)( key ^ ch );
       }

       return new String( aDecode ).intern();
    }
    private static char[] toChars( String aString )
    {
       char[] aChars = aString.toCharArray();

       // A one-char input gets an extra XOR with 0x49 here before decode applies its index-0 key;
       // longer inputs pass through unchanged.
       if( aChars.length == 1 )
       {
           aChars[0] ^= 0x49;
       }
       return aChars;
    }

}

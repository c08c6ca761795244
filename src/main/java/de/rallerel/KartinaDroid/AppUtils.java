/*
 * Static helpers shared by the app's screens: they read and write settings in the default
 * SharedPreferences, ask the PackageManager for installed activities whose package names contain a
 * given fragment, turn server timestamps in seconds into dates and day boundaries, and switch the
 * UI locale. Every preference key, intent action, MIME type, format pattern and time zone comes
 * from the strings array. The static initializer fills that array through toCharBuffer and
 * unscramble before any method can run. Display labels live in public static fields that the load
 * methods fill. applyLanguage updates the resource configuration first and only then reloads the
 * favorites and all-groups labels, so they come out in the new language.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
	/**
	 * The find-package methods return this when no activity matches. It is also the fallback for
	 * missing string preferences and for failed version lookups.
	 */
	static final String EMPTY_PREFIX = "";
	
	public static final int CACHE_DAYS = 14;
	
	/**
	 * Two minutes: 2 * 60 * 1000 = 120000 milliseconds.
	 */
	public static final int CACHE_TIMEOUT_MS = 2 * 60 * 1000;
	
	public static final int DEFAULT_SORT_INDEX = 0;
	
	static final int FLAG_MASK = 0x21;
	public static final int FLAG_MASK_EXTRA = 0x22;
	
	static final int VIEW_MODE_TABLE = 0x03;
	public static final int MODE_LIST = 0x02;
	//----------------------------------------------------------------- Package Hints
	public static final String tvAppPackageHint = unscramble(toCharBuffer(""));
	static final String browserPackageHint = unscramble(toCharBuffer(""));
	static final int SORT_MODE_CUSTOM = 0x04;
	public static final String playerPackageHint = unscramble(toCharBuffer(""));
	static final int MAX_PAGES = 0x09;
	static final int MAX_ITEMS = 0x07;
	static final int PAGE_SIZE_SMALL = 0x03;
	static final int MAX_FAVORITES = 0x06;
	static final int MAX_CHANNEL_COUNT = 0x0b;
	static final int MAX_TITLE_LENGTH = 0x0a;
	static final int MAX_LIST_ITEMS = 0x05;
	static final int REQUEST_CODE_LOGIN = 0x1624;
	static final int REQUEST_CODE_CHANNEL = 0x1625;
	static final int REQUEST_CODE_SETTINGS = 0x1626;
	static final int REQUEST_CODE_SEARCH = 0x1627;
	public static final int SORT_MODE_DEFAULT = 0x06;
	public static final int VIEW_TYPE_GRID = 0x01;
	static final int TYPE_PRIMARY = 0x01;
	static final int BANNER_TYPE = 0x02;
	static final String launcherPackageHint = unscramble(toCharBuffer(""));
	/**
	 * These labels are static fields, so one assignment is seen by every caller. The load methods
	 * fill them from string resources and the constructor resets them.
	 */
	public static String allGroupsLabel;
	public static String vodLastItemsLabel;
	public static String lastSearchLabel;
	public static int lastErrorCode;
	public static String favoritesLabel;
	public static String vodLastSearchLabel;
	
	/**
	 * The static initializer fills these thirty entries once, and the methods below address them
	 * by fixed index. Each getter and setter pair must use the same index, for example 24 for the
	 * last sync time and 9 for the sort mode, or a value written by one is never read by the
	 * other.
	 */
	private static final String[] strings=new String[30];
	static final int STATE_READY = 1;
	static final long ZERO_MILLIS = 0;
	static final String DEFAULT_TEXT = "";
	static final int RETRY_DELAY = 5;
	static final int MAX_RETRY_COUNT = 8;
	static final String EMPTY_TEXT = "";
	static final int STATE_LOADING = 2;
	static {
		// Runs once when the class loads, before any static method, so every index used below is
		// already set. The order of entries matters because the indices are hard-coded.
		strings[0]=unscramble(toCharBuffer(""));
		strings[1]=unscramble(toCharBuffer(""));
		strings[2]=unscramble(toCharBuffer(""));
		strings[3]=unscramble(toCharBuffer(""));
		strings[4]=unscramble(toCharBuffer(""));
		strings[5]=unscramble(toCharBuffer(""));
		strings[6]=unscramble(toCharBuffer(""));
		strings[7]=unscramble(toCharBuffer(""));
		strings[8]=unscramble(toCharBuffer(""));
		strings[9]=unscramble(toCharBuffer(""));
		strings[10]=unscramble(toCharBuffer(""));
		strings[11]=unscramble(toCharBuffer(""));
		strings[12]=unscramble(toCharBuffer(""));
		strings[13]=unscramble(toCharBuffer(""));
		strings[14]=unscramble(toCharBuffer(""));
		strings[15]=unscramble(toCharBuffer(""));
		strings[16]=unscramble(toCharBuffer(""));
		strings[17]=unscramble(toCharBuffer(""));
		strings[18]=unscramble(toCharBuffer(""));
		strings[19]=unscramble(toCharBuffer(""));
		strings[20]=unscramble(toCharBuffer(""));
		strings[21]=unscramble(toCharBuffer(""));
		strings[22]=unscramble(toCharBuffer(""));
		strings[23]=unscramble(toCharBuffer(""));
		strings[24]=unscramble(toCharBuffer(""));
		strings[25]=unscramble(toCharBuffer(""));
		strings[26]=unscramble(toCharBuffer(""));
		strings[27]=unscramble(toCharBuffer(""));
		strings[28]=unscramble(toCharBuffer(""));
		strings[29]=unscramble(toCharBuffer(""));
	}

	/**
	 * The label fields are static, so constructing any instance clears the labels for the whole
	 * app until a load method runs again.
	 */
	public AppUtils() {
		allGroupsLabel = "";
		vodLastItemsLabel = "";
		lastSearchLabel = "";
		favoritesLabel = "";
		vodLastSearchLabel = "";
	}

	/**
	 * Formats the app name and the version into the pattern at index 21. When the version lookup
	 * fails, the version argument is EMPTY_PREFIX instead of an error.
	 */
	public static String getAppTitle(final Context context) {
		final Resources resources = context.getResources();
		final String appName = resources.getString(R.string.app_name);
		return String.format(strings[21], appName, getVersionName(context));
	}

	/**
	 * Android only applies a theme if setTheme runs before the activity's views are inflated, so
	 * this must be called early. getTextSizeSetting returns 0, 1 or 2; any other value would leave
	 * the current theme untouched.
	 */
	public static void applyTheme(final Context activity) {
		final int textSize = getTextSizeSetting(activity);
		switch (textSize) {
		case 0:
			activity.setTheme(R.style.Theme_Normal);
			break;
		case 1:
			activity.setTheme(R.style.Theme_Large);
			break;
		case 2:
			activity.setTheme(R.style.Theme_VeryLarge);
			break;
		}
	}

	public static String getLanguageSetting(final Context activity) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		return settings.getString(strings[14], strings[10]);
	}
	
	/**
	 * Until a sync time has been stored, this returns the current time, so a first run looks as if
	 * it had just synced.
	 */
	public static long getLastSyncTime(final Context activity) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		return settings.getLong(strings[24], System.currentTimeMillis());
	}

	/**
	 * Maps a stored position to a sort order: 0 to 4 pick the orders below. Any other value, such
	 * as the -1 default used by getChannelOrder, falls back to NO_ORDER.
	 */
	public static SortOrder getChannelOrderByIndex(int orderIndex) {
		SortOrder result = SortOrder.NO_ORDER;
		switch (orderIndex) {
		case 0:
			result = SortOrder.NO_ORDER;
			break;
		case 1:
			result = SortOrder.ORDER_BY_BEGIN_ASC;
			break;
		case 2:
			result = SortOrder.ORDER_BY_BEGIN_DESC;
			break;
		case 3:
			result = SortOrder.ORDER_BY_CHANNEL_NAME_ASC;
			break;
		case 4:
			result = SortOrder.ORDER_BY_CHANNEL_NAME_DESC;
			break;
		}
		return result;
	}

	public static String getServerUrl() {
		return strings[15];
	}

	/**
	 * dayOfWeek is a Calendar day constant, where SUNDAY is 1 and SATURDAY is 7. getWeekdays
	 * leaves slot 0 empty, and values outside 0 to 7 throw ArrayIndexOutOfBoundsException.
	 */
	public static String getWeekdayName(final int dayOfWeek,
			final Locale language) {
		final DateFormatSymbols dfs = new DateFormatSymbols(language);
		return dfs.getWeekdays()[dayOfWeek];
	}

	/**
	 * createTime is in seconds since the epoch and is scaled to milliseconds first, so 60 becomes
	 * 60000; the multiplication is done in long. Formatting uses the device default time zone,
	 * whereas truncateToDay uses the zone at index 27.
	 */
	public static String formatTimestamp(final long createTime) {
		final Date createDate = new Date(createTime * 1000);
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(createDate);
		final SimpleDateFormat format = new SimpleDateFormat(strings[7]);
		format.setCalendar(calendar);
		return format.format(createDate);
	}

	public static String getStringResource(final Context context,
			final int resId) {
		final Resources res = context.getResources();
		return res.getString(resId);
	}

	/**
	 * Applies two substitutions in sequence: a code equal to index 11 becomes index 13, then the
	 * result is compared with index 10 and replaced by index 12. applyLanguage and getLocale
	 * repeat the same steps inline. A null argument throws NullPointerException.
	 */
	public static String normalizeLanguageCode(final String language) {
		String result = language;
		if (language.equals(strings[11]))
			result = strings[13];
		if (result.equals(strings[10]))
			result = strings[12];
		return result;
	}

	/**
	 * Sets the time of day to 00:00:00.000 in the zone named at index 27, not the device zone. The
	 * same instant can therefore land on a different day than the device calendar shows.
	 */
	public static Date truncateToDay(final Date date) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone(strings[27]));
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * commit writes synchronously and blocks until the preference file is saved; every setter here
	 * follows this pattern.
	 */
	public static void setLastTabIndex(final int index, final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt(strings[6], index);
		editor.commit();
	}

	public static void setLastSyncTime(final long time, final Context context){
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putLong(strings[24], time);
		editor.commit();
	}
	
	/**
	 * If the code is empty after normalization, the device default locale is used instead of an
	 * empty Locale. updateConfiguration must run before the two label reloads, or they would be
	 * read in the previous language. The VOD and last-search labels are not reloaded here.
	 */
	public static void applyLanguage(final Context activity,
			final String language) {
		String actual = language;
		if (actual.equals(strings[11])) {
			actual = strings[13];
		}
		if (actual.equals(strings[10])) {
			actual = strings[12];
		}
		final Configuration config = new Configuration();
		final Resources res = activity.getResources();
		if (!TextUtils.isEmpty(actual)) {
			config.locale = new Locale(actual);
		} else
			config.locale = Locale.getDefault();
		res.updateConfiguration(config, res.getDisplayMetrics());
		loadFavoritesLabel(activity);
		loadAllGroupsLabel(activity);
	}

	public static void setParentalCode(final String value, final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(strings[0], value);
		editor.commit();
	}

	public static void setCompactLayout(boolean value, final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(strings[22], value);
		editor.commit();
	}

	/**
	 * Queries default handlers for the action at index 4 with the MIME type at index 3. Returns
	 * true as soon as one package name contains playerPackageHint; an empty result list yields
	 * false.
	 */
	public static boolean hasVideoPlayerApp(final Context context) {
		String foundPackage = AppUtils.EMPTY_PREFIX;
		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent(strings[4]);
		intent.setType(strings[3]);
		final List<ResolveInfo> activities = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (final ResolveInfo resolveInfo : activities) {
			final String candidate = resolveInfo.activityInfo.packageName;
			if (candidate.contains(playerPackageHint)) {
				foundPackage = candidate;
				break;
			}
		}
		return foundPackage.length() != 0;
	}

	public static int getSortMode(final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getInt(strings[9], 0);
	}

	/**
	 * Returns how far the zone reported by UiState is ahead of the device's raw offset. UiState
	 * gives minutes from UTC, parsed with Long.valueOf, which throws NumberFormatException on
	 * non-numeric text. Example: 180 minutes gives 10800000 ms; with a device raw offset of
	 * 3600000 the result is 7200000. getRawOffset ignores daylight saving time.
	 */
	public static long getTimezoneOffsetMillis() {
		final TimeZone tz = TimeZone.getDefault();
		final long utcOffsetMinutes = Long.valueOf(UiState
				.getInstance().getTimezone());
		final long utcOffset = tz.getRawOffset();
		final long tzOffset = 60L * 1000L * utcOffsetMinutes;
		return (tzOffset - utcOffset);
	}

	/**
	 * Input equal to EMPTY_PREFIX is returned as is. Anything else is trimmed, then every match of
	 * the regular expression at index 28 is removed. A null source throws NullPointerException.
	 */
	public static String trimSpaces(final String source) {
		String result = source;
		if (result.equals(EMPTY_PREFIX))
			return result;
		result = result.trim().replaceAll(strings[28], EMPTY_PREFIX);
		return result;
	}

	/**
	 * Scales seconds to milliseconds before truncating, the same unit handling as formatTimestamp.
	 */
	public static Date toDayDate(final long createTime) {
		return AppUtils.truncateToDay(new Date(createTime * 1000));
	}

	public static void setSortMode(final int sortMode,
			final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt(strings[9], sortMode);
		editor.commit();
	}

	public static void setFullscreen(boolean value, final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(strings[26], value);
		editor.commit();
	}

	/**
	 * A NameNotFoundException is swallowed and EMPTY_PREFIX is returned, so getAppTitle still
	 * produces a title.
	 */
	public static String getVersionName(final Context context) {
		String versionName = EMPTY_PREFIX;
		try {
			final PackageManager manager = context.getPackageManager();
			final PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public static void setSavedChannelId(int id, final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt(strings[1], id);
		editor.commit();
	}

	/**
	 * Accepts timestamps in seconds from 1209600000 ms (14 * 24 * 3600 * 1000, i.e. 14 days)
	 * before now up to 900 ms before now, both bounds inclusive. Example: a createTime one day old
	 * lies 86400000 ms back and passes; one 15 days old fails the lower bound.
	 */
	public static boolean isWithinTwoWeeks(final long createTime) {
		final long now = System.currentTimeMillis();
		final long createMillis = createTime * 1000;
		final long fortnight = now - 1209600000;
		final long past = now - 900;
		return ((createMillis >= fortnight) && (createMillis <= past));
	}

	/**
	 * The stored flag defaults to true, but television devices always get false, whatever is
	 * stored.
	 */
	public static boolean shouldShowAds(final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		final boolean result = settings.getBoolean(strings[2], true);
		return isTelevision(context) ? false : result;
	}

	public static void loadVodSearchLabel(Context context) {
		vodLastSearchLabel = getStringResource(context,
				R.string.vod_last_search_items);
	}

	public static boolean isCompactLayout(final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean(strings[22], false);
	}

	public static boolean isFullscreen(final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean(strings[26], false);
	}

	/**
	 * True when the device declares the system feature named at index 29. shouldShowAds and
	 * shouldShowBanner use this to override their preferences.
	 */
	public static boolean isTelevision(final Context context) {
		return context.getPackageManager().hasSystemFeature(strings[29]);
	}

	public static void loadVodItemsLabel(Context context) {
		vodLastItemsLabel = getStringResource(context,
				R.string.vod_last_items);
	}

	public static void loadFavoritesLabel(final Context context) {
		favoritesLabel = getStringResource(context, R.string.favorites);
	}

	/**
	 * Maps the stored size name to theme index 0, 1 or 2 for applyTheme. A missing preference
	 * reads as EMPTY_PREFIX.
	 */
	public static int getTextSizeSetting(final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		final String sizeName = settings.getString(strings[20], EMPTY_PREFIX);
		int result = 0;
		if (sizeName.equals(""))
			result = 0;
		else if (sizeName.equals(""))
			result = 1;
		else
			result = 2;
		return result;
	}

	public static String getParentalCode(final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString(strings[0], "");
	}

	/**
	 * Runs the same activity query as hasVideoPlayerApp but matches the fragment at index 5.
	 * Returns the first matching package name in the order queryIntentActivities gives, or
	 * EMPTY_PREFIX when none matches.
	 */
	public static String findPlayerPackage(final Context context)
	{
		String result = AppUtils.EMPTY_PREFIX;
		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent(strings[4]);
		intent.setType(strings[3]);
		final List<ResolveInfo> activities = pm
				.queryIntentActivities(intent,
		PackageManager.MATCH_DEFAULT_ONLY);
		for (final ResolveInfo resolveInfo : activities)
		{
			final String candidate = resolveInfo.activityInfo.packageName;
			if (candidate.contains(strings[5]))
			{
				result = candidate;
				break;
			}
		}
		return result;
	}
	
	/**
	 * A missing preference reads as -1, which getChannelOrderByIndex turns into NO_ORDER.
	 */
	public static SortOrder getChannelOrder(final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return getChannelOrderByIndex(settings.getInt(strings[25],
				-1));
	}
	
	/**
	 * Reads the stored language and passes it to applyLanguage, which also refreshes the favorites
	 * and all-groups labels.
	 */
	public static void reloadLanguage(Context context)
	{
		final String languageCode = getLanguageSetting(context);
		applyLanguage(context, languageCode);
	}

	/**
	 * Counts every matching activity with no package filter, so an app with several matching
	 * activities counts more than once.
	 */
	public static int countPlayerApps(final Context context) {
		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent(strings[4]);
		intent.setType(strings[3]);
		return pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).size();
	}

	public static boolean shouldShowBanner(final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		final boolean result = settings.getBoolean(strings[16], true);
		return isTelevision(context) ? false : result;
	}
	
	public static void loadLastSearchLabel(Context context) {
		lastSearchLabel = getStringResource(context,
				R.string.vod_last_search_items);
	}

	public static boolean hasTvApp(final Context context) {
		String foundPackage = AppUtils.EMPTY_PREFIX;
		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent(strings[4]);
		intent.setType(strings[3]);
		final List<ResolveInfo> activities = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (final ResolveInfo resolveInfo : activities) {
			final String candidate = resolveInfo.activityInfo.packageName;
			if (candidate.contains(tvAppPackageHint)) {
				foundPackage = candidate;
				break;
			}
		}
		return foundPackage.length() != 0;
	}
	
	public static int getLastTabIndex(final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getInt(strings[6], 0);
	}

	/**
	 * -1 means no channel has been saved.
	 */
	public static int getSavedChannelId(final Context context)
	{
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getInt(strings[1], -1);
	}

	public static void loadAllGroupsLabel(final Context context) {
		allGroupsLabel = getStringResource(context, R.string.all_groups);
	}

	/**
	 * Unlike the other lookups, this one passes flag 0, so activities without the default category
	 * are included. It uses the action at index 19 with the category at index 17 and matches the
	 * fragment at index 18.
	 */
	public static String findLauncherPackage(final Context context) {
		String result = AppUtils.EMPTY_PREFIX;
		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent(strings[19]);
		intent.addCategory(strings[17]);
		final List<ResolveInfo> activities = pm
				.queryIntentActivities(intent, 0);
		for (final ResolveInfo resolveInfo : activities) {
			final String candidate = resolveInfo.activityInfo.packageName;
			if (candidate.contains(strings[18])) {
				result = candidate;
				break;
			}
		}
		return result;
	}
	/**
	 * Repeats normalizeLanguageCode's two substitutions on the stored setting. Unlike
	 * applyLanguage, it has no fallback for an empty code and builds the Locale from it directly.
	 */
	public static Locale getLocale(Context activity)
	{
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		String actual = settings.getString(strings[14],
				strings[10]);
		if (actual.equals(strings[11]))
			actual = strings[13];
		if (actual.equals(strings[10]))
			actual = strings[12];
		return new Locale(actual);
	}
	/**
	 * Same query as findPlayerPackage; only the matched fragment differs, taken from index 8.
	 */
	public static String findBrowserPackage(final Context context) {
		String result = AppUtils.EMPTY_PREFIX;
		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent(strings[4]);
		intent.setType(strings[3]);
		final List<ResolveInfo> activities = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (final ResolveInfo resolveInfo : activities) {
			final String candidate = resolveInfo.activityInfo.packageName;
			if (candidate.contains(strings[8])) {
				result = candidate;
				break;
			}
		}
		return result;
	}
	
	public static boolean isAutoUpdateEnabled(final Context context) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean(strings[23], false);
	}
	
	/**
	 * XORs each character in place with one of five keys chosen by its position modulo 5, then
	 * returns the interned String. Example: position 7 gives 7 % 5 = 2, so key 81 is used. The
	 * argument array is changed, so each call needs a fresh array, which toCharBuffer provides.
	 */
	private static String unscramble(char[] arg) {
		int keyIndex = 0;
		for (int i = 0, length = arg.length; length > i; ++i) {
			switch (i % 5) {
			case 0:
				keyIndex = 11;
				break;
			case 1:
				keyIndex = 95;
				break;
			case 2:
				keyIndex = 81;
				break;
			case 3:
				keyIndex = 29;
				break;
			default:
				keyIndex = 83;
			}
			arg[i] ^= keyIndex;
		}
		return new String(arg).intern();
	}

	/**
	 * toCharArray returns a new array on each call. A one-character input is also XORed with 'S'
	 * here, before unscramble applies its position-0 key.
	 */
	private static char[] toCharBuffer(String arg){
		final char[] buffer = arg.toCharArray();
		if(buffer.length==1)buffer[0]^='S';
		return buffer;
	}
}

/*
 * A preference screen that fills its list preferences with options loaded through the shared
 * SessionManager and tracks whether key settings changed. onCreate loads the settings layout,
 * attaches a change listener to each known preference, registers this activity as the manager's
 * listener and starts loading the stream server list. Each reply reaches onResult, which fills one
 * list from UiState and requests the next one, in the order stream server, bitrate, caching,
 * timeshift, timezone. The listener classes set the changed flags through the static setters, and
 * finish reports through the result intent whether any flag is set.
 */
package de.rallerel.KartinaDroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import java.util.ArrayList;

public class Settings extends PreferenceActivity implements ResultCallback {

	/**
	 * Decoded once when the class loads. Code refers to the keys only by position: 4 is the stream
	 * server list, 3 bitrate, 6 caching, 8 timeshift, 1 timezone, 2, 0, 5 and 7 get listeners in
	 * onCreate, and 9 is the extra key in the result intent.
	 */
	private final static String[] preferenceKeys = {
		decrypt(toCharArray("")),
		decrypt(toCharArray("")),
		decrypt(toCharArray("")),
		decrypt(toCharArray("")),
		decrypt(toCharArray("")),
		decrypt(toCharArray("")),
		decrypt(toCharArray("")),
		decrypt(toCharArray("")),
		decrypt(toCharArray("")),
		decrypt(toCharArray(""))};

	private Context context;

	/**
	 * The SessionManager singleton, set in onCreate; onResult uses it to request the next list and
	 * getManager exposes it to the listener classes.
	 */
	private SessionManager manager = null;

	/**
	 * Each flag is cleared in onCreate and set only through its static setter; if any flag is
	 * true, finish reports 6 instead of 5.
	 */
	private boolean timezoneChanged;
	private boolean archiveChanged;
	private boolean passwordChanged;
	private boolean streamServerChanged;
	private boolean channelsChanged;

	/**
	 * XOR-decodes an obfuscated preference key with a five character cycle.
	 */
	private static String decrypt(char[] chars) {
		// Works in place on the given array, so the caller's chars are overwritten. Character i
		// uses the mask for i % 5; for example, index 7 gives 7 % 5 = 2 and the mask 35. The
		// result is interned.
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 60;
				break;
			}
			// XOR with the same mask is its own inverse, so the same loop both masks and unmasks.
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	/**
	 * For a one-character string the char is XORed here with 0x3c and then in decrypt with 77
	 * (position 0), so its net mask is 0x3c ^ 77 = 0x71. Longer strings get only the five-step
	 * cycle.
	 */
	private static char[] toCharArray(String s) {
		char[] chars = s.toCharArray();
		// short keys get their first character pre-masked
		if (chars.length == 1) {
			chars[0] ^= 0x3c;
		}
		return chars;
	}

	protected void refreshPreferences() {
		
	}

	/**
	 * Ignores which key changed and reruns refreshPreferences for every change.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		refreshPreferences();
	}

	/**
	 * @see de.rallerel.KartinaDroid.ResultCallback#onResult(de.rallerel.KartinaDroid.Response)
	 */
	@Override
	public void onResult(Response result) {
		// guard is read once, so one reply takes a single path through the switch.
		int guard = SessionManager.guard;
		ListPreference preference = null;
		CharSequence[] a = null;
		ArrayList<?> arraylist = null;
		// When guard is zero, each case returns after its work. When guard is nonzero, execution
		// falls through into the following cases.
		switch (result.getState()) {
		case SETTINGS_GET_BITRATE:
			preference = (ListPreference) this
					.findPreference(preferenceKeys[3]);
			if (preference != null) {
				arraylist = UiState.getInstance().getBitrates();
				// For bitrates, the entry labels and the stored values are the same strings. A
				// null or empty list gives a single error entry instead, so the preference never
				// has an empty list.
				if (arraylist != null && arraylist.size() > 0) {
					a = new CharSequence[arraylist.size()];
					a = arraylist.toArray(a);
					preference.setEntries(a);
					preference.setEntryValues(a);
					preference.setValueIndex(UiState.getInstance()
							.getBitrateIndex());
					// The next request is sent only when a bitrate list was applied. With no
					// preference or no bitrates, the chain stops here.
					this.manager.loadCaching();
					if (guard != 0) {
						a = new CharSequence[1];
						a[0] = getResources().getString(R.string.error);
						preference.setEntries(a);
						preference.setEntryValues(a);
					}
				} else {
					a = new CharSequence[1];
					a[0] = getResources().getString(R.string.error);
					preference.setEntries(a);
					preference.setEntryValues(a);
				}
			}
			if (guard == 0) {
				return;
			}
		case SETTINGS_GET_CACHING:
			preference = (ListPreference) this
					.findPreference(preferenceKeys[6]);
			if (preference != null) {
				arraylist = UiState.getInstance().getCachingOptions();
				if (arraylist != null && arraylist.size() > 0) {
					a = new CharSequence[arraylist.size()];
					a = arraylist.toArray(a);
					preference.setEntries(a);
					preference.setEntryValues(a);
					preference.setValueIndex(UiState.getInstance().getCachingIndex());
					if (guard != 0) {
						a = new CharSequence[1];
						a[0] = getResources().getString(R.string.error);
						preference.setEntries(a);
						preference.setEntryValues(a);
					}
				} else {
					a = new CharSequence[1];
					a[0] = getResources().getString(R.string.error);
					preference.setEntries(a);
					preference.setEntryValues(a);
				}
			}
			// Unlike the bitrate case, the timeshift request is sent even when the caching list is
			// missing or empty.
			this.manager.loadTimeshift();
			if (guard == 0) {
				return;
			}
		case SETTINGS_GET_STREAM_SERVER:
			// Names are shown and ids are stored, paired by position, so the name at index i
			// stands for the id at index i. The id array is sized by its own list.
			preference = (ListPreference) this.findPreference(preferenceKeys[4]);
			if (preference != null) {
				arraylist = UiState.getInstance().getStreamServerNames();
				if (arraylist != null && arraylist.size() > 0) {
					a = new CharSequence[arraylist.size()];
					a = arraylist.toArray(a);
					preference.setEntries(a);
					arraylist = UiState.getInstance().getStreamServerIds();
					a = new CharSequence[arraylist.size()];
					a = arraylist.toArray(a);
					preference.setEntryValues(a);
					// The index from UiState must fall inside the entry values just set.
					preference.setValueIndex(UiState.getInstance()
							.getStreamServerIndex());
					if (guard != 0) {
						a = new CharSequence[1];
						a[0] = getResources().getString(R.string.error);
						preference.setEntries(a);
						preference.setEntryValues(a);
					}
				} else {
					a = new CharSequence[1];
					a[0] = getResources().getString(R.string.error);
					preference.setEntries(a);
					preference.setEntryValues(a);
				}
			}
			this.manager.loadBitrate();
			if (guard == 0) {
				return;
			}
		case SETTINGS_GET_TIMESHIFT:
			preference = (ListPreference) this
					.findPreference(preferenceKeys[8]);
			if (preference != null) {
				arraylist = UiState.getInstance().getTimeshiftOptions();
				if (arraylist != null && arraylist.size() > 0) {
					a = new CharSequence[arraylist.size()];
					a = arraylist.toArray(a);
					preference.setEntries(a);
					preference.setEntryValues(a);
					preference.setValueIndex(UiState.getInstance()
							.getTimeshiftIndex());
					if (guard != 0) {
						a = new CharSequence[1];
						a[0] = getResources().getString(R.string.error);
						preference.setEntries(a);
						preference.setEntryValues(a);
					}
				} else {
					a = new CharSequence[1];
					a[0] = getResources().getString(R.string.error);
					preference.setEntries(a);
					preference.setEntryValues(a);
				}
			}
			this.manager.loadTimezone();
			if (guard == 0) {
				return;
			}
		// The timezone list gets no entries here; only its current value is set from UiState, and
		// the chain ends.
		case SETTINGS_GET_TIMEZONE:
			preference = (ListPreference) this
					.findPreference(preferenceKeys[1]);
			if (preference != null) {
				preference.setValue(UiState.getInstance().getTimezone());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Starts with 5 under key 9 and replaces it with 6 when any change flag is set. Every
		// close returns RESULT_OK.
		Intent resultIntent = new Intent();
		resultIntent.putExtra(preferenceKeys[9], 5);
		if (this.timezoneChanged || this.archiveChanged
				|| this.passwordChanged || this.streamServerChanged
				|| this.channelsChanged) {
			resultIntent.putExtra(preferenceKeys[9], 6);
		}
		setResult(Activity.RESULT_OK, resultIntent);
		super.finish();
	}

	/**
	 * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference hierarchy must be loaded before any findPreference call below can find a
		// key.
		addPreferencesFromResource(R.xml.settings);
		this.timezoneChanged = false;
		this.archiveChanged = false;
		this.passwordChanged = false;
		this.streamServerChanged = false;
		this.channelsChanged = false;

		this.manager = SessionManager.getInstance();
		this.manager.setContext(this);
		this.manager.setListener(this);
		
		context = this;
		ListPreference preference = null;
		// One error entry, shared by the four list preferences until their real options arrive in
		// onResult.
		CharSequence[] a = new CharSequence[1];
		a[0] = getResources().getString(R.string.error);

		preference = (ListPreference) this.findPreference(preferenceKeys[4]);		
		if (preference != null) { 
			preference.setOnPreferenceChangeListener(new ServerPreferenceListener(this));
		}
		preference.setEntries(a);
		preference.setEntryValues(a);
		
		preference = (ListPreference) this.findPreference(preferenceKeys[1]);		
		if (preference != null) { 
			preference.setOnPreferenceChangeListener(new StreamChangeListener(this));
		}
		
		preference = (ListPreference) this.findPreference(preferenceKeys[8]);
		if (preference != null) {
			preference.setOnPreferenceChangeListener(new ProxyPreferenceListener(this));
		}
		preference.setEntries(a);
		preference.setEntryValues(a);

		preference = (ListPreference) this.findPreference(preferenceKeys[3]);
		if (preference != null) {
			preference.setOnPreferenceChangeListener(new SettingsChangeListener(this));
		}
		preference.setEntries(a);
		preference.setEntryValues(a);

		preference = (ListPreference) this.findPreference(preferenceKeys[6]);
		if (preference != null) {
			preference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this));
		}
		preference.setEntries(a);
		preference.setEntryValues(a);

		preference = (ListPreference) this.findPreference(preferenceKeys[2]);
		if (preference != null) {
			preference.setOnPreferenceChangeListener(new SettingsPlayerWarningListener(this));
		}
		EditTextPreference etPreference = null;
		etPreference = (EditTextPreference) this.findPreference(preferenceKeys[7]);
		if (etPreference != null) {
			etPreference.setOnPreferenceChangeListener(new PasswordChangeListener(this));
		}
		etPreference = (EditTextPreference) this.findPreference(preferenceKeys[0]);
		if (etPreference != null) {
			etPreference.setOnPreferenceChangeListener(new SettingsPreferenceChangeListener(this));
		}
		etPreference = (EditTextPreference) this.findPreference(preferenceKeys[5]);
		if (etPreference != null) {
			etPreference.setOnPreferenceChangeListener(new TimeShiftChangeListener(this));
		}

		// Starts the chain of loads that onResult continues.
		this.manager.loadStreamServer();
		
		this.refreshPreferences();
	}

	/**
	 * @see android.preference.PreferenceActivity#onPause()
	 */
	@Override
	protected void onPause() {
		// Points the shared manager back at this activity as context and listener before the pause
		// completes.
		this.manager.setContext(this);
		this.manager.setListener(this);
		super.onPause();
	}
	
	/**
	 * Package helpers let the listener classes reach the manager and set the private flags; each
	 * setter returns the value it stored.
	 */
	static SessionManager getManager(Settings settings) {
		return settings.manager;
	}
	static boolean setChannelsChanged(Settings settings, boolean changed) {
		settings.channelsChanged = changed;
		return changed;
	}
	static boolean setStreamServerChanged(Settings settings, boolean changed) {
		settings.streamServerChanged = changed;
		return changed;
	}
	static boolean setPasswordChanged(Settings settings, boolean changed) {
		settings.passwordChanged = changed;
		return changed;
	}
	static boolean setTimezoneChanged(Settings settings, boolean changed) {
		settings.timezoneChanged = changed;
		return changed;
	}
	static boolean setArchiveChanged(Settings settings, boolean changed) {
		settings.archiveChanged = changed;
		return changed;
	}
}

/*
 * Turns user drags on an archive seek bar, whose progress counts seconds, into a time label and an
 * absolute timestamp for the play button and the list adapter. The three strings it needs are
 * decoded once, when the class loads.
 */
package de.rallerel.KartinaDroid;

import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Date;
import java.util.TimeZone;

class ArchiveSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	private static final String[] encodedStrings;
	static {
		// XOR-decoded string table
		encodedStrings = new String[]{
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars(""))
		};
	}
	
	/**
	 * XORs the array in place with a key chosen by index modulo 5, then interns the result.
	 */
	private static String decode(char[] encoded) {
		for (int i = 0, len = encoded.length; len > i; i++) {
			encoded[i] ^= (i % 5 == 0 ? 0x42 : i % 5 == 1 ? 0x1D : i % 5 == 2 ? 0x73 : i % 5 == 3 ? 0x18 : 0x67);
		}
		return new String(encoded).intern();
	}
	
	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x67;
		return chars;
	}

	final ProgramListAdapter adapter;
	final ArchivePlayButton playButton;
	final de.rallerel.KartinaDroid.base.ProgramTime program;
	final TextView timeLabel;

	ArchiveSeekListener(ProgramListAdapter adapter, TextView timeLabel, ArchivePlayButton button, de.rallerel.KartinaDroid.base.ProgramTime program) {
		this.adapter=adapter;
		this.timeLabel=timeLabel;
		this.playButton=button;
		this.program=program;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress changes set from code are ignored.
			if (fromUser) {
				// Casting to long before multiplying keeps large values, such as 3,000,000
				// seconds, from overflowing int.
				java.util.Date date=new Date(((long) progress) * 1000L);
				java.util.Calendar localTimeCal = new java.util.GregorianCalendar(TimeZone.getTimeZone(encodedStrings[0]));
				localTimeCal.setTime(date);
				java.text.SimpleDateFormat dateFormat=new java.text.SimpleDateFormat(encodedStrings[1]);
				dateFormat.setCalendar(localTimeCal);
				if (timeLabel!=null)
					timeLabel.setText(dateFormat.format(date));
				if (playButton!=null)
				{ playButton.setTimestamp(program.getTime()+progress);
					Logger.info(encodedStrings[2]+playButton.getTimestamp());
					adapter.setProgressTime(playButton.getPosition(), program.getTime()+progress);
				}
			}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }

}

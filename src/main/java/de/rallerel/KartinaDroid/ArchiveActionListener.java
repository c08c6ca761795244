/*
 * Handles a pick from the archive play menu by comparing the item's label against a table of
 * strings built once when the class loads. Label matches either shift the program time of the
 * entry at index by a signed step or play the button's program. With SessionManager.guard at zero,
 * the first matching label ends the call. Otherwise later label checks still run, and the method
 * finishes by dismissing the play popup.
 */
package de.rallerel.KartinaDroid;

class ArchiveActionListener implements ArchiveActionCallback {
	
	/**
	 * Built once at class load; indexes 0 to 4 select play and the four time-shift steps in
	 * onAction.
	 */
	private static final String[] strings = {decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars(""))};

	/**
	 * Activity whose program list and play popup the actions operate on.
	 */
	final ArchiveActivity activity;
	final int index;
	final ArchivePlayButton button;
	
	
	
	ArchiveActionListener(ArchiveActivity activity, int index, ArchivePlayButton playButton) {
		this.activity = activity;
		this.index = index;
		button = playButton;
	}
	
	
	
	/**
	 * XORs each char in place with a key picked by its index modulo 5: indexes 0 to 3 mix a fixed
	 * base with one of four values, index 4 uses the base alone; the result is interned.
	 */
	private static String decodeString(char[] chars) {
		int len = chars.length;
		for(int i = 0; len > i; i++) {
			int num = 0x20;
			switch(i % 5) {
			case 0:	num ^= 0x37;	break;
			case 1:	num ^= 0x4a;	break;
			case 2: num ^= 0x68;	break;
			case 3:	num ^= 0x2f;	break;
			}
			chars[i] ^= num;
		}
		
		return new String(chars).intern();
	}



	/**
	 * A one-char input is XORed here with the same base that decodeString starts from, before
	 * decodeString runs.
	 */
	private static char[] toChars(String arg) {
		char[] chars = arg.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 0x20;
		}
		return chars;
	}



	@Override
	public void onAction(ChannelItem item, int action) {
		// Read once, so every branch below sees the same value for this call.
		int guard = SessionManager.guard;
		if(item.getLabel().equals(strings[3])) {
			// Step +2 for this label; the other branches pass +1, -1 and -2 for their labels.
			ArchiveActivity.shiftProgramTimeOf(activity, 2, index);
			
			if(guard == 0) {
				return;
			}
		}
		
		if(item.getLabel().equals(strings[4])) {
			ArchiveActivity.shiftProgramTimeOf(activity, 1, index);
			
			if(guard == 0) {
				return;
			}
		}
		
		// Handle Play
		if(item.getLabel().equals(strings[0])) {
			// Playback is only attempted when the activity reports a channel id other than -1.
			if(ArchiveActivity.getChannelId(activity) != -1) {
				// Start from the button's time, or from the program start if none is set
				long ts = button.getTimestamp();
				if(ts == 0) {
					ts = button.getProgram().getTime();
				}
				
				activity.playProgram(button.getProgram(), ts);
			}
			
			// Without a play popup the method returns here, whatever the guard value, so the later
			// checks are skipped.
			if(ArchiveActivity.getPlayPopup(activity) == null) {
				return;
			} else {
				ArchiveActivity.getPlayPopup(activity).dismiss();
			}
			
			if(guard == 0) {
				return;
			}
		}
		
		if(item.getLabel().equals(strings[2])) {
			ArchiveActivity.shiftProgramTimeOf(activity, -1, index);
			
			if(guard == 0) {
				return;
			}
		}
		
		if(item.getLabel().equals(strings[1])) {
			ArchiveActivity.shiftProgramTimeOf(activity, -2, index);
			
			if(guard == 0) {
				return;
			}
		}
		
		// Reached when no label matched or guard is nonzero; closes the popup if one exists.
		if(ArchiveActivity.getPlayPopup(activity) != null) {
			ArchiveActivity.getPlayPopup(activity).dismiss();
		}
	}
	
}

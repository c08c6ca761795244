/*
 * Runs the favorite-program action for a chosen context-menu entry.
 */
package de.rallerel.KartinaDroid;

class FavoriteProgramsMenuListener implements ActionListener {

	final FavoriteProgramsActivity activity;
	final ProgramInfo program;
	
	

	FavoriteProgramsMenuListener(FavoriteProgramsActivity activity,
			ProgramInfo program) {
		this.activity = activity;
		this.program = program;
	}



	@Override
	public void onAction(ActionPopupWindow window, int position,
			int menuId) {
		
		// When guardOff is true, each case performs exactly one action and returns; otherwise the
		// cases fall into the next one, so id 1 reaches remove, play and open archive.
		boolean guardOff = SessionManager.guard == 0;
		
		// The action is chosen by the id of the context-menu item at position.
		switch(FavoriteProgramsActivity.getContextMenu(activity)
				.getItem(position).getId()){
		
		case 1:
			FavoriteProgramsActivity.callConfirmRemove(activity, program);
			if(guardOff) return;
			// fall through
		case 2:
			FavoriteProgramsActivity.callPlayChannel(activity, program);
			if(guardOff) return;
			// fall through
		case 3:
			FavoriteProgramsActivity.callOpenArchive(activity, program);
			if(guardOff) return;
			
			FavoriteProgramsActivity.callOpenArchive(activity, program);
			return;
		// Id 4 and the end of case 3 both open the archive for the stored program.
		case 4:
			FavoriteProgramsActivity.callOpenArchive(activity, program);
			return;
		default:
			return;
		}
		
	}

}

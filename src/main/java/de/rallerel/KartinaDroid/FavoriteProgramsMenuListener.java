package de.rallerel.KartinaDroid;

class FavoriteProgramsMenuListener implements ActionListener {

	final FavoriteProgramsActivity activity;
	final ProgramInfo program;
	
	

	FavoriteProgramsMenuListener(FavoriteProgramsActivity a,
			ProgramInfo info) {
		activity = a;
		program = info;
	}



	@Override
	public void onAction(ActionPopupWindow window, int position,
			int menuId) {
		
		boolean x = KartinaClient.guard == 0;
		
		switch(FavoriteProgramsActivity.getContextMenu(activity)
				.getMenuItem(position).getActionType()){
		
		case 1:
			FavoriteProgramsActivity.confirmRemoveOf(activity, program);
			if(x) return;
			// fall through
		case 2:
			FavoriteProgramsActivity.removeFavoriteOf(activity, program);
			if(x) return;
			// fall through
		case 3:
			FavoriteProgramsActivity.openArchiveOf(activity, program);
			if(x) return;
			
			FavoriteProgramsActivity.openArchiveOf(activity, program);
			return;
		case 4:
			FavoriteProgramsActivity.openArchiveOf(activity, program);
			return;
		default:
			return;
		}
		
	}

}

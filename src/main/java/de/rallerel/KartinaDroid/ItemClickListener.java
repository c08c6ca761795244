/*
 * Handles a click on one popup item by passing its position and action id to the popup's action
 * listener when one is set. Then, unless that item reports isReady, it marks an action as selected
 * and dismisses the popup.
 */
package de.rallerel.KartinaDroid;

import android.view.View;

class ItemClickListener implements View.OnClickListener{
	final ActionPopupWindow popup;
	final int position;
	final int actionId;
	ItemClickListener(ActionPopupWindow popup, int position, int actionId){
		super();
		this.popup=popup;
		this.position=position;
		this.actionId=actionId;
	}
	@Override
	public void onClick(View v) {
		if(ActionPopupWindow.getActionListener(popup)!=null)
			ActionPopupWindow.getActionListener(popup)
					.onAction(popup, position, actionId);
		
		if(!popup.getItem(position).isReady()){
			ActionPopupWindow.setActionSelected(popup, true);
			popup.dismiss();
		}
	}
	
}

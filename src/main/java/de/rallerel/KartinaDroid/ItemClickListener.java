package de.rallerel.KartinaDroid;

import android.view.View;

class ItemClickListener implements View.OnClickListener{
	final ActionPopupWindow adapter;
	final int position;
	final int index;
	ItemClickListener(ActionPopupWindow adapter, int position, int index){
		super();
		this.adapter=adapter;
		this.position=position;
		this.index=index;
	}
	@Override
	public void onClick(View v) {
		if(ActionPopupWindow.getActionListener(adapter)!=null)
			ActionPopupWindow.getActionListener(adapter)
					.onAction(adapter, position, index);
		
		if(!adapter.getItem(position).isReady()){
			ActionPopupWindow.setActionSelected(adapter, true);
			adapter.dismiss();
		}
	}
	
}

/*
 * Shows the video_info layout without a title bar, which must be requested before setContentView.
 * Its result and list callbacks do nothing, and onItemLongClick returns false so long presses are
 * not consumed. Nothing here registers it as a listener, so onResult runs only if another class
 * hands it a response.
 */
package de.rallerel.KartinaDroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;

public class VideoInfoActivity extends Activity implements ResultCallback, OnItemClickListener, OnItemLongClickListener, OnItemSelectedListener {

	@Override
	public void onResult(Response data) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_info);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

}

/*
 * Binds a fixed position to a view click so one ItemClickCallback can serve many views, receiving
 * the stored position and the clicked view.
 */
package com.nc.settings.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
	final int          position;
	final ItemClickCallback callback;
	
	public PositionClickListener(ItemClickCallback click, int position) {
		this.callback = click;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		callback.onPositionClick(position, v);
	}
	
	public interface ItemClickCallback {
		void onPositionClick(int position, View view);
	}
}

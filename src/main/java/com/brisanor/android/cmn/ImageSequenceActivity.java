/*
 * Full-screen activity for an image sequence container passed in the intent as a
 * ContainerVO.ContainerVOParcelable under "imageSequenceParcelable". onCreate copies the container
 * and resizes its frame to the display in pixels. It binds the copy to an ImageSequenceView on a
 * black background and sets up the support action bar with the container title and an up arrow. Up
 * or a zoom reported through this listener closes the screen, and lifecycle callbacks keep
 * ApplicationManager told which activity is current, resumed or paused.
 */
package com.brisanor.android.cmn;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.models.interactivity.ContainerVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.ui.ZoomManager;
import com.brisanor.android.cmn.ui.interactive.ImageSequenceView;

public class ImageSequenceActivity extends AppCompatActivity implements ImageSequenceView.ImageSequenceListener {
	
	private ImageSequenceView sequenceView;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			// The up arrow closes the screen; the item is still passed to super afterwards.
			finish();
		}		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if(sequenceView != null) {
			// The view is cleared before the reference is dropped.
			sequenceView.clear();
			sequenceView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationManager.getInstance().setCurrentActivity(this);
		
		Parcelable parcelable = getIntent().getParcelableExtra("imageSequenceParcelable");
		ContainerVO container = null;
		Frame frame = null;
		if(parcelable != null && parcelable instanceof ContainerVO.ContainerVOParcelable) {
			// The frame and flags are changed on the copy returned by copy(); the frame is set to
			// the full display, for example 1080 by 1920 pixels, and the icon flag is cleared so
			// the container is shown as itself.
			container = ((ContainerVO.ContainerVOParcelable)parcelable).getContainer().copy();
			frame = container.getFrameVO();
			frame.width = getResources().getDisplayMetrics().widthPixels;
			frame.height = getResources().getDisplayMetrics().heightPixels;
			container.icon = false;
			container.visible = true;
		}

		sequenceView = new ImageSequenceView(this);
		sequenceView.setBackgroundColor(Color.BLACK);
		// Zoom type 1 is set before bind.
		sequenceView.setZoomType(1);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sequenceView.setLayoutParams(layoutParams);

		sequenceView.bind(container, frame);
		// The view sets up its action bar first, then the fields below override the title and
		// display options.
		sequenceView.setupActionBar();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(container.title);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);

		setContentView(sequenceView);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registered again on start so that returning to this screen makes it current once more.
		ApplicationManager.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationManager.getInstance().activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ApplicationManager.getInstance().activityPaused();
	}

	//ImageSequenceListener

	@Override
	public void onZoom(ContainerVO container, ZoomManager.Zoomable view) {
		// A zoom reported on the sequence ends this fullscreen view.
		finish();
	}

	@Override
	public void onSelected(ContainerVO container) {/*skip*/}
}

/*
 * Base activity that tints the status bar from the theme's colorPrimary on every start. It toggles
 * fullscreen and the action bar, and sets the action bar title and home button. Each action bar
 * helper uses the framework action bar if there is one and falls back to the support action bar,
 * so only one of them is changed. Hiding saves the decor view's system UI flags, and showing
 * restores them, so the two calls are meant to be used in pairs.
 */
package com.brisanor.android.cmn;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brisanor.android.cmn.utils.ThemeUtil;

public class BaseAppCompatActivity extends AppCompatActivity {
	private String facebookAppId;
	/**
	 * Flags captured by the last hideStatusBarAndActionBar on API 16+; showStatusBarAndActionBar
	 * writes them back, so with no earlier hide it restores 0.
	 */
	private int savedSystemUiVisibility = 0;

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on each onStart, not only in onCreate, so the colour is applied again whenever the
		// activity becomes visible.
		applyStatusBarColor();
	}

	protected String getFacebookAppId() {
		return facebookAppId;
	}

	public boolean isFacebookAppInitialized() {
		if (facebookAppId == null) {
			// The id is looked up by name at runtime, so a build without a facebook_app_id string
			// gets 0 and the field stays null; the lookup is then retried on every call.
			int id = getResources().getIdentifier("facebook_app_id", "string", getPackageName());
			if (id > 0)
				facebookAppId = getResources().getString(id);
		}
		// A resource that exists but is empty is cached, yet still reports false.
		return (facebookAppId != null && !facebookAppId.isEmpty());
	}

	public void hideStatusBarAndActionBar() {
		if (Build.VERSION.SDK_INT < 16) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = this.getWindow().getDecorView();
			// Saved before overwriting so the exact previous flags can be restored later.
			savedSystemUiVisibility = decorView.getSystemUiVisibility();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		hideActionBar();
	}
	
	public void showStatusBarAndActionBar() {
		if (Build.VERSION.SDK_INT < 16) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = this.getWindow().getDecorView();
			decorView.setSystemUiVisibility(savedSystemUiVisibility);
		}
		showActionBar();
	}


	public void hideActionBar() {
		if (this.getActionBar() != null) {
			this.getActionBar().hide();
		} else if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().hide();
		}
	}

	public void showActionBar() {
		if (this.getActionBar() != null) {
			this.getActionBar().show();
		} else if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().show();
		}

	}

	public void setActionBarHomeButtonEnable(boolean _state) {
		if (this.getActionBar() != null) {
			this.getActionBar().setHomeButtonEnabled(_state);
		} else if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().setHomeButtonEnabled(_state);
		}
	}

	public void setCustomActionBarTitle(Object _title) {
        // The title display is switched on even when the argument is null and the method returns
        // early.
        enableActionBarTitle();

		if(_title == null) {
			return;
		}

		String out = null;
		// A String is used as is and an Integer is treated as a string resource id; any other type
		// leaves out null, which is then set as the title.
		if (_title instanceof String){
			out = String.valueOf(_title);
		} else if (_title instanceof Integer){
			int resourceId = (Integer)_title;
			out = this.getResources().getString(resourceId);
		}

		if (this.getActionBar() != null) {
			this.getActionBar().setTitle(out);
		} else if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().setTitle(out);
		}
	}

    private void enableActionBarTitle() {
        if(this.getActionBar() != null) {
            this.getActionBar().setDisplayShowTitleEnabled(true);
        } else if(this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    private void applyStatusBarColor() {
        Window window = getWindow();

        // colorPrimary is resolved as an app attribute by name; if it is not found, 0 is used, and
        // after the darkening below this gives opaque black.
        int colorPrimaryId = getResources().getIdentifier("colorPrimary", "attr", getPackageName());
        int colorPrimary;
        if(colorPrimaryId > 0)  colorPrimary = ThemeUtil.getAttribute(this, colorPrimaryId).data;
        else                    colorPrimary = 0;

        // status bar uses the primary color at half brightness
        float[] hsvColor = new float[3];
        Color.colorToHSV(colorPrimary, hsvColor);
        // Halves the HSV value (brightness) but keeps hue and saturation; for example, a value of
        // 0.8 becomes 0.4.
        hsvColor[2] *= 0.5f;
        int color = Color.HSVToColor(hsvColor);

        // setStatusBarColor exists only from Lollipop on; the translucent flag must be cleared and
        // the system bar background flag set, or the colour is not drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

}

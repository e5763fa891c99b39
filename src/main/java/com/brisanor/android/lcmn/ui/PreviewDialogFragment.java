/*
 * Shows a dialog previewing one publication, found by a key passed in the arguments, with a pager
 * of preview images, a page indicator, the current page's label and text, and a price button.
 * onCreateView binds the views, resolves the publication and takes one of three paths. With no
 * publication it shows the error; with previews already available it shows them at once; otherwise
 * it downloads them through PublicationPreviewStore in a loading state until the callback shows
 * the previews or the error. Page changes drive showPageInfo, and tapping the price button runs
 * its tap action and closes the dialog. Every close cancels the preview store, and a positive
 * close also posts an event.
 */
package com.brisanor.android.lcmn.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisanor.android.cmn.ui.BaseActionButton;
import com.brisanor.android.cmn.ui.CircleBar;
import com.brisanor.android.cmn.ui.dialogs.BaseDialogFragment;
import com.brisanor.android.cmn.utils.NetworkUtil;
import com.brisanor.android.lcmn.AbstractLibraryActivity;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.events.PreviewDialogClosedEvent;
import com.brisanor.android.lcmn.models.PublicationButtonBinder;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationPreview;
import com.brisanor.android.lcmn.models.database.PublicationPreviewsAvailability;
import com.brisanor.android.lcmn.stores.PublicationPreviewStore;
import com.brisanor.android.lcmn.stores.PublicationStore;
import com.brisanor.android.lcmn.ui.adapters.CoverPagerAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PreviewDialogFragment extends BaseDialogFragment {
	/**
	 * Argument key whose value is the publication key passed to
	 * PublicationStore.findPublicationByKey.
	 */
	public static final String EXTRA_PUBLICATION_IDENTIFIER = "extra_publication_identifier";

	private CircleBar circleBar;

	private TextView descriptionText;
	private TextView descriptionTitleText;

	private PriceActionButton priceButton;
	private ViewPager previewsPager;

    private RelativeLayout bottomGroup;

    private ProgressBar progressBar;

	private boolean loading;
	private TextView errorText;

	private Publication publication;

	public PreviewDialogFragment() {
		super();
	}

	/**
	 * Swaps content against the progress bar: true hides the bottom group, circle bar and pager
	 * and shows the progress bar, and false does the reverse. The null checks let it run before
	 * views are bound.
	 */
	public void setLoading(boolean value){
		loading = value;

        if(bottomGroup != null)
            bottomGroup.setVisibility(loading ? View.GONE: View.VISIBLE);

        if(circleBar != null)
            circleBar.setVisibility(loading ? View.GONE: View.VISIBLE);

        if(previewsPager != null)
            previewsPager.setVisibility(loading ? View.GONE: View.VISIBLE);

        if(circleBar != null)
            circleBar.setVisibility(loading ? View.GONE: View.VISIBLE);

        if(progressBar != null)
            progressBar.setVisibility(loading ? View.VISIBLE: View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only large layouts get the fixed preview size; on other layouts onCreateView instead
		// hides the action bar and paints the view's own background.
		if (getResources().getBoolean(R.bool.is_large_layout)) {
			setDialogSize(getResources().getDimensionPixelSize(R.dimen.preview_dialog_default_width), getResources()
					.getDimensionPixelSize(R.dimen.preview_dialog_default_height));
		}
	}
	@Override
    public void onDestroyView() {
        super.onDestroyView();

        // Tells the hosting library activity that the preview is gone, but only when the host is
        // that activity type.
        if(getActivity() != null && getActivity() instanceof AbstractLibraryActivity){
            ((AbstractLibraryActivity)getActivity()).resetPreviewShowed();
        }
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getDialog() != null) {
			// The window background can only be set once the dialog exists, so this runs after the
			// activity is created.
			getDialog().getWindow().setBackgroundDrawableResource(R.drawable.white_dialog_background);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.preview_dialog_layout;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

        this.circleBar = (CircleBar) view.findViewById(R.id.preview_circle_bar);

        this.bottomGroup = (RelativeLayout)view.findViewById(R.id.preview_bottom_group);

		Bundle arguments = getArguments();
        if(arguments != null){

            String key = arguments.getString(EXTRA_PUBLICATION_IDENTIFIER);
			// A missing or empty key skips the lookup and leaves publication null.
			if (key != null && key.length() > 0) {
				publication = LibraryCpgManager.getInstance().getEntity(PublicationStore.class)
					.findPublicationByKey(key);
			}
		}

		if (!getResources().getBoolean(R.bool.is_large_layout)) {
			hideActionBar();
			view.setBackgroundResource(R.drawable.white_dialog_background);
		}
		TextView titleText = (TextView) view.findViewById(R.id.preview_title_text);
		if (publication != null) {
			titleText.setText(publication.getName());
		}
		descriptionText = (TextView) view.findViewById(R.id.preview_description_text);
		descriptionTitleText = (TextView) view.findViewById(R.id.preview_description_title_text);

		priceButton = (PriceActionButton) view.findViewById(R.id.preview_item_button);
		priceButton.setStyle(BaseActionButton.Style.ACCENT);

		priceButton.setOnClickListener(buttonClickListener);

		previewsPager = (ViewPager) view.findViewById(R.id.previews_pager);
		previewsPager.setSelected(true);

		previewsPager.setOnPageChangeListener(pageChangeListener);

        progressBar = (ProgressBar) view.findViewById(R.id.preview_progress_bar);

		errorText = (TextView)view.findViewById(R.id.preview_error_text);
		errorText.setVisibility(View.GONE);

		// A missing or unknown key leaves publication null; only the error text is shown then.
		if (publication == null) {
			showError();
		} else if (publication.getPreviewsAvailability() == PublicationPreviewsAvailability.AVAILABLE) {
			showPreviews();
		} else {
			// The content stays hidden while downloading. The callback then calls showPreviews or
			// showError, and both of these end the loading state.
			setLoading(true);
			PublicationPreviewStore.getInstance().download(publication, new PublicationPreviewStore.DownloadCallback() {
				@Override
				public void onComplete(Object result) {
					showPreviews();
				}

				@Override
				public void onError(Throwable error) {
					showError();
				}
			}, getActivity());
		}
        // Binding runs after priceButton is found and is skipped when no publication was resolved.
        updatePriceButton();
		return view;
	}

    public void updatePriceButton(){
        if(priceButton != null && publication != null){
            PublicationButtonBinder.bindButton(priceButton, publication);
        }
    }

	/**
	 * Previews are read from the store. The adapter is set and page 0 is shown only for a
	 * non-empty list, while the circle bar is configured with the count and index 0 whenever the
	 * list is non-null, so three previews give a three-step indicator at the first step.
	 */
	protected void showPreviews() {
		setLoading(false);

		List<PublicationPreview> previews = PublicationPreviewStore.getInstance().getPreviews(publication);
		if (previews != null && !previews.isEmpty()) {
			CoverPagerAdapter adapter = new CoverPagerAdapter(previews, getActivity());
			previewsPager.setAdapter(adapter);

			showPageInfo(0);
		}

		if (circleBar != null && previews != null) {
			circleBar.configure(previews.size(), 0);
		}
	}

	protected void showError() {
		// Returns when the fragment is detached, because both the connectivity check and the
		// message text need the activity.
		if(getActivity() == null)
			return;

		setLoading(false);

		// With a connection the text says no previews exist; without one it shows the
		// host-unreachable message.
		if(NetworkUtil.checkInternetConnection(getActivity(), false)){
			errorText.setText(R.string.Previews_NoPreviewsAvailable_Body);
		}else{
			errorText.setText(R.string.NetworkManager_HostUnreachableAlert_Body);
		}

		errorText.setVisibility(View.VISIBLE);
	}

	protected void showPageInfo(int index) {
		if (previewsPager == null)
			return;

		if (previewsPager.getAdapter() == null)
			return;

		// This relies on showPreviews having installed a CoverPagerAdapter. The preview's label
		// goes into the title text and its URL into the description text.
		PublicationPreview preview = ((CoverPagerAdapter) previewsPager.getAdapter()).getImage(index);
		if (preview != null) {
			descriptionTitleText.setText(preview.getLabel());
			descriptionText.setText(preview.getUrl());
		}
		if (circleBar != null)
			circleBar.setSelected(index);
	}


	@Override
	protected void setDialogSize(int width, int height) {
		// With no dialog, for example when the fragment is embedded instead of shown as a dialog,
		// there is no window to size.
		if (getDialog() == null)
			return;
		getDialog().getWindow().setLayout(width, height);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			showPageInfo(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The button's own tap action runs first; the flag is then set before closing with a
			// positive result.
			priceButton.tapCallback.onTapHandler();

			isPreventBackButton = true;
			close(true);
		}
	};

	@Override
	public void close(boolean result) {
		super.close(result);
		// The store is cancelled on every close, whatever the result, while the event is posted
		// only for a positive one.
		PublicationPreviewStore.getInstance().cancel();
		if(result){
			EventBus.getDefault().post(new PreviewDialogClosedEvent());
		}
	}
}

package com.brisanor.android.lcmn.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.ui.TextProgressBar;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.events.PublicationBox;
import com.brisanor.android.lcmn.events.PublicationHolder;
import com.brisanor.android.lcmn.events.PublicationRef;
import com.brisanor.android.lcmn.models.PublicationButtonBinder;
import com.brisanor.android.lcmn.models.PublicationDownloader;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.stores.PublicationStore;

import de.greenrobot.event.EventBus;

/**
 * One library cell: a cover with frame, shadows and overlays, plus an action button and download
 * progress. It listens to a PublicationDownloader and must be removed from it on detach.
 */
public class LibraryItemView extends RelativeLayout implements PublicationDownloader.DownloadListener {

    public void setCoverBounds(CoverBounds coverBounds) {
        this.coverBounds = coverBounds;
    }

    public CoverBounds getCoverBounds() {
        return coverBounds;
    }

    public PublicationDownloader getPublicationDownloader() {
        return publicationDownloader;
    }

    public void setPublicationDownloader(PublicationDownloader publicationDownloader) {
        this.publicationDownloader = publicationDownloader;
    }

    public ImageView getPlaceholderImage() {
        return placeholderImage;
    }

    public ImageView getCoverImageView() {
        return coverImage;
    }

    public TextView getCoverFlagText() {
        return coverFlagText;
    }

    public View getCoverImageFrame() {
        return coverImageFrame;
    }

    public ImageView getCoverBottomShadow() {
        return coverBottomShadow;
    }

    public View getCoverHighlightOverlay() {
        return coverHighlightOverlay;
    }

    public ImageView getCoverTopRightShadow() {
        return coverTopRightShadow;
    }

    public TextView getActionTitleText() {
        return actionTitleText;
    }

    public LinearLayout getTitleGroup() {
        return titleGroup;
    }

    public PriceActionButton getActionButton() {
        return actionButton;
    }

    public TextProgressBar getActionProgressBar() {
        return actionProgressBar;
    }

    /**
     * Both update calls dereference the publication, so passing null throws here.
     */
    public void setPublication(Publication publication) {
        this.publication = publication;
        updateActionButton();
        updateFlagAndOverlays();
    }

    public View getDownloadOverlay() {
        return downloadOverlay;
    }

    public View getSandboxOverlay() {
        return sandboxOverlay;
    }

    public LinearLayout getActionGroup() {
        return actionGroup;
    }

    public LibraryItemView(Context context) {
        super(context);
        initViews(null, 0);
    }

    /**
     * There is no (Context, AttributeSet) constructor, so inflating this class directly from XML
     * is not supported by the shown code.
     */
    public LibraryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    /**
     * PublicationDownloader.DownloadListener method.
     * @param enabled True if download state is shown
     * @param isFinished Finished flag (not used here)
     */
    @Override
    public void setDownloadStateEnabled(boolean enabled, boolean isFinished) {
        // The progress bar goes INVISIBLE but the overlay goes GONE, so the bar keeps its layout
        // space while the overlay does not.
        if (enabled) {
            actionProgressBar.setVisibility(View.VISIBLE);
            downloadOverlay.setVisibility(View.VISIBLE);
        } else {
            actionProgressBar.setVisibility(View.INVISIBLE);
            downloadOverlay.setVisibility(View.GONE);
        }

        // Runs on every state change so the tap-to-preview title follows the download state.
        updateTabPreviewVisibility();
    }

    /**
     * PublicationDownloader.DownloadListener method.
     * @return True if download state enabled
     */
    @Override
    public boolean isDownloadingStateEnabled() {
        // isShown also requires every ancestor to be visible and attached, so this reports false
        // while the item is off-window even if the bar itself is VISIBLE.
        return actionProgressBar.isShown();
    }

    /**
     * PublicationDownloader.DownloadListener method.
     * @param progress Progress
     * @param message Information text
     */
    @Override
    public void setDownloadProgress(float progress, String message) {
        // A negative progress passes -1 to the bar, presumably an indeterminate value; otherwise
        // progress is a 0..1 fraction, e.g. 0.374 becomes 37 of 100.
        if (progress < 0) {
            actionProgressBar.updateProgress(100, -1, message);
        } else {
            int value = Math.round(progress * 100);
            actionProgressBar.updateProgress(100, value, message);
        }
    }

    /**
     * Update action button style and tap callback.
     */
    @Override
    public void updateActionButton() {
        // Update button according to current state
        PublicationButtonBinder.bindButton(actionButton, publication);

        // Check if we need to destroy or build highlight overlay
        updateHighlightOverlay();
    }

    /**
     * Shows the tap-to-preview title only while the publication has not been downloaded.
     */
    public void updateTabPreviewVisibility() {
        // Called from setDownloadStateEnabled during initViews, before any publication is set, so
        // the null check is required.
        if(publication == null)
            return;

        // The title view is optional in the layout and may be absent.
        if(tabToPreviewTitle != null) {
            int visibility = (publication.getDownloadState() == PublicationDownloadState.NONE) ? View.VISIBLE : View.GONE;
            tabToPreviewTitle.setVisibility(visibility);
        }
    }

    /**
     * Updates flag and overlays, then applies the given visibility
     * to the action group.
     * @param parentPosition Visibility for the action group
     */
    public void setVisibilityOverlays(int parentPosition) {
        // The parameter is a View visibility constant despite its name, e.g. View.VISIBLE.
        updateFlagAndOverlays();

        getActionGroup().setVisibility(parentPosition);
    }

    /**
     * Update publication's sandbox/actual release flag.
     */
    protected void updateFlagAndOverlays() {
        // The store's latest-publication check wins over the sandbox flag; the flag text is set
        // but kept hidden for the latest release.
        if(LibraryCpgManager.getInstance().getEntity(PublicationStore.class).isLatestPublication(publication)) {
            getCoverFlagText().setText("Actual release");
            getCoverFlagText().setVisibility(View.GONE);

            // Hide sandbox overlay
            getSandboxOverlay().setVisibility(View.GONE);
        }
        else {
            if (publication.getSandbox()) {
                getCoverFlagText().setText("Sandbox");
                getCoverFlagText().setVisibility(View.VISIBLE);

                // Display sandbox overlay
                getSandboxOverlay().setVisibility(View.VISIBLE);
            } else {
                getCoverFlagText().setText("");
                getCoverFlagText().setVisibility(View.GONE);

                // Hide sandbox overlay
                getSandboxOverlay().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the highlight overlay for downloaded publications.
     */
    protected void updateHighlightOverlay() {
        // Only FINISHED shows the highlight; INVISIBLE keeps layout space so the cover bounds stay
        // stable.
        if (publication.getDownloadState() == PublicationDownloadState.FINISHED) {
            getCoverHighlightOverlay().setVisibility(View.VISIBLE);
        }
        else {
            getCoverHighlightOverlay().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates the item layout and looks up its child views.
     * @param attrs Attributes
     * @param defStyle Style
     */
    protected void initViews(AttributeSet attrs, int defStyle) {
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // findViewById works right after.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.library_item_layout, this, true);

        placeholderImage = (ImageView) findViewById(R.id.placeholder_image);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        coverImage.setOnClickListener(coverClickListener);
        titleGroup = (LinearLayout) findViewById(R.id.title_group);
        coverImageFrame = findViewById(R.id.cover_image_frame);
        // Frame and shadows start hidden and become visible only once layoutCover has sized them
        // to a cover bitmap.
        coverImageFrame.setVisibility(View.GONE);
        coverTopRightShadow = (ImageView) findViewById(R.id.cover_top_right_shadow_image);
        coverTopRightShadow.setVisibility(View.GONE);
        coverBottomShadow = (ImageView) findViewById(R.id.cover_bottom_shadow_image);
        coverBottomShadow.setVisibility(View.GONE);
        coverHighlightOverlay = findViewById(R.id.cover_highlight_overlay);
        coverHighlightOverlay.setOnClickListener(coverClickListener);
        setOnClickListener(coverClickListener);
        coverFlagText = (TextView) findViewById(R.id.cover_flag_text);
        actionTitleText = (TextView) findViewById(R.id.action_title);
        View tabToPreview = findViewById(R.id.tab_to_preview_title);
        if (tabToPreview != null) {
            tabToPreviewTitle = (TextView) tabToPreview;
        }
        actionButton = (PriceActionButton) findViewById(R.id.action_button);
        actionButton.setOnClickListener(actionButtonClickListener);
        actionProgressBar = (TextProgressBar) findViewById(R.id.action_progress_bar);
        downloadOverlay = findViewById(R.id.cover_download_overlay);
        sandboxOverlay = findViewById(R.id.cover_sandbox_overlay);
        actionGroup = (LinearLayout) findViewById(R.id.action_group);

        // Starts with the download UI hidden; this must come after the progress bar and overlay
        // lookups or it throws.
        setDownloadStateEnabled(false, false);
    }

    /**
     * This method creates view's context menu.
     * @param menu Context menu
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        populateContextMenu(publication, menu);
    }

    /**
     * Unregisters from the downloader when the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (publicationDownloader != null) {
            publicationDownloader.removeListener(this);
        }
    }

    /**
     * Generates context menu for current publication image. If publication
     * is downloaded - we will see 'Read' and 'Delete' items. Otherwise nothing is added.
     * @param publication Publication
     * @param menu Current context menu
     */
    protected void populateContextMenu(Publication publication, ContextMenu menu) {
        // The context menu can be created before a publication is bound.
        if (publication == null)
            return;

        // Only downloaded publications get Read and Delete; for other states the menu stays empty.
        if (publication.getDownloadState() == PublicationDownloadState.FINISHED) {
            // Download context menu generated from xml
            MenuInflater inflater = ApplicationManager.getInstance().getCurrentActivity().getMenuInflater();
            inflater.inflate(R.menu.library_item_context_menu, menu);

            // Initialize menu items
            readMenuItem = menu.findItem(R.id.read);
            readMenuItem.setOnMenuItemClickListener(readMenuClickListener);

            deleteMenuItem = menu.findItem(R.id.delete);
            deleteMenuItem.setOnMenuItemClickListener(deleteMenuClickListener);
        }
    }

    /**
     * Computes location of the image on the ImageView.
     * @param bitmap Cover image
     * @param imageView Image view of cover image
     * @return result bounds of the image
     */
    private CoverBounds computeCoverBounds(final Bitmap bitmap, final ImageView imageView) {
        // A zero bitmap width or height gives an infinite scale, which the min then limits to the
        // other axis.
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        final int imageViewWidth = imageView.getMeasuredWidth();
        final int imageViewHeight = imageView.getMeasuredHeight();

        final float scaleWidth = (float)imageViewWidth / bitmapWidth;
        final float scaleHeight = (float)imageViewHeight / bitmapHeight;
        // Fit-inside scale; an unmeasured view (size 0) falls back to 1. E.g. a 300x400 view and a
        // 600x1000 bitmap give min(0.5, 0.4) = 0.4, so a 240x400 image.
        final float realScale = Math.min(scaleWidth <= 0 ? 1.f : scaleWidth, scaleHeight <= 0 ? 1.f : scaleHeight);

        // Adding 0.5 before truncating rounds to the nearest pixel.
        final int imageRealWidth = (int)(bitmapWidth * realScale + 0.5f);
        final int imageRealHeight = (int)(bitmapHeight * realScale + 0.5f);
        // Horizontally centred, bottom aligned. In the example dx = (300-240)/2 = 30 and dy = 0.
        final int dx = (imageViewWidth - imageRealWidth) / 2;
        final int dy = imageViewHeight - imageRealHeight;

        // The arguments are swapped on purpose: CoverBounds.x receives the vertical offset dy and
        // y the horizontal offset dx. The callers below read x as vertical and y as horizontal.
        return new CoverBounds(dy, dx, imageRealWidth, imageRealHeight);
    }

    /**
     * Performs cover layouting.
     * @param coverBitmap Initial cover bitmap
     * @param coverImageView Image view located into library list items
     * @param compact It is compact mode?
     */
    public void layoutCover(final Bitmap coverBitmap, final ImageView coverImageView, final boolean compact) {
        // Scaled size and position of the cover image inside the image view
        CoverBounds coverBounds = computeCoverBounds(coverBitmap, coverImageView);

        setCoverBounds(coverBounds);
        // After the swap, actualImageX is the vertical offset and actualImageY the horizontal one;
        // every placement below depends on that.
        final int actualImageX = getCoverBounds().x;
        final int actualImageY = getCoverBounds().y;
        final int actualImageWidth = getCoverBounds().width;
        final int actualImageHeight = getCoverBounds().height;

        // Move covers to correct location
        coverImageView.setPadding(0, actualImageX, 0, 0);

        // Layout of progress widget
        final ViewGroup.LayoutParams progressParams = getActionProgressBar().getLayoutParams();
        // Only compact mode narrows and repositions the progress bar to the cover.
        if (progressParams != null && compact) {
            // Shrink progressbar
            progressParams.width = actualImageWidth;

            // Center in vertical direction
            final int centeredProgressY = actualImageX + (actualImageHeight - getActionProgressBar().getHeight()) / 2;
            // Uses the bar's current height, which is 0 before its first layout pass.
            getActionProgressBar().setY(centeredProgressY);

            // Align horizontally with left border of the cover
            getActionProgressBar().setX(actualImageY);
        }

        // layout cover frame
        final View coverImageFrame = getCoverImageFrame();
        // Frame, title, button and shadow views are optional, so each one is checked before use.
        final ViewGroup.LayoutParams strokeParams = coverImageFrame != null ?
                coverImageFrame.getLayoutParams() : null;

        if (strokeParams != null && coverImageFrame != null) {
            strokeParams.width = actualImageWidth;
            strokeParams.height = actualImageHeight;
            coverImageFrame.setX(actualImageY);
            coverImageFrame.setY(actualImageX);
            coverImageFrame.setVisibility(View.VISIBLE);
        }

        // layout title and text
        final View titleParams = getTitleGroup();

        final ViewGroup.LayoutParams titleModeParams = titleParams != null ? titleParams.getLayoutParams() : null;

        if (titleModeParams != null && titleParams != null) {
            if(!compact) {
                final View button = getActionButton();
                final ViewGroup.LayoutParams buttonModeParams = button != null ? button.getLayoutParams() : null;


                // Check if button is displayed
                if(buttonModeParams != null && button != null) {
                    // Align title with the cover top when the cover starts above the button
                    if (actualImageX < button.getTop())
                        titleParams.setY(actualImageX);
                }
            }
        }

        // layout bottom shadow
        final ImageView coverBottomShadow = getCoverBottomShadow();
        final ViewGroup.LayoutParams shadowBottomParams = coverBottomShadow != null ? coverBottomShadow.getLayoutParams() : null;
        final int sizeShadow = getContext().getResources().getDimensionPixelSize(R.dimen.library_cover_shadows_padding_size);
        // The bottom shadow is narrowed by the shadow padding size so it does not stick past the
        // cover edge.
        if (shadowBottomParams != null  && coverBottomShadow != null) {
            shadowBottomParams.width = actualImageWidth - sizeShadow;
            coverBottomShadow.setVisibility(View.VISIBLE);
            if(!compact) {
                coverBottomShadow.setX(actualImageY);
                // Place the shadow right below the cover
                coverBottomShadow.setY(actualImageHeight + actualImageX);
            }
        }

        // layout top-right shadow
        final ImageView coverTopRightShadow = getCoverTopRightShadow();
        final ViewGroup.LayoutParams shadowRightParams = coverTopRightShadow != null ? coverTopRightShadow.getLayoutParams() : null;
        if (shadowRightParams != null  && coverTopRightShadow != null) {
            shadowRightParams.height = actualImageHeight - sizeShadow;
            // Both branches set the same Y; only X differs between modes.
            if(!compact)
                coverTopRightShadow.setY(actualImageX + sizeShadow);
            else
                coverTopRightShadow.setY(actualImageX + sizeShadow);

            // Place the shadow at the right edge of the cover
            if(!compact)
                coverTopRightShadow.setX((actualImageY + actualImageWidth));
            else
                coverTopRightShadow.setX(((getMeasuredWidth() - actualImageWidth) / 2) + actualImageWidth);
            coverTopRightShadow.setVisibility(View.VISIBLE);
        }

        // layout action group
        final ViewGroup.LayoutParams actionGroupParams = getActionGroup() != null ? getActionGroup().getLayoutParams() : null;
        if (actionGroupParams != null) {
            if (compact) {
                actionGroupParams.width = actualImageWidth;
            }
        }

        // Download overlay layout parameters
        final ViewGroup.LayoutParams downloadOverlayParams = getDownloadOverlay().getLayoutParams();
        if (downloadOverlayParams != null) {
            downloadOverlayParams.width = actualImageWidth;
            downloadOverlayParams.height = actualImageHeight;
            getDownloadOverlay().setX(actualImageY);
        }

        // Highlight overlay layout parameters
        final ViewGroup.LayoutParams coverHighlighLayoutParams = getCoverHighlightOverlay().getLayoutParams();
        if(coverHighlighLayoutParams != null) {
            coverHighlighLayoutParams.width = actualImageWidth;
            coverHighlighLayoutParams.height = actualImageHeight;
            getCoverHighlightOverlay().setX(actualImageY);
            if(!compact)
                getCoverHighlightOverlay().setY(actualImageX);
        }

        // Sandbox flag text layout parameters
        if (getCoverFlagText().getLayoutParams() != null) {
            // Pins the flag near the cover bottom: cover height minus flag height minus padding,
            // relative to this view's top.
            final int y = actualImageHeight - getCoverFlagText().getMeasuredHeight() - getContext().getResources().getDimensionPixelSize(R.dimen.sandbox_flag_padding_bottom);
            getCoverFlagText().setY(y);
            getCoverFlagText().setX(actualImageY);
        }

        // Sandbox overlay current layout parameters
        final ViewGroup.LayoutParams sandboxOverlayParams = getSandboxOverlay().getLayoutParams();
        if (sandboxOverlayParams != null) {
            sandboxOverlayParams.width = actualImageWidth;
            sandboxOverlayParams.height = actualImageHeight;
            if(!compact)
                getSandboxOverlay().setY(actualImageX);
            getSandboxOverlay().setX(actualImageY);
        }

        // Makes the action group visible only after everything is positioned.
        setVisibilityOverlays(View.VISIBLE);
    }

    /**
     * Stores padding attributes, relative to image cover
     */
    public static class CoverBounds {
        public int x;
        public int y;
        public int width;
        public int height;

        public CoverBounds(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            width = w;
            height = h;
        }
    }

    /**
     * Opens a downloaded publication, otherwise requests it unless it is busy.
     */
    private View.OnClickListener coverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dereferences the publication; a tap before setPublication throws.
            if (publication.getDownloadState() == PublicationDownloadState.FINISHED) {
                // Files already exist - just post publication reader event
                EventBus.getDefault().post(new PublicationHolder(publication));
            }
            else if(!(publication.getDownloadState() == PublicationDownloadState.UNPACKING
                    || publication.getDownloadState() == PublicationDownloadState.DOWNLOADING
                    || publication.getDownloadState() == PublicationDownloadState.DELETING)) {
                EventBus.getDefault().post(new PublicationBox(publication));
            }
        }
    };

    /**
     * Triggers when user taps read menu item.
     */
    private MenuItem.OnMenuItemClickListener readMenuClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            EventBus.getDefault().post(new PublicationHolder(publication));
            return true;
        }
    };

    /**
     * Menu item callback for delete publication files.
     */
    private MenuItem.OnMenuItemClickListener deleteMenuClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            EventBus.getDefault().post(new PublicationRef(publication));
            return true;
        }
    };

    /**
     * Triggers action button callback.
     */
    private View.OnClickListener actionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Assumes the button binder has set tapCallback; if not, the tap throws.
            actionButton.tapCallback.onTapHandler();
        }
    };

    /**
     * Image view, holding custom placeholder image
     */
    private ImageView placeholderImage;

    /**
     * Image view, holding current cover image.
     */
    private ImageView coverImage;

    /**
     * Current publication sandbox text flag (Actual release or Sandbox)
     */
    private TextView coverFlagText;

    /**
     * Current publication cover frame
     */
    private View coverImageFrame;

    /**
     * Current publication bottom shadow image
     */
    private ImageView coverBottomShadow;

    /**
     * Current publication highlight overlay
     */
    private View coverHighlightOverlay;

    /**
     * Current publication top-right shadow image
     */
    private ImageView coverTopRightShadow;

    /**
     * Action title text.
     */
    private TextView actionTitleText;

    /**
     * Tap-to-preview title, shown while the publication is not downloaded
     */
    private TextView tabToPreviewTitle;

    /**
     * Liner layout for title and publication text.
     */
    private LinearLayout titleGroup;

    /**
     * Action button.
     */
    private PriceActionButton actionButton;

    /**
     * Action progress bar (Downloading progress)
     */
    private TextProgressBar actionProgressBar;

    /**
     * Overlay that hides publication image when downloading happens.
     */
    private View downloadOverlay;

    /**
     * Sandbox overlay is displayed when publication availability is Sandbox
     */
    private View sandboxOverlay;

    /**
     * Action group layout.
     */
    private LinearLayout actionGroup;

    /**
     * Read item in publication context menu.
     */
    private MenuItem readMenuItem;

    /**
     * Delete item in publication context menu.
     */
    private MenuItem deleteMenuItem;

    /**
     * Current publication downloader.
     */
    private PublicationDownloader publicationDownloader;

    /**
     * Current publication
     */
    private Publication publication;

    /**
     * Current cover layout params
     */
    private CoverBounds coverBounds;

}

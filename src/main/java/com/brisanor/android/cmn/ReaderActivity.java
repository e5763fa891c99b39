/*
 * Runs a publication reader screen: it loads the publication whose folder path arrives in the
 * launching intent, shows its pages in a pager, and layers toggleable chrome over them (menu,
 * bottom bar, thumbnail and category strips, topics list, text search panel and a tap-catching
 * overlay). Navigation sources such as the topics list, strips, cover button, page links and
 * search results call setCurrentPage on a PageNavigator, to which this activity is registered as
 * change listener in init. onChangeCurrentPage then scrolls the pager and strips, and flags stop
 * the pager's own selection callback from setting the page a second time. Interactive page
 * elements call back here to open other screens or zoom, and each action is reported to an
 * analytics manager that a subclass supplies and that is created in onStart. init must run after
 * setContentView because it finds views by id, and clear releases everything again in onDestroy.
 */
package com.brisanor.android.cmn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brisanor.android.cmn.adapters.CategoriesAdapter;
import com.brisanor.android.cmn.adapters.PagesAdapter;
import com.brisanor.android.cmn.adapters.SearchResultsAdapter;
import com.brisanor.android.cmn.adapters.ThumbsAdapter;
import com.brisanor.android.cmn.adapters.TopicsAdapter;
import com.brisanor.android.cmn.events.PageSingleTapEvent;
import com.brisanor.android.cmn.events.SoundEvent;
import com.brisanor.android.cmn.managers.AnalyticsManager;
import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.managers.PlaybackManager;
import com.brisanor.android.cmn.managers.PublicationLoader;
import com.brisanor.android.cmn.managers.SearchManager;
import com.brisanor.android.cmn.models.interactivity.AnchorVO;
import com.brisanor.android.cmn.models.interactivity.ContainerVO;
import com.brisanor.android.cmn.models.interactivity.GroupVO;
import com.brisanor.android.cmn.models.interactivity.HyperLinkVO;
import com.brisanor.android.cmn.models.interactivity.ItemVO;
import com.brisanor.android.cmn.models.interactivity.ScrollSettings;
import com.brisanor.android.cmn.models.interactivity.ShapeVO;
import com.brisanor.android.cmn.models.publication.ContentBlock;
import com.brisanor.android.cmn.models.publication.PageItem;
import com.brisanor.android.cmn.models.publication.PageSection;
import com.brisanor.android.cmn.models.publication.PageVO;
import com.brisanor.android.cmn.parsers.ParsedElement;
import com.brisanor.android.cmn.pool.EventPool;
import com.brisanor.android.cmn.pool.PageNavigator;
import com.brisanor.android.cmn.ui.CategoriesRecyclerView;
import com.brisanor.android.cmn.ui.DividerDecoration;
import com.brisanor.android.cmn.ui.HorizontalSnappingRecyclerView;
import com.brisanor.android.cmn.ui.MViewPager;
import com.brisanor.android.cmn.ui.ScrollablePager;
import com.brisanor.android.cmn.ui.TextSearchView;
import com.brisanor.android.cmn.ui.ThumbsRecyclerView;
import com.brisanor.android.cmn.ui.TopicsListView;
import com.brisanor.android.cmn.ui.ZoomManager;
import com.brisanor.android.cmn.ui.interactive.AttachedDocumentView;
import com.brisanor.android.cmn.ui.interactive.AudioPlayerView;
import com.brisanor.android.cmn.ui.interactive.GalleryView;
import com.brisanor.android.cmn.ui.interactive.HyperLinkView;
import com.brisanor.android.cmn.ui.interactive.ImageSequenceView;
import com.brisanor.android.cmn.ui.interactive.InteractiveVideoPage;
import com.brisanor.android.cmn.ui.interactive.PageLinkView;
import com.brisanor.android.cmn.ui.interactive.ScrollPageView;
import com.brisanor.android.cmn.utils.DrawableUtil;
import com.brisanor.android.cmn.utils.ResourcesUtil;
import com.brisanor.android.cmn.utils.ThemeUtil;
import com.brisanor.android.cmn.utils.WindowAppearanceUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Subclasses supply the share text and the analytics manager. The many listener interfaces let
 * page views, the pager and the search panel call straight back into this activity.
 */
public abstract class ReaderActivity extends BaseAppCompatActivity implements PageNavigator.OnPageChangeListener, MViewPager.OnViewPagerListener, TextSearchView.TextSearchListener, AttachedDocumentView.AttachedDocumentListener, GalleryView.GalleryListener, HyperLinkView.HyperLinkListener, ImageSequenceView.ImageSequenceListener, PageLinkView.PageLinkListener, ScrollPageView.ScrollListener, InteractiveVideoPage.SelectionListener {

  /**
   * Holds the android.R.id.content frame looked up in init. It is null before init and after
   * clear.
   */
  public final FrameLayout getRootLayout() {
    return rootLayout;
  }

  protected final ZoomManager getZoomManager() {
    return zoomManager;
  }

  /**
   * Returns INVISIBLE instead of a real state while the group has not been looked up yet, so
   * callers never see GONE for a missing group.
   */
  protected final int getHorizontalNavigationGroupVisibility() {
    return horizontalNavigationGroup != null
                                            ? horizontalNavigationGroup.getVisibility()
                                            : View.INVISIBLE;
  }

  public final MViewPager getViewPager() {
    return viewPager;
  }

  /**
   * Returns INVISIBLE when the list is absent, for example after clear has nulled it.
   */
  protected final int getTopicsVisibility() {
    return topicsListView != null ? topicsListView.getVisibility() : View.INVISIBLE;
  }

  protected final PageNavigator getPublicationStore() {
    return publicationStore;
  }

  protected final MenuItem getTopicsMenuItem() {
    return topicsMenuItem;
  }

  protected final Menu getMenu() {
    return menu;
  }

  /**
   * Checks the field without creating it. The log helpers use this, so they record nothing until
   * onStart has forced creation through getAnalyticsManager.
   */
  private boolean hasAnalyticsManager() {
    return analyticsManager != null;
  }

  /**
   * Creates the manager lazily through the subclass factory on first use and keeps that instance
   * for the life of the activity.
   */
  private AnalyticsManager getAnalyticsManager() {
    if (analyticsManager == null) {
      analyticsManager = instantiateAnalyticsManager();
    }

    return analyticsManager;
  }

  /**
   * Returns false before init and after clear, because the navigator field is null then.
   */
  protected boolean isPublication() {
    if (publicationStore == null) {
      return false;
    }

    return publicationStore.hasPublication();
  }

  /**
   * Does nothing when the navigator is absent, so subclasses can call it during teardown without a
   * null check.
   */
  protected final void setCurrentPage(PageVO page, int index) {
    if (publicationStore != null) {
      publicationStore.setCurrentPage(page, index);
    }
  }

  /**
   * shareApp aborts when this returns null. An empty string still shares, with a body that holds
   * only the store link.
   */
  protected abstract String getShareEmailBody();

  // **************
  // Private fields
  // **************
  private MViewPager viewPager;
  /**
   * Topics (table of contents) list. init fills it when the publication has entries, and clear
   * nulls it.
   */
  private TopicsListView topicsListView;

  /**
   * Found in onCreateOptionsMenu. Its action view becomes searchView once updateMenuState finds a
   * search database.
   */
  private MenuItem searchMenuItem;

  private SearchView searchView;

  /**
   * Both strips are created in the navigation show animation and destroyed in its hide animation,
   * so they exist only while the horizontal navigation group is showing.
   */
  private ThumbsRecyclerView thumbsRecyclerView;
  private CategoriesRecyclerView categoriesRecyclerView;
  /**
   * Spacer added in place of the categories strip when the publication has no text. At most one of
   * it and categoriesRecyclerView is ever attached.
   */
  private View categoriesPlaceholder;
  private LinearLayout horizontalNavigationGroup;

  /**
   * Holds the loaded publication and the current page. It is created in init and released and
   * nulled in clear, and most handlers check it for null because callbacks can arrive after that.
   */
  private PageNavigator publicationStore;

  /**
   * Set by the category and thumbnail listeners just before they call setCurrentPage.
   * selectPageFromPager consumes and clears both on the next pager selection.
   */
  protected boolean mInvokedSelectingViaCategoriesListView = false;
  protected boolean mInvokedSelectingViaThumbsListView = false;

  private MenuItem topicsMenuItem;
  private TextSearchView textSearchView;

  /**
   * The state that switchHorizontalNavigationVisibility flips. It starts false in init to match
   * the hidden chrome.
   */
  private boolean navigationVisible;

  private RelativeLayout overlay;
  private ZoomManager zoomManager;

  /**
   * Set by a topics click. selectPageFromPager skips exactly one following pager selection and
   * clears it.
   */
  private boolean ignorePageChange;

  // Mark first page change
  private boolean isFirstPageChange = true;
  /**
   * Background thread running scrollSyncTask for a delayed pager scroll. A newer page change or
   * clear interrupts it and drops the reference.
   */
  private Thread scrollThread;

  private FrameLayout rootLayout = null;
  private View bottomBar;
  private ImageButton coverButton, contentButton, shareAppButton;

  private Menu menu;

  /**
   * True from a search icon tap until closeTextSearch. It gates query-change handling and the wide
   * search view layout.
   */
  private boolean searchActive;

  private AnalyticsManager analyticsManager;

  /**
   * Stops the delayed scroll thread before anything else. Nulling publicationStore below also
   * makes any UI runnable that thread already posted return early instead of touching the released
   * pager.
   */
  protected final void clear() {
    if (scrollThread != null) {
      scrollThread.interrupt();
      scrollThread = null;
    }

    if (zoomManager != null) {
      zoomManager.closeZoom();
      zoomManager = null;
    }

    // Clears the shared event pool that init named after this publication's data directory.
    EventPool.getInstance().clear();

    // Views are removed before the adapter is cleared, so the pager holds no page views that still
    // point at the cleared adapter data.
    if (viewPager != null) {
      viewPager.removeAllViews();
      PagesAdapter pages = (PagesAdapter) viewPager.getAdapter();
      if (pages != null) {
        pages.clear();
      }
      viewPager = null;
    }

    if (publicationStore != null) {
      publicationStore.release();
      publicationStore = null;
    }

    // Both helpers detach their strip from horizontalNavigationGroup, which clear leaves non-null
    // so they can run.
    if (thumbsRecyclerView != null) {
      removeThumbsList();
    }

    if (categoriesRecyclerView != null) {
      removeCategoriesList();
    }

    // The listener is detached before the list is emptied, so no selection callback fires into an
    // activity that is being torn down.
    if (topicsListView != null) {
      topicsListView.setOnItemSelectedListener(null);
      clearTopicsList();
      topicsListView = null;
    }

    if (rootLayout != null) {
      rootLayout = null;
    }

    SearchManager.getInstance().close();

    // Pairs with the guarded register in init. After this, the onEventMainThread handlers no
    // longer receive taps or sound events.
    EventBus.getDefault().unregister(this);

    PlaybackManager.getInstance().clear();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before init, because init resolves every view with findViewById.
    super.onCreate(savedInstanceState);

    int layout = getLayoutResId();
    setContentView(layout);

    init();
  }

  @Override
  protected void onDestroy() {
    // Runs before super.onDestroy so views and singletons are released while the activity is still
    // valid.
    clear();
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Claims the current-activity slot again each time the reader becomes visible, for example on
    // return from a gallery or video screen, and keeps the screen awake while reading.
    ApplicationManager.getInstance().setCurrentActivity(this);
    ApplicationManager.getInstance().keepScreenOn(true);

    // Creates the analytics manager through the subclass factory, so the page and item events log.
    getAnalyticsManager().onStartActivity(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Defaults to hiding the status bar. When the search view exists, its visibility decides and
    // overrides the group's result. For example, a visible group with a GONE search view still
    // gives true.
    boolean hideBar = true;

    if (horizontalNavigationGroup != null) {
      hideBar = (horizontalNavigationGroup.getVisibility() == View.GONE);
    }

    if (searchView != null) {
      hideBar = searchView.getVisibility() == View.GONE;
    }

    if (hideBar) {
      WindowAppearanceUtil.hideStatusBar(this);
    }

    // Resume pages
    if (viewPager != null) {
      // The pager and zoom view are paused in onPause and resumed here, so page media follow the
      // activity lifecycle.
      viewPager.resumePages();
    }

    if (zoomManager != null) {
      zoomManager.resumeZoomView();
    }

    // Resets the topics icon tint, which can be left highlighted if the activity was left while
    // the topics list was open.
    setMenuItemHighlight(topicsMenuItem, false);

    ApplicationManager.getInstance().activityResumed();
    PlaybackManager.getInstance().resumeAll();
  }

  @Override
  protected void onPause() {
    // Mirrors onResume: it pauses the pages, the zoom view and all playback, then tells the
    // application manager the reader is in the background.
    super.onPause();

    // Pause pages
    if (viewPager != null) {
      viewPager.pausePages();
    }

    if (zoomManager != null) {
      zoomManager.pauseZoomView();
    }

    ApplicationManager.getInstance().activityPaused();
    PlaybackManager.getInstance().pauseAll();
  }

  /**
   * Called at most once, from getAnalyticsManager. Its result is cached in analyticsManager.
   */
  protected abstract AnalyticsManager instantiateAnalyticsManager();

  /**
   * Builds the whole screen state. It registers for bus events, creates the navigator, loads the
   * publication, wires every view and listener, and ends with all chrome hidden.
   */
  protected void init() {
    // The guard keeps the bus registration single if init runs again on the same instance.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    ApplicationManager.getInstance().setCurrentActivity(this);

    // The change listener is attached before setPublication, so any page change the navigator
    // announces while taking the publication reaches this activity.
    publicationStore = new PageNavigator();
    publicationStore.setOnPageChangeListener(this);

    // The path is null when the intent carries no extras or lacks the extra. Subclasses can
    // override obtainPublicationPath to supply it another way.
    String dataDir = obtainPublicationPath();

    // Load publication
    ContentBlock publication = PublicationLoader.load(dataDir);

    publicationStore.setPublication(publication);

    // The same folder path configures search and names the event pool, tying both to this
    // publication.
    SearchManager.getInstance().setDataDir(dataDir);
    EventPool.getInstance().setPoolName(dataDir);

    // RootLayout
    rootLayout = (FrameLayout) findViewById(android.R.id.content);

    // Pages
    viewPager = (MViewPager) findViewById(R.id.viewPager);
    // Pager selections go through pageChangeListener to selectPageFromPager. The view pager
    // listener lets the pager ask for a chrome toggle.
    viewPager.setOnPageChangeListener(pageChangeListener);
    viewPager.setOnViewPagerListener(this);

    // Create an adapter and set on the view pager
    if (publicationStore.hasPublication()) {
      PagesAdapter pagesAdapter = new PagesAdapter(this, publicationStore.getPages());
      viewPager.setAdapter(pagesAdapter);
    }

    // Topics
    topicsListView = (TopicsListView) findViewById(R.id.topicsListView);

    // populateTopicsList makes the list VISIBLE, but hideTopicsList(true) at the end of init hides
    // it again before the first frame.
    if (publicationStore.hasPublication()) {
      if (publicationStore.getPublication().entries != null) {
        populateTopicsList();
      }
    }

    topicsListView.setOnItemClickListener(topicsItemClickListener);

    // The id is resolved by name at run time instead of through R, so the layout must contain a
    // view with the id textSearchView.
    int textSearchResId = getResources().getIdentifier("textSearchView", "id", getPackageName());
    textSearchView = (TextSearchView) findViewById(textSearchResId);
    textSearchView.setPublicationStore(publicationStore);
    textSearchView.setTextSearchListener(this);
    // Places the search panel below the status bar plus action bar, using heights measured now.
    updateTextSearchMargin();

    // Horizontal Navigation
    horizontalNavigationGroup = (LinearLayout) findViewById(R.id.horizontalNavigationGroup);
    // Matches the hidden chrome that the calls at the end of init set up.
    navigationVisible = false;

    // Menus
    coverButton = (ImageButton) findViewById(R.id.coverImageButton);
    // Buttons start in their unselected tint. The contents button also gets its unselected image.
    tintButton(coverButton, false);
    coverButton.setOnClickListener(coverClickListener);

    contentButton = (ImageButton) findViewById(R.id.contentImageButton);
    setContentsButtonSelected(false);
    contentButton.setOnClickListener(contentClickListener);

    shareAppButton = (ImageButton) findViewById(R.id.shareAppImageButton);
    tintButton(shareAppButton, false);
    shareAppButton.setOnClickListener(shareClickListener);

    // The bar is a RelativeLayout child; resetBottomBarMargins casts its layout params on that
    // assumption.
    bottomBar = findViewById(R.id.bottomBarFromHorizontalNavigationGroup);

    View drawLayout =
        bottomBar.findViewById(R.id.bottomBarFromHorizontalNavigationGroupContent);

    // From API 21 a drawable resource is used. Older versions build a two-layer background by
    // hand: a filled rectangle in the categories background colour with a stroked rectangle in the
    // thumbnail stroke colour drawn over it.
    if (Build.VERSION.SDK_INT >= 21) {
      drawLayout.setBackgroundResource(R.drawable.bottom_bar_background);
    } else {
      // Below API 21, draw a filled background with a stroke
      ShapeDrawable shadowDrawable = new ShapeDrawable(new RectShape());
      shadowDrawable.getPaint().setColor(
                                            ThemeUtil.getAttribute(this,
                                                                   R.attr.categoriesBackgroundColor).data);
      shadowDrawable.getPaint().setStyle(Paint.Style.FILL);

      // Stroke
      ShapeDrawable bgDrawable = new ShapeDrawable(new RectShape());
      bgDrawable.getPaint().setColor(
                                     ThemeUtil.getAttribute(this,
                                                            R.attr.thumbsListStrokeColor).data);
      bgDrawable.getPaint().setStyle(Paint.Style.STROKE);
      // The stroke width is a dimension resource converted to whole pixels.
      bgDrawable.getPaint().setStrokeWidth(
                                           getResources().getDimensionPixelSize(R.dimen.stroke_width));

      // Create layer drawable
      Drawable[] drawables = {shadowDrawable, bgDrawable};
      Drawable layerDrawable = new LayerDrawable(drawables);

      // Apply drawable to view
      if (Build.VERSION.SDK_INT < 16) {
        drawLayout.setBackgroundDrawable(layerDrawable);
      } else {
        drawLayout.setBackground(layerDrawable);
      }
    }

    resetBottomBarMargins();

    // Full Screen mode and Overlay
    overlay = (RelativeLayout) findViewById(R.id.overlay);

    // getFraction with base 1 returns the resource value as a plain fraction. For example, a
    // resource of 40% gives an alpha of 0.4.
    float alpha = getResources().getFraction(R.fraction.overlays_alpha, 1, 1);
    overlay.setAlpha(alpha);
    // A tap on the dimmed overlay toggles the chrome off again. It starts INVISIBLE rather than
    // GONE, and only the show animation makes it VISIBLE.
    overlay.setOnClickListener(overlayClickListener);
    overlay.setVisibility(View.INVISIBLE);

    zoomManager = (ZoomManager) findViewById(R.id.zoomHelperView);

    // Resets the first-change marker, so the next onChangeCurrentPage jumps the pager immediately
    // and skips the delay and logging.
    isFirstPageChange = true;

    // All three run without animation, so the reader opens with search closed, topics hidden, and
    // action bar, bottom bar, overlay and navigation group hidden.
    closeTextSearch(true, false);
    hideTopicsList(true);
    hideActionBar(true);
  }

  /**
   * Layout inflated in onCreate. Every id looked up in init must exist in it.
   */
  private int getLayoutResId() {
    return R.layout.reader_activity_layout;
  }

  /**
   * Returns early when there is no publication, no page list or an existing strip, so repeated
   * show animations never add a second strip.
   */
  private void createThumbsList() {
    if (publicationStore == null) {
      return;
    }

    if (!publicationStore.hasPublication()) {
      return;
    }

    if (publicationStore.getPages() == null) {
      return;
    }

    if (thumbsRecyclerView != null) {
      return;
    }

    thumbsRecyclerView = new ThumbsRecyclerView(this);

    // The thumbnail aspect ratio comes from the first page that has a frame. For example, a 768 by
    // 1024 frame gives 0.75. If no page has a frame, it stays 1 and thumbnails are square.
    double ratio = 1;

    for (PageVO page : publicationStore.getPages()) {
      if (page.getFrameVO() != null) {
        ratio = ((double) page.getFrameVO().width) / ((double) page.getFrameVO().height);
        break;
      }
    }

    thumbsRecyclerView.setAdapter(new ThumbsAdapter(publicationStore.getPages(), ratio));
    thumbsRecyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.thumbs_divider));
    thumbsRecyclerView.setOnItemSelectedListener(thumbsItemListener);
    // The scroll is posted so it runs after the strip is attached and laid out. Scrolling before
    // layout would have no items to position.
    thumbsRecyclerView.post(new Runnable() {

      @Override
      public void run() {
        thumbsRecyclerView.scrollToPosition(publicationStore.getPageIndex());
      }
    });

    // Added after the categories view, which navigationShowListener creates first, so the
    // thumbnails follow it in the group.
    horizontalNavigationGroup.addView(thumbsRecyclerView);
  }

  /**
   * Detaches the adapter and listener before removing the view, so a recycled strip cannot fire
   * selections into the navigator.
   */
  private void removeThumbsList() {
    if (thumbsRecyclerView == null) {
      return;
    }

    thumbsRecyclerView.removeAllViewsInLayout();
    thumbsRecyclerView.setAdapter(null);
    thumbsRecyclerView.setOnItemSelectedListener(null);

    horizontalNavigationGroup.removeView(thumbsRecyclerView);
    thumbsRecyclerView = null;
  }

  /**
   * Reuses an existing adapter instead of creating one, so repeated opens keep one TopicsAdapter
   * over the same entries. It ends by making the list VISIBLE.
   */
  private void populateTopicsList() {
    if (publicationStore == null) {
      return;
    }

    if (!publicationStore.hasPublication()) {
      return;
    }

    if (publicationStore.getPublication().entries == null) {
      return;
    }

    // Recomputes the top margin first, because the status bar may have appeared or disappeared
    // since the list was last shown.
    updateTopicsMargin();

    TopicsAdapter topicsAdapter = (TopicsAdapter) topicsListView.getAdapter();

    if (topicsAdapter == null) {
      topicsAdapter = new TopicsAdapter(this, publicationStore.getPublication().entries);
    }

    topicsListView.setAdapter(topicsAdapter);
    topicsAdapter.notifyDataSetChanged();
    topicsListView.setVisibility(View.VISIBLE);
  }

  /**
   * Orientation changes alter the status and action bar heights, so every margin and the search
   * width are recomputed. The keyboard is dismissed so it does not cover the re-laid-out panels.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    updateTextSearchMargin();
    resetBottomBarMargins();
    updateTopicsMargin();
    updateSearchViewWidth();

    hideKeyboard();
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Zeroes the bar's margins only when a bottom margin is set. It assumes RelativeLayout params
   * and returns quietly when none are attached yet.
   */
  private void resetBottomBarMargins() {
    if (bottomBar == null) {
      return;
    }

    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();

    if (p == null) {
      return;
    }

    if (p.bottomMargin != 0) {
      p.setMargins(0, 0, 0, 0);
    }
  }

  /**
   * Puts the list's top edge just below the system and app bars. For example, a 24 px status bar
   * and a 56 px action bar give a top margin of 80 px. Nothing changes when the margin already
   * matches.
   */
  private void updateTopicsMargin() {
    if (topicsListView == null) {
      return;
    }

    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) topicsListView.getLayoutParams();
    final int actionBarHeight = getStatusBarHeight() + getActionBarHeight();

    if (p == null) {
      return;
    }

    if (p.topMargin != actionBarHeight) {
      p.setMargins(0, actionBarHeight, 0, 0);
    }
  }

  /**
   * Same rule as updateTopicsMargin, applied to the search results panel.
   */
  private void updateTextSearchMargin() {
    if (textSearchView == null) {
      return;
    }

    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) textSearchView.getLayoutParams();
    final int actionBarHeight = getStatusBarHeight() + getActionBarHeight();

    if (p == null) {
      return;
    }

    if (p.topMargin != actionBarHeight) {
      p.setMargins(0, actionBarHeight, 0, 0);
    }
  }

  /**
   * While search is active on a large layout, the view takes the fixed text_search_view_width
   * dimension. When search is inactive, it goes back to full width. The active branch then
   * refreshes the panel margin.
   */
  private void updateSearchViewWidth() {
    if (searchView == null) {
      return;
    }

    ViewGroup.LayoutParams p = searchView.getLayoutParams();

    if (p == null) {
      return;
    }

    if (searchActive) {
      if (isLargeLayout()) {
        final int id = getResources().getIdentifier("text_search_view_width", "dimen", getPackageName());
        final int width = getResources().getDimensionPixelSize(id);

        if (p != null) {
          if (p.width != width) {
            p.width = width;
          }
        }
      } else {
        if (textSearchView != null) {
          final int id = getResources().getIdentifier("text_search_view_left_offset", "dimen", getPackageName());
          final int offset = getResources().getDimensionPixelSize(id);
        }
      }

      updateTextSearchMargin();
    } else {
      p.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }
  }

  /**
   * The same guards as createThumbsList make this idempotent. A publication without text gets an
   * empty spacer instead of a strip.
   */
  private void createCategoriesList() {
    if (publicationStore == null) {
      return;
    }

    if (!publicationStore.hasPublication()) {
      return;
    }

    if (publicationStore.getPages() == null) {
      return;
    }

    if (categoriesRecyclerView != null) {
      return;
    }

    if (!publicationStore.getPublication().hasText()) {
      // Add a spacer instead of the categories list
      if (categoriesPlaceholder != null) {
        return;
      }

      categoriesPlaceholder = new View(this);

      // The spacer is one sixth of category_height, using integer division. For example, 62 px
      // gives a 10 px spacer.
      int categoryHeightId = getResources().getIdentifier("category_height", "dimen", getPackageName());
      int defaultHeight = getResources().getDimensionPixelSize(categoryHeightId);
      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                     defaultHeight
                                                    /
                                                    6);

      horizontalNavigationGroup.addView(categoriesPlaceholder, layoutParams);
    } else {
      categoriesRecyclerView = new CategoriesRecyclerView(this, null);
      categoriesRecyclerView.setAdapter(new CategoriesAdapter(publicationStore.getPublication().sections));
      categoriesRecyclerView.setOnItemSelectedListener(categoriesItemListener);

      // Posted so the scroll runs after layout. It moves to the section holding the current page,
      // which findCategoryIndex returns as -1 when none contains it.
      categoriesRecyclerView.post(new Runnable() {

        @Override
        public void run() {
          int index = findCategoryIndex(publicationStore.getCurrentPage());
          categoriesRecyclerView.scrollToPosition(index);
        }
      });

      horizontalNavigationGroup.addView(categoriesRecyclerView);
    }
  }

  /**
   * create attaches either the strip or the spacer, so removing whichever one exists leaves the
   * group without a categories row.
   */
  private void removeCategoriesList() {
    if (categoriesRecyclerView != null) {
      categoriesRecyclerView.removeAllViewsInLayout();
      categoriesRecyclerView.setAdapter(null);
      categoriesRecyclerView.setOnItemSelectedListener(null);

      horizontalNavigationGroup.removeView(categoriesRecyclerView);
      categoriesRecyclerView = null;
    } else
      if (categoriesPlaceholder != null) {
        horizontalNavigationGroup.removeView(categoriesPlaceholder);
        categoriesPlaceholder = null;
      }
  }

  /**
   * Returns early when no adapter was ever set, leaving visibility alone. Otherwise it drops the
   * row views and hides the list, keeping the adapter for the next populateTopicsList.
   */
  private void clearTopicsList() {
    if (topicsListView == null) {
      return;
    }

    TopicsAdapter topicsAdapter = (TopicsAdapter) topicsListView.getAdapter();

    if (topicsAdapter == null) {
      return;
    }

    topicsListView.removeAllViewsInLayout();
    topicsListView.setVisibility(View.GONE);
  }

  /**
   * The string is looked up by name. A missing app_name resource gives null, which makes shareApp
   * abort and the analytics helpers skip logging.
   */
  private String getAppName() {
    final int id = getResources().getIdentifier("app_name", "string", getPackageName());

    return id > 0 ? getResources().getString(id) : null;
  }

  /**
   * Reads the publication folder from the launching intent's extras. It returns null when there
   * are no extras or no path extra.
   */
  protected String obtainPublicationPath() {
    String result = null;

    final Bundle bundle = getIntent().getExtras();

    if (bundle != null) {
      result = bundle.getString("extra_publication_path");
    }

    return result;
  }

  // ***************
  // Private Methods
  // ***************
  private void tintIcon(Drawable icon, boolean selected) {
    if (icon == null) {
      return;
    }

    if (selected) {
      DrawableUtil.tintDrawable(icon,
                                ThemeUtil.getAttribute(this,
                                                       R.attr.actionBarIconSelectedColor).data);
    } else {
      DrawableUtil.tintDrawable(icon,
                                ThemeUtil.getAttribute(this,
                                                       R.attr.actionBarIconNormalColor).data);
    }
  }

  /**
   * Reaches inner SearchView views by fixed child positions. Child 0 is the edit frame, whose
   * child 1 is the search icon and child 2 the search bar. The bar's child 1 is the plate, whose
   * child 1 is the close button and child 0 the text field. The casts assume exactly this
   * support-library layout.
   */
  private void styleSearchView(SearchView searchView) {
    LinearLayout searchEditFrame = (LinearLayout) searchView.getChildAt(0);

    if (searchEditFrame != null) {
      ImageView actionIcon = (ImageView) searchEditFrame.getChildAt(1);
      if (actionIcon != null) {
        final int resId =
            getResources().getIdentifier("ic_search", "drawable", getPackageName());

        // A missing ic_search drawable leaves the stock icon in place, but it is still tinted.
        if (resId > 0) {
          actionIcon.setImageResource(resId);
        }

        tintIcon(actionIcon.getDrawable(), false);
      }
    }

    LinearLayout searchBar = (LinearLayout) searchEditFrame.getChildAt(2);
    if (searchBar != null) {
      LinearLayout searchPlate = (LinearLayout) searchBar.getChildAt(1);
      if (searchPlate != null) {
        ImageView closeImageView = (ImageView) searchPlate.getChildAt(1);
        if (closeImageView != null) {
          closeImageView.setImageResource(R.drawable.ic_search_close);
          tintIcon(closeImageView.getDrawable(), false);
        }
      }
    }

    // Hint Text
    LinearLayout linearLayout1 = (LinearLayout) searchView.getChildAt(0);
    if (linearLayout1 != null) {
      LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(2);
      if (linearLayout2 != null) {
        LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(1);
        if (linearLayout3 != null) {
          SearchView.SearchAutoComplete editText = (SearchView.SearchAutoComplete) linearLayout3.getChildAt(0);
          if (editText != null) {
            // The hint colour attribute is resolved by name. It is applied only when the app
            // defines it.
            final int resId =
                getResources().getIdentifier("actionBarIconSelectedColor", "attr", getPackageName());

            if (resId > 0) {
              editText.setHintTextColor(ThemeUtil.getAttribute(this, resId).data);
            }
          }
        }
      }
    }
  }

  /**
   * Tints the bottom bar button with the highlight or plain text colour from the theme. It must
   * run after any image change, because a new image brings an untinted drawable.
   */
  private void tintButton(ImageButton imageButton, boolean selected) {
    if (imageButton == null) {
      return;
    }

    int color = 0;

    if (selected) {
      color =
          ThemeUtil.getAttribute(this, R.attr.bottomActionBarHighlightColor).data;
    } else {
      color = ThemeUtil.getAttribute(this, R.attr.bottomActionBarTextColor).data;
    }

    DrawableUtil.tintDrawable(imageButton.getDrawable(), color);
  }

  /**
   * Order matters here. showTopicsMenuItem runs showMenuItems, which makes every item visible. The
   * search branch runs afterwards, so the search item ends up hidden when no search database
   * exists.
   */
  private void updateMenuState() {
    if (publicationStore == null) {
      return;
    }

    if (!publicationStore.hasPublication()) {
      return;
    }

    // topicsMenuItem state
    if (publicationStore.getPublication().entries == null) {
      hideTopicsMenuItem();
    } else {
      showTopicsMenuItem();
    }

    // searchMenuItem state

    if (searchMenuItem != null) {
      if (SearchManager.getInstance().databaseExists()) {
        // The action view is captured only when a search database exists. Later handlers and
        // updateSearchViewWidth treat a null searchView as no search.
        searchView = (SearchView) searchMenuItem.getActionView();
        styleSearchView(searchView);
      } else {
        searchMenuItem.setVisible(false);
      }

      if (searchView != null) {
        updateSearchViewWidth();
        // The placeholder string is resolved by name from the app's resources.
        final int hint =
            getResources().getIdentifier("Reader_Search_InputPlaceholder", "string", getPackageName());
        searchView.setQueryHint(getResources().getString(hint));
        searchView.setOnSearchClickListener(searchClickListener);
        searchView.setOnCloseListener(searchCloseListener);
        searchView.setOnQueryTextListener(searchQueryListener);

        searchMenuItem.setVisible(true);
      }
    }
  }

  /**
   * Keeps the menu so hideMenuItems and showMenuItems can reach every item. Those helpers require
   * this to have run first.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.reader_activity_menu, menu);

    this.menu = menu;

    topicsMenuItem = menu.findItem(R.id.action_topics);
    setMenuItemHighlight(topicsMenuItem, false);

    searchMenuItem = menu.findItem(R.id.action_search);
    setMenuItemHighlight(searchMenuItem, false);

    updateMenuState();

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Also detaches the click listener, so a hidden item cannot reopen the topics list.
   */
  private void hideTopicsMenuItem() {
    if (topicsMenuItem == null) {
      return;
    }

    topicsMenuItem.setVisible(false);
    topicsMenuItem.setOnMenuItemClickListener(null);
  }

  /**
   * Shows every menu item first, then enables topics with a listener that opens the list.
   */
  private void showTopicsMenuItem() {
    showMenuItems();

    if (topicsMenuItem == null) {
      return;
    }

    topicsMenuItem.setVisible(true);
    topicsMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

      @Override
      public boolean onMenuItemClick(MenuItem item) {
        showTopicsList();
        return true;
      }
    });
  }

  /**
   * Replaces the default back behaviour entirely. Back either closes open chrome or goes through
   * finishReader.
   */
  @Override
  public void onBackPressed() {
    handleBackPress();
  }

  /**
   * The action bar home button leaves the reader the same way as back with no chrome open.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finishReader();

        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * While a zoom is active, leaving first zooms out and hides the status bar again. A call during
   * a running zoom-in is ignored. Only with no zoom state does the activity finish.
   */
  protected void finishReader() {
    if (zoomManager != null && zoomManager.hasZoomState()) {
      ZoomManager.Zoomable view = zoomManager.getZoomView();

      if (view == null) {
        return;
      }

      if (zoomManager.isZooming()) {
        // Ignore, not complete zoom in
        return;
      }

      zoomManager.zoomOut(view);

      WindowAppearanceUtil.hideStatusBar(this);
    } else {
      finish();
    }
  }

  // Protected methods
  protected final void setMenuItemHighlight(MenuItem item, boolean selected) {
    // A null item, for example before onCreateOptionsMenu, is ignored. The icon is tinted with the
    // selected or normal action bar colour.
    if (item == null) {
      return;
    }

    int buttonColor = 0;

    if (selected) {
      buttonColor =
          ThemeUtil.getAttribute(this, R.attr.actionBarIconSelectedColor).data;
    } else {
      buttonColor =
          ThemeUtil.getAttribute(this, R.attr.actionBarIconNormalColor).data;
    }

    DrawableUtil.tintDrawable(item.getIcon(), buttonColor);
  }

  /**
   * The image is replaced first and then tinted, because setImageResource brings a fresh untinted
   * drawable.
   */
  private void setContentsButtonSelected(boolean selected) {
    if (contentButton == null) {
      return;
    }

    if (selected) {
      contentButton.setImageResource(R.drawable.bottom_bar_contents_selected);
    } else {
      contentButton.setImageResource(R.drawable.bottom_bar_contents);
    }

    tintButton(contentButton, selected);
  }

  // **************
  // Inner Classes
  // **************
  private AdapterView.OnItemClickListener topicsItemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int posn, long id) {
      // Ignores rows whose data is not a PageItem, such as headings.
      PageItem item = null;
      final Object object = adapterView.getItemAtPosition(posn);

      if (object instanceof PageItem) {
        item = (PageItem) object;
      }

      if (item == null) {
        return;
      }

      int index = item.pageIndex;
      PageVO page = null;

      if (publicationStore.hasPublication()) {
        // The item's pageIndex must fall inside the page list, since get throws otherwise.
        page = publicationStore.getPages().get(index);
      }

      // The flag is set even when no page was found. The next pager selection, whatever its cause,
      // is then skipped once.
      ignorePageChange = true;

      if (page != null) {
        publicationStore.setCurrentPage(page, index);
      }
    }
  };

  /**
   * Only selections matter. Scroll progress and state changes are ignored.
   */
  private ScrollablePager.OnPageChangeListener pageChangeListener = new ScrollablePager.OnPageChangeListener() {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // Nothing to do
    }

    @Override
    public void onPageSelected(int position) {
      selectPageFromPager(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // Nothing to do
    }
  };

  private HorizontalSnappingRecyclerView.OnItemSelectedListener categoriesItemListener =
      new HorizontalSnappingRecyclerView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(RecyclerView.Adapter adapter, View view, int position) {
          // Non-section rows and sections without pages are ignored. A section with pages must
          // have at least one, because its first page is the jump target.
          ParsedElement object = ((CategoriesAdapter) adapter).getItem(position);

          if (object instanceof PageSection == false) {
            return;
          }

          PageSection pageSection = (PageSection) object;
          if (pageSection.pages == null) {
            return;
          }

          PageVO page = pageSection.pages.get(0);
          mInvokedSelectingViaCategoriesListView = true;

          // indexOf relies on the section holding the same page objects as the navigator's list.
          // Otherwise it returns -1.
          int pageIndex = publicationStore.getPages().indexOf(page);
          publicationStore.setCurrentPage(page, pageIndex);
        }
      };

  private HorizontalSnappingRecyclerView.OnItemSelectedListener thumbsItemListener = new HorizontalSnappingRecyclerView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(RecyclerView.Adapter adapter, View view, int position) {
      // The strip position doubles as the page index, because ThumbsAdapter was built from the
      // same page list. The instanceof test rejects only null.
      PageVO object = ((ThumbsAdapter) adapter).getItem(position);

      if (object instanceof PageVO == false) {
        return;
      }

      PageVO page = object;

      mInvokedSelectingViaThumbsListView = true;

      if (publicationStore != null) {
        publicationStore.setCurrentPage(page, position);
      }
    }
  };

  /**
   * Jumps to page 0. It expects a non-empty page list.
   */
  private View.OnClickListener coverClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      if (publicationStore != null) {
        publicationStore.setCurrentPage(publicationStore.getPages().get(0), 0);
      }
    }
  };

  private View.OnClickListener contentClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      showHorizontalNavigation();
    }
  };

  private View.OnClickListener shareClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      shareApp();
    }
  };

  /**
   * The bar becomes GONE only when the slide ends, so it stays visible while sliding out.
   */
  private Animation.AnimationListener bottomBarHideListener = new Animation.AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {
      // Nothing
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
      // Nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      bottomBar.setVisibility(View.GONE);
    }
  };

  private View.OnClickListener overlayClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switchHorizontalNavigationVisibility();
    }
  };

  /**
   * INVISIBLE rather than GONE keeps the overlay's layout space. The fade-in listener makes it
   * VISIBLE again.
   */
  private Animation.AnimationListener overlayHideListener = new Animation.AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {
      // Nothing
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
      // Nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      overlay.setVisibility(View.INVISIBLE);
    }
  };

  /**
   * Visibility is set at the start, so the fade-in is actually drawn.
   */
  private Animation.AnimationListener overlayShowListener = new Animation.AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {
      overlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
      // Nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // Nothing
    }
  };

  private Animation.AnimationListener bottomBarShowListener = new Animation.AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {
      bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
      // Nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // Nothing
    }
  };

  /**
   * The strips are destroyed after the slide finishes, so they remain visible while the group
   * moves off screen. The next show builds fresh ones.
   */
  private Animation.AnimationListener navigationHideListener = new Animation.AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {
      // Nothing
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
      // Nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      removeThumbsList();
      removeCategoriesList();
      horizontalNavigationGroup.setVisibility(View.GONE);

      setContentsButtonSelected(false);
    }
  };

  /**
   * The strips are built before the group becomes visible, so the slide-in animates populated
   * content.
   */
  private Animation.AnimationListener navigationShowListener = new Animation.AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {
      createCategoriesList();
      createThumbsList();

      horizontalNavigationGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
      // Nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // Nothing
    }
  };

  /**
   * Highlights the menu icon and fills the list, which also makes it VISIBLE, as the slide-in
   * begins.
   */
  private Animation.AnimationListener topicsShowListener = new Animation.AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {
      setMenuItemHighlight(topicsMenuItem, true);
      populateTopicsList();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
      // Nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // Nothing
    }
  };

  /**
   * The highlight drops at once, but the list is emptied and hidden only after the slide-out.
   */
  private Animation.AnimationListener topicsHideListener = new Animation.AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {
      setMenuItemHighlight(topicsMenuItem, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
      // Nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      clearTopicsList();
    }
  };

  /**
   * The topics list is closed and the contents button selected even when the group is already
   * visible, so this also serves as a toggle back from topics.
   */
  private void showHorizontalNavigation() {
    hideTopicsList(false);
    setContentsButtonSelected(true);

    if (horizontalNavigationGroup.getVisibility() == View.VISIBLE) {
      return;
    }

    // A show requested while any animation still runs on the group is dropped, not queued.
    if (isAnimating(horizontalNavigationGroup)) {
      return;
    }

    Animation slideUpToShowAnimation =
        AnimationUtils.loadAnimation(getApplicationContext(),
                                     R.anim.horizontal_navigation_group_show_animation);
    slideUpToShowAnimation.setAnimationListener(navigationShowListener);

    horizontalNavigationGroup.startAnimation(slideUpToShowAnimation);
  }

  /**
   * Skips when already GONE or mid-animation. The immediate path does synchronously what
   * navigationHideListener does after an animated hide.
   */
  private void hideHorizontalNavigation(boolean hideWithoutAnimation) {
    if (horizontalNavigationGroup.getVisibility() == View.GONE) {
      return;
    }

    if (isAnimating(horizontalNavigationGroup)) {
      return;
    }

    if (hideWithoutAnimation) {
      horizontalNavigationGroup.setVisibility(View.GONE);
      removeThumbsList();
      removeCategoriesList();

      setContentsButtonSelected(false);
    } else {
      Animation slideDownToHideAnimation =
          AnimationUtils.loadAnimation(getApplicationContext(),
                                       R.anim.horizontal_navigation_group_hide_animation);

      slideDownToHideAnimation.setAnimationListener(navigationHideListener);

      horizontalNavigationGroup.startAnimation(slideDownToHideAnimation);
    }
  }

  /**
   * Flips navigationVisible and shows or hides navigation together with the action bar. Either way
   * it closes topics and the search panel.
   */
  protected final void switchHorizontalNavigationVisibility() {
    boolean newState = !navigationVisible;

    if (newState) {
      showHorizontalNavigation();
      showActionBar();
    } else {
      hideHorizontalNavigation(false);
      hideActionBar(false);
    }

    hideTopicsList(false);
    closeTextSearch(false, false);

    navigationVisible = newState;
  }

  private void scrollToPage(int position) {
    // setCurrentItemIfInRange is called without animation, so a jump across many pages lands directly.
    viewPager.setCurrentItemIfInRange(position, false);
  }

  /**
   * Waits 500 ms, then scrolls the pager to whatever page the navigator holds at that moment. The
   * interrupt check runs only before the sleep. An interrupt during the sleep cuts it short, and
   * the page is still read fresh on the UI thread.
   */
  private Runnable scrollSyncTask = new Runnable() {

    @Override
    public void run() {
      if (Thread.interrupted()) {
        return;
      }

      try {
        Thread.sleep(500);
      } catch (Exception ex) {
        // Ignore
      }

      runOnUiThread(new Runnable() {

        @Override
        public void run() {
          if (publicationStore == null) {
            return;
          }

          // Scroll to current page position
          int position = publicationStore.getPageIndex();
          scrollToPage(position);
        }
      });
    }
  };

  private View.OnClickListener searchClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Marks search active before touching the view, so the query restored below is handled by
      // onQueryTextChange and the wide layout applies.
      if (searchView != null) {
        searchActive = true;
        updateSearchViewWidth();

        // Restore the last search mode and text
        textSearchView.getListView().setSelection(SearchManager.getInstance().getSearchMode());

        // Restores the saved text with submit set to true, and opens the results panel.
        searchView.setQuery(SearchManager.getInstance().getSearchText(), true);
        textSearchView.reveal();

        // Hides the topics item while searching. The close listener shows it again.
        hideTopicsMenuItem();
      }
    }
  };

  private SearchView.OnCloseListener searchCloseListener = new SearchView.OnCloseListener() {

    @Override
    public boolean onClose() {
      // Closes search and keeps the query. When the panel has no hide animation whose callback
      // would do it, the navigation toggle is called here directly, so chrome is restored either
      // way.
      closeTextSearch(false, true);

      // Toggle horizontal navigation
      if (textSearchView.getAnimation() == null) {
        onTextSearchViewHide();
      }

      showTopicsMenuItem();

      return true;
    }
  };

  private SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {

    @Override
    public boolean onQueryTextSubmit(String query) {
      // Both paths consume the submit. Landscape additionally dismisses the keyboard so the
      // results are visible.
      if (isLandscapeLayout()) {
        // Hide the keyboard in landscape layout
        hideKeyboard();
        return true;
      }

      return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
      // Text changes run a search only while search is active, so text cleared during collapse
      // does not search.
      if (searchActive) {
        updateTextSearchMargin();
        textSearchView.search(newText);
      }

      return true;
    }
  };

  /**
   * searchActive is cleared first, so the collapse's text changes are ignored and
   * updateSearchViewWidth restores full width. saveQuery tells the panel whether to keep the last
   * query.
   */
  private void closeTextSearch(boolean animate, boolean saveQuery) {
    searchActive = false;
    if (searchView != null) {
      searchView.onActionViewCollapsed();
    }

    textSearchView.setShown(animate, saveQuery);
    updateSearchViewWidth();
  }

  /**
   * Skips when the list is missing, already GONE or mid-animation. The immediate path empties and
   * hides the list at once.
   */
  private void hideTopicsList(boolean hideWithoutAnimation) {
    if (topicsListView == null) {
      return;
    }

    if (topicsListView.getVisibility() == View.GONE) {
      return;
    }

    if (isAnimating(topicsListView)) {
      return;
    }

    if (hideWithoutAnimation) {
      clearTopicsList();
      topicsListView.setVisibility(View.GONE);
    } else {
      Animation topicsHideAnimation =

          AnimationUtils.loadAnimation(getApplicationContext(),
                                       R.anim.topics_hide_animation);
      topicsHideAnimation.setAnimationListener(topicsHideListener);

      topicsListView.startAnimation(topicsHideAnimation);
    }
  }

  /**
   * Returns the position in the sections list, counting non-section rows, of the first section
   * whose pages include the given page. It returns -1 when there is none. For example, sections
   * [heading, A with pages 0 to 3, B with pages 4 to 7] with page 5 give 2.
   */
  private int findCategoryIndex(PageVO page) {
    if (!publicationStore.hasPublication()) {
      return -1;
    }

    ArrayList<ParsedElement> categories = publicationStore.getPublication().sections;

    for (int i = 0; i < categories.size(); i++) {
      ParsedElement object = categories.get(i);

      if (object instanceof PageSection == false) {
        continue;
      }

      PageSection pageSection = (PageSection) object;
      if (pageSection.pages == null) {
        continue;
      }

      if (pageSection.pages.indexOf(page) != -1)
      {
        return i;
      }
    }

    return -1;
  }

  /**
   * The immediate path sets the bottom bar GONE before the check below, so it returns without
   * animating. The animated path fades the overlay, slides navigation away, and slides the bar
   * only when it is visible and idle.
   */
  protected final void hideActionBar(boolean hideWithoutAnimation) {
    WindowAppearanceUtil.hideStatusBar(this);

    // Hide the clickable overlay
    if (hideWithoutAnimation) {
      bottomBar.setVisibility(View.GONE);
      overlay.setVisibility(View.INVISIBLE);
    } else {
      Animation overlayFadeoutAnimation =
          AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
      overlayFadeoutAnimation.setAnimationListener(overlayHideListener);

      overlay.startAnimation(overlayFadeoutAnimation);
    }

    // Hide the horizontal navigation as well
    hideHorizontalNavigation(hideWithoutAnimation);

    if (bottomBar.getVisibility() == View.GONE) {
      return;
    }

    if (isAnimating(bottomBar)) {
      return;
    }

    animateBottomBarHide();
  }

  /**
   * Reuses the navigation group's slide-down animation for the bar. It does not check the current
   * visibility.
   */
  private void animateBottomBarHide() {
    Animation actionBarHideAnimation =
        AnimationUtils.loadAnimation(getApplicationContext(),
                                     R.anim.horizontal_navigation_group_hide_animation);
    actionBarHideAnimation.setAnimationListener(bottomBarHideListener);

    bottomBar.startAnimation(actionBarHideAnimation);
  }

  @Override
  public void showActionBar() {
    // Refreshes menu visibility first, because the search database or topics may differ from when
    // the menu was built.
    updateMenuState();

    WindowAppearanceUtil.showStatusBar(this);
    showHorizontalNavigation();

    // Fade in the clickable overlay
    Animation overlayFadeinAnimation =
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
    overlayFadeinAnimation.setAnimationListener(overlayShowListener);

    // The overlay fade-in starts unconditionally. The bar animates in only when it is not already
    // visible.
    overlay.startAnimation(overlayFadeinAnimation);

    if (bottomBar.getVisibility() == View.VISIBLE) {
      return;
    }

    Animation actionBarShowAnimation =
        AnimationUtils.loadAnimation(getApplicationContext(),
                                     R.anim.horizontal_navigation_group_show_animation);
    actionBarShowAnimation.setAnimationListener(bottomBarShowListener);

    bottomBar.startAnimation(actionBarShowAnimation);
  }

  /**
   * Closes horizontal navigation first, because the topics list and the strips take turns in the
   * same screen area.
   */
  private void showTopicsList() {
    hideHorizontalNavigation(false);

    if (topicsListView.getVisibility() == View.VISIBLE) {
      return;
    }

    if (isAnimating(topicsListView)) {
      return;
    }

    Animation topicsShowAnimation =
        AnimationUtils.loadAnimation(getApplicationContext(),
                                     R.anim.topics_show_animation);
    topicsShowAnimation.setAnimationListener(topicsShowListener);

    topicsListView.startAnimation(topicsShowAnimation);
  }

  protected final void shareApp() {
    // The value from getShareEmailBody becomes the body text, and the app name goes into the
    // subject extra. Sharing stops when either is null.
    final String subject = getShareEmailBody();
    final String title = getAppName();

    if (subject == null) {
      return;
    }

    if (title == null) {
      return;
    }

    Intent emailIntent = new Intent(Intent.ACTION_SEND);

    // Add the link to google play to the email
    final String playStoreLink = "https://play.google.com/store/apps/details?id=" + getPackageName();

    StringBuilder email = new StringBuilder();
    email.append("<html>");

    if (subject != null && subject.length() > 0) {
      email.append(subject);
      email.append("<br/>" + "<br/>");
    }

    email.append("<a href=\"" + playStoreLink + "\">" + playStoreLink + "</a>");
    email.append("</html>");

    // Html.fromHtml turns the markup into styled text, so mail apps receiving text/html get a
    // clickable link.
    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(email.toString()));

    emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
    emailIntent.setType("text/html");

    startActivity(emailIntent);
  }

  @Override
  public final void onPageLinkSelected(ItemVO interactivity) {
    // The link's index field is used directly as the page index and must be in range for the page
    // list.
    PageVO page = publicationStore.getPages().get(interactivity.index);

    // set current page
    publicationStore.setCurrentPage(page, interactivity.index);
  }

  /**
   * Handles each page change reported by the navigator. Any pending delayed scroll is interrupted
   * first, so only the latest change drives the pager.
   */
  @Override
  public void onChangeCurrentPage(final PageVO target, final int position) {
    if (scrollThread != null && scrollThread.isInterrupted() == false) {
      scrollThread.interrupt();
      scrollThread = null;
    }

    final int index = findCategoryIndex(target);
    boolean scrolling = false;

    // The first change, normally the opening page, jumps the pager at once and is not logged.
    if (isFirstPageChange) {
      scrollToPage(position);

      if (thumbsRecyclerView != null) {
        thumbsRecyclerView.post(new Runnable() {

          @Override
          public void run() {
            thumbsRecyclerView.scrollToPosition(position);
          }
        });
      }

      if (categoriesRecyclerView != null) {
        categoriesRecyclerView.post(new Runnable() {
          @Override
          public void run() {
            categoriesRecyclerView.scrollToPosition(index);
          }
        });
      }

      isFirstPageChange = false;
    } else {
      // onto a new page
      boolean scrollToArrangeLists = false;
      // On later changes, visible strips are scrolled to the new page and section. The pager move
      // is then deferred 500 ms through scrollSyncTask. With no strips open, the pager moves
      // immediately. For example, picking thumbnail 12 scrolls the strip now and turns the pager
      // to 12 half a second later.
      if (thumbsRecyclerView != null) {
        scrollToArrangeLists = true;

        thumbsRecyclerView.post(new Runnable() {
          @Override
          public void run() {
            thumbsRecyclerView.scrollToPosition(position);
          }
        });
      }

      if (categoriesRecyclerView != null) {
        scrollToArrangeLists = true;

        categoriesRecyclerView.post(new Runnable() {
          @Override
          public void run() {
            categoriesRecyclerView.scrollToPosition(index);
          }
        });
      }

      if (scrollThread == null && scrollToArrangeLists) {
        scrollThread = new Thread(scrollSyncTask);
        scrollThread.start();
        scrolling = true;
      }

      if (scrolling == false) {
        scrollToPage(position);
      }

      // Page views are logged with the zero-based position, only after the opening page.
      logPageStatistic(getProductIdentifier(), getProductName(), position);
    }
  }

  /**
   * Returns portrait or landscape from the current configuration, and unknown for any other value.
   */
  protected String getScreenOrientation() {
    String result = "unknown";

    int orientation = getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      result = "portrait";
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      result = "landscape";
    }

    return result;
  }

  /**
   * Logs only when the product id and name are known and the manager already exists. It never
   * creates the manager itself.
   */
  private void logPageStatistic(String productIdentifier, String productName, int pageIndex) {
    if (productIdentifier == null || productName == null) {
      return;
    }

    if (hasAnalyticsManager()) {
      getAnalyticsManager().logPageView(productIdentifier, productName, pageIndex, getScreenOrientation());
    }
  }

  /**
   * As with the other log helpers, a null argument or a missing manager skips logging.
   * isFullScreen distinguishes the gallery activity from an in-page zoom.
   */
  private void logImageGalleryStatistic(String productIdentifier,
                                        String productName,
                                        int pageIndex,
                                        GroupVO groupInteractivity,
                                        boolean isFullScreen) {
    if (productIdentifier == null
        || productName == null
        || groupInteractivity == null) {
      return;
    }

    if (hasAnalyticsManager()) {
      getAnalyticsManager().logImageGalleryView(productIdentifier,
                                                productName,
                                                pageIndex,
                                                groupInteractivity.title,
                                                isFullScreen);
    }
  }

  /**
   * Same rules as the gallery logger, using the container's title.
   */
  private void logImageSequenceStatistic(String productIdentifier,
                                         String productName,
                                         int pageIndex,
                                         ContainerVO containerInteractivity,
                                         boolean isFullScreen) {
    if (productIdentifier == null
        || productName == null
        || containerInteractivity == null) {
      return;
    }

    if (hasAnalyticsManager()) {
      getAnalyticsManager().logImageSequenceView(productIdentifier,
                                                 productName,
                                                 pageIndex,
                                                 containerInteractivity.title,
                                                 isFullScreen);
    }
  }

  /**
   * Protected so subclasses can log their own link handling with the same null rules.
   */
  protected final void logHyperlinkStatistic(String productIdentifier,
                                             String productName,
                                             int pageIndex,
                                             HyperLinkVO hyperLinkInteractivity) {
    if (productIdentifier == null
        || productName == null
        || hyperLinkInteractivity == null) {
      return;
    }

    if (hasAnalyticsManager()) {
      getAnalyticsManager().logLinkInvocation(productIdentifier,
                                              productName,
                                              pageIndex,
                                              hyperLinkInteractivity.title);
    }
  }

  /**
   * Shared by video playback and video zoom. It logs the shape's title.
   */
  private void logVideoStatistic(String productIdentifier,
                                 String productName,
                                 int pageIndex,
                                 ShapeVO videoInteractivity) {
    if (productIdentifier == null
        || productName == null
        || videoInteractivity == null) {
      return;
    }

    if (hasAnalyticsManager()) {
      getAnalyticsManager().logVideoPlay(productIdentifier,
                                         productName,
                                         pageIndex,
                                         videoInteractivity.title);
    }
  }

  private void logSoundStatistic(String productIdentifier,
                                 String productName,
                                 int pageIndex,
                                 SoundEvent soundEvent) {
    if (productIdentifier == null
        || productName == null
        || soundEvent == null) {
      return;
    }

    // Only transitions into PLAYING are counted. Pauses and stops produce no event.
    if (soundEvent.soundOption == AudioPlayerView.PlaybackState.PLAYING) {
      if (hasAnalyticsManager()) {
        getAnalyticsManager().logSoundPlay(productIdentifier,
                                           productName,
                                           pageIndex,
                                           soundEvent.interactivity.title);
      }
    }
  }

  /**
   * EventBus delivers events to methods named onEventMainThread on the main thread. A single tap
   * on a page toggles the chrome.
   */
  public final void onEventMainThread(PageSingleTapEvent pageSingleTapEvent) {
    switchHorizontalNavigationVisibility();
  }

  /**
   * Sound events are logged against the navigator's current page.
   */
  public final void onEventMainThread(SoundEvent soundEvent) {
    logSoundStatistic(getProductIdentifier(),
                      getProductName(),
                      getCurrentReadingPage(),
                      soundEvent);
  }

  @Override
  public final void onViewPagerSwitchNavigationVisibility() {
    switchHorizontalNavigationVisibility();
  }

  /**
   * A target of external, in any letter case, opens the URL in another app. Any other target opens
   * it in WebViewActivity through the url extra. Both cases are logged after launching.
   */
  @Override
  public void onSelected(HyperLinkVO interactivity) {
    if (interactivity.target.equalsIgnoreCase("external")) {
      Intent webIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(interactivity.url));
      startActivity(webIntent);
    } else {
      Intent intent = new Intent(this, WebViewActivity.class);
      intent.putExtra("url", interactivity.url);
      startActivity(intent);
    }

    logHyperlinkStatistic(getProductIdentifier(),
                          getProductName(),
                          getCurrentReadingPage(),
                          interactivity);
  }

  /**
   * A scroll page's selection toggles the chrome, like a page tap.
   */
  @Override
  public final void onSelected(ScrollSettings settings) {
    switchHorizontalNavigationVisibility();
  }

  @Override
  public final void onSelected(GroupVO galleryInteractivity) {
    // The gallery is passed as a parcelable wrapper in the GalleryParcelable extra and logged as
    // full screen.
    Intent galleryIntent = new Intent(this, GalleryActivity.class);
    galleryIntent.putExtra("GalleryParcelable",
                           new GroupVO.GroupVOParcelable(galleryInteractivity));

    startActivity(galleryIntent);

    logImageGalleryStatistic(getProductIdentifier(),
                             getProductName(),
                             getCurrentReadingPage(),
                             galleryInteractivity,
                             true);
  }

  @Override
  public final void onZoom(GroupVO galleryInteractivity, ZoomManager.Zoomable view) {
    // A view that already has a zoomer is treated as zoomed and gets zoomed out. Otherwise the
    // menu items are hidden and it is zoomed in. Only zoom-ins are logged, as not full screen.
    if (view.getZoomer() != null) {
      zoomManager.zoomOut(view);
    } else {
      // Hide menu items when zooming in
      hideMenuItems();

      zoomManager.zoomIn(view);

      logImageGalleryStatistic(getProductIdentifier(),
                               getProductName(),
                               getCurrentReadingPage(),
                               galleryInteractivity,
                               false);
    }
  }

  @Override
  public final void onSelected(ShapeVO videoInteractivity) {
    Intent intent = null;
    Uri uri = Uri.parse(videoInteractivity.label);

    String host = uri.getHost();

    if (videoInteractivity.filled) {
      if (host != null) {
        if (host.indexOf("youtube.com") > -1
            || host.indexOf("vimeo.com") > -1) {
          intent = new Intent(Intent.ACTION_VIEW, uri);
        }
      }
    }

    if (intent == null) {
      intent = new Intent(this, VideoActivity.class);
      intent.putExtra("VideoParcelable",
                      new ShapeVO.ShapeVOParcelable(videoInteractivity));
    }

    // Logged before launching, so the play is counted even when the target activity fails to
    // start.
    logVideoStatistic(getProductIdentifier(),
                      getProductName(),
                      getCurrentReadingPage(),
                      videoInteractivity);

    startActivity(intent);
  }

  @Override
  public final void onZoom(ShapeVO videoInteractivity, ZoomManager.Zoomable view) {
    // Same zoom toggle as for galleries, but this variant logs both zoom-in and zoom-out.
    if (view.getZoomer() != null) {
      zoomManager.zoomOut(view);
    } else {
      // Hide menu items when zooming in
      hideMenuItems();

      zoomManager.zoomIn(view);
    }

    logVideoStatistic(getProductIdentifier(),
                      getProductName(),
                      getCurrentReadingPage(),
                      videoInteractivity);
  }

  @Override
  public final void onSelected(AnchorVO anchorInteractivity) {
    // The target is taken as a local file path and handed to another app through a file URI.
    File file = new File(anchorInteractivity.target);

    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));

    try {
      startActivity(intent);
    } catch (Exception ex) {
      // Failed to launch the file, notify user
      AlertDialog.Builder builder = new AlertDialog.Builder(ReaderActivity.this);

      String body = ResourcesUtil.getResource(this, "Reader_AttachmentNoApplicationAlert_Body", ResourcesUtil.Type.STRING);
      String message = body + " '" + file.getName() + "'";
      builder.setMessage(message);

      final int titleId = ResourcesUtil.getResId(this, "Global_Alert_Error_Title", ResourcesUtil.Type.STRING);
      builder.setTitle(titleId);

      final int positiveButtonId = ResourcesUtil.getResId(this, "Global_Alert_OKButton_Title", ResourcesUtil.Type.STRING);
      builder.setPositiveButton(positiveButtonId, null);
      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }

  @Override
  public final void onSelected(ContainerVO imageSequenceInteractivity) {
    // The sequence is passed as a parcelable wrapper and logged as full screen.
    Intent intent = new Intent(this, ImageSequenceActivity.class);
    intent.putExtra("imageSequenceParcelable",
                    new ContainerVO.ContainerVOParcelable(imageSequenceInteractivity));

    startActivity(intent);

    logImageSequenceStatistic(getProductIdentifier(),
                              getProductName(),
                              getCurrentReadingPage(),
                              imageSequenceInteractivity,
                              true);
  }

  @Override
  public final void onZoom(ContainerVO imageSequenceInteractivity, ZoomManager.Zoomable view) {
    // Same zoom toggle as the other onZoom handlers. Only zoom-ins are logged.
    if (view.getZoomer() != null) {
      zoomManager.zoomOut(view);
    } else {
      // Hide menu items when zooming in
      hideMenuItems();

      zoomManager.zoomIn(view);

      logImageSequenceStatistic(getProductIdentifier(),
                                getProductName(),
                                getCurrentReadingPage(),
                                imageSequenceInteractivity,
                                false);
    }
  }

  /**
   * The panel reports that it is hidden, and the chrome is toggled back.
   */
  @Override
  public final void onTextSearchViewHide() {
    switchHorizontalNavigationVisibility();
  }

  @Override
  public final void onTextSearchViewShow() {
    // The panel covers the screen area used by navigation and the bottom bar, so both slide away.
    // The bar animation starts whatever its current state.
    hideHorizontalNavigation(false);
    animateBottomBarHide();
  }

  @Override
  public final void onTextSearchItemResult(SearchResultsAdapter.PageAdapter searchResult) {
    // Points search at the result's own data directory before opening it, then toggles the chrome
    // away so the page is visible.
    SearchManager.getInstance().setDataDir(searchResult.getDataDir());
    openSearchResult(searchResult);
    switchHorizontalNavigationVisibility();
  }

  /**
   * Resolves the page through the pager adapter, attaches the search result to it, and makes it
   * current. It returns null, changing nothing, when the index does not map to a page.
   */
  private PageVO openSearchResult(SearchResultsAdapter.PageAdapter adapter) {
    PageVO page = getPageFromPosition(adapter.item.pageIndex);

    if (page == null) {
      return null;
    }

    page.setAdapter(adapter);

    publicationStore.setCurrentPage(page, adapter.item.pageIndex);

    return page;
  }

  /**
   * Requires the pager adapter that init sets only for a loaded publication. Positions holding
   * other data give null.
   */
  private PageVO getPageFromPosition(int posn) {
    final PagesAdapter pagesAdapter = (PagesAdapter) viewPager.getAdapter();
    Object object = pagesAdapter.getDataFromPosition(posn);

    if (object instanceof PageVO == false) {
      return null;
    }

    return (PageVO) object;
  }

  /**
   * The pager's own selections end up here. A topics jump skips one selection. A strip-driven jump
   * skips one and clears both strip flags. Only a plain swipe updates the navigator. For example,
   * after thumbnail 7 sets its flag and the pager lands on 7, the selection is consumed without a
   * second setCurrentPage.
   */
  private PageVO selectPageFromPager(int position) {
    if (ignorePageChange) {
      ignorePageChange = false;
      return null;
    }

    // Avoid double page selection when triggered from category or thumbnail list
    if (mInvokedSelectingViaThumbsListView || mInvokedSelectingViaCategoriesListView) {
      mInvokedSelectingViaThumbsListView = false;
      mInvokedSelectingViaCategoriesListView = false;
      return null;
    }

    PageVO page = getPageFromPosition(position);

    if (page == null) {
      return null;
    }

    publicationStore.setCurrentPage(page, position);

    return page;
  }

  /**
   * Any open chrome (topics, navigation, results panel or search box) is closed by the same toggle
   * a tap would use. Only with nothing open does back leave the reader.
   */
  private void handleBackPress() {
    if (topicsListView.getVisibility() == View.VISIBLE
        || horizontalNavigationGroup.getVisibility() == View.VISIBLE
        || textSearchView.getVisibility() == View.VISIBLE
        || (searchView != null && searchView.isShown())) {
      switchHorizontalNavigationVisibility();
      return;
    }

    finishReader();
  }

  /**
   * Hides the keyboard only when a view holds focus, since the window token comes from that view.
   */
  private void hideKeyboard() {
    // Check if a view has focus
    View view = this.getCurrentFocus();

    if (view != null) {
      InputMethodManager inputManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
      inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * An animation that is attached but not yet ended counts as running. The show and hide helpers
   * use this to drop requests made mid-animation.
   */
  private boolean isAnimating(View view) {
    return (view != null)
        && view.getAnimation() != null
        && !view.getAnimation().hasEnded();
  }

  /**
   * Uses the top of the visible window frame as the status bar height. It is 0 while the status
   * bar is hidden, so margins depend on the bar's state when they are computed.
   */
  private int getStatusBarHeight() {
    Rect r = getVisibleDisplayFrame();
    return r.top;
  }

  /**
   * Resolves the actionBarSize attribute by name from the app package and converts it to pixels.
   * For example, 56dp at density 2 gives 112. It returns 0 when the attribute does not resolve.
   */
  private int getActionBarHeight() {
    int result = 0;
    TypedValue typedValue = new TypedValue();
    final String actionBarSizeKey = "actionBarSize";
    int actionBarSizeId =
        getResources().getIdentifier(actionBarSizeKey, "attr", getPackageName());

    if (getTheme().resolveAttribute(actionBarSizeId, typedValue, true)) {
      result =
          TypedValue.complexToDimensionPixelSize(typedValue.data,
                                                 getResources().getDisplayMetrics());
    }

    return result;
  }

  /**
   * Reads a boolean resource by name, so is_large_layout must exist in the app's resources.
   */
  private boolean isLargeLayout() {
    final String key = "is_large_layout";
    final int id = getResources().getIdentifier(key, "bool", getPackageName());

    return getResources().getBoolean(id);
  }

  /**
   * Same lookup for is_landscape_layout, used to decide whether submitting a search hides the
   * keyboard.
   */
  private boolean isLandscapeLayout() {
    final String key = "is_landscape_layout";
    final int id = getResources().getIdentifier(key, "bool", getPackageName());

    return getResources().getBoolean(id);
  }

  private Rect getVisibleDisplayFrame() {
    Rect result = new Rect();
    View currentView = getWindow().getDecorView();
    currentView.getWindowVisibleDisplayFrame(result);

    return result;
  }

  /**
   * Defaults to the package name. Subclasses can override it, and returning null disables every
   * analytics log.
   */
  protected String getProductIdentifier() {
    return getPackageName();
  }

  protected String getProductName() {
    return getAppName();
  }

  /**
   * Falls back to page 0 when no navigator exists, for example after clear.
   */
  protected int getCurrentReadingPage() {
    if (publicationStore == null) {
      return 0;
    }

    return publicationStore.getPageIndex();
  }

  /**
   * Hides every item while a view is zoomed. It needs the menu from onCreateOptionsMenu.
   */
  private void hideMenuItems() {
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      if (item != null) {
        item.setVisible(false);
      }
    }
  }

  /**
   * Shows every item, including search. updateMenuState hides search again afterwards when no
   * search database exists.
   */
  private void showMenuItems() {
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      if (item != null) {
        item.setVisible(true);
      }
    }
  }
}

/*
 * Drives the news screens against a local dealer server, most tests with the news desk added over
 * the shared data. startHome launches as the launcher does and waits for the feed. The local
 * waitFor polls a screen's texts, idling the main looper between tries. Settings flags that a test
 * turns on are static and are turned off in its finally block, where the server is stopped too.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.news.NewsStore;
import com.ralvadex.dm.lib.sys.Settings;

import dealerserver.DealerServer;
import dealerserver.NewsDesk;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The news jobs: the feed filtered and paged, an article liked and commented, a dealer's special
 * opened from the feed, a personal offer and its picture, the search of news and staff.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    /**
     * Shared data read by most tests; the filter test copies it before writing into the copy.
     */
    private static final File DATA = new File("../../src/test/resources/dealer");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        DealerStart.resetStores();
    }

    /**
     * The splash's queued intent builds the home screen, as a real start would.
     */
    private static Activity startHome() throws Exception {
        Activity splash = Robolectric.buildActivity(LoadingSplashActivity.class).setup().get();
        Activity home = Robolectric.buildActivity(NewsActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        DealerStart.waitForFeed(home);
        return home;
    }

    /**
     * Polls until the text's presence matches shown, for at most 100 rounds of idling the main
     * looper and sleeping 50 ms, about five seconds; it returns without failing, so the assertions
     * after it decide the test.
     */
    private static void waitFor(Activity activity, String text, boolean shown) throws InterruptedException {
        for (int i = 0; i < 100 && DealerStart.texts(activity.getWindow().getDecorView()).contains(text) != shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void feedIsFilteredByProviderAndBrandAndLoadsMoreOnScroll() throws Exception {
        File data = folder.newFolder("dealer");
        // The shared data is copied into a temporary folder so the feed and providers written
        // below leave it unchanged for other tests. The walk lists each folder before its files,
        // so folders exist before files are copied in. The root relativizes to an empty path and
        // maps onto the copy's root.
        try (Stream<Path> files = Files.walk(DATA.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.toPath().resolve(DATA.toPath().relativize(file).toString());
                if (Files.isDirectory(file)) copy.toFile().mkdirs(); else Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        StringBuilder feed = new StringBuilder("{\"result\":[");
        // Twenty-five items: every third is from provider p2, every fourth of brand b2, the rest
        // p1 and b1; News 3 is p2, News 4 is b2, News 12 is both, News 1 and 2 are neither.
        for (int i = 1; i <= 25; i++) {
            feed.append(i > 1 ? "," : "").append("{\"id\":\"f").append(i).append("\",\"type\":\"1\",\"title\":\"News ").append(i)
                    .append("\",\"content\":\"Text\",\"date\":\"2026-12-01T08:00:00\",\"provider\":\"").append(i % 3 == 0 ? "p2" : "p1")
                    .append("\",\"brand\":\"").append(i % 4 == 0 ? "b2" : "b1").append("\"}");
        }
        Files.write(new File(data, "feed.json").toPath(), feed.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        // Providers are listed p1 then p2, so the second provider checkbox is p2.
        Files.write(new File(data, "feed/providers.json").toPath(),
                "{\"result\":[{\"id\":\"p1\",\"name\":\"Dealer network\"},{\"id\":\"p2\",\"name\":\"Brand news\"}]}".getBytes(StandardCharsets.UTF_8));
        DealerServer server = DealerStart.startServer(data);
        new NewsDesk(server, data);
        try {
            Activity home = startHome();
            ListView list = (ListView) home.findViewById(R.id.NewsListFragment_List);
            // The first load brings exactly one page.
            assertEquals(Settings.NEWS_PER_PAGE, list.getAdapter().getCount());
            // The filter's panels are filled at the next page's load, once the providers and brands are known.
            DealerStart.waitFor(() -> NewsStore.getInstance().getProviders() != null
                    && DealersStore.getInstance().getBrandsDataSource().getValue() != null);
            // Scrolling down to row 19 triggers the next page's load, after which all 25 items are
            // in the adapter.
            list.setSelection(19);
            waitFor(home, "News 25", true);
            assertEquals(25, list.getAdapter().getCount());

            // Back to the top so the first items are laid out when the filter's result is read
            // from the screen.
            list.setSelection(0);
            shadowOf(home).clickMenuItem(R.id.ActivityNews_Menu_Filter);
            BaseActivity base = (BaseActivity) home;
            // The second box of each panel is unchecked below, which the assertions expect to hide
            // News 3, from p2, and News 4, of b2.
            LinearLayout brands = base.getPanelBrands(BaseActivity.ActivityType.NEWS);
            // The first start selects every provider and brand, whichever list came first.
            assertTrue(((android.widget.CompoundButton) base.getPanelProviders().getChildAt(0)).isChecked()
                    && ((android.widget.CompoundButton) brands.getChildAt(0)).isChecked());
            ((android.widget.CompoundButton) base.getPanelProviders().getChildAt(1)).setChecked(false);
            ((android.widget.CompoundButton) brands.getChildAt(1)).setChecked(false);
            DrawerLayout drawer = base.getDrawerFilter();
            // Closed without animation; the filter itself is applied by the click that follows.
            drawer.closeDrawer(Gravity.END, false);
            // The drawer slides open on frames drawn, which the host draws none of, so its close tells
            // no listener: the filter is applied as the close applies it.
            base.getApplyFilter().performClick();
            // The wait needs News 3 gone and News 2 present together, so an empty screen in
            // between does not pass it.
            DealerStart.waitFor(() -> !DealerStart.texts(home.getWindow().getDecorView()).contains("News 3")
                    && DealerStart.texts(home.getWindow().getDecorView()).contains("News 2"));
            List<String> texts = DealerStart.texts(home.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("News 1") && texts.contains("News 2"));
            assertFalse(texts.toString(), texts.contains("News 3") || texts.contains("News 4"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void articleOpensFromTheFeedIsLikedAndCommented() throws Exception {
        DealerServer server = DealerStart.startServer(DATA);
        new NewsDesk(server, DATA);
        Settings.CHAT = true;
        try {
            Activity home = startHome();
            View chat = home.findViewById(R.id.BaseActivity_ChatButton);
            // With the chat setting on, the home shows the chat button.
            assertEquals(View.VISIBLE, chat.getVisibility());
            ListView list = (ListView) home.findViewById(R.id.NewsListFragment_List);
            // The first row opens the article, built from the intent the click queued.
            list.performItemClick(list.getChildAt(0), 0, 0);
            Activity article = Robolectric.buildActivity(NewsAndEmployeeListActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            waitFor(article, "Booked for Monday.", true);
            // The article starts with 4 likes.
            assertTrue(DealerStart.texts(article.getWindow().getDecorView()).contains(article.getString(R.string.NewsArticle_Like, 4)));

            article.findViewById(R.id.NewsArticle_ButtonLike).performClick();
            // Liking turns the button to unlike with the count at 5; the comment sent next shows
            // with the author Me.
            waitFor(article, article.getString(R.string.NewsArticle_Unlike, 5), true);
            ((EditText) article.findViewById(R.id.NewsArticle_EditComment)).setText("Is Sunday free too?");
            article.findViewById(R.id.NewsArticle_ButtonSend).performClick();
            waitFor(article, "Me", true);

            List<String> texts = DealerStart.texts(article.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains(article.getString(R.string.NewsArticle_Unlike, 5)));
            assertTrue(texts.toString(), texts.contains("Is Sunday free too?") && texts.contains("Me"));
            // The like is expected as the request before the last one received.
            assertEquals("news/n1/like", server.received().get(server.received().size() - 2).path);
            // A second tap takes the like back, to 4.
            article.findViewById(R.id.NewsArticle_ButtonLike).performClick();
            waitFor(article, article.getString(R.string.NewsArticle_Like, 4), true);
            assertTrue(DealerStart.texts(article.getWindow().getDecorView()).contains(article.getString(R.string.NewsArticle_Like, 4)));

            // Back on the news home, the chat button is there again.
            article.finish();
            // Idling the main looper runs the finish through before the chat button is checked
            // again.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, chat.getVisibility());
        } finally {
            Settings.CHAT = false;
            server.stop();
        }
    }

    @Test
    public void dealersSpecialOpensFromTheFeed() throws Exception {
        DealerServer server = DealerStart.startServer(DATA);
        // The feed answer is replaced by a single item of type 2, so the first row is the special;
        // the text waited for below is not in this answer, so the opened screen fetches it from
        // the server.
        server.handle("GET feed", r -> "{\"result\":[{\"id\":\"s1\",\"type\":\"2\",\"title\":\"Winter tyres at a fifth off\","
                + "\"content\":\"Tyres\",\"date\":\"2026-12-09T10:00:00\"}]}");
        try {
            Activity home = startHome();
            ListView list = (ListView) home.findViewById(R.id.NewsListFragment_List);
            list.performItemClick(list.getChildAt(0), 0, 0);
            Activity special = Robolectric.buildActivity(NewsAndEmployeeListActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            waitFor(special, "Until the end of January at every dealer of the network.", true);
            assertTrue(DealerStart.texts(special.getWindow().getDecorView()).contains("Winter tyres at a fifth off"));
        } finally {
            server.stop();
        }
    }

    /** The profile opens the list of personal offers where the user has some. */
    @Test
    public void personalOfferOpensFromTheListAndShowsItsPicture() throws Exception {
        DealerServer server = DealerStart.startServer(DATA);
        try {
            // The profile opens here without signing in, and its offers entry is waited for until
            // it is shown.
            Activity profile = DealerStart.openFromHome(ProfileActivity.class, R.id.BaseActivity_TapProfile);
            View open = profile.findViewById(R.id.ProfileActivity_Offers);
            DealerStart.waitFor(open::isShown);
            open.performClick();
            Activity offers = Robolectric.buildActivity(ProfileOffersActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
            waitFor(offers, "Trade-in bonus", true);
            ListView list = (ListView) offers.findViewById(R.id.ActivityProfileOffers_List);
            // The first offer opens in the same activity, which then shows its text.
            list.performItemClick(list.getChildAt(0), 0, 0);
            waitFor(offers, "A tenth off the next service of your car.", true);

            offers.findViewById(R.id.OfferView_Image).performClick();
            Activity photos = Robolectric.buildActivity(PhotoViewerActivity2.class, shadowOf(offers).getNextStartedActivity()).setup().get();
            // The offer has one picture, so the viewer's counter reads 1 of 1.
            assertEquals(photos.getString(R.string.PhotoViewer_Counter, 1, 1),
                    ((TextView) photos.findViewById(R.id.PhotoViewer_TextCounter)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The search is shown where the settings turn it on (is_news_search_enabled). */
    @Test
    public void searchFindsStaffAndNews() throws Exception {
        DealerServer server = DealerStart.startServer(DATA);
        new NewsDesk(server, DATA);
        Settings.IS_NEWS_SEARCH_ENABLED = true;
        try {
            Activity home = startHome();
            shadowOf(home).clickMenuItem(R.id.ActivityNews_Menu_Search);
            Activity search = Robolectric.buildActivity(NewsAndEmployeeListActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            EditText query = (EditText) search.findViewById(R.id.NewsAndEmployeeList_EditQuery);
            query.setText("on");
            // The search runs from the keyboard's search action; the results must show the staff
            // member and a news title but not the feed's winter article, so they come from the
            // search and not from the home feed.
            query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(search, "Bob Stone", true);
            List<String> texts = DealerStart.texts(search.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("The new crossover is in the showrooms"));
            assertFalse(texts.toString(), texts.contains("Winter service week"));
        } finally {
            Settings.IS_NEWS_SEARCH_ENABLED = false;
            server.stop();
        }
    }
}

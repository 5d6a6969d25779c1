/*
 * Runs MainActivity under Robolectric against a MockWebServer. Its dispatcher answers each request
 * with a two-item JSON array for the request's category query parameter. Item A is dated three
 * days back in that category's pattern, and item B has the unparseable date "not a date". Tests
 * switch screens with open, then wait on loadedList, which pumps the main looper until rows or a
 * toast appear.
 */
package com.lannedex.tamilflashnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.lannedex.tamilflashnews.adapter.PuthiyaThalaimuraiAdapter;
import com.lannedex.tamilflashnews.chat.ChatFragment;
import com.lannedex.tamilflashnews.chat.ChatRoomActivity;
import com.lannedex.tamilflashnews.fragment.AddJothidamFragment;
import com.lannedex.tamilflashnews.fragment.AddReviewFragment;
import com.lannedex.tamilflashnews.fragment.MakkalNewsFragment;
import com.lannedex.tamilflashnews.utils.RetroClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The start, the five news lists from the feed backend, news details and share.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fixed once when the class loads, so the dates served and the TimeAgo.using text the tests
     * expect come from the same instant.
     */
    private static final long THREE_DAYS_AGO = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3);
    private static final Locale TAMIL = new Locale("ta", "IN");
    /**
     * Captured when the test instance is made, before any test calls Locale.setDefault. The
     * default is JVM-wide, so tearDown must put it back or Tamil would leak into later tests.
     */
    private final Locale deviceLocale = Locale.getDefault();
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String category = request.getRequestUrl().queryParameter("category");
                return new MockResponse().setBody("[" + item(category, "A", date(category)) + ","
                        + item(category, "B", "not a date") + "]");
            }
        });
        server.start();
        // Must come before the activity is built, because the start screen already loads the news7
        // list: the share test reads "news7 A" without opening any menu item.
        System.setProperty(RetroClient.ROOT_URL_PROPERTY, server.url("/backend/").toString());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(deviceLocale);
        server.shutdown();
    }

    private static String date(String category) {
        String format = category.equals("news7") ? "EEEE, MMMM dd, yyyy -HH:mm"
                : category.equals("vikatan") ? "EEE, d MMM yyyy HH:mm:ss"
                : category.equals("puthiyathalaimurai") ? "yyyy-MM-dd HH:mm:ss" : "E, dd MMM yyyy HH:mm:ss z";
        // The feeds write English day and month names, whatever the device's language.
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date(THREE_DAYS_AGO));
    }

    private static String item(String category, String name, String pubDate) {
        return "{\"title\":\"" + category + " " + name + "\",\"link\":\"https://example.org/" + name
                + "\",\"description\":\"<b>About</b> " + name + "\",\"image_url\":\"\",\"pubDate\":\"" + pubDate + "\"}";
    }

    /**
     * Polls at most 200 times 20 ms, about four seconds, and idles the main looper each time so
     * callbacks posted from the network thread run. It stops at the first row or any toast, so a
     * toast left from earlier ends the wait at once.
     */
    private RecyclerView loadedList() throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && list.getChildCount() == 0 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A fragment commit runs later, so executePendingTransactions is needed before
     * findFragmentById can see the new fragment in R.id.container.
     */
    private Fragment open(int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        // These arrays run in parallel: the menu item at index i must open the screen at index i,
        // so both change together.
        int[] items = {R.id.makkalNews, R.id.addNews, R.id.addVideo, R.id.addWeather, R.id.addJothidam, R.id.addReview, R.id.chat};
        Class<?>[] screens = {MakkalNewsFragment.class, AddNewsFragment.class, AddVideoFragment.class,
                AddWeatherFragment.class, AddJothidamFragment.class, AddReviewFragment.class, ChatFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertSame(screens[i], open(items[i]).getClass());
        }
        shadowOf(activity).clickMenuItem(R.id.chatRoom);
        assertEquals(ChatRoomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachSourceListsItsNewsWithRelativeTimes() throws Exception {
        int[] items = {R.id.news7, R.id.vikatan, R.id.samayam, R.id.puthiyathalaimurai, R.id.generalNews};
        String[] categories = {"news7", "vikatan", "samayam", "puthiyathalaimurai", "news"};
        Class<?>[] adapters = {News7NewsAdapter.class, NewsVikadanAdapter.class, SamayamNewsAdapter.class,
                PuthiyaThalaimuraiAdapter.class, NewsAdapter.class};
        // Each source is checked twice, first in the device's locale and then with Tamil as the
        // default.
        for (Locale locale : new Locale[] {deviceLocale, TAMIL}) {
            Locale.setDefault(locale);
            for (int i = 0; i < items.length; i++) {
                open(items[i]);
                RecyclerView list = loadedList();
                assertSame(adapters[i], list.getAdapter().getClass());
                assertEquals(categories[i] + " A", text(list.getChildAt(0), R.id.mTitle));
                assertEquals(TimeAgo.using(THREE_DAYS_AGO), text(list.getChildAt(0), R.id.date));
                assertEquals("not a date", text(list.getChildAt(1), R.id.date));
            }
        }
    }

    @Test
    public void news7ReadsRssDatesToo() throws Exception {
        Locale.setDefault(TAMIL);
        // Replaces the dispatcher after the activity was built. Every request now gets a news7
        // item dated in the RSS-style pattern that date() gives "news", so the news7 adapter must
        // read that pattern as well as its own.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("[" + item("news7", "A", date("news")) + "]");
            }
        });
        open(R.id.news7);
        assertEquals(TimeAgo.using(THREE_DAYS_AGO), text(loadedList().getChildAt(0), R.id.date));
    }

    @Test
    public void titleOpensDetailsAndShareOpensChooser() throws Exception {
        View row = loadedList().getChildAt(0);
        row.findViewById(R.id.mTitle).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // Robolectric only records started activities, so the details screen is built from the
        // captured intent.
        DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        assertEquals("news7 A", ((TextView) screen.findViewById(R.id.mTitle)).getText().toString());
        assertEquals("About A", ((TextView) screen.findViewById(R.id.description)).getText().toString());
        screen.findViewById(R.id.link).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/A", browser.getDataString());

        row.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("news7 A", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Unlike the details screen, the shared text keeps the raw HTML and appends the
        // short_play_link string after a space.
        assertEquals("<b>About</b> A " + activity.getString(R.string.short_play_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedLoadTellsTheUser() throws Exception {
        // Waits out the start screen's load before the dispatcher changes, then clears toasts so
        // that loadedList below stops only on a toast from the failing load.
        loadedList();
        ShadowToast.reset();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(500);
            }
        });
        open(R.id.vikatan);
        assertEquals(0, loadedList().getChildCount());
        assertEquals("Please check internet connection or try after sometime!", ShadowToast.getTextOfLatestToast());
    }
}

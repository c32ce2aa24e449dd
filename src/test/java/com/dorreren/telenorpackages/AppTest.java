/*
 * Runs the app's activities under Robolectric against a local HTTP server that serves the files in
 * stubs/site, then checks list rows, started intents, menus and loaded pages. Each test gets a
 * fresh server on a free port, and its address is published in the system property site before any
 * activity is built. The helpers start, tap, load and rows chain together: start launches the list
 * of six titles, tap clicks a row and returns the intent it fired, load waits out a background
 * fetch, and rows reads the labels the adapter would show.
 */
package com.dorreren.telenorpackages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, started as the phone starts them, against the stand-in site in stubs/site. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    HttpServer server;
    String site;

    /**
     * Runs before every test, so each test gets its own server and port and can stop it without
     * affecting the others.
     */
    @Before
    public void serveStandInSite() throws IOException {
        Path root = Paths.get("stubs/site");
        // Port 0 lets the system pick a free port; the real port is read back from getAddress once
        // the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Drops the leading slash so the request path resolves inside root, e.g.
            // /personal/djuice maps to stubs/site/personal/djuice.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isDirectory(file)) file = file.resolve("index.html");
            // A missing path gives an empty body, and so does an existing empty file; both are
            // then answered with 404.
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // A length of -1 tells HttpServer that no body follows, which suits the 404 case where
            // body is empty.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Set before any test builds an activity, so every screen built afterwards in the test
        // sees this server's address.
        System.setProperty("site", site);
    }

    @After
    public void stopSite() {
        // A delay of 0 closes the server at once; the failed-fetch test has already stopped it by
        // this point.
        server.stop(0);
    }

    /** Djuice, started from the manifest's MAIN/LAUNCHER entry. */
    Djuice start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Fails here if the launcher entry in the manifest resolves to any class other than
        // Djuice, before an activity is even built.
        assertEquals(Djuice.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        // setup drives the activity through create, start and resume, so the toolbar, list and
        // menu exist on return.
        return Robolectric.buildActivity(Djuice.class, main).setup().get();
    }

    /** The screen that a tap on row of Djuice starts. */
    Intent tap(Activity activity, int row) {
        shadowOf((ListView) activity.findViewById(R.id.listView1)).performItemClick(row);
        // Returns null when the click started nothing; the no-connection test relies on this.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts a list screen and waits, a few seconds at most, for its fetch to end. */
    <T extends Activity> T load(Class<T> screen, Intent in) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, in).setup().get();
        View spinner = activity.findViewById(R.id.linlaHeaderProgress);
        // At most 200 rounds of 25 ms, about five seconds. Each round idles the main looper so
        // results posted from the fetch can run and hide the spinner, which ends the loop early.
        for (int i = 0; i < 200 && spinner.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    List<String> rows(Activity activity) {
        ListView lv = activity.findViewById(R.id.listView1);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView is given a null convertView, so every row is inflated fresh and its
            // textView1 label is read directly.
            rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.textView1)).getText().toString());
        }
        return rows;
    }

    @Test
    public void startShowsToolbarAdBannerAndSixTitles() {
        Djuice activity = start();
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        // Expects the banner to be added as the first child of the adView container.
        assertTrue(((RelativeLayout) activity.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        assertEquals(Arrays.asList("Offers", "Internet", "Packages", "Devices", "Djuice Int'l Dialing",
                "Djuice Int'l Roaming"), rows(activity));
    }

    @Test
    public void tapWithoutConnectionToastsAndStartsNothing() {
        Djuice activity = start();
        // A null active network stands for no connection, so the tap should toast a message and
        // start nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tap(activity, 1));
        assertEquals("No Internet Connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenTheirScreens() {
        Djuice activity = start();
        Class<?>[] screens = {Offers.class, DjuiceSecond.class, DjuiceSecond.class, DjuiceSecond.class,
                PackageDetail.class, PackageDetail.class};
        // Rows that open PackageDetail send no Id, so getIntExtra falls back to 0. Rows that open
        // list screens send no Url, so getStringExtra returns null.
        int[] ids = {2, 2, 3, 4, 0, 0};
        String[] urls = {null, null, null, null, "personal/djuice/djuice-international-direct-dailing",
                "personal/djuice/djuice-international-roaming"};
        for (int row = 0; row < 6; row++) {
            Intent in = tap(activity, row);
            assertEquals(screens[row].getName(), in.getComponent().getClassName());
            // Each row's toolbar title is taken from the same position in ArrTxt.
            assertEquals(activity.ArrTxt[row], in.getStringExtra("TBTitle"));
            assertEquals(ids[row], in.getIntExtra("Id", 0));
            assertEquals(urls[row], in.getStringExtra("Url"));
        }
    }

    @Test
    public void menusOpenStorePagesAndAbout() throws InterruptedException {
        Intent section = new Intent().putExtra("Id", 2).putExtra("TBTitle", "Internet");
        // All three screens must offer the same three menu items. Both list screens are built from
        // one section intent with Id 2.
        for (Activity activity : new Activity[] {start(), load(DjuiceSecond.class, section),
                load(InternetSecond.class, section)}) {
            shadowOf(activity).clickMenuItem(R.id.moreapps);
            Intent in = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, in.getAction());
            assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", in.getDataString());
            shadowOf(activity).clickMenuItem(R.id.rate);
            in = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, in.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.dorreren.telenorpackages", in.getDataString());
            shadowOf(activity).clickMenuItem(R.id.about);
            assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsNameAndWhatTheAppDoes() {
        Djuice djuice = start();
        shadowOf(djuice).clickMenuItem(R.id.about);
        About about = Robolectric.buildActivity(About.class, shadowOf(djuice).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.textView1)).getText().toString());
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void offersListsTheFirstSectionAndOpensALink() throws InterruptedException {
        Offers offers = load(Offers.class, tap(start(), 0));
        assertEquals(Arrays.asList("Night Offer", "Weekend Offer"), rows(offers));
        // Offers hands on its href without a leading slash, while DjuiceSecond's href below begins
        // with one; PackageDetail resolves both kinds.
        assertEquals("personal/djuice/offers/night-offer", tap(offers, 0).getStringExtra("Url"));
    }

    @Test
    public void djuiceSecondListsItsSectionAndOpensALink() throws InterruptedException {
        DjuiceSecond packages = load(DjuiceSecond.class, tap(start(), 2));
        assertEquals(Arrays.asList("Djuice Prepaid", "Student Package", "Night Package"), rows(packages));
        Intent in = tap(packages, 1);
        assertEquals(PackageDetail.class.getName(), in.getComponent().getClassName());
        assertEquals("/personal/djuice/packages/student-package", in.getStringExtra("Url"));
        assertEquals("Student Package", in.getStringExtra("TBTitle"));
    }

    @Test
    public void internetSecondListsItsSection() throws InterruptedException {
        Intent in = new Intent().putExtra("Id", 2).putExtra("TBTitle", "Internet Devices");
        InternetSecond devices = load(InternetSecond.class, in);
        assertEquals(Arrays.asList("4G Wingle", "4G Router"), rows(devices));
        assertEquals("/internet/devices/4g-wingle", tap(devices, 0).getStringExtra("Url"));
    }

    @Test
    public void failedFetchHidesSpinnerAndLeavesListEmpty() throws InterruptedException {
        // With the server stopped, the fetch fails. The spinner must still end up GONE, which also
        // ends load's wait early.
        server.stop(0);
        DjuiceSecond packages = load(DjuiceSecond.class, new Intent().putExtra("Id", 3));
        assertEquals(View.GONE, packages.findViewById(R.id.linlaHeaderProgress).getVisibility());
        assertEquals(0, rows(packages).size());
    }

    @Test
    public void packageDetailShowsUrlResolvedAgainstTheSite() {
        PackageDetail roaming = Robolectric.buildActivity(PackageDetail.class, tap(start(), 5)).setup().get();
        assertEquals("Djuice Int'l Roaming", roaming.getSupportActionBar().getTitle());
        assertEquals(site + "personal/djuice/djuice-international-roaming", shadowOf(roaming.webView).getLastLoadedUrl());
        String[][] hrefs = {{"/personal/djuice/packages/student-package", site + "personal/djuice/packages/student-package"},
                {"http://localhost:8000/internet/mobile/social-bundle", "http://localhost:8000/internet/mobile/social-bundle"}};
        for (String[] href : hrefs) {
            Intent in = new Intent().putExtra("Url", href[0]).putExtra("TBTitle", "Package");
            WebView webView = Robolectric.buildActivity(PackageDetail.class, in).setup().get().webView;
            assertEquals(href[1], shadowOf(webView).getLastLoadedUrl());
        }
    }
}

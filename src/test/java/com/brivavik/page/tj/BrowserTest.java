/*
 * Tests the URL BrowserActivity loads. Help links, from the More tab or from outside the app,
 * become a help page carrying the signed-in user's details, while a faq link loads as it is.
 */
package com.brivavik.page.tj;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.brivavik.R;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.profile.view.TabLainnya;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BrowserTest extends SignedInTestCase {

    /** The help page, opened from the "More" tab or by its link, carries the signed-in user. */
    @Test
    public void helpPageCarriesTheUser() throws Exception {
        TabLainnya more = open(TabLainnya.class, new Intent().putExtra("_id", rina));
        more.findViewById(R.id.linearLayout_bantuan).performClick();
        // The expected URL is the help page with the user's profile as query parameters, the @ in
        // the email encoded as %40.
        String help = "https://localhost/bantuan.html?name=rina&email=rina%40kampus.ac.id&username=rina&app=android&gender=1";

        assertEquals(help, loaded(open(BrowserActivity.class, awaitStarted(more))));

        // A link as another browser app hands it over, with that app's id extra; it must end at
        // the same personalised help URL.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8080/bantuan.html?"))
                .putExtra("com.android.browser.application_id", "com.android.chrome");
        assertEquals(help, loaded(open(BrowserActivity.class, link)));
    }

    /** A faq link, opened from outside the app with no extras, shows the faq page. */
    @Test
    public void faqLinkOpensItsPage() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8080/faq"));
        // Checks the manifest routes the faq link to BrowserActivity, then that the page loads
        // unchanged.
        assertEquals(BrowserActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals("http://localhost:8080/faq", loaded(open(BrowserActivity.class, link)));
    }

    private static String loaded(BrowserActivity browser) throws Exception {
        WebView web = (WebView) browser.findViewById(R.id.webView);
        // The WebView load is not immediate, so the last loaded URL is polled until it is set.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }
}

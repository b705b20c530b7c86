/*
 * Tests NativeWebView, which shows a web page over the game inside a full-screen container added
 * to the activity's content view. The helpers find that container as the last child of the
 * content, the WebView as its first child, and the client the bridge set on it. The tests follow
 * the call order Init, OpenURL, Exit. They cover reuse of the container, back navigation, error
 * reports, and how links and app intents leave the view.
 */
package com.renvarel.hlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.renvarel.hlmobile.engine.Engine;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.List;

public class NativeWebViewTest extends RunningGame {
    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** The full-screen container that OpenURL adds over the activity's content. */
    private ViewGroup container() {
        // The last-child lookup assumes nothing is added to the content after the container.
        return (ViewGroup) content().getChildAt(content().getChildCount() - 1);
    }

    private WebView openedView() {
        return (WebView) container().getChildAt(0);
    }

    private WebViewClient client() {
        return shadowOf(openedView()).getWebViewClient();
    }

    @Test
    public void pageOpensReportsAndClosesThroughTheGamesCalls() throws Exception {
        // Init's flag decides whether a close button is added; true here puts an X button after
        // the WebView.
        assertTrue(NativeWebView.IsWebViewAvailable());
        NativeWebView.Init(true);
        NativeWebView.OpenURL("https://example.com/news");

        WebView view = openedView();
        ShadowWebView shadow = shadowOf(view);
        assertEquals("https://example.com/news", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.getVisibility());
        Button close = (Button) container().getChildAt(1);
        assertEquals("X", close.getText().toString());
        // The button's background is built from the app's round_button drawable.
        assertEquals(R.drawable.round_button, shadowOf(close.getBackground()).getCreatedFromResId());

        shadow.getWebViewClient().onPageFinished(view, "https://example.com/news");
        // Clicking close and then calling Exit must give one onClose between them, a destroyed
        // WebView and an empty container.
        close.performClick();
        NativeWebView.Exit();

        assertTrue(shadow.wasDestroyCalled());
        assertEquals(0, container().getChildCount());
        assertEquals(List.of("NativeWebView.onInit()", "NativeWebView.onPageLoaded(https://example.com/news)", "NativeWebView.onClose()"), Engine.settle());
    }

    @Test
    public void openUrlReusesTheContainerWithOrWithoutTheButton() throws Exception {
        // The count is taken before Init, so the check below proves the container is added only
        // once across several OpenURL calls.
        int contentViews = content().getChildCount();
        NativeWebView.Init(false);
        NativeWebView.OpenURL("https://example.com/a");
        ViewGroup container = container();
        // A second OpenURL loads into the same view instead of adding another.
        NativeWebView.OpenURL("https://example.com/b");

        assertEquals(contentViews + 1, content().getChildCount());
        assertEquals(1, container.getChildCount());
        assertEquals("https://example.com/b", shadowOf(openedView()).getLastLoadedUrl());

        WebView first = openedView();
        NativeWebView.Exit();
        // After Exit, a new Init creates a new WebView inside the same container, this time with
        // the button.
        NativeWebView.Init(true);
        NativeWebView.OpenURL("https://example.com/c");
        NativeWebView.OpenURL("https://example.com/d");

        assertEquals(container, container());
        assertEquals(2, container.getChildCount());
        assertNotSame(first, openedView());
        assertEquals(List.of("NativeWebView.onInit()", "NativeWebView.onInit()"), Engine.settle());
    }

    @Test
    public void backGoesBackOnlyWithHistory() {
        NativeWebView.Init(false);
        NativeWebView.OpenURL("https://example.com/");
        ShadowWebView shadow = shadowOf(openedView());

        // With no history Back does nothing; it calls goBack only when the view can go back.
        NativeWebView.Back();
        assertEquals(0, shadow.getGoBackInvocations());
        shadow.setCanGoBack(true);
        NativeWebView.Back();
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void loadErrorsReachTheGameAndBlankThePage() throws Exception {
        NativeWebView.Init(false);
        NativeWebView.OpenURL("https://example.com/");

        // Error -2 is reported with its description and failing URL, and the view loads
        // about:blank in place of the error page.
        client().onReceivedError(openedView(), -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/");
        assertEquals("about:blank", shadowOf(openedView()).getLastLoadedUrl());
        // An HTTP error reaches the game with only its status code, here 404.
        client().onReceivedHttpError(openedView(), null, new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));

        assertEquals(List.of("NativeWebView.onInit()",
                "NativeWebView.onError(Error -2: net::ERR_NAME_NOT_RESOLVED (https://example.com/))",
                "NativeWebView.onError(Http error:404)"), Engine.settle());
    }

    @Test
    public void linksStayInTheViewUntilTheFirstPageThenOpenOutside() throws Exception {
        NativeWebView.Init(false);
        // The WebView already exists after Init and before any OpenURL, so it is read from the
        // private mWebView field.
        Field field = NativeWebView.class.getDeclaredField("mWebView");
        field.setAccessible(true);
        WebView notYetOpened = (WebView) field.get(null);

        // Before the first page is opened, links load inside the view: the client returns false
        // and starts no activity.
        assertFalse(shadowOf(notYetOpened).getWebViewClient().shouldOverrideUrlLoading(notYetOpened, "https://example.com/other"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        NativeWebView.OpenURL("https://example.com/");
        // Once a page is open, other links are handed to an ACTION_VIEW intent outside the view.
        assertTrue(client().shouldOverrideUrlLoading(openedView(), "https://example.com/other"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/other"), opened.getData());
    }

    @Test
    public void appIntentsAreSanitisedAndFallBackToTheMarket() {
        NativeWebView.Init(false);
        NativeWebView.OpenURL("https://example.com/");
        // The intent URL names a component and launch flags, and the bridge has to drop both.
        String url = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;"
                + "component=com.example.scanner/.Evil;launchFlags=0x10000001;end";

        assertTrue(client().shouldOverrideUrlLoading(openedView(), url));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Of the given flags only FLAG_ACTIVITY_NEW_TASK remains. The browsable category is added
        // and the component and selector are cleared, so the page cannot target a specific
        // activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(started.getComponent());
        assertNull(started.getSelector());

        // No app handles the intent: the market app is asked for its package.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.scanner"));
        installActivityFor(market);
        assertTrue(client().shouldOverrideUrlLoading(openedView(), url));
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}

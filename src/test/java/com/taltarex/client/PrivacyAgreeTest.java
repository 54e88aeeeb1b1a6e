/*
 * With Show_Protocol set, the agreement dialog must show before any init request. Each of its two
 * links opens the terms dialog with the expected title and URL, and the dialog closes again from
 * its back button. Agree then hides the dialog, lets the page load and init go out, and stores
 * userAgreementResult as true.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.telbeno.sdk.dialog.MrPrivacyAgreementDialog;
import com.telbeno.sdk.dialog.MrShowPrivacyAgreementDialog;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J2: with Show_Protocol=1 the agreement comes before init; its links open the terms; agree goes on. */
public class PrivacyAgreeTest extends AppTestBase {

    @Test
    public void agreementLinksOpenTheTermsAndAgreeGoesOnWithInit() {
        setMeta("Show_Protocol", "_1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Dialog agreement = awaitDialog(MrPrivacyAgreementDialog.class);
        assertTrue(agreement.isShowing());
        assertTrue(backend.getReceived("ac=init").isEmpty());

        // Each row holds the link's view id, the title the terms dialog must show and the URL its
        // web view must load.
        String[][] links = {{"tv_user_agreement", "用户协议", "https://game/protocol.html"},
                {"tv_privacy_agreement", "隐私政策", "https://game/privacy.html"}};
        for (String[] link : links) {
            find(agreement, link[0]).performClick();
            Dialog terms = awaitDialog(MrShowPrivacyAgreementDialog.class);
            assertEquals(link[1], ((TextView) find(terms, "telbeno_term_title")).getText().toString());
            WebView page = (WebView) find(terms, "telbeno_term_content_wv");
            assertEquals(link[2], shadowOf(page).getLastLoadedUrl());
            find(terms, "telbeno_title_back_img").performClick();
            idle(0);
            assertFalse(terms.isShowing());
        }

        // The agreement is still showing here, since only the terms dialogs were closed in the
        // loop.
        find(agreement, "btn_agree").performClick();
        waitFor("page load", () -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null);
        assertFalse(agreement.isShowing());
        assertFalse(backend.getReceived("ac=init").isEmpty());
        assertTrue(SharedPreferenceUtil.getBooleanValue(activity, "userAgreementResult"));
    }
}

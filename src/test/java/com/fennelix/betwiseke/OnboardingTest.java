/*
 * Drives first-run onboarding. A fresh MainActivity hands over to OnboardingActivity. The test
 * pages through three pages and checks that Next on the last page gives only a toast until the
 * terms box is ticked. It opens the terms and privacy dialogs, then accepts the notification
 * prompt and denies POST_NOTIFICATIONS, after which onboarding still opens MainActivity. A
 * MainActivity built afterwards stays open, so completion is remembered. The second test shows
 * that ticking the box twice leaves Next blocked.
 */
package com.fennelix.betwiseke;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnboardingTest extends AppTestBase {

    /**
     * Depends on MainActivity passing on to onboarding on a first run; next() asserts which
     * activity was started.
     */
    static OnboardingActivity firstStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return next(main, OnboardingActivity.class);
    }

    /**
     * Lets anything the click posted with up to a second of delay run before the next check reads
     * the screen.
     */
    static void clickAndSettle(OnboardingActivity onboarding, int id) {
        click(onboarding, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Combines title and message of the newest dialog shown, so a single assertEquals checks both.
     */
    static String latestDialog() {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return dialog.getTitle() + ": " + dialog.getMessage();
    }

    @Test
    public void pagesTermsAndNotificationDialogLeadToTheApp() {
        OnboardingActivity onboarding = firstStart();
        assertTrue(screen(onboarding).contains(app().getString(R.string.onboarding_title_1)));
        clickAndSettle(onboarding, R.id.btnNext);
        assertTrue(screen(onboarding).contains(app().getString(R.string.onboarding_title_2)));
        // From page 2, Skip also lands on page 3, and the last page hides Skip and relabels Next.
        clickAndSettle(onboarding, R.id.btnSkip);
        assertTrue(screen(onboarding).contains(app().getString(R.string.onboarding_title_3)));
        assertEquals(View.GONE, onboarding.findViewById(R.id.btnSkip).getVisibility());
        assertTrue(screen(onboarding).contains("Get Started"));

        // Before the terms box is ticked, Next on the last page only shows the terms toast and
        // stays on the page.
        clickAndSettle(onboarding, R.id.btnNext);
        assertEquals(app().getString(R.string.terms_acceptance_required), lastToast());

        click(onboarding, R.id.link_terms);
        assertEquals("Terms of Service: " + app().getString(R.string.terms_content), latestDialog());
        click(onboarding, R.id.link_privacy);
        assertEquals("Privacy Policy: " + app().getString(R.string.privacy_content), latestDialog());

        click(onboarding, R.id.checkboxTerms);
        clickAndSettle(onboarding, R.id.btnNext);
        assertTrue(latestDialog().startsWith("Enable Notifications: "));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the permission request that the positive button posted, so it can be read below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(onboarding).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the denial is delivered by hand with
        // the recorded request code.
        onboarding.onRequestPermissionsResult(shadowOf(onboarding).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        // Even with the permission denied, onboarding must continue to MainActivity.
        next(onboarding, MainActivity.class);

        // A start after onboarding must not finish and redirect again.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(later.isFinishing());
    }

    @Test
    public void untickingTheTermsBlocksAgain() {
        OnboardingActivity onboarding = firstStart();
        clickAndSettle(onboarding, R.id.btnSkip);
        click(onboarding, R.id.checkboxTerms);
        click(onboarding, R.id.checkboxTerms);
        // Clears earlier toasts so that lastToast can only come from the Next click below.
        ShadowToast.reset();
        clickAndSettle(onboarding, R.id.btnNext);
        assertEquals(app().getString(R.string.terms_acceptance_required), lastToast());
        // The notification dialog must not appear at all while the terms are unticked.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}

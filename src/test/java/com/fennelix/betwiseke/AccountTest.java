/*
 * Drives registration, login and the About tab end to end against the test server. Helpers open
 * About through the bottom navigation and read a field's error text. Each test starts from Home
 * and checks its results through toasts, field errors or the About screen's text.
 */
package com.fennelix.betwiseke;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    static String aboutScreen(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_about);
        // Idling the main looper lets the fragment transaction commit before the screen text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen(main);
    }

    static String error(RegisterActivity register, int id) {
        CharSequence error = ((EditText) register.findViewById(id)).getError();
        // Returns null when the field shows no error, so assertNull can confirm a field was left
        // alone.
        return error == null ? null : error.toString();
    }

    @Test
    public void registeringLogsInAndAboutShowsTheAccount() {
        String email = newEmail();
        MainActivity main = registerFromHome(startApp(), email);
        assertTrue(ShadowToast.showedToast("Registration successful! Welcome Jane Wanjiru!"));
        String about = aboutScreen(main);
        // The About text is matched as consecutive lines: name, email, subscription, and a joined
        // date expected to be today.
        assertTrue(about, about.contains("👤 Jane Wanjiru\n📧 " + email + "\n⭐ Subscription: Free User\n📅 Joined: " + LocalDate.now()));
    }

    @Test
    public void registerChecksRunInOrderAndShowTheServersRefusal() {
        String email = newEmail();
        // Registering this address first makes the later submit with the same email one the server
        // refuses as a duplicate.
        registerFromHome(startApp(), email);

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.editTextEmail, "not-an-email");
        click(register, R.id.buttonRegister);
        // The name is empty and the email malformed, yet only the name gets an error, because the
        // checks stop at the first failure.
        assertEquals("Full name is required", error(register, R.id.editTextName));
        assertNull(error(register, R.id.editTextEmail));

        type(register, R.id.editTextName, "Otieno");
        click(register, R.id.buttonRegister);
        assertEquals("Phone number is required", error(register, R.id.editTextPhone));
        assertNull(error(register, R.id.editTextEmail));

        type(register, R.id.editTextPhone, "0722000000");
        click(register, R.id.buttonRegister);
        assertEquals("Please enter a valid email address", error(register, R.id.editTextEmail));

        type(register, R.id.editTextEmail, email);
        click(register, R.id.buttonRegister);
        idleUntil(() -> "Email already registered".equals(lastToast()));
        // A refused registration leaves the screen open for another try.
        assertFalse(register.isFinishing());
    }

    @Test
    public void loginAfterClearedDataRefusesAWrongPhone() {
        String email = newEmail();
        registerFromHome(startApp(), email);
        // Clearing user_prefs drops the stored login, so Upgrade leads through Payment to Login.
        app().getSharedPreferences("user_prefs", 0).edit().clear().commit();

        MainActivity main = startApp();
        click(main, R.id.btnUpgrade);
        LoginActivity login = next(next(main, PaymentActivity.class), LoginActivity.class);
        type(login, R.id.etEmail, email);
        type(login, R.id.etPhone, "0799999999");
        click(login, R.id.buttonLogin);
        idleUntil(() -> "Invalid email or phone number".equals(lastToast()));

        // This is the phone that registerFromHome registered, so the server accepts it and login
        // finishes into Main.
        type(login, R.id.etPhone, "0712345678");
        click(login, R.id.buttonLogin);
        idleUntil(login::isFinishing);
        String about = aboutScreen(next(login, MainActivity.class));
        assertTrue(about, about.contains("👤 Jane Wanjiru\n📧 " + email));
    }

    @Test
    public void guestAboutAndItsLinks() {
        MainActivity main = startApp();
        assertTrue(aboutScreen(main).contains("👤 Guest User\n📧 Not logged in\n⭐ Subscription: Free User\n📅 Joined: Unknown"));
        int[] links = {R.id.link_privacy, R.id.link_website, R.id.link_facebook, R.id.link_email};
        String[] urls = {"https://tipsapp.example/privacypolicy", "https://tipsapp.example",
                "https://facebook.com/tipsapp.example", "mailto:support@tipsapp.example"};
        // Each link must start an ACTION_VIEW intent whose data is the URL at the same index.
        for (int i = 0; i < links.length; i++) {
            click(main, links[i]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
        // A phone with no mail app: the email link says so instead of closing the app.
        shadowOf(main.getApplication()).checkActivities(true);
        // With activity checking on, startActivity throws when nothing resolves the mailto intent;
        // the expected toast shows the screen handled that.
        click(main, R.id.link_email);
        assertEquals("No app found to open this link", lastToast());
    }
}

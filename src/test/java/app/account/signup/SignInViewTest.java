package app.account.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.user.UserTermsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.AppTestSupport;
import app.about.AboutFragment;
import app.core.Subscriptions;
import uk.co.mxdata.washingtonmetro.R;

/** The account panel of the About drawer (SignInView): sign-up, sign-in and sign-out, started from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInViewTest {
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        AppTestSupport.resetSingletons();
        FirebaseAuth.getInstance().signOut();
        // the panel shows for subscribers: set as the debug screen's toggle sets it
        Subscriptions.subscribed = true;
        home = AppTestSupport.startHome(null);
        home.get().findViewById(R.id.map_about_button).performClick();
        run(() -> panel() instanceof LoggedOutFragment);
        run(() -> home.get().navigator.isRightDrawerOpen());
    }

    @After
    public void tearDown() {
        Subscriptions.subscribed = false;
        AppTestSupport.resetSingletons();
    }

    @Test
    public void signingUpByEmailSendsALinkThatSignsInWithTheAddress() {
        click(R.id.button_create_account);
        type(R.id.whats_your_email_text, "ann@example.com");
        click(R.id.next_button);
        type(R.id.whats_your_name_text, "Ann");
        click(R.id.next_button);
        assertEquals("ann@example.com", text(R.id.email_text));
        click(R.id.next_button);
        assertEquals(home.get().getString(R.string.verify_your_email), text(R.id.check_email_header));
        click(R.id.email_send_again_button);
        List<String> links = linksSentTo("ann@example.com");
        assertEquals(2, links.size());

        open(links.get(1));
        run(this::signedInPanelShows);
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("Ann", text(R.id.user_name));
    }

    @Test
    public void aBadEmailOrAnEmptyNameIsRefused() {
        click(R.id.button_create_account);
        type(R.id.whats_your_email_text, "ann.example.com");
        click(R.id.next_button);
        assertEquals(home.get().getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(panel() instanceof CreateAccountFragment);
        type(R.id.whats_your_email_text, "ann@example.com");
        click(R.id.next_button);
        click(R.id.next_button);
        assertEquals(home.get().getString(R.string.no_name), ShadowToast.getTextOfLatestToast());
        assertTrue(panel() instanceof EmailNameFragment);
        type(R.id.whats_your_name_text, "Ann");
        click(R.id.next_button);
        type(R.id.email_text, "");
        click(R.id.next_button);
        assertEquals(home.get().getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(panel() instanceof VerifyEmailFragment);
        assertTrue(linksSentTo("ann@example.com").isEmpty());
    }

    @Test
    public void signingInWithGoogleShowsTheUserAndSigningOutReturnsToTheSignedOutPanel() throws Exception {
        click(R.id.button_sign_in);
        click(R.id.google_sign_in);
        ShadowActivity.IntentForResult signIn = shadowOf(home.get()).getNextStartedActivityForResult();
        String claims = new JSONObject().put("sub", "1001").put("name", "Grace Hopper").put("email", "grace@example.com").toString();
        String idToken = base64("{\"alg\":\"RS256\"}") + "." + base64(claims) + ".c2ln";
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("id", "1001").put("tokenId", idToken)
                .put("email", "grace@example.com").put("displayName", "Grace Hopper").put("expirationTime", "4102444800")
                .put("obfuscatedIdentifier", "1001").put("grantedScopes", new JSONArray()).toString());
        // Google's sign-in screen answers as Play services does
        shadowOf(home.get()).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        run(this::signedInPanelShows);
        assertEquals("Grace Hopper", text(R.id.user_name));

        click(R.id.sign_out_button);
        run(() -> panel() instanceof LoggedOutFragment);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void aFacebookLoginResultSignsInThroughTheCallbackManager() throws Exception {
        // Android starts the SDK's init provider with the process
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        click(R.id.button_sign_in);
        click(R.id.facebook_sign_in);
        ShadowActivity.IntentForResult login = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // Facebook's login screen answers with its result parcel (LoginClient.Result: code, token, messages, request, maps)
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-7", FacebookSdk.getApplicationId(), "7", Arrays.asList("email", "public_profile"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Parcel parcel = Parcel.obtain();
        parcel.writeString("com.facebook.login.LoginClient$Result");
        parcel.writeString("SUCCESS");
        parcel.writeParcelable(token, 0);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeParcelable(request, 0);
        parcel.writeInt(-1);
        parcel.writeInt(-1);
        parcel.setDataPosition(0);
        Parcelable result = parcel.readParcelable(FacebookActivity.class.getClassLoader());
        shadowOf(home.get()).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", result));
        run(this::signedInPanelShows);
        assertEquals("facebook.com", FirebaseAuth.getInstance().getCurrentUser().getProviderId());
    }

    @Test
    public void thePanelFollowsTheSignInStateAndGreetsNewAndReturningUsers() {
        signInByLink("bob@example.com", 0);
        assertEquals(home.get().getString(R.string.hey_there), ((TextView) home.get().findViewById(R.id.hello_user_text)).getText().toString());
        click(R.id.sign_out_button);
        run(() -> panel() instanceof LoggedOutFragment);

        signInByLink("bob@example.com", 1);
        assertEquals(home.get().getString(R.string.nice_to_see_you), ((TextView) home.get().findViewById(R.id.hello_user_text)).getText().toString());
    }

    @Test
    public void aLinkForAnotherAddressOrAFailedGoogleSignInIsReported() {
        click(R.id.button_sign_in);
        type(R.id.email_text, "carl@example.com");
        click(R.id.sign_in_button);
        assertEquals(home.get().getString(R.string.check_your_email), text(R.id.check_email_header));
        click(R.id.start_over_button);
        click(R.id.button_sign_in);
        type(R.id.email_text, "dana@example.com");
        click(R.id.sign_in_button);
        // the link sent to the first address no longer matches the address the app saved
        open(linksSentTo("carl@example.com").get(0));
        run(() -> home.get().getString(R.string.sign_in_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ShadowToast.reset();
        click(R.id.start_over_button);
        click(R.id.button_sign_in);
        click(R.id.google_sign_in);
        shadowOf(home.get()).receiveResult(shadowOf(home.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(home.get().getString(R.string.sign_in_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTermsAndPrivacyLinksOpenTheirPages() {
        click(R.id.button_sign_in);
        UserTermsActivity terms = openPage(TermsClickableSpan.class);
        assertEquals(home.get().getString(R.string.terms_and_conditions), terms.toolbar.getTitle().toString());
        assertEquals("https://washington.isubway.app/terms", shadowOf((WebView) terms.findViewById(R.id.user_terms_webview)).getLastLoadedUrl());

        UserTermsActivity privacy = openPage(PrivacyClickableSpan.class);
        assertEquals("https://washington.isubway.app/privacy", shadowOf((WebView) privacy.findViewById(R.id.user_terms_webview)).getLastLoadedUrl());
        assertTrue(FirebaseAnalytics.getInstance(home.get()).events.contains("User_SignIn_PrivacyButton"));
    }

    /** Taps the link of the footer text and starts the page it opens. */
    private UserTermsActivity openPage(Class<? extends ClickableSpan> link) {
        TextView footer = (TextView) view(R.id.read_terms_textview);
        ((Spanned) footer.getText()).getSpans(0, footer.length(), link)[0].onClick(footer);
        Intent page = shadowOf(home.get()).getNextStartedActivity();
        return Robolectric.buildActivity(UserTermsActivity.class, page).setup().get();
    }

    /** Asks for a link on the sign-in screen and opens the n-th one sent to the address. */
    private void signInByLink(String email, int n) {
        click(R.id.button_sign_in);
        type(R.id.email_text, email);
        click(R.id.sign_in_button);
        open(linksSentTo(email).get(n));
        run(this::signedInPanelShows);
    }

    /** The signed-in screen, once the sign-in animation has ended. */
    private boolean signedInPanelShows() {
        return panel() instanceof LoggedInFragment && home.get().findViewById(R.id.user_login_confetti).getVisibility() == View.GONE;
    }

    private Fragment panel() {
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AboutFragment) {
                return fragment.getChildFragmentManager().findFragmentById(R.id.user_sign_in_layout);
            }
        }
        return null;
    }

    private View view(int id) {
        return panel().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** The sign-in links the Firebase Auth stand-in "mailed" to the address (it writes them to the log). */
    private static List<String> linksSentTo(String email) {
        List<String> links = new ArrayList<>();
        String prefix = "sign-in link for " + email + ": ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            if (item.msg.startsWith(prefix)) {
                links.add(item.msg.substring(prefix.length()));
            }
        }
        return links;
    }

    /** The user opens the link in the mail app: Android hands it to the running HomeActivity (singleTask). */
    private void open(String link) {
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper with the clock going on, drawing frames as Android does (drawer, animations), until the condition holds. */
    private void run(BooleanSupplier condition) {
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            home.get().getWindow().getDecorView().draw(frame);
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
        }
    }
}

/*
 * Sign-up screen fragment. It inflates the create-account layout, hands the email next button, the
 * sign-in link and the Facebook, Twitter and Google buttons to listener classes that keep this
 * fragment, and builds a terms sentence whose two phrases are tappable links. The listeners move
 * to the next step through signInParent, which must be set by the host before any of them fire.
 */
package app.account.signup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.user.UserTermsActivity;

import uk.co.mxdata.washingtonmetro.R;

public class CreateAccountFragment extends Fragment {
    public static final String TAG = CreateAccountFragment.class.getSimpleName();

    /**
     * Kept as a field so EmailSubmitListener and AnimationStarter2 can shake it after an invalid
     * email.
     */
    public Button nextButton;

    /**
     * Host used to swap in the next step; while null, the email and sign-in buttons only log their
     * analytics events.
     */
    public MiddleStep signInParent;

    /**
     * Logs the given analytics event, then opens UserTermsActivity with the title and URL as the
     * "name" and "url" extras; both link spans use it.
     */
    public static void openTermsPage(CreateAccountFragment fragment, String url, String title, String logTag) {
        AnalyticsManager.getInstance().logEventToFirebase(logTag);
        Intent intent = new Intent(fragment.getActivity(), UserTermsActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("url", url);
        fragment.startActivity(intent);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_account_fragment, container, false);

        nextButton = view.findViewById(R.id.next_button);
        nextButton.setBackgroundResource(R.drawable.button_rounded_corners);
        nextButton.setOnClickListener(new EmailSubmitListener(this, view));
        Button signInButton = view.findViewById(R.id.sign_in_button);
        // Underlines the sign-in button text by adding the flag to its existing paint flags
        // instead of replacing them.
        signInButton.setPaintFlags(signInButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        signInButton.setOnClickListener(new SignInButtonListener(this));

        ImageButton facebook = (ImageButton) view.findViewById(R.id.facebook_sign_in);
        facebook.setOnClickListener(new FacebookButtonListener(this));
        ImageButton twitter = (ImageButton) view.findViewById(R.id.twitter_sign_in);
        twitter.setOnClickListener(new TwitterButtonListener(this));
        ImageButton google = (ImageButton) view.findViewById(R.id.google_sign_in);
        google.setOnClickListener(new GoogleButtonListener(this));

        TextView terms = view.findViewById(R.id.read_terms_textview);
        String termsWord = getString(R.string.terms_conditions);
        String privacyWord = getString(R.string.privacy_policy);
        // The sentence comes from a format resource with both phrases inserted, so their positions
        // are found by searching rather than fixed.
        String terms_text = getString(R.string.user_sign_in_terms, termsWord, privacyWord);

        // LinkMovementMethod routes taps to the ClickableSpans set below; the transparent
        // highlight hides the tint a tapped span would get.
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        terms.setHighlightColor(Color.TRANSPARENT);

        // termsWord was inserted by the format, so it is always found; if the sentence already
        // contains the phrase earlier, that first place is the one styled.
        int termsIndex = terms_text.indexOf(termsWord);

        SpannableStringBuilder sb = new SpannableStringBuilder(terms_text);

        // The same range gets the accent colour and the clickable TermsSpan;
        // SPAN_EXCLUSIVE_EXCLUSIVE stops either span from spreading onto text inserted at its
        // edges.
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent, null)), termsIndex, termsIndex + termsWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new TermsSpan(this), termsIndex, termsIndex + termsWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int privacyIndex = terms_text.indexOf(privacyWord);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent, null)), privacyIndex, privacyIndex + privacyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new PrivacySpan(this), privacyIndex, privacyIndex + privacyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        terms.setText(sb);

        // Logged each time the view is created, so coming back to the screen logs it again.
        AnalyticsManager.getInstance().logEventToFirebase("User_Account_SignUpEmailScreen");
        return view;
    }

}

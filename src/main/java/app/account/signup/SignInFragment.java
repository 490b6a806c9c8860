/*
 * Sign-in screen fragment. Creating its view wires the email submit button, the Facebook, Twitter
 * and Google buttons, and the sign-up button to their listeners. It then builds the terms sentence
 * with its two linked phrases coloured and clickable. The listeners read the public signInButton
 * and host fields, so whoever creates this fragment must set host before showing it. openTerms
 * logs an event and opens the terms activity with a title and a URL.
 */
package app.account.signup;

import android.content.Intent;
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

import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

public class SignInFragment extends Fragment
{
    public static final String TAG = SignInFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sign_in_fragment, container, false);

        signInButton = (Button)view.findViewById(R.id.sign_in_button);
        signInButton.setBackgroundResource(R.drawable.button_rounded_corners);
        // The listener receives the root view so it can read the email field when the button is
        // clicked.
        signInButton.setOnClickListener(new EmailSubmitClickListener(SignInFragment.this, view));
        ImageButton b = (ImageButton)view.findViewById(R.id.facebook_sign_in);
        b.setOnClickListener(new FacebookClickListener(SignInFragment.this));
        b = (ImageButton)view.findViewById(R.id.twitter_sign_in);
        b.setOnClickListener(new TwitterClickListener(SignInFragment.this));
        b = (ImageButton)view.findViewById(R.id.google_sign_in);
        b.setOnClickListener(new GoogleClickListener(SignInFragment.this));

        Button signup = (Button)view.findViewById(R.id.sign_up_button);
        // The underline flag is added to the existing paint flags instead of replacing them.
        signup.setPaintFlags(signup.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        signup.setOnClickListener(new SignUpClickListener(SignInFragment.this));

        TextView view1 = (TextView)view.findViewById(R.id.read_terms_textview);

        final String terms = getString(R.string.terms_conditions);
        final String privacy = getString(R.string.privacy_policy);
        // The full sentence is a format string with both phrases inserted, so the phrase positions
        // are found by searching rather than being fixed.
        final String full = getString(R.string.user_sign_in_terms, terms, privacy);

        view1.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight colour of 0 is transparent, so tapping a link shows no highlight box.
        view1.setHighlightColor(0);

        // indexOf returns the first match, so if a phrase appears earlier in the sentence, that
        // earlier copy is coloured. The end index is exclusive: for example, start 10 and length 6
        // give a span from 10 to 16.
        int start1 = full.indexOf(terms);
        int end1 = start1 + terms.length();
        SpannableStringBuilder span = new SpannableStringBuilder(full);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent, null)), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TermsClickableSpan(SignInFragment.this), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start2 = full.indexOf(privacy);
        int end2 = start2 + privacy.length();
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent, null)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new PrivacyClickableSpan(SignInFragment.this), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view1.setText(span);

        AnalyticsManager.getInstance().logEventToFirebase("User_Account_SignInEmailScreen");
        return view;
    }

    public Button signInButton;
    public MiddleStep host;
    
    /**
     * The fragment must be attached, because getActivity supplies the intent's context and
     * startActivity needs a host.
     */
    public static void openTerms(SignInFragment fragment, String url, String tag, String id) {
        Objects.requireNonNull(fragment);
        AnalyticsManager.getInstance().logEventToFirebase(id);
        final Intent intent = new Intent(fragment.getActivity(), UserTermsActivity.class);
        intent.putExtra("name", tag);
        intent.putExtra("url", url);
        fragment.startActivity(intent);
    }
}

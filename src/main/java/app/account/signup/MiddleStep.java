/*
 * Empty marker type for fragment hosts; the click listeners cast it to SignInView.
 */
package app.account.signup;

public interface MiddleStep {

}

/*
 * Runnable that asks the fragment's route view model to swap the journey direction.
 */
package app.cardview.steps;

public final class OwnerRunnable implements Runnable {
  public final JourneyResultFragment fragment;

  public OwnerRunnable(JourneyResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.routeViewModel.swapDirection();
  }
}

package app.cardview.steps;

public final class OwnerRunnable implements Runnable {
  public final RouteSelectionFragment.Owner owner;

  public OwnerRunnable(RouteSelectionFragment.Owner owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.fragment.routeViewModel.refresh();
  }
}

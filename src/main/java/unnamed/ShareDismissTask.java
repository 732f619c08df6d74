/*
 * Dismisses a ShareToast when run, 350 ms after its exit animation starts.
 */
package unnamed;

final class ShareDismissTask implements Runnable {
  final ShareToast toast;

  ShareDismissTask(ShareToast toast) {
    this.toast = toast;
  }

  @Override
  public void run() {
    this.toast.dismiss();
  }
}

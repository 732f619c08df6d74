/*
 * Action callback that plays ShareToast's exit animation when performed.
 */
package unnamed;

final class ShareCallback extends ActionCallback {
  final ShareToast toast;

  ShareCallback(ShareToast toast) {
    this.toast = toast;
  }

  @Override
  public void perform() {
    toast.animateOut();
  }
}

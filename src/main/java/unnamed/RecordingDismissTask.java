/*
 * Dismisses a RecordingToast when run, once its exit animation has had time to play.
 */
package unnamed;

final class RecordingDismissTask implements Runnable {
  final RecordingToast toast;

  RecordingDismissTask(RecordingToast toast) {
    this.toast = toast;
  }

  @Override
  public void run() {
    toast.dismiss();
  }
}

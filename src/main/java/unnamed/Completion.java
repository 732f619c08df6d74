package unnamed;

/**
 * Work run once the share button's animation has started.
 */
public abstract class Completion {
    /**
     * No arguments are passed, so any state the work needs lives in the subclass.
     */
    public abstract void onComplete();
}

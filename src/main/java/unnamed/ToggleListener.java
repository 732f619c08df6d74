package unnamed;

/**
 * Keeps a share button in step with its Weibo account: onToggle shows the on/off state, onEvent
 * runs when the account must be signed in first.
 */
public abstract class ToggleListener {
    public abstract void onEvent();

    /**
     * flag is true when sharing to the account is on.
     */
    public abstract void onToggle(boolean flag);
}

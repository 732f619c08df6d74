package unnamed;

/**
 * An action handed to the share screen, the Q&A and game detail screens; perform() runs it.
 */
public abstract class ActionCallback {
    /**
     * Runs the action. What it does is decided by the subclass.
     */
    public abstract void perform();
}

package unnamed;

import android.os.Message;

/**
 * A command for the root shell, and the message sent once it has run (may be null).
 */
final class RootCommand {
	String command;
	/**
	 * When this is null, enqueueRaw runs the command and sends nothing.
	 */
	Message callback;
}

package unnamed;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * One long-lived su shell that runs commands in order. Without root (no su, or su refuses)
 * getInstance returns null.
 */
public final class RootShell {
	/**
	 * This is echoed after each command to mark the end of its output. A command that prints this
	 * exact line ends its output early.
	 */
	private static final String END = "****ROOTSHELL-END****";
	private static RootShell instance;

	/** The busybox on the device, or null when it has none. */
	public static String busyboxPath = findBinary("busybox");

	private final Process process;
	private final OutputStream stdin;
	private final BufferedReader stdout;
	public boolean running = true;

	private RootShell(String su) throws IOException {
		// stderr is merged into stdout, so error lines appear in the returned output.
		process = new ProcessBuilder(su).redirectErrorStream(true).start();
		stdin = process.getOutputStream();
		stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// This is a first round trip. If su refuses, the read ends, running becomes false and
		// getInstance throws the shell away.
		run("echo");
	}

	public static synchronized RootShell getInstance() {
		// A shell that has ended is replaced by a new one on the next call.
		if (instance == null || !instance.running) {
			try {
				instance = new RootShell(findSuBinary());
			} catch (IOException e) {
				// A missing su (FileNotFoundException is an IOException) and a failed start both
				// give null.
				instance = null;
			}
			if (instance != null && !instance.running) {
				instance.process.destroy();
				instance = null;
			}
		}
		return instance;
	}

	private static String findBinary(String name) {
		String path = System.getenv("PATH");
		// The PATH entries are searched first, then /system/xbin and /system/bin. Empty entries,
		// as from "::", are skipped.
		for (String dir : ((path == null ? "" : path + ":") + "/system/xbin:/system/bin").split(":")) {
			File file = new File(dir, name);
			if (dir.length() > 0 && file.exists())
				return file.getPath();
		}
		return null;
	}

	public static String findSuBinary() throws FileNotFoundException {
		String su = findBinary("su");
		if (su == null)
			throw new FileNotFoundException("su");
		return su;
	}

	/**
	 * Runs a command without root, through busybox when the device has one.
	 */
	public static void runBusyboxCommand(String command) throws IOException, InterruptedException {
		// Without busybox the command runs as given. The call blocks until the process exits.
		Runtime.getRuntime().exec((busyboxPath == null ? "" : busyboxPath + " ") + command).waitFor();
	}

	/**
	 * Runs the command and returns its output, or null once the shell has ended.
	 */
	private synchronized String run(String command) {
		// The method lock keeps each write paired with its own output, so callers on several
		// threads run one at a time.
		try {
			stdin.write((command + "\necho '" + END + "'\n").getBytes());
			stdin.flush();
			StringBuilder output = new StringBuilder();
			// A null from readLine means the shell exited. That case falls through to running =
			// false.
			for (String line; (line = stdout.readLine()) != null;) {
				if (line.equals(END))
					return output.toString();
				output.append(line).append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		running = false;
		return null;
	}

	public void submit(String command) {
		run(command);
	}

	/**
	 * Runs the command, then tells the handler (100001) to go on with its paused task.
	 */
	public void submitWithCallback(String command, Handler handler) {
		run(command);
		// This is sent even when the command failed or the shell has ended.
		handler.sendEmptyMessage(100001);
	}

	/**
	 * Runs the command on a thread of its own and then sends its callback message.
	 */
	public void enqueueRaw(final RootCommand command) throws FileNotFoundException {
		if (!running)
			throw new FileNotFoundException("su");
		new Thread() {
			@Override
			public void run() {
				// A null result means the shell ended, and then the callback is not sent.
				if (RootShell.this.run(command.command) != null && command.callback != null)
					command.callback.sendToTarget();
			}
		}.start();
	}
}

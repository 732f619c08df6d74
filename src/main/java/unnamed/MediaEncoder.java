package unnamed;

import com.ralvera.ilovevideo.Application;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Screen recording: runs the encoder binary (device code shipped in the app's files) on the
 * framebuffer, with the microphone's samples from AudioCapture's pipe file when asked.
 */
public final class MediaEncoder {
	/** Tool that reports (argument 0) or ends (argument 1) a running encoder. */
	public static final String ENCODER_NAME = "encoderctl";
	/** Helper whose nice runs the capture at a higher priority. */
	public static final String TOOL_NAME = "busybox";
	/** File the audio samples go to and the encoder reads. */
	public static final String FIFO_NAME = "audio.pcm";
	public static final int sampleRate = 44100;

	public static boolean encoding = false;
	public static String currentPath = "";
	public static String binaryName = selectBinary();
	private static Process encoder;

	/**
	 * The encoder build for this CPU.
	 */
	public static String selectBinary() {
		// Matched case-insensitively: every armeabi-v7 variant gets the NEON build, everything
		// else the plain one.
		return AppUtils.hardwareId.toLowerCase().startsWith("armeabi-v7") ? "encoder_neon" : "encoder";
	}

	/** The copy in the app's files, else the name as the PATH finds it. */
	public static String binaryPath() {
		File copy = new File(Application.getContext().getFilesDir(), binaryName);
		return copy.exists() ? copy.getPath() : binaryName;
	}

	/**
	 * Starts recording into fileName plus ".tmp", through the given shell when there is one;
	 * currentPath keeps the name without the storage directory.
	 */
	public static void encode(String fileName, Process process, boolean withAudio, boolean hd) {
		// Only the file name is kept, e.g. "/sdcard/a.mp4" gives "a.mp4.tmp".
		currentPath = new File(fileName + ".tmp").getName();
		String files = Application.getContext().getFilesDir().toString();
		// Audio is raw signed 16-bit little-endian mono at 44100 Hz. Video quality is 2 for hd, 6
		// otherwise, and lower is better.
		String command = binaryPath() + " -y -f " + ScreenCapture.getGrabMethod() + " -i "
				+ ScreenCapture.findFramebufferDevice()
				+ (withAudio ? " -f s16le -ar " + sampleRate + " -ac 1 -i " + files + "/" + FIFO_NAME : "")
				+ " -c:v mpeg4 -q:v " + (hd ? 2 : 6) + " " + fileName + ".tmp";
		try {
			// Removes any leftover samples file before the encoder starts reading it.
			new File(files, FIFO_NAME).delete();
			if (process == null) {
				encoder = Runtime.getRuntime().exec(command);
			} else {
				encoder = process;
				// With a shell given, the command goes to its input, and stop later writes to the
				// same stream.
				encoder.getOutputStream().write((command + "\n").getBytes());
				encoder.getOutputStream().flush();
			}
			encoding = true;
		} catch (IOException e) {
			e.printStackTrace();
			encoding = false;
		}
	}

	/**
	 * Asks the encoder to finish (q on its input), then waits for it to end.
	 */
	public static void stop() {
		// Cleared first, so the state reads as stopped even when no encoder was started.
		encoding = false;
		if (encoder == null)
			return;
		try {
			OutputStream in = encoder.getOutputStream();
			// q ends the encoder. exit closes the shell when the command ran through one.
			in.write("q\nexit\n".getBytes());
			in.flush();
			encoder.waitFor();
		} catch (Exception e) {
			// Any failure while asking it to stop kills the process instead.
			encoder.destroy();
		}
		encoder = null;
	}
}

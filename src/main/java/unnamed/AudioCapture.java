/*
 * Holds a microphone recorder set to mono 16-bit PCM at the encoder's sample rate, matching sample
 * and byte buffers, and an append stream to the file named MediaEncoder.FIFO_NAME in the app files
 * directory. startCapture hands this object to a new AudioRecordThread, stopCapture only clears
 * the recording flag, and the static helpers close the stream, release the recorder or clear the
 * flag for a given instance.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ralvera.ilovevideo.Application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class AudioCapture {
    static final int minBufferSize = AudioRecord.getMinBufferSize(MediaEncoder.sampleRate,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private int sampleDivisor = 8;
    /**
     * Takes the larger of the platform minimum and an eighth of the sample rate; for example 44100
     * Hz gives 5512 samples unless the minimum is bigger. sampleDivisor must stay declared above
     * this, as field initializers run in order.
     */
    private int bufferSize = minBufferSize > (MediaEncoder.sampleRate / sampleDivisor)
            ? minBufferSize
            : (MediaEncoder.sampleRate / sampleDivisor);
    short[] sampleBuffer = new short[bufferSize];
    /**
     * Two bytes for each 16-bit sample.
     */
    byte[] byteBuffer = new byte[bufferSize * 2];
    FileOutputStream outputStream;
    AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
            MediaEncoder.sampleRate, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
    boolean recording = true;

    final boolean openOutputFile() {
        boolean success = true;
        File dir = new File("" + Application.getContext().getFilesDir());
        dir.mkdirs();
        File file = new File(dir, "/" + MediaEncoder.FIFO_NAME);
        try {
            // Append mode keeps existing content instead of truncating it; false comes back only
            // when the file cannot be opened.
            outputStream = new FileOutputStream(file, true);
        } catch (FileNotFoundException e) {
            success = false;
        }
        return success;
    }

    public final void startCapture() {
        Thread worker = new AudioRecordThread(this);
        worker.start();
    }

    public final void stopCapture() {
        recording = false;
    }

    static void onStartFailed(AudioCapture capture) {
        capture.recording = false;
    }

    static void closeOutput(AudioCapture capture) {
        try {
            // A stream that was never opened throws here as well, and that is caught and printed
            // too.
            capture.outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void releaseRecorder(AudioCapture capture) {
        capture.recorder.release();
    }
}

/*
 * Records audio on its own thread through the shared AudioCapture. It opens the output file,
 * starts the recorder, then reads blocks of samples, turns them into bytes and writes them out
 * while the recording flag stays set. Afterwards it closes the output, stops the recorder and
 * releases it. If the output file cannot be opened, nothing runs.
 */
package unnamed;

final class AudioRecordThread extends Thread {
    final AudioCapture recorder;

    AudioRecordThread(AudioCapture capture) {
        this.recorder = capture;
    }

    @Override
    public final void run() {
        if (this.recorder.openOutputFile()) {
            try {
                this.recorder.recorder.startRecording();
            } catch (Exception unused) {
                AudioCapture.onStartFailed(this.recorder);
            }
            while (this.recorder.recording) {
                try {
                    int readAudioRecord = this.recorder.recorder.read(this.recorder.sampleBuffer, 0, AudioCapture.minBufferSize);
                    // convert 16-bit samples to little-endian bytes
                    for (int i = 0; i < readAudioRecord; i++) {
                        this.recorder.byteBuffer[i * 2] = (byte) (this.recorder.sampleBuffer[i] & 255);
                        // Example: the sample -2 (0xFFFE) gives the bytes 0xFE and then 0xFF,
                        // because the byte cast keeps only the low eight bits.
                        this.recorder.byteBuffer[(i * 2) + 1] = (byte) (this.recorder.sampleBuffer[i] >> 8);
                    }
                    this.recorder.outputStream.write(this.recorder.byteBuffer, 0, readAudioRecord * 2);
                } catch (Exception unused2) {
                    try {
                        // A failed read or write waits 250 ms before the next try, so repeated
                        // errors do not spin the loop.
                        Thread.sleep(250);
                    } catch (Exception unused3) {
                    }
                }
            }
            AudioCapture.closeOutput(this.recorder);
            try {
                this.recorder.recorder.stop();
            } catch (Exception unused4) {
            }
            AudioCapture.releaseRecorder(this.recorder);
        }
    }
}

/*
 * Streams a SoundFile's 16-bit PCM into a streaming AudioTrack from a background writer thread,
 * beginning at the frame held in playStart. start flushes the track, sets an end marker relative
 * to playStart and launches the writer; stopWriter halts and joins that thread before any restart
 * or seek. The marker callback fires the optional completion listener, and getCurrentPosition adds
 * playStart to the track's head position.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;

import java.nio.ShortBuffer;

/** Plays a SoundFile's decoded PCM through an android.media.AudioTrack. */
public class AudioPlayer {

    public interface OnCompletionListener {
        void onCompletion();
    }

    public final android.media.AudioTrack audioOutput;
    public OnCompletionListener completionListener;

    private final ShortBuffer samples;
    private final int sampleRate, channels, numSamples;
    private int playStart;
    private volatile boolean keepWriting;
    private Thread writer;

    public AudioPlayer(SoundFile soundFile) {
        samples = soundFile.getSamples();
        sampleRate = soundFile.getSampleRate();
        channels = soundFile.getChannels();
        numSamples = soundFile.getNumSamples();
        int config = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // Buffers at least a quarter second: sampleRate/4 frames × channels × 2 bytes, e.g. 44100
        // Hz stereo gives 11025 × 2 × 2 = 44100 bytes when that beats the platform minimum.
        int bufferSize = Math.max(android.media.AudioTrack.getMinBufferSize(sampleRate, config, AudioFormat.ENCODING_PCM_16BIT),
                sampleRate / 4 * channels * 2);
        audioOutput = new android.media.AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, config,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, android.media.AudioTrack.MODE_STREAM);
        audioOutput.setPlaybackPositionUpdateListener(new android.media.AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(android.media.AudioTrack track) {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }

            @Override
            public void onPeriodicNotification(android.media.AudioTrack track) {
            }
        });
    }

    public boolean isPlaying() {
        return audioOutput.getPlayState() == android.media.AudioTrack.PLAYSTATE_PLAYING;
    }

    public void start() {
        if (isPlaying()) {
            return;
        }
        stopWriter();
        audioOutput.flush();
        // The marker counts frames from the flushed head, so it sits one frame before the end of
        // the remaining audio and is kept at 1 or more.
        audioOutput.setNotificationMarkerPosition(Math.max(1, numSamples - playStart - 1));
        audioOutput.play();
        // Set before the thread starts so its loop runs; stopWriter clears it.
        keepWriting = true;
        writer = new Thread() {
            @Override
            public void run() {
                // A duplicate gives this thread its own position, leaving the shared buffer's
                // position untouched.
                ShortBuffer source = samples.duplicate();
                short[] buffer = new short[4096 * channels];
                int pos = playStart;
                while (keepWriting && pos < numSamples) {
                    int n = Math.min(4096, numSamples - pos);
                    // Positions count frames while buffer indices count shorts, so stereo frame
                    // 10000 starts at index 20000.
                    source.position(pos * channels);
                    source.get(buffer, 0, n * channels);
                    // A negative result is an error code, which ends the writer.
                    if (audioOutput.write(buffer, 0, n * channels) < 0) {
                        break;
                    }
                    pos += n;
                }
            }
        };
        writer.start();
    }

    public void pause() {
        if (isPlaying()) {
            audioOutput.pause();
        }
    }

    public void seekTo(int msec) {
        boolean wasPlaying = isPlaying();
        stopWriter();
        // Milliseconds become frames through a long to avoid overflow: 1500 ms at 44100 Hz gives
        // 66150, clamped to 0..numSamples.
        playStart = Math.max(0, Math.min(numSamples, (int) ((long) msec * sampleRate / 1000)));
        if (wasPlaying) {
            start();
        }
    }

    /** In milliseconds from the start of the file. */
    public int getCurrentPosition() {
        return (int) ((playStart + (long) audioOutput.getPlaybackHeadPosition()) * 1000 / sampleRate);
    }

    // stop() also wakes a write() that blocks while the track is paused.
    private void stopWriter() {
        // Cleared first so the loop exits after its current write once stop wakes it.
        keepWriting = false;
        audioOutput.pause();
        audioOutput.stop();
        if (writer != null) {
            try {
                writer.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }
}

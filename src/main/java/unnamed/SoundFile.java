/*
 * Loads an audio file into memory as 16-bit interleaved samples and writes a chosen span back to
 * disk. readFile picks a reader by extension: RIFF/WAVE files with 8- or 16-bit PCM are parsed
 * directly, and anything else is decoded through MediaExtractor and MediaCodec. After either
 * reader, computeFrames cuts the samples into 1024-sample frames and stores a gain for each.
 * writeFile turns a frame range into a sample range and writes it as WAV or as AAC in an MPEG-4
 * container. The optional ProgressListener can stop a load by returning false, while save progress
 * is only reported; the getters read fields that readFile fills, so it must run first.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Decoded audio: 16-bit interleaved PCM plus one gain value per frame of
 * samplesPerFrame samples, which the waveform draws.
 */
public class SoundFile {

    /**
     * Returning false from reportProgress stops the load and keeps the samples read so far.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);

        boolean reportSaveProgress(double fractionComplete);
    }

    /**
     * Null means loads run to the end and nothing is reported.
     */
    public ProgressListener progressListener;

    /**
     * Size of one gain frame in samples per channel; also the chunk size writeWav uses.
     */
    private static final int SAMPLES_PER_FRAME = 1024;

    /**
     * numSamples counts samples per channel, so the buffer holds numSamples times channels values.
     */
    private int sampleRate, channels, numSamples, numFrames;
    private int[] frameGains;
    private ShortBuffer samples;

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getNumSamples() {
        return numSamples;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** Interleaved 16-bit samples, numSamples per channel. */
    public ShortBuffer getSamples() {
        // duplicate gives the caller its own position and limit over the same data, so reading it
        // does not move this object's buffer.
        return samples.duplicate();
    }

    public void readFile(File file) throws IOException {
        if (file.getName().toLowerCase().endsWith(".wav")) {
            readWav(file);
        } else {
            readEncoded(file);
        }
        // Runs after either reader because it needs channels, numSamples and samples to be set.
        computeFrames();
    }

    private boolean progress(double fraction) {
        // With no listener, the load always continues.
        return progressListener == null || progressListener.reportProgress(fraction);
    }

    private void readWav(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] head = new byte[12];
            in.readFully(head);
            // The first 12 bytes must be "RIFF", a size, then "WAVE"; otherwise the file is
            // rejected before any chunk is read.
            if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                throw new IOException("Not a WAV file: " + file);
            }
            int bits = 0;
            byte[] chunk = new byte[8];
            // Walks the chunks until "data"; when "data" is found, chunk still holds its header,
            // which the size calculation below reads again.
            while (true) {
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                // The chunk size is an unsigned 32-bit little-endian value, so the mask keeps
                // sizes above 2^31 from going negative.
                long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[(int) size];
                    in.readFully(fmt);
                    ByteBuffer f = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    // Format tag 1 is plain PCM; compressed WAV variants are refused.
                    if (f.getShort(0) != 1) {
                        throw new IOException("Only PCM WAV files are supported");
                    }
                    channels = f.getShort(2);
                    sampleRate = f.getInt(4);
                    bits = f.getShort(14);
                    if (bits != 8 && bits != 16) {
                        throw new IOException("Unsupported WAV sample size: " + bits);
                    }
                } else if (id.equals("data")) {
                    break;
                } else {
                    // Other chunks are skipped, and an odd size is padded by one byte as RIFF
                    // requires, e.g. a 7-byte chunk skips 8.
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            int bytesPerSample = bits / 8;
            // The declared data size is capped by the bytes left in the file, so a truncated file
            // reads only what is present.
            long dataSize = Math.min(ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL,
                    in.length() - in.getFilePointer());
            // total counts single-channel values; it is trimmed to whole sample frames, e.g. 1003
            // values in stereo become 1002.
            int total = (int) (dataSize / bytesPerSample);
            total -= total % channels;
            samples = ShortBuffer.allocate(total);
            // The read buffer holds 4096 sample frames at a time.
            byte[] buf = new byte[bytesPerSample * channels * 4096];
            int done = 0;
            while (done < total) {
                // Reads no more bytes than the remaining sample count needs, so the puts below
                // never overflow the buffer.
                int n = in.read(buf, 0, Math.min(buf.length, (total - done) * bytesPerSample));
                if (n <= 0) {
                    break;
                }
                // Drops a trailing partial sample from a short read.
                n -= n % bytesPerSample;
                for (int k = 0; k < n; k += bytesPerSample) {
                    // 8-bit WAV is unsigned around 128, so byte 255 becomes 127 << 8 = 32512 and
                    // byte 0 becomes -32768; 16-bit is little-endian with a signed high byte, so
                    // bytes 0x34, 0x12 give 0x1234.
                    samples.put(bits == 8 ? (short) (((buf[k] & 0xff) - 128) << 8)
                            : (short) ((buf[k] & 0xff) | (buf[k + 1] << 8)));
                }
                done += n / bytesPerSample;
                // A cancelled or short read leaves fewer values, and numSamples below is taken
                // from what was actually stored.
                if (!progress((double) done / total)) {
                    break;
                }
            }
            numSamples = samples.position() / channels;
            // Rewinds so reads start at the first sample.
            samples.rewind();
        } finally {
            in.close();
        }
    }

    private void readEncoded(File file) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(file.getPath());
            MediaFormat format = null;
            for (int t = 0; t < extractor.getTrackCount(); t++) {
                MediaFormat f = extractor.getTrackFormat(t);
                // Uses the first track whose MIME type is audio; any later audio tracks are
                // ignored.
                if (f.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    extractor.selectTrack(t);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("No audio track in " + file);
            }
            // These container values are replaced below if the decoder reports a different output
            // format.
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // A missing duration gives 0, which makes load progress report 0 throughout.
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            // These buffer arrays are indexed by the numbers that dequeue returns; the output
            // array is fetched again when the codec reports it changed.
            ByteBuffer[] inputs = codec.getInputBuffers();
            ByteBuffer[] outputs = codec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The first guess is duration in seconds × rate × channels × 2 bytes, plus 10%, with a
            // 64 KiB floor; e.g. 10 s of 44100 Hz stereo gives 1,940,400 bytes.
            ByteBuffer pcm = ByteBuffer.allocate((int) Math.max(1 << 16, durationUs / 1000000.0 * sampleRate * channels * 2 * 1.1));
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    // Waits up to 10 ms for an input buffer; on timeout the loop goes on to drain
                    // output instead.
                    int i = codec.dequeueInputBuffer(10000);
                    if (i >= 0) {
                        inputs[i].clear();
                        int size = extractor.readSampleData(inputs[i], 0);
                        // A negative size means the extractor is out of data, so an empty
                        // end-of-stream buffer is queued and no more input is fed.
                        if (size < 0) {
                            codec.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(i, 0, size, extractor.getSampleTime(), 0);
                            // Progress follows the timestamp of the input fed, not the output
                            // decoded; stopping here leaves the loop without draining the codec.
                            if (!progress(durationUs > 0 ? Math.min(1.0, extractor.getSampleTime() / (double) durationUs) : 0)) {
                                break;
                            }
                            // Advances only after the current sample has been queued.
                            extractor.advance();
                        }
                    }
                }
                int o = codec.dequeueOutputBuffer(info, 10000);
                if (o >= 0) {
                    // Grows to 1.2 times what is needed when decoded output outruns the estimate,
                    // e.g. position 100000 plus 8192 new bytes gives 129830.
                    if (pcm.remaining() < info.size) {
                        ByteBuffer bigger = ByteBuffer.allocate((int) ((pcm.position() + info.size) * 1.2));
                        pcm.flip();
                        bigger.put(pcm);
                        pcm = bigger;
                    }
                    ByteBuffer out = outputs[o];
                    // Limit and position frame only the valid bytes of the codec's buffer before
                    // copying.
                    out.limit(info.offset + info.size);
                    out.position(info.offset);
                    pcm.put(out);
                    codec.releaseOutputBuffer(o, false);
                    // The end-of-stream flag on output is the normal exit, after the last decoded
                    // bytes have been copied.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (o == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputs = codec.getOutputBuffers();
                } else if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat f = codec.getOutputFormat();
                    channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    sampleRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }
            codec.stop();
            // Bytes become per-channel samples: 2 bytes per value, divided by the channel count.
            numSamples = pcm.position() / 2 / channels;
            pcm.flip();
            // The view reads the decoder's 16-bit values in native byte order and shares the pcm
            // bytes.
            samples = pcm.order(ByteOrder.nativeOrder()).asShortBuffer();
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    /** Gain of a frame: RMS of its samples averaged over the channels. */
    private void computeFrames() {
        // Rounds up so a partial last frame still gets a gain, e.g. 2500 samples give 3 frames,
        // the last covering 452.
        numFrames = (numSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        frameGains = new int[numFrames];
        for (int f = 0; f < numFrames; f++) {
            // Indexes run over interleaved values, so a frame spans 1024 × channels entries, fewer
            // for the last frame.
            int from = f * SAMPLES_PER_FRAME * channels;
            int to = Math.min(numSamples, (f + 1) * SAMPLES_PER_FRAME) * channels;
            double sum = 0;
            for (int k = from; k < to; k++) {
                double s = samples.get(k);
                sum += s * s;
            }
            // The result is a root-mean-square, e.g. values alternating ±1000 give 1000; Math.max
            // keeps the divisor at least 1.
            frameGains[f] = (int) Math.sqrt(sum / Math.max(1, to - from));
        }
    }

    /**
     * Writes numFrames frames from startFrame. A ".wav" name gets 16-bit PCM WAV; any other name
     * gets AAC in an MPEG-4 container, as Android has no encoder for the other extensions.
     */
    public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
        // Frames become samples clamped to the loaded range, e.g. numSamples 5000, startFrame 4
        // and 10 frames give from 4096 and to 5000; to never falls below from.
        int from = Math.max(0, Math.min(numSamples, startFrame * SAMPLES_PER_FRAME));
        int to = Math.max(from, Math.min(numSamples, (startFrame + numFrames) * SAMPLES_PER_FRAME));
        if (outFile.getName().toLowerCase().endsWith(".wav")) {
            writeWav(outFile, from, to);
        } else {
            writeAac(outFile, from, to);
        }
    }

    private void saveProgress(double percent) {
        // The answer is not a cancel request: the editor always returns false.
        if (progressListener != null) {
            progressListener.reportSaveProgress(percent);
        }
    }

    private void writeWav(File outFile, int from, int to) throws IOException {
        // Output is always 16-bit, so each value takes 2 bytes, even when the source was 8-bit
        // WAV.
        int dataSize = (to - from) * channels * 2;
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // Standard 44-byte PCM header: the RIFF size 36 + dataSize counts everything after its
        // first 8 bytes, and byte rate and block align follow from 16-bit samples, e.g. 44100 Hz
        // stereo gives 176400 and 4.
        head.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataSize).put("WAVEfmt ".getBytes("US-ASCII"))
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes("US-ASCII")).putInt(dataSize);
        OutputStream out = new FileOutputStream(outFile);
        try {
            out.write(head.array());
            ByteBuffer buf = ByteBuffer.allocate(SAMPLES_PER_FRAME * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int s = from * channels; s < to * channels; ) {
                buf.clear();
                // Writes at most one frame's worth of values per pass, with a smaller last chunk.
                int n = Math.min(SAMPLES_PER_FRAME * channels, to * channels - s);
                for (int k = 0; k < n; k++) {
                    buf.putShort(samples.get(s++));
                }
                out.write(buf.array(), 0, n * 2);
                // Reports a percentage of the values written so far, 0 to 100.
                saveProgress(100.0 * (s - from * channels) / Math.max(1, (to - from) * channels));
            }
        } finally {
            out.close();
        }
    }

    private void writeAac(File outFile, int from, int to) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // Bit rate is 64 kbit/s per channel, e.g. 128000 for stereo.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // The muxer cannot take samples until a track is added and started, which waits for the
        // encoder's output format below.
        MediaMuxer muxer = new MediaMuxer(outFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        ByteBuffer[] inputs = codec.getInputBuffers();
        ByteBuffer[] outputs = codec.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int track = -1;
        // pos and end index interleaved values, not per-channel samples.
        int pos = from * channels, end = to * channels;
        boolean inputDone = false;
        try {
            while (true) {
                if (!inputDone) {
                    int i = codec.dequeueInputBuffer(10000);
                    if (i >= 0) {
                        ByteBuffer in = inputs[i];
                        in.clear();
                        in.order(ByteOrder.nativeOrder());
                        // Fills the input buffer with whole sample frames only, e.g. 8192 free
                        // bytes in stereo take 4096 values, or fewer if less remains.
                        int n = Math.min(end - pos, in.remaining() / 2 / channels * channels);
                        // The timestamp counts sample frames since from, e.g. 22050 frames in at
                        // 44100 Hz gives 500000 µs.
                        long timeUs = (pos / channels - from) * 1000000L / sampleRate;
                        for (int k = 0; k < n; k++) {
                            in.putShort(samples.get(pos++));
                        }
                        inputDone = pos >= end;
                        // The buffer that reaches the end carries the end-of-stream flag; with an
                        // empty range the first buffer is an empty end-of-stream buffer.
                        codec.queueInputBuffer(i, 0, n * 2, timeUs, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        saveProgress(100.0 * (pos - from * channels) / Math.max(1, end - from * channels));
                    }
                }
                int o = codec.dequeueOutputBuffer(info, 10000);
                if (o >= 0) {
                    // Codec config and empty buffers are not written as samples.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer out = outputs[o];
                        out.limit(info.offset + info.size);
                        out.position(info.offset);
                        muxer.writeSampleData(track, out, info);
                    }
                    codec.releaseOutputBuffer(o, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (o == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputs = codec.getOutputBuffers();
                } else if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // addTrack and start must come before any writeSampleData, which this order
                    // keeps.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                }
            }
            muxer.stop();
        } finally {
            // Runs even when encoding throws, so the muxer and codec are released.
            muxer.release();
            codec.stop();
            codec.release();
        }
    }
}

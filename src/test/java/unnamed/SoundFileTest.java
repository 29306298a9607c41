package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

@RunWith(RobolectricTestRunner.class)
public class SoundFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void trimsOneSecondOfWav() throws Exception {
        int rate = 44100, n = rate * 3;
        ByteBuffer wav = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(n * 2);
        for (int k = 0; k < n; k++) {
            wav.putShort((short) (12000 * Math.sin(2 * Math.PI * 440 * k / rate)));
        }
        File in = tmp.newFile("sine.wav");
        FileOutputStream out = new FileOutputStream(in);
        out.write(wav.array());
        out.close();

        SoundFile sound = new SoundFile();
        sound.progressListener = new SoundFile.ProgressListener() {
            public boolean reportProgress(double fraction) {
                return true;
            }

            public boolean reportSaveProgress(double percent) {
                return false;
            }
        };
        sound.readFile(in);
        assertEquals(n, sound.getNumSamples());
        int spf = sound.getSamplesPerFrame();
        int start = rate / spf, frames = (int) (rate / (double) spf + 0.5);

        File cut = tmp.newFile("cut.wav");
        sound.writeFile(cut, start, frames);
        SoundFile trimmed = new SoundFile();
        trimmed.readFile(cut);

        assertEquals(rate, trimmed.getSampleRate());
        assertTrue(Math.abs(trimmed.getNumSamples() - rate) <= spf);
        ShortBuffer a = sound.getSamples(), b = trimmed.getSamples();
        for (int k = 0; k < trimmed.getNumSamples(); k++) {
            assertEquals(a.get(start * spf + k), b.get(k));
        }
    }
}

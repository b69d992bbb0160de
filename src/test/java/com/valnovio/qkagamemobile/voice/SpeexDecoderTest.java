/*
 * Robolectric tests for SpeexDecoder, run on the voice.spx test resource. A shadow AudioTrack
 * records, for each short write, the track's sample rate, a count of non-zero samples and the last
 * track used; it can also interrupt the writing thread. The tests check that: playback runs at the
 * header rate; an interrupt leaves the track released; a bad Ogg checksum throws; an input with no
 * pages writes nothing; and startPlaying reports "1" to Lua then releases the id. All recorder
 * state is static, so setUp resets it before each test.
 */
package com.valnovio.qkagamemobile.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeexDecoderTest.RecordingAudioTrack.class)
public class SpeexDecoderTest {
    /** ShadowAudioTrack does not see write(short[], ...): this records those writes. */
    @Implements(AudioTrack.class)
    public static class RecordingAudioTrack extends ShadowAudioTrack {
        /**
         * Static because a shadow exists per AudioTrack, while the test reads the results after
         * the decoder has dropped its track.
         */
        static List<Integer> writeRates = new ArrayList<Integer>();
        static int nonZeroSamples;
        static AudioTrack lastTrack;
        /**
         * When set, every write interrupts the calling thread, which drives the decoder's
         * interrupt path.
         */
        static boolean interruptOnWrite;
        @RealObject AudioTrack track;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            writeRates.add(track.getSampleRate());
            lastTrack = track;
            if (interruptOnWrite) Thread.currentThread().interrupt();
            // Only the slice offset..offset+size is counted, not the whole buffer.
            for (int i = offset; i < offset + size; i++) {
                if (data[i] != 0) nonZeroSamples++;
            }
            // Reports every sample in the slice as written.
            return size;
        }
    }

    private File voice;

    @Before
    public void setUp() throws Exception {
        // Building a view makes Cocos2dxGLSurfaceView.getInstance() return it, and its queueEvent
        // posts to the main looper.
        new Cocos2dxGLSurfaceView(RuntimeEnvironment.getApplication());
        RecordingAudioTrack.writeRates.clear();
        RecordingAudioTrack.nonZeroSamples = 0;
        RecordingAudioTrack.interruptOnWrite = false;
        // Loaded from the test resources beside this class's package.
        voice = new File(getClass().getResource("voice.spx").toURI());
    }

    private File copyOfVoice(byte[] data) throws IOException {
        File copy = File.createTempFile("voice", ".spx");
        Files.write(copy.toPath(), data);
        return copy;
    }

    @Test
    public void decodePlaysTheAudioPacketsAtTheHeaderRate() throws Exception {
        // The second argument is the Lua function id, as the startPlaying test shows with 5.
        new SpeexDecoder(voice, 1).decode();
        // More than one write means several audio packets were decoded, not just one.
        assertTrue(RecordingAudioTrack.writeRates.size() > 1);
        for (int rate : RecordingAudioTrack.writeRates) assertEquals(8000, rate);
        assertTrue(RecordingAudioTrack.nonZeroSamples > 0);

        RecordingAudioTrack.interruptOnWrite = true;
        new SpeexDecoder(voice, 1).decode();
        // After an interrupted write, the last track ends STATE_UNINITIALIZED, meaning it was
        // released.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, RecordingAudioTrack.lastTrack.getState());
    }

    @Test
    public void decodeRejectsBadPages() throws Exception {
        byte[] data = Files.readAllBytes(voice.toPath());
        // Flipping one bit of the final byte corrupts the last page, so its stored checksum no
        // longer matches.
        data[data.length - 1] ^= 0x01;
        IOException e = assertThrows(IOException.class, () -> new SpeexDecoder(copyOfVoice(data), 1).decode());
        assertEquals("Ogg CheckSums do not match", e.getMessage());

        RecordingAudioTrack.writeRates.clear();
        // 64 zero bytes hold no Ogg page; decode returns without throwing and plays nothing.
        new SpeexDecoder(copyOfVoice(new byte[64]), 1).decode();
        assertTrue(RecordingAudioTrack.writeRates.isEmpty());
    }

    @Test
    public void startPlayingCallsLuaWithOneThenReleases() throws Exception {
        new SpeexDecoder(voice, 5).startPlaying();
        // Idling the main looper runs the runnables posted through queueEvent.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) calls.add(item.msg);
        // The callback gets "1" first, and only then is id 5 released.
        assertEquals(Arrays.asList("callLuaFunctionWithString 5 1", "releaseLuaFunction 5"), calls);
    }
}

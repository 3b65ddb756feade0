/*
 * Tests SoundPlayer by calling it as the game does and comparing what the media Player and
 * MIDIControl print to System.out, which each test captures in a byte buffer. Before every test,
 * CGame's listener is set to print "heard <event>", the shared player is closed, a fresh
 * SoundPlayer is built and the buffer is emptied, so assertions see only the test's own calls. One
 * test reloads SoundPlayer through a separate class loader that hides one resource.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Calls SoundPlayer as the game does and reads what the media stand-in prints */
public class SoundPlayerTest {

    /**
     * Matches Player's "type (size bytes)" form, where the size is the number of bytes Manager
     * read from the resource stream.
     */
    private static final String MIDI = "audio/midi (26 bytes)";
    private static final String WAV = "audio/x-wav (52 bytes)";

    /**
     * Kept so restoreConsole can put the real console back; otherwise later tests and tools would
     * print into this buffer.
     */
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private SoundPlayer soundPlayer;

    @Before
    public void loadTheSoundSet() {
        CGame.playerListener = new PlayerListener() {
            public void playerUpdate(Player player, String event, Object eventData) {
                System.out.println("heard " + event);
            }
        };
        // Autoflush is on, so each println reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        SoundPlayer.closePlayer();
        soundPlayer = new SoundPlayer();
        // Drops whatever closePlayer and the constructor printed.
        printed.reset();
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    /**
     * Empties the buffer as it reads, so each assertion sees only the lines printed since the
     * previous read.
     */
    private String printed() {
        String lines = printed.toString();
        printed.reset();
        return lines;
    }

    @Test
    public void playsTheResourceThatTheMapNamesInItsType() {
        soundPlayer.play(2);
        soundPlayer.play(1);
        soundPlayer.play(3);
        // Sound 2 starts the MIDI resource, sound 1 only closes it with no play line, and sound 3
        // starts the WAV resource.
        assertEquals("play " + MIDI + " volume 100 loop 1\nheard started\nheard closed\n"
                + "play " + WAV + " volume 100 loop 1\nheard started\n", printed());
    }

    /** Loads SoundPlayer afresh, where the given resource of the sound set is missing */
    private Class soundPlayerWithout(final String resource) throws Exception {
        URL classes = SoundPlayer.class.getProtectionDomain().getCodeSource().getLocation();
        // The null parent stops delegation to the loader that already holds SoundPlayer, so the
        // class and its statics are fresh. The CGame it links to is also fresh and has no
        // listener, which is why the expected output has no "heard" lines.
        ClassLoader withoutSounds = new URLClassLoader(new URL[] {classes}, null) {
            public URL getResource(String name) {
                // The name arrives without its leading slash, so "s.map" matches the game's
                // "/s.map".
                return name.equals(resource) ? null : super.getResource(name);
            }
        };
        return withoutSounds.loadClass("SoundPlayer");
    }

    @Test
    public void aMissingSoundMapOrResourceLeavesOnlyItsSoundsSilent() throws Exception {
        Class silentPlayer = soundPlayerWithout("s.map");
        silentPlayer.getMethod("play", new Class[] {int.class}).invoke(silentPlayer.newInstance(), new Object[] {Integer.valueOf(2)});
        assertEquals("", printed());
        Class partPlayer = soundPlayerWithout("0");
        Object player = partPlayer.newInstance();
        partPlayer.getMethod("play", new Class[] {int.class}).invoke(player, new Object[] {Integer.valueOf(0)});
        partPlayer.getMethod("playTrack", new Class[] {int.class}).invoke(player, new Object[] {Integer.valueOf(2)});
        // Without resource "0", play(0) prints nothing, but playTrack(2) still starts the WAV
        // resource.
        assertEquals("play " + WAV + " volume 100 loop 1\n", printed());
    }

    @Test
    public void volumeIsClampedAndLoopCountPassedOn() {
        SoundPlayer.setVolume(80);
        SoundPlayer.setLoopCount(-1);
        soundPlayer.play(0);
        assertTrue(printed().startsWith("play " + WAV + " volume 80 loop -1\n"));
        // With 101, the volume is held at 100, and with -1 below, at 0.
        SoundPlayer.setVolume(101);
        SoundPlayer.setLoopCount(1);
        soundPlayer.play(0);
        assertTrue(printed().indexOf("play " + WAV + " volume 100 loop 1\n") >= 0);
        SoundPlayer.setVolume(-1);
        soundPlayer.play(0);
        assertTrue(printed().indexOf("play " + WAV + " volume 0 loop 1\n") >= 0);
    }

    @Test
    public void stopsTheStartedSoundOnly() {
        soundPlayer.play(-1);
        soundPlayer.stopAll();
        assertEquals("", printed());
        soundPlayer.play(0);
        soundPlayer.play(-1);
        soundPlayer.play(-1);
        soundPlayer.play(2);
        soundPlayer.stopAll();
        soundPlayer.stopAll();
        SoundPlayer.closePlayer();
        SoundPlayer.closePlayer();
        // Each stop and close is printed once. The repeated play(-1), stopAll and closePlayer
        // calls add no further lines.
        assertEquals("play " + WAV + " volume 100 loop 1\nheard started\nstop " + WAV + "\nheard stopped\n"
                + "heard closed\nplay " + MIDI + " volume 100 loop 1\nheard started\nstop " + MIDI + "\nheard stopped\n"
                + "heard closed\n", printed());
    }

    @Test
    public void sendsNotesAndTurnsChannelsOff() {
        soundPlayer.play(1);
        printed();
        soundPlayer.sendNote(-1, -1, 0);
        // Before initMidiDevice, sendNote prints nothing.
        assertEquals("", printed());
        SoundPlayer.initMidiDevice();
        soundPlayer.sendNote(3, 60, 100);
        soundPlayer.sendNote(2, -1, 0);
        // 0x90|3 gives 93: a note on for channel 3. Note -1 instead sends control 120 on the
        // channel, which prints as b2.
        assertEquals("midi 93 60 100\nmidi b2 120 0\n", printed());
        soundPlayer.sendNote(-1, -1, 0);
        String lines = printed();
        // Channel -1 sends control 120 to each of the 16 channels.
        for (int channel = 0; channel < 16; channel++) {
            assertTrue(lines, lines.indexOf("midi b" + Integer.toHexString(channel) + " 120 0\n") >= 0);
        }
    }

    @Test
    public void setsChannelControls() {
        soundPlayer.play(1);
        printed();
        soundPlayer.setControl(11, 0, 0);
        assertEquals("", printed());
        SoundPlayer.initMidiDevice();
        assertTrue(soundPlayer.setControl(0, 1, 5));
        assertTrue(soundPlayer.setControl(1, 1, 90));
        assertTrue(soundPlayer.setControl(10, 15, 127));
        assertTrue(soundPlayer.setControl(11, 0, 0));
        // Kinds 0 and 10 send bank 0 and then program change c<channel>. Kinds 1 and 11 send
        // channel volume, control 7.
        assertEquals("midi b1 0 0\nmidi b1 32 0\nmidi c1 5 0\nmidi b1 7 90\n"
                + "midi bf 0 0\nmidi bf 32 0\nmidi cf 127 0\nmidi b0 7 0\n", printed());
    }

    @Test
    public void refusesAChannelOrValueOutOfRange() {
        SoundPlayer.initMidiDevice();
        assertFalse(soundPlayer.setControl(1, -1, 10));
        assertFalse(soundPlayer.setControl(1, 16, 10));
        assertFalse(soundPlayer.setControl(1, 0, -1));
        assertFalse(soundPlayer.setControl(1, 0, 128));
        // A channel outside 0..15 or a value outside 0..127 returns false and prints nothing.
        assertEquals("", printed());
    }
}

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.MIDIControl;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    
    private static boolean paused = false;
    private Player[] players;
    private static Player currentPlayer;
    private static byte[] trackMap;
    private static byte[] typeCodes;
    private static byte mapLength, playerCount;
    private static String mimeType = "0";
    private int currentIndex;
    private int pendingIndex;
    private static int volume = 100;
    private static MIDIControl midiControl;
    /** 1=once,-1=infinite */
    private static int loopCount;

    public SoundPlayer() {
        this.currentIndex = -1;
        this.pendingIndex = -1;
        try {
            // The map file holds a count byte, that many track-map bytes, a player-count byte,
            // then that many type-code bytes. A count byte above 127 or a missing byte turns
            // negative after the cast, so the array allocation throws and the constructor returns
            // with players left null.
            InputStream inputStream = ResourceLoader.openStream("/s.map");
            SoundPlayer.mapLength = (byte) inputStream.read();
            SoundPlayer.trackMap = new byte[mapLength];
            for (int i = 0; i < mapLength; i++) {
                SoundPlayer.trackMap[i] = (byte) inputStream.read();
            }
            SoundPlayer.playerCount = (byte) inputStream.read();
            SoundPlayer.typeCodes = new byte[playerCount];
            for (int i = 0; i < playerCount; i++) {
                SoundPlayer.typeCodes[i] = (byte) inputStream.read();
            }
            inputStream.close();
        } catch (Exception exception) {
            return;
        }
        // A player whose resource fails to open or realize stays null, and play() skips its map
        // entries.
        this.players = new Player[playerCount];
        for (int i = 0; i < playerCount; i++) {
            selectMimeType(i);
            try {
                InputStream inputStream = ResourceLoader.openStream(new StringBuffer().append("/").append(Integer.toString(i)).toString());
                this.players[i] = Manager.createPlayer(inputStream, mimeType);
                this.players[i].realize();
                this.players[i].addPlayerListener(CGame.playerListener);
            } catch (Exception exception) {
                continue;
            }
        }
        loopCount = 1;
        setVolume(100);
    }

    /**
     * Codes 4 and 5, and any unlisted code, leave mimeType unchanged, so the type chosen for the
     * previous resource is used again.
     */
    private static void selectMimeType(int typeIndex) {
        switch (SoundPlayer.typeCodes[typeIndex]) {
            case 3:
                SoundPlayer.mimeType = "audio/x-tone";
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                SoundPlayer.mimeType = "audio/midi";
                return;
            case 7:
                SoundPlayer.mimeType = "audio/x-wav";
                return;
            case 8:
                SoundPlayer.mimeType = "audio/mpeg";
                return;
            case 9:
                SoundPlayer.mimeType = "audio/amr";
                return;
        }
    }

    public static void initMidiDevice() {
        try {
            SoundPlayer.currentPlayer = Manager.createPlayer("device://midi");
        } catch (Exception exception) {
        }
        // If the device player could not be created, this throws and the stack trace is printed.
        try {
            SoundPlayer.currentPlayer.realize();
            SoundPlayer.currentPlayer.prefetch();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        SoundPlayer.fetchMidiControl();
    }

    /**
     * The map entry is used both to pick the type code and to name the resource. For example,
     * entry 2 opens "/2" with the MIME type chosen by typeCodes[2].
     */
    public static void loadTrack(int mapIndex) {
        InputStream resourceStream;
        selectMimeType(trackMap[mapIndex]);
        try {
            resourceStream = ResourceLoader.openStream(new StringBuffer().append("/").append(Integer.toString(trackMap[mapIndex])).toString());
            SoundPlayer.currentPlayer = Manager.createPlayer(resourceStream, mimeType);
            // A realize or prefetch failure is ignored, and the player is still kept as the
            // current one.
            try {
                SoundPlayer.currentPlayer.realize();
                SoundPlayer.currentPlayer.prefetch();
            } catch (Exception exception) {
            }
            SoundPlayer.currentPlayer.addPlayerListener(CGame.playerListener);
            resourceStream.close();
            System.gc();
        } catch (Exception exception) {
        }
        SoundPlayer.fetchMidiControl();
    }

    /** Prepares MIDIControl instance for MIDI operations */
    private static void fetchMidiControl() {
        // With no current player this throws, and midiControl keeps its previous value.
        try {
            SoundPlayer.midiControl = (MIDIControl) SoundPlayer.currentPlayer.getControl("MIDIControl");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /** Plays the sound mapped to the given index. A negative index stops the current sound */
    public final void play(int mapIndex) {
        if (playerCount == 0) {
            return;
        }
        if (mapIndex >= mapLength) {
            return;
        }
        if (paused) {
            return;
        }
        // A negative index stops only the current player, not the preloaded ones.
        if (mapIndex < 0) {
            if (SoundPlayer.currentPlayer != null && SoundPlayer.currentPlayer.getState() == Player.STARTED) {
                try {
                    SoundPlayer.currentPlayer.stop();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            return;
        }
        int i;
        if ((i = trackMap[mapIndex]) < 0 || i >= playerCount) {
            return;
        }
        // Each preloaded player only confirms that its resource loaded in the constructor.
        // playTrack builds a fresh player from the same resource.
        if (this.players == null || this.players[i] == null) {
            return;
        }
        playTrack(mapIndex);
    }

    /**
     * Plays an audio resource from the resource package. Closes the current player
     * before loading the new one
     * 
     * @param mapIndex Index into the sound map, passed on to loadTrack
     */
    public final void playTrack(int mapIndex) {
        VolumeControl volumeControl;

        if (SoundPlayer.currentPlayer != null) {
            closePlayer();
        }

        if (SoundPlayer.currentPlayer == null) {
            loadTrack(mapIndex);
        }
        // This second check catches a failed load.
        if (SoundPlayer.currentPlayer == null) {
            return;
        }

        // Each track gets a new Player, so the stored volume and loop count must be applied again
        // before start.
        if ((volumeControl = (VolumeControl) SoundPlayer.currentPlayer.getControl("VolumeControl")) != null) {
            volumeControl.setLevel(SoundPlayer.volume);
        }
        SoundPlayer.currentPlayer.setLoopCount(SoundPlayer.loopCount);

        try {
            SoundPlayer.currentPlayer.start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        paused = false;
    }

    /**
     * The reference is cleared only after close() returns. If close throws, the player stays
     * current.
     */
    public static void closePlayer() {
        try {
            if (SoundPlayer.currentPlayer != null) {
                SoundPlayer.currentPlayer.close();
                SoundPlayer.currentPlayer = null;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Stops the playback by calling stop() on all started Player objects of this
     * instance and on the current player
     */
    public final void stopAll() {
        int i;

        try {
            if (SoundPlayer.currentPlayer != null && SoundPlayer.currentPlayer.getState() == Player.STARTED) {
                SoundPlayer.currentPlayer.stop();
            }

            // A single try surrounds the whole loop, so an exception from one stop() leaves the
            // remaining players running.
            for (i = 0; i < playerCount; i++) {
                if (this.players == null) {
                    continue;
                }
                if (this.players[i] == null) {
                    continue;
                }
                if (this.players[i].getState() != Player.STARTED) {
                    continue;
                }
                this.players[i].stop();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Sets volume level for the playback. 100 means max and is default value
     * 
     * @param level Integer value between 0-100
     */
    public static void setVolume(int level) {
        // Out-of-range levels are clamped, for example 150 becomes 100 and -5 becomes 0. The level
        // takes effect at the next playTrack.
        SoundPlayer.volume = level;
        if (SoundPlayer.volume > 100) {
            SoundPlayer.volume = 100;
        } else if (SoundPlayer.volume < 0) {
            SoundPlayer.volume = 0;
        }
    }

    /**
     * Sets amount of times a sound is played. 1 means once, -1 means infinite. Other values
     * are not checked
     */
    public static void setLoopCount(int loopCount) {
        SoundPlayer.loopCount = loopCount;
    }

    /** Sends a short MIDI event to the current player. Method is used for MIDI operations */
    private static void sendShortMidiEvent(int command, int channel, int data) {
        // Failures are silently dropped, including a midiControl that was never fetched.
        try {
            SoundPlayer.midiControl.shortMidiEvent(command, channel, data);
        } catch (Exception exception) {
        }
    }

    /**
     * Sends the specified note to the speaker or turns a channel off. The channel number
     * is combined into the command byte: 0x90 - Note on, 0xB0 + 120 - All sound off
     * on a channel
     * 
     * @param chan Channel number 0x00-0x0F (0-15). -1 together with a negative note turns
     *            all channels off
     * @param note key number 0-127. A negative value turns the channel off
     * @param velocity volume 0-127
     */
    public final void sendNote(int chan, int note, int velocity) {
        if (note >= 0) {
            // With chan 3 and note 60 this sends command 0x93.
            sendShortMidiEvent(MIDIControl.NOTE_ON | chan, note, velocity);
        } else if (chan == -1) {
            for (int ch = 0; ch < 16; ch++) {
                sendShortMidiEvent(MIDIControl.CONTROL_CHANGE | ch, 120, 0);
            }
        } else {
            sendShortMidiEvent(MIDIControl.CONTROL_CHANGE | chan, 120, 0);
        }
    }

    /**
     * Sets a control for one MIDI channel. MIDIControl must be prepared with
     * fetchMidiControl before a call to this
     * 
     * @param controlCode Control code (0=program change, 1=channel volume via control event,
     *            10=setProgram, 11=setChannelVolume)
     * @param chan Midi channel 1-16 (0-15)
     * @param value Value of the parameter 0-127
     */
    public final boolean setControl(int controlCode, int chan, int value) {
        // False is returned only for an out-of-range channel or value. Unknown control codes send
        // nothing but still return true.
        if (chan < 0 || chan > 15) {
            return false;
        }
        
        if (value < 0 || value > 127) {
            return false;
        }
        
        switch (controlCode) {
            case 0:
                // Bank Select (coarse)
                sendShortMidiEvent(MIDIControl.CONTROL_CHANGE | chan, 0, 0);
                // Bank Select (fine)
                sendShortMidiEvent(MIDIControl.CONTROL_CHANGE | chan, 32, 0);
                // Program change on the channel, for example chan 2 gives command 0xC2. The bank
                // was set to 0 just above.
                sendShortMidiEvent(0xc0 | chan, value, 0);
                break;
                
            case 1:
                // Channel Volume
                sendShortMidiEvent(MIDIControl.CONTROL_CHANGE | chan, 7, value);
                break;
                
            case 10:
                try {
                    // Set the bank and program data
                    midiControl.setProgram(chan, 0, value);
                } catch (Exception ex) {
                }
                break;

            case 11:
                try {
                    midiControl.setChannelVolume(chan, value);
                } catch (Exception ex) {
                }
        }
        
        return true;
    }
}

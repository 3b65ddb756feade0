/*
 * Stand-in for the handset's media system (MMAPI, JSR-135), which no machine here has:
 * a player that prints one line where the handset would start or stop a sound, and
 * tells its listener. States follow MMAPI's numbers.
 */
package javax.microedition.media;

import javax.microedition.media.control.MIDIControl;
import javax.microedition.media.control.VolumeControl;

public class Player {

    public static final int STARTED = 400;

    private final String type;
    private final int size;
    private final VolumeControl volume = new VolumeControl();
    /** 100 unrealized, 200 realized, 300 prefetched, 400 started, 0 closed */
    private int state = 100;
    private int loopCount = 1;
    private PlayerListener listener;

    Player(String type, int size) {
        this.type = type;
        this.size = size;
    }

    public void realize() {
        state = 200;
    }

    public void prefetch() {
        state = 300;
    }

    public void start() {
        state = STARTED;
        System.out.println("play " + describe() + " volume " + volume.getLevel() + " loop " + loopCount);
        tell("started");
    }

    /**
     * This stub prints and reports even when not started, unlike MMAPI, which ignores stop then.
     */
    public void stop() {
        state = 300;
        System.out.println("stop " + describe());
        tell("stopped");
    }

    public void close() {
        state = 0;
        tell("closed");
    }

    public int getState() {
        return state;
    }

    public void setLoopCount(int count) {
        loopCount = count;
    }

    /**
     * This stub keeps only the last listener; MMAPI keeps every one added.
     */
    public void addPlayerListener(PlayerListener playerListener) {
        listener = playerListener;
    }

    /** Gives the player's VolumeControl, or a MIDIControl for MIDI players and the MIDI device */
    public Control getControl(String controlType) {
        if (controlType.equals("VolumeControl")) {
            return volume;
        }
        if (controlType.equals("MIDIControl") && (type.equals("audio/midi") || type.equals("device://midi"))) {
            return new MIDIControl();
        }
        return null;
    }

    private String describe() {
        return type + " (" + size + " bytes)";
    }

    private void tell(String event) {
        if (listener != null) {
            listener.playerUpdate(this, event, null);
        }
    }
}

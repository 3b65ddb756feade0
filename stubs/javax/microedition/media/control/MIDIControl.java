/*
 * Stand-in for the handset's media system (MMAPI, JSR-135), which no machine here has:
 * prints each MIDI event that the handset's synthesizer would receive.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public class MIDIControl implements Control {

    public static final int NOTE_ON = 0x90;
    public static final int CONTROL_CHANGE = 0xb0;

    /** Prints "midi <status byte in hex> <data1> <data2>" */
    public void shortMidiEvent(int type, int data1, int data2) {
        // This stub has no range checks; MMAPI rejects out-of-range bytes.
        System.out.println("midi " + Integer.toHexString(type) + " " + data1 + " " + data2);
    }

    /** Bank select (coarse and fine), then program change */
    public void setProgram(int channel, int bank, int program) {
        shortMidiEvent(CONTROL_CHANGE | channel, 0, bank >> 7);
        shortMidiEvent(CONTROL_CHANGE | channel, 32, bank & 0x7f);
        shortMidiEvent(0xc0 | channel, program, 0);
    }

    /** Channel volume, control 7 */
    public void setChannelVolume(int channel, int volume) {
        shortMidiEvent(CONTROL_CHANGE | channel, 7, volume);
    }
}

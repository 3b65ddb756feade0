/*
 * Stand-in for the handset's media system (MMAPI, JSR-135), which no machine here has:
 * a player's volume level, which the player shows when it starts.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public class VolumeControl implements Control {

    private int level = 100;

    public int setLevel(int newLevel) {
        // This stub does no clamping; MMAPI clamps to 0..100.
        level = newLevel;
        return level;
    }

    public int getLevel() {
        return level;
    }
}

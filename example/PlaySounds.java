import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Does the game's part: plays each sound number given on the command line, then a MIDI note.
 * After the build: java -cp target/classes example/PlaySounds.java 2 0 1
 */
public final class PlaySounds {

    public static void main(String[] args) {
        // Set before the SoundPlayer is created, so every player it makes reports its events here.
        CGame.playerListener = new PlayerListener() {
            public void playerUpdate(Player player, String event, Object eventData) {
                System.out.println("heard " + event);
            }
        };
        SoundPlayer soundPlayer = new SoundPlayer();
        SoundPlayer.setVolume(80);
        for (int i = 0; i < args.length; i++) {
            soundPlayer.play(Integer.parseInt(args[i]));
        }
        soundPlayer.stopAll();
        // Without this, the MIDI calls below print nothing.
        SoundPlayer.initMidiDevice();
        soundPlayer.setControl(10, 0, 19);
        soundPlayer.sendNote(0, 60, 100);
        // Channel -1 sends all sound off to all 16 channels.
        soundPlayer.sendNote(-1, -1, 0);
    }
}

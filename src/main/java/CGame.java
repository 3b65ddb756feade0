import javax.microedition.media.PlayerListener;

/** The game, as far as SoundPlayer reads it */
public final class CGame {

    /** Hears every player that SoundPlayer creates. The game sets it before it creates its SoundPlayer */
    public static PlayerListener playerListener;
}

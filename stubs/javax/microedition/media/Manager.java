/*
 * Stand-in for the handset's media system (MMAPI, JSR-135), which no machine here has:
 * creates the players, which print what the handset would play.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {

    /** Reads the whole stream and keeps its type and its size in bytes */
    public static Player createPlayer(InputStream stream, String type) throws IOException {
        byte[] buffer = new byte[512];
        int size = 0;
        int count;
        while ((count = stream.read(buffer)) > 0) {
            size += count;
        }
        return new Player(type, size);
    }

    /** Opens a device by its locator, such as "device://midi" */
    public static Player createPlayer(String locator) {
        // This stub accepts any locator; MMAPI rejects unknown ones.
        return new Player(locator, 0);
    }
}

/*
 * Stand-in for the handset's media system (MMAPI, JSR-135), which no machine here has:
 * told by a player when it starts, stops and closes.
 */
package javax.microedition.media;

public interface PlayerListener {

    void playerUpdate(Player player, String event, Object eventData);
}

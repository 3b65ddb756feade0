/*
 * Stand-in for the handset's media system (MMAPI, JSR-135), which no machine here has:
 * the common type of a player's controls.
 */
package javax.microedition.media;

public interface Control {
}

import java.io.InputStream;

/** Opens the resources packaged with the game */
public final class ResourceLoader {

    /** Gives the named resource, such as "/s.map", or null where it is missing */
    public static InputStream openStream(String name) {
        // ResourceLoader is in the default package, so "s.map" and "/s.map" name the same
        // resource.
        return ResourceLoader.class.getResourceAsStream(name);
    }
}

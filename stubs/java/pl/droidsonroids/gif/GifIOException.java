package pl.droidsonroids.gif;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifIOException: the data could not be read as a GIF.
 */
public class GifIOException extends IOException {
    public GifIOException(String message) {
        super(message);
    }
}

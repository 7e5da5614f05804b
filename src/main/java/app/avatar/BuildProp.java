/*
 * Loads the system partition's build.prop into a Properties object so callers can look up system
 * property keys with a default.
 */
package app.avatar;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProp {
    public final Properties properties;

    private BuildProp() throws IOException {
        properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    /**
     * Each call reads the file again with no caching, and a missing or unreadable file surfaces as
     * IOException.
     */
    public static BuildProp getInstance() throws IOException {
        return new BuildProp();
    }
}

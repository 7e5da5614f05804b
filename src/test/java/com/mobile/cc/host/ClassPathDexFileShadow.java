package com.mobile.cc.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * The app's dex on this host (Robolectric, robolectric.properties): the app's classes are not in
 * a dex file but in the class directories of the class path, so entries() lists the classes found
 * there. ARouter's start-up scan (ClassUtils.getFileNameByPackageName) then finds the route
 * tables under com.alibaba.android.arouter.routes as it finds them in an APK.
 */
@Implements(DexFile.class)
public class ClassPathDexFileShadow {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        List<String> names = new java.util.ArrayList<>();
        for (URL url : Collections.list(getClass().getClassLoader().getResources(""))) {
            if (!"file".equals(url.getProtocol())) continue;
            Path root = Paths.get(url.toURI());
            try (Stream<Path> files = Files.walk(root)) {
                names.addAll(files.map(p -> root.relativize(p).toString())
                        .filter(n -> n.endsWith(".class"))
                        .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList()));
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}

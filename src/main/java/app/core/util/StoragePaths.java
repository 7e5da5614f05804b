/*
 * Resolves and creates app folders for caches, a database, skins, audio, captures and downloads,
 * and returns them as absolute path strings. The base internal and external caches live under a
 * CCCache folder, and when that folder cannot be created they fall back to the app's internal
 * cache directory. The skin, audio and capture helpers build subfolders on top of those bases, so
 * one failed mkdirs on a base turns the subfolder into one directly under the cache directory.
 */
package app.core.util;

import android.content.Context;
import android.os.Environment;

import com.cc.baselibrary.BaseApplication;

import java.io.File;

public class StoragePaths {

    /**
     * Returns the CCCache folder inside the internal cache dir, or the cache dir itself if the
     * folder cannot be made.
     */
    public static String getInternalCachePath(Context context){
        String path = context.getCacheDir()+"/CCCache" ;
        File picPath = new File(path);
        if(!picPath.exists()){
            if(!picPath.mkdirs()){
                path = context.getCacheDir().getAbsolutePath();
            }
        }

        return path;
    }

    public static String getExternalCachePath(Context context){
        String path ;
        // External storage is used only when mounted; otherwise the internal cache dir is returned
        // with no CCCache folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CCCache" ;
            File picPath = new File(path);
            if(!picPath.exists()){
                if(!picPath.mkdirs()){
                    path = context.getCacheDir().getAbsolutePath();
                }
            }
        } else {
            path = context.getCacheDir().getAbsolutePath();
        }

        return path;
    }

    public static String getExternalDbPath(Context context){
        // Places a CCDB folder under the app's external cache dir, falling back to the internal
        // cache dir if creation fails.
        String path = context.getExternalCacheDir() + "/CCDB";
        File dbFile = new File(path);
        if (!dbFile.exists()) {
            if (!dbFile.mkdirs()) {
                path = context.getCacheDir().getAbsolutePath();
            }
        }
        return path;
    }

    public static String getSkinPath(Context context) {
        // A leading slash in the child name is still joined beneath the parent, giving
        // <cache>/skin.
        File file = new File(getInternalCachePath(context), "/skin");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getAudioPath(Context context) {
        File file = new File(getInternalCachePath(context), "/audio");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getCapturePath(Context context) {
        File file = new File(getInternalCachePath(context), "/capture");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getExternalCapturePath(Context context) {
        // Unlike getCapturePath, this builds on the external base, so the folder lands on shared
        // storage when it is mounted.
        File file = new File(getExternalCachePath(context), "/capture");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getDownloadPath() {
        // Uses the global application instead of a context argument and returns the app-specific
        // Downloads folder on external storage.
        String path = BaseApplication.application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        return path;
    }
}

/*
 * Answers whether the app holds a permission. From Android 6.0 on it asks the runtime permission
 * system. Below that, the microphone and camera are tested by actually recording or opening the
 * camera, and other permissions fall back to the manifest check.
 */
package app.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.cc.baselibrary.BaseApplication;

/**
 * 权限监测
 */
public class PermissionUtil {
    public static boolean hasPermission(String permission) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(BaseApplication.application, permission) == PackageManager.PERMISSION_GRANTED;
        } else if(TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)){
            return canRecordAudio();
        } else if(TextUtils.equals(permission, Manifest.permission.CAMERA)){
            Camera mCamera = null;
            try{
                        /*6.0以下系统，能打开相机则视为有权限*/
                mCamera = Camera.open();
            } catch (Exception e) {
                return false;
            } finally {
                if (mCamera != null) {
                    mCamera.release();
                }
            }
            return true;
        } else {
            return ContextCompat.checkSelfPermission(BaseApplication.application, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Records 8 kHz mono 16-bit PCM into a buffer twice the minimum size and reads minimum-size
     * chunks. Any two neighbouring bytes in a chunk that differ count as real input and return
     * true.
     */
    public static boolean canRecordAudio(){
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(8000, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord ar = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                minSize * 2);
        try {
            ar.startRecording();
        } catch (Exception e) {
            ar.release();
            return false;
        }
        int iBufferSize = minSize;
        byte[] buffer = new byte[iBufferSize];
        int count = 0;
        try {
            do {
                ar.read(buffer, 0, iBufferSize);
                // 9999 lies outside the byte range, so the first byte of each chunk is never
                // compared; only later bytes in the same chunk are.
                int temp = 9999;
                for (byte b : buffer) {
                    if (temp != 9999 && temp != b) {
                        return true;
                    }
                    temp = b;
                    count++;
                }
            } while (count <= 10000);
            // count grows across chunks, so with a 640-byte minimum the loop reads 16 unchanging
            // chunks (10240 bytes) before giving up.
            return false;
        } finally {
            try {
                ar.stop();
                ar.release();
            } catch (Exception e) {

            }
        }
    }
}

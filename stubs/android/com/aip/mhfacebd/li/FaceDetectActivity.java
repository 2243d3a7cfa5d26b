package com.aip.mhfacebd.li;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Baidu face SDK's capture page (com.aip.mhfacebd), which is not served and
 * needs a camera (see README). There is no camera here: once the page is shown it takes its own
 * image file face.png as the captured face, puts it Base64-encoded in {@link #s} as the SDK does,
 * and calls {@link #a()}, the SDK's capture-complete hook. {@link #v} is the SDK's detecting dialog.
 */
public class FaceDetectActivity extends Activity {

    /** The captured face, Base64. */
    protected String s;

    /** Shown while detecting. */
    protected Dialog v;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText("请正对屏幕，保持光线充足");
        hint.setGravity(Gravity.CENTER);
        setContentView(hint);
        v = new Dialog(this);
        v.setTitle("正在检测人脸");
        v.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(() -> {
            if (s == null && !isFinishing()) {
                s = readFace();
                a();
            }
        });
    }

    private static String readFace() {
        try (InputStream in = FaceDetectActivity.class.getResourceAsStream("face.png")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Capture complete: {@link #s} holds the face. */
    public void a() {
    }
}

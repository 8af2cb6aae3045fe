/*
 * Stand-in for the restart helper app (com.example.helper/.DexRestartActivity) that
 * RestartLauncher starts: a plain activity that does the helper's part. It answers the ack, 1 when
 * the request is whole and inside its deadline (the host then ends itself) and 0 otherwise; then it
 * waits for the deadline, sends the launch intent that starts the host again, and finishes.
 */
package com.example.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;

public class DexRestartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String target = getIntent().getStringExtra("target");
        PendingIntent launch = getIntent().getParcelableExtra("launch");
        ResultReceiver ack = getIntent().getParcelableExtra("ack");
        long wait = getIntent().getLongExtra("deadline", 0L) - SystemClock.elapsedRealtime();
        if (ack == null) {
            finish();
            return;
        }
        if (target == null || launch == null || wait < 0) {
            ack.send(0, null);
            finish();
            return;
        }
        ack.send(1, null);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                launch.send();
            } catch (PendingIntent.CanceledException ignored) {
            }
            finish();
        }, wait);
    }
}

/*
 * Draws a live line graph of the audio waveform coming from SongService's player. onCreate adds a
 * WaveformView that fills the fl_visualizer container and attaches a Visualizer to the player's
 * audio session; each waveform capture is passed to the view, which redraws itself. Capture is
 * switched on in onResume and off in onPause, and onDestroy releases the Visualizer, so these
 * lifecycle calls bracket all use of it.
 */
package com.pelnotra.mp3playerdownload.Activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;
import com.pelnotra.mp3playerdownload.Util.themeUtils;

/**
 * Draws the waveform of what the player is playing, captured with a Visualizer on its session.
 */
public class VisualizerActivity extends AppCompatActivity {

    Toolbar toolbar;
    WaveformView waveformView;
    Visualizer visualizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_visualizer);
        toolbar = findViewById(R.id.toolbar_visualizer);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_visualizer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        waveformView = new WaveformView(this);
        FrameLayout container = findViewById(R.id.fl_visualizer);
        container.addView(waveformView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // With no player the session id falls back to 0, which the Android Visualizer treats as
        // the output mix rather than one player's session.
        int sessionId = SongService.mp != null ? SongService.mp.getAudioSessionId() : 0;
        visualizer = new Visualizer(sessionId);
        // getCaptureSizeRange()[1] is the largest capture size the device allows, so each waveform
        // has as many samples as possible.
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Captures arrive at half the maximum capture rate, with waveform data on and FFT data
        // off, so onFftDataCapture receives nothing.
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                waveformView.updateWaveform(waveform);
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enabled only while the screen is in the foreground, so a paused screen is not fed
        // captures.
        visualizer.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        visualizer.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native effect; the visualizer field must not be used after this.
        visualizer.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws the last captured waveform (unsigned 8-bit samples, 128 = silence) as a line.
     */
    static class WaveformView extends View {

        /**
         * Last capture handed in by updateWaveform; null until the first one arrives, which makes
         * onDraw draw a flat line.
         */
        private byte[] waveform;
        private Paint paint;
        private Path path = new Path();

        public WaveformView(Context context) {
            super(context);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            paint.setColor(themeUtils.fetchAccentColor(R.attr.colorPrimary, context));
        }

        public void updateWaveform(byte[] waveform) {
            this.waveform = waveform;
            // invalidate() only schedules a redraw, so several captures between two frames simply
            // replace the array and only the latest is drawn.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float middle = getHeight() / 2f;
            path.reset();
            // Fewer than two samples give no step width (the divisor would be 0), so a flat centre
            // line is drawn instead.
            if (waveform == null || waveform.length < 2) {
                path.moveTo(0, middle);
                path.lineTo(getWidth(), middle);
            } else {
                // Spreads the samples over the full width with the last one on the right edge:
                // 1024 samples on a 1023 px wide view are 1 px apart.
                float step = getWidth() / (float) (waveform.length - 1);
                for (int i = 0; i < waveform.length; i++) {
                    // & 0xFF reads the byte as 0..255, subtracting 128 centres it on zero, and
                    // scaling by middle/128 maps 0 to the bottom edge and 255 near the top: with
                    // height 400, sample 192 gives 200 - 64*200/128 = 100.
                    float y = middle - ((waveform[i] & 0xFF) - 128) * middle / 128f;
                    if (i == 0)
                        path.moveTo(0, y);
                    else
                        path.lineTo(i * step, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}

/*
 * Plays vibration patterns on the system Vibrator: either waveforms passed in by the caller, or
 * four predefined samples picked by an int code. The Vibrator is fetched lazily. Every entry point
 * first calls isHapticEngineAvailable, so nothing vibrates below API 26 or without amplitude
 * control. HapticSample normalizes its arrays before building the waveform.
 */
package com.renvarel.hlmobile;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.WindowManager;

public class Haptic{
    // sample values
    public static final int DEFAULT_SAMPLE_VALUE = 1;
    public static final int WAVE_UP_DOWN_SAMPLE_VALUE = 2;
    public static final int WAVE_UP_SAMPLE_VALUE = 3;
    public static final int WAVE_DOWN_SAMPLE_VALUE = 4;


    static Vibrator vibrator;


    // samples
    private static HapticSample DEFAULT_SAMPLE = new HapticSample(new long[]{500}, new int[]{VibrationEffect.DEFAULT_AMPLITUDE}, -1);
    /**
     * Pairs segment durations in milliseconds with amplitudes from 1 to 255. This one ramps up and
     * then down over 950 ms (100+150+225+225+150+100), and -1 plays it once.
     */
    private static HapticSample WAVE_UP_DOWN_SAMPLE = new HapticSample(
                new long[]{100,150,225,225,150,100},
                new int[]{50,100,200,200,100,50},
                -1
            );

    /**
     * Rises from 50 to full amplitude over 700 ms; WAVE_DOWN_SAMPLE uses the same timings with the
     * amplitudes reversed.
     */
    private static HapticSample WAVE_UP_SAMPLE = new HapticSample(
        new long[] {100,100,125,125,125,125},
        new int[] {50,100,150,200,225,255},
        -1 // don't repeat
    );

    private static HapticSample WAVE_DOWN_SAMPLE = new HapticSample(
        new long[] {100,100,125,125,125,125},
        new int[] {255,225,200,150,100,50},
        -1 // do not repeat

    );

    public static void initHapticEngine()
    {
        vibrator = (Vibrator) AndroidUtils.appContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * True only on API 26 or later with a vibrator that supports amplitude control. Earlier
     * versions always get false, which keeps the VibrationEffect calls from running there. The
     * Vibrator is created on first use.
     */
    public static boolean isHapticEngineAvailable(){
        boolean hasAmplitudeControl = false;

        if (vibrator == null)
            initHapticEngine();

        if (vibrator == null)
            return false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            hasAmplitudeControl = vibrator.hasVibrator() && vibrator.hasAmplitudeControl();

        return hasAmplitudeControl;
    }

    public static class HapticSample {
        public long[] timings;
        public int[] amplitudes;
        public int repeat;

        public HapticSample(long[] timings, int[] amplitudes, int repeat) {
            this.timings = timings;
            this.amplitudes = amplitudes;
            this.repeat = repeat;
        }

        /**
         * Normalizes the arrays in place, so the arrays the caller passed in are changed: zero
         * timings become 100 ms, and amplitudes above 255 become the default amplitude.
         */
        public VibrationEffect toVibrationEffect() {
            // verify if every tab is valid
            // a timing of 0 is replaced by a default duration
            for (int i = 0; i < timings.length; ++i) {
                if (timings[i] == 0)
                    timings[i] = 100;
            }

            for (int i = 0; i < amplitudes.length; ++i) {
                if (amplitudes[i] > VibrationEffect.MAX_AMPLITUDE)
                    amplitudes[i] = VibrationEffect.DEFAULT_AMPLITUDE;
            }

            // check repeat
            if (repeat < -1)
                repeat = -1;

            // repeat is an index into the arrays
            if (repeat >= amplitudes.length || repeat >= timings.length)
                repeat = 0;

            // A repeat index past either array becomes 0; for example, repeat 6 on six-entry
            // arrays loops the whole pattern from its start.
            return VibrationEffect.createWaveform(timings, amplitudes, repeat);
        }
    }

    // api
    public static void startVibration(long[] timings, int[] amplitudes, int repeat) {
        if (!isHapticEngineAvailable())
            return;

        HapticSample sample = new HapticSample(timings, amplitudes, repeat);
        vibrator.vibrate(sample.toVibrationEffect());
    }

    /**
     * Codes other than 2, 3 and 4, including DEFAULT_SAMPLE_VALUE, play a single 500 ms pulse at
     * default amplitude.
     */
    public static void startVibrationSample(int sampleValue)
    {
        if (!isHapticEngineAvailable())
            return;
        
        VibrationEffect effectSample = null;

        switch (sampleValue)
        {
            case WAVE_UP_DOWN_SAMPLE_VALUE:
                effectSample = WAVE_UP_DOWN_SAMPLE.toVibrationEffect();
                break;
            case WAVE_UP_SAMPLE_VALUE:
                effectSample = WAVE_UP_SAMPLE.toVibrationEffect();
                break;
            case WAVE_DOWN_SAMPLE_VALUE:
                effectSample = WAVE_DOWN_SAMPLE.toVibrationEffect();
                break;
            case DEFAULT_SAMPLE_VALUE:
            default:
                effectSample = DEFAULT_SAMPLE.toVibrationEffect();
                break;

        }

        vibrator.vibrate(effectSample);
    }

    public static void stopVibration(){
        if (!isHapticEngineAvailable())
            return;

        // Reached only when the availability check passes, so cancel is skipped on devices that
        // check rejects.
        vibrator.cancel();
    }

    /**
     * Only assigns the mode to the given params; it takes effect once the caller applies them to a
     * window.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }
}

package com.renvarel.hlmobile;

import android.view.WindowManager;

public final class Haptic$$ExternalSyntheticApiModelOutline0 {
    public static void m(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.layoutInDisplayCutoutMode = i;
    }
}

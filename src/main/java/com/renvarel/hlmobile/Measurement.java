package com.renvarel.hlmobile;

import android.app.ActivityManager;
import android.content.Context;

public class Measurement {

    public static double getTotalGigaRam(){
        //Getting the activity manager from system
        ActivityManager actManager = (ActivityManager) AndroidUtils.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);

        //Returns the total memory
        return memInfo.totalMem / 1000000000.0;
    }

    public static double getTotalMegaRam(){
        //Getting the activity manager from system
        ActivityManager actManager = (ActivityManager) AndroidUtils.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);

        //Returns the total memory
        return memInfo.totalMem / 1000000.0;
    }
}

package org.jspecify.annotations.rrX;

/**
 * These null-initialised static String slots have no logic of their own, and loading this class
 * sets nothing. Whatever assigns these fields must therefore run before any reader, or the reader
 * sees null rather than a string.
 */
public class nfseYoQPVKoA {
    // STRING VALUES
    public static String FBovqUEKcWrt;
    public static String FTyDfxSJyBOTA;
    public static String IudvPdwPMhFOGv;
    public static String JFuTZSBu;
    public static String JbQfvTMnkHu;
    public static String LAkGJHEWiDy;
    public static String LWVhYOGVhv;
    public static String OAroRziasdlPeN;
    public static String OGutVJFBBVgbSgX;
    public static String RCPbIMyIOCET;
    public static String SQPMrKdp;
    public static String TFHUoQtJqqqhUir;
    public static String TzfxYlsPClGgQd;
    public static String VTMfdJORP;
    public static String WIWLHHfurA;
    public static String WOKKEFVxV;
    public static String XFN;
    public static String YcE;
    public static String acIYkQIjoOUulbW;
    public static String amJalIRsX;
    public static String bVsIHlholJA;
    public static String cphECcYbSdwl;
    public static String dAnmcEbH;
    public static String dERy;
    public static String eHFHCRnRexpbl;
    public static String eMdMtW;
    public static String hbBtigXy;
    public static String iFIIDITZSKJ;
    public static String iWVaMGvrQM;
    public static String jFq;
    public static String olTtvbm;
    public static String pOhaY;
    public static String rAOYNEcEeIkDik;
    public static String rMSjy;
    public static String rkBRFEC;
    public static String suGDJXaSLu;
    public static String tqXDuDbRddMtxh;
    public static String uABHxMg;
    public static String xDqIYe;
    public static String yfHsqoRD;
    public static String zxACssQMeteCKx;
}

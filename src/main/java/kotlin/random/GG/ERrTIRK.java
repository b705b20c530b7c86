package kotlin.random.GG;

/**
 * This class holds only mutable static String slots, all null until assigned elsewhere. The fields
 * are neither volatile nor guarded by a lock, so a value written on one thread is not guaranteed
 * visible on another without some other happens-before edge, such as class initialization or a
 * shared lock.
 */
public class ERrTIRK {
    // STRING VALUES
    public static String CFUVRT;
    public static String CYMAPR;
    public static String DegbPQjNdIZbxw;
    public static String EYd;
    public static String JGQRlExJSYXCP;
    public static String MKzXWKd;
    public static String MnbaCavRQXd;
    public static String Nzimsx;
    public static String OMG;
    public static String Otw;
    public static String QYncPNt;
    public static String QaDNGOIP;
    public static String RBjEBHeCxAgkL;
    public static String SYjpxLlNcSNfHAr;
    public static String ScssG;
    public static String TgOjxA;
    public static String VQXff;
    public static String VfY;
    public static String VwiiYQ;
    public static String WDFh;
    public static String XJHwEZCrGq;
    public static String XZXIfxgrU;
    public static String XlYkf;
    public static String XyKSuequs;
    public static String YGLANPnNwUkF;
    public static String ZtMS;
    public static String aGYTNwuacZRKvS;
    public static String agsTyBlOaWhJ;
    public static String bJUGrTBf;
    public static String cXqKBOOlsYmCRV;
    public static String dXpAnYWhOiKBim;
    public static String eZCbaU;
    public static String exQAxUCDYrbDhg;
    public static String fAqegJZBrTZ;
    public static String fCt;
    public static String ftmemyzOlbGymX;
    public static String hyNmyljTgyd;
    public static String iSJZMJtdNs;
    public static String iTxOGAEf;
    public static String iiEviNXZRGL;
    public static String lYFQb;
    public static String mpavaxcHrpWqrb;
    public static String oszcrdeNd;
    public static String prBO;
    public static String pyg;
    public static String qukc;
    public static String raEMiwQe;
    public static String sGvxhW;
    public static String shVNBUnXZBqMLfN;
    public static String tXs;
    public static String uAXOVRDXp;
    public static String udNEwUHXoycx;
    public static String vFJbYykIEP;
    public static String wpXxIDMZ;
    public static String zPcy;
}

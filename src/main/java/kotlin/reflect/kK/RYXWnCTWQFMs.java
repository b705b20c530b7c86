package kotlin.reflect.kK;

/**
 * These static String slots have no initializer, so each reads null until code outside this class
 * stores a value. A caller that dereferences one before then gets a NullPointerException. The
 * class declares no constructor or methods, and instances would add nothing, since every field
 * belongs to the class rather than to an object.
 */
public class RYXWnCTWQFMs {
    // STRING VALUES
    public static String AgeDYIGBps;
    public static String AlYaUJamSjni;
    public static String BHrmXzzzlo;
    public static String BHvfOAtbswwmPBI;
    public static String BTurSP;
    public static String BvLRwt;
    public static String DDKtKiDpngciBg;
    public static String EPV;
    public static String EZyJnEUPFtvS;
    public static String FRX;
    public static String ICfioZgIzX;
    public static String IPivmjgVwtsOzIz;
    public static String LWqMiDFYLRkg;
    public static String MgwnZEGK;
    public static String MxfpFqmJ;
    public static String PKxHfTCToVdeii;
    public static String PgAWacBXQ;
    public static String PiEvaDXXgrEK;
    public static String SGxPrt;
    public static String SJSnom;
    public static String STARWxgsqF;
    public static String STZoznFpexuOS;
    public static String TdB;
    public static String TwAdM;
    public static String UbVCdNm;
    public static String VSn;
    public static String VtHMjwcjElO;
    public static String WEZbTXq;
    public static String WKJZlyOhhN;
    public static String XpfJP;
    public static String XupI;
    public static String clWUJ;
    public static String fZnbzbXiLbZ;
    public static String fzCzexsDtVYoD;
    public static String gPLS;
    public static String ghq;
    public static String hSvJ;
    public static String hqF;
    public static String igHFuzw;
    public static String joH;
    public static String jtFUe;
    public static String lDXcHDF;
    public static String mIObsiadn;
    public static String mVoePKLQzHl;
    public static String mlZfyBNZgiBmG;
    public static String oDLDn;
    public static String qRePIhIv;
    public static String qdCVRJis;
    public static String rZBvhfVgKJh;
    public static String rZL;
    public static String rkkqpry;
    public static String wCZExjuLP;
    public static String wZwzjH;
    public static String wdlxwbUV;
    public static String xRUPZkEpv;
    public static String ySvxFOloiYzWb;
    public static String zbrVmI;
}

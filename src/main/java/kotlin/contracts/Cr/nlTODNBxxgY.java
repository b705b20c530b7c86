package kotlin.contracts.Cr;

/**
 * All fields are static, non-final and start as null, and nothing in this class sets them. Because
 * they are not compile-time constants, reads are never inlined into callers, so callers get
 * whatever value was assigned at run time.
 */
public class nlTODNBxxgY {
    // STRING VALUES
    public static String ALHvvZqbNelPLVo;
    public static String BEOCRvldtFt;
    public static String CCrshA;
    public static String CzfEBbmic;
    public static String EchYSmGXD;
    public static String EpNhLigkS;
    public static String FirfqDQ;
    public static String JVKSdUYVCGSq;
    public static String JpfeO;
    public static String KuZZdyGwkFlGn;
    public static String LEUWz;
    public static String LFSIWZmh;
    public static String LWIKROkvgj;
    public static String NwiJorJjk;
    public static String OWlrR;
    public static String OiuY;
    public static String QlUQ;
    public static String Qmgg;
    public static String UJXnEPB;
    public static String XTcLmTNwoqdvT;
    public static String YpdlYyS;
    public static String YrOIVBalR;
    public static String ZIXtsMAeep;
    public static String ZUgtskGIEuh;
    public static String ZeLpOC;
    public static String baVTlFzRiqpqZR;
    public static String csMoIq;
    public static String cuPufdSxtRqAK;
    public static String iLrkJlVkIjuayaq;
    public static String juIPnswGSd;
    public static String kNRUlPf;
    public static String ljPGye;
    public static String lleTgFSZtY;
    public static String lxEzIXRBrL;
    public static String qcN;
    public static String qjq;
    public static String rXfFKlkK;
    public static String rtJbhCuKNwKXgO;
    public static String sWefVouHSrXNn;
    public static String wEUSgV;
    public static String xDmtZtq;
    public static String xERrKEZhAQCZqvW;
    public static String zHPD;
}

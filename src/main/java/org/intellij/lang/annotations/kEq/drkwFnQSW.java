package org.intellij.lang.annotations.kEq;

/**
 * Each field is a shared static slot that starts as null. A write replaces the value for all users
 * of the class at once. There is no per-instance copy and no reset here.
 */
public class drkwFnQSW {
    // STRING VALUES
    public static String ALAZIILbctZdiBu;
    public static String BSFgSGcamSn;
    public static String BvaCjZzIrgwf;
    public static String CCpjknPsXF;
    public static String CiZGtdB;
    public static String EmbsrBQ;
    public static String GFjcTkwNbQhiAYn;
    public static String GWmswEJQuCjApb;
    public static String IDINLzkiOhwXyf;
    public static String IWgtjdtW;
    public static String KlmQYNOpl;
    public static String MyiCtWfuG;
    public static String NIQgR;
    public static String NnCvXvG;
    public static String Nph;
    public static String OjLcqFDkwP;
    public static String RlqJUbRIZCYgAr;
    public static String RzBgrwtp;
    public static String SdwCyNybWUB;
    public static String TwVayHrU;
    public static String WzphgCOREuhaNVr;
    public static String YNdVifE;
    public static String ZII;
    public static String afeEuwOFb;
    public static String dne;
    public static String gTW;
    public static String jnIJo;
    public static String piceKOjOUGVso;
    public static String qbsQusPtxkJQUD;
    public static String qxhMLVbER;
    public static String srHKxnei;
    public static String uWxDbqF;
    public static String xAi;
    public static String xygFFaZJFjxGQVp;
    public static String yHrtX;
    public static String yLeZqYrU;
    public static String zKOof;
}

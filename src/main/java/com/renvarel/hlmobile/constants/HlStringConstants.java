package com.renvarel.hlmobile.constants;

/**
 * Every field here is static and not final, with no initializer. Each holds null until some other
 * code assigns it, and any assignment is seen by every later reader of the class.
 */
public class HlStringConstants {
    // STRING VALUES
    public static String value01;
    public static String value02;
    public static String value03;
    public static String value04;
    public static String value05;
    public static String value06;
    public static String value07;
    public static String value08;
    public static String value09;
    public static String value10;
    public static String value11;
    public static String value12;
    public static String value13;
    public static String value14;
    public static String value15;
    public static String value16;
    public static String value17;
    public static String value18;
    public static String value19;
    public static String value20;
    public static String value21;
    public static String value22;
    public static String value23;
    public static String value24;
    public static String value25;
    public static String value26;
    public static String value27;
    public static String value28;
    public static String value29;
    public static String value30;
    public static String value31;
    public static String value32;
    public static String value33;
    public static String value34;
    public static String value35;
    public static String value36;
    public static String value37;
    public static String value38;
}

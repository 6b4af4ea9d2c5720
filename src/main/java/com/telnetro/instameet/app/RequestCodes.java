package com.telnetro.instameet.app;

/**
 * Numeric codes shared across the app.
 */
public final class RequestCodes {
    /**
     * These fields are static but not final, so they are not compile-time constants. They cannot
     * serve as switch case labels, and any code may reassign them. Each value equals the number in
     * its name.
     */
    public static int requestCode101 = 101;

    public static int requestCode102 = 102;

    public static int requestCode103 = 103;

    public static int requestCode301 = 301;

    public static int requestCode302 = 302;

    public static int requestCode303 = 303;

    public static int requestCode304 = 304;

    public static int requestCode305 = 305;

    public static int requestCode306 = 306;

    public static int requestCode307 = 307;

    public static int requestCode308 = 308;

    public static int requestCode403 = 403;

    public static int requestCode500 = 500;

    public static int requestCode501 = 501;

    public static int requestCode502 = 502;

    public static int requestCode1005 = 1005;

    public static int requestCode1204 = 1204;

    public static int requestCode1301 = 1301;

    public static int requestCode1402 = 1402;

    public static int requestCode1601 = 1601;

    public static int requestCode1602 = 1602;

    public static int requestCode1603 = 1603;

    public static int requestCode1604 = 1604;
}

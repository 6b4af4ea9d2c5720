package com.telnetro.instameet.app;

/**
 * Numeric codes shared across the app.
 */
public final class RequestCodes {
    /**
     * These fields are static but not final, so they are not compile-time constants. They cannot
     * serve as switch case labels, and any code may reassign them. The named ones are the codes the
     * server answers with; each other value equals the number in its name.
     */
    public static int STATUS_EXISTING_ACCOUNT = 101;

    public static int STATUS_ALREADY_ATTACHED = 102;

    public static int STATUS_PENDING = 103;

    public static int MEETING_NOT_FOUND = 301;

    public static int MEETING_REMOVED = 302;

    public static int MEETING_INVITEE_REMOVED = 303;

    public static int MEETING_NOT_ALLOWED = 304;

    public static int MEETING_HOST_NOT_FOUND = 305;

    public static int MEETING_USER_NOT_OWNER = 306;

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

    public static int APP_OUTDATED = 1601;

    public static int requestCode1602 = 1602;

    public static int requestCode1603 = 1603;

    public static int requestCode1604 = 1604;
}

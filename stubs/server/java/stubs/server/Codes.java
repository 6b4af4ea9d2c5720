// Part of the replacement server, the stand-in for the app's backend: the numeric codes it answers with.
package stubs.server;

/**
 * Codes the server puts in {@code "code"} of an error reply and in {@code "status"} of an attached
 * account. They mirror com.telnetro.instameet.app.RequestCodes: same numbers, and its names where
 * it names them.
 */
final class Codes {

    /** Attached account is attached and validated (the app shows nothing for it). */
    static final int STATUS_ATTACHED = 0;
    /** The address is the primary address of another account. */
    static final int STATUS_EXISTING_ACCOUNT = 101;
    /** The address is already attached to another account. */
    static final int STATUS_ALREADY_ATTACHED = 102;
    /** The address is attached but waits for validation. */
    static final int STATUS_PENDING = 103;

    static final int MEETING_NOT_FOUND = 301;
    /** The host cancelled the meeting. */
    static final int MEETING_REMOVED = 302;
    /** The e-mail asked for is not (any more) an invitee of the meeting. */
    static final int MEETING_INVITEE_REMOVED = 303;
    /** The user is not invited, or the meeting no longer takes answers. */
    static final int MEETING_NOT_ALLOWED = 304;
    /** No known user stands behind the device that creates a meeting. */
    static final int MEETING_HOST_NOT_FOUND = 305;
    static final int MEETING_USER_NOT_OWNER = 306;

    /** Unknown e-mail or wrong password at login. */
    static final int LOGIN_FAILED = 403;
    /** A field is missing or malformed. */
    static final int INVALID_REQUEST = 500;
    /** No account for the e-mail or device given. */
    static final int USER_NOT_FOUND = 501;

    /** The app's build is older than the server takes. */
    static final int APP_OUTDATED = 1601;

    private Codes() {
    }
}

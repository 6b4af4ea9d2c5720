// Part of the replacement server, the stand-in for the app's backend: stored users and meetings, and the rules on them.
package stubs.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the server knows, in memory: users with their attached addresses and the devices
 * (uid = ANDROID_ID) they used, meetings with their invitees, answers and calendar blocks, and the
 * last position of each user. Every operation holds the store's lock, so the HTTP and socket
 * threads see one state. A refused operation throws {@link Refusal}.
 */
final class Store {

    /**
     * Hours of each meeting type (EventSlot keys), in the meeting's zone: morning 8-12, noon
     * 12-17, evening 17-22, whole day 8-22. Types starting with "weekend" take Saturday and
     * Sunday, the others Monday to Friday.
     */
    private static final Map<String, int[]> TYPE_HOURS = new HashMap<>();
    /** Recommended slots start every 30 minutes. */
    private static final long STEP = 30 * 60000L;
    /** A slot's score is the free time around it, in minutes, up to this. */
    private static final long SCORE_CAP = 120;
    /** Users within this many kilometres are nearby. */
    private static final double NEARBY_KM = 10;
    /** Oldest app build the server takes, and what an older one is told to get. */
    private static final int MIN_BUILD = 8;
    private static final String CURRENT_VERSION = "1.2.1";

    static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm", Locale.US);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd", Locale.US);

    static {
        String[] parts = {"", "-morning", "-noon", "-evening"};
        int[][] hours = {{8, 22}, {8, 12}, {12, 17}, {17, 22}};
        for (int i = 0; i < parts.length; i++) {
            TYPE_HOURS.put("business" + parts[i], hours[i]);
            TYPE_HOURS.put("weekend" + parts[i], hours[i]);
        }
    }

    /** An answer the client gets as {"status":"error","code":code,"message":message}. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Account {
        String value;
        boolean validated;
    }

    static final class User {
        String name;
        String email;
        String password;
        final List<Account> attached = new ArrayList<>();
    }

    static final class Invitee {
        String name;
        /** The address the host invited. */
        String inviteEmail;
        /** The user's own address when the invited one belongs to a user, else the invited one. */
        String email;
        String status = "pending";
        List<long[]> blocks = new ArrayList<>();
    }

    static final class Meeting {
        String key;
        String host;
        String title;
        String location;
        String description = "";
        String type;
        int duration;
        LocalDate from;
        LocalDate to;
        /** "open", "closed" (finished by the host) or "cancelled". */
        String state = "open";
        List<long[]> hostBlocks = new ArrayList<>();
        final List<Invitee> invitees = new ArrayList<>();
    }

    private static final class Position {
        String name;
        String email;
        double lat;
        double lon;
    }

    /** Users by lower-case primary address. */
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Addresses that used each device, the latest last. */
    private final Map<String, List<String>> devices = new HashMap<>();
    private final Map<String, Meeting> meetings = new LinkedHashMap<>();
    /** Last position by lower-case address. */
    private final Map<String, Position> positions = new LinkedHashMap<>();

    // ---------------------------------------------------------------- passport

    synchronized Map<String, Object> register(String uid, String name, String email, String password) {
        require(email, "email");
        require(password, "password");
        refuseTaken(email, null);
        User user = new User();
        user.name = name;
        user.email = email.trim();
        user.password = password;
        users.put(norm(email), user);
        seen(uid, user.email);
        return userData(user);
    }

    synchronized Map<String, Object> socialRegister(String uid, String name, String email, String service) {
        require(email, "email");
        require(service, "serviceName");
        User user = users.get(norm(email));
        if (user == null) {
            refuseTaken(email, null);
            user = new User();
            user.name = name;
            user.email = email.trim();
            users.put(norm(email), user);
        }
        seen(uid, user.email);
        return userData(user);
    }

    synchronized Map<String, Object> login(String uid, String email, String password) {
        User user = email == null ? null : users.get(norm(email));
        if (user == null || user.password == null || !user.password.equals(password)) {
            throw new Refusal(Codes.LOGIN_FAILED, "wrong e-mail or password");
        }
        seen(uid, user.email);
        return userData(user);
    }

    synchronized Map<String, Object> passwordForgotten(String email) {
        User user = userOf(email);
        if (user == null) {
            throw new Refusal(Codes.USER_NOT_FOUND, "no account for " + email);
        }
        return map("email", user.email);
    }

    // ---------------------------------------------------------------- users

    /** The given addresses that belong to a user (as primary or validated attached address). */
    synchronized Map<String, Object> appUsers(Collection<?> emails) {
        List<Object> found = new ArrayList<>();
        for (Object email : emails) {
            if (email != null && userOf(email.toString()) != null) {
                found.add(email.toString());
            }
        }
        return map("instameetUsers", found);
    }

    synchronized Map<String, Object> attachedAccounts(String email) {
        User user = existing(email);
        List<Object> accounts = new ArrayList<>();
        accounts.add(map("value", user.email, "validated", true, "detachable", false));
        for (Account account : user.attached) {
            accounts.add(map("value", account.value, "validated", account.validated, "detachable", true));
        }
        return map("accounts", accounts);
    }

    /**
     * The list becomes the device user's attached addresses: listed ones are attached (validated
     * at once unless "validation" asks for it), others are detached.
     */
    synchronized Map<String, Object> setAttachedAccounts(String uid, List<?> accounts) {
        User user = deviceUser(uid);
        if (user == null) {
            throw new Refusal(Codes.USER_NOT_FOUND, "no account for this device");
        }
        List<Account> kept = new ArrayList<>();
        List<Object> result = new ArrayList<>();
        for (Object item : accounts) {
            Map<?, ?> entry = asMap(item);
            String value = str(entry, "value");
            if (value == null || value.trim().isEmpty()) {
                continue;
            }
            int status = Codes.STATUS_ATTACHED;
            boolean pending = false;
            User other = userOf(value);
            Account account = findAccount(kept, value);
            if (account == null) {
                account = attachedOf(user, value);
            }
            if (norm(value).equals(norm(user.email))) {
                // the primary address stays as it is
            } else if (users.containsKey(norm(value))) {
                status = Codes.STATUS_EXISTING_ACCOUNT;
            } else if ((other != null && other != user) || attachedElsewhere(user, value)) {
                status = Codes.STATUS_ALREADY_ATTACHED;
            } else {
                if (account == null) {
                    account = new Account();
                    account.value = value.trim();
                }
                account.validated = account.validated || !bool(entry, "validation", false);
                if (!kept.contains(account)) {
                    kept.add(account);
                }
                pending = !account.validated;
                status = pending ? Codes.STATUS_PENDING : Codes.STATUS_ATTACHED;
            }
            result.add(map("status", status, "value", value, "validation", pending));
        }
        user.attached.clear();
        user.attached.addAll(kept);
        return map("accounts", result);
    }

    synchronized void updateUserData(String uid, String name, String email, String newEmail, String password) {
        User user = existing(email);
        if (newEmail != null && !newEmail.trim().isEmpty() && !norm(newEmail).equals(norm(user.email))) {
            refuseTaken(newEmail, user);
            String old = user.email;
            users.remove(norm(old));
            user.email = newEmail.trim();
            users.put(norm(user.email), user);
            user.attached.removeIf(account -> norm(account.value).equals(norm(user.email)));
            renamed(old, user.email);
        }
        if (name != null && !name.isEmpty()) {
            user.name = name;
        }
        if (password != null && !password.isEmpty()) {
            user.password = password;
        }
        seen(uid, user.email);
    }

    // ---------------------------------------------------------------- meetings over HTTP

    /** Creates a meeting of the device's user, with that user's calendar blocks. */
    synchronized Map<String, Object> createMeeting(String uid, Map<?, ?> data) {
        User host = deviceUser(uid);
        if (host == null) {
            throw new Refusal(Codes.MEETING_HOST_NOT_FOUND, "no user for this device");
        }
        Meeting meeting = new Meeting();
        meeting.key = UUID.randomUUID().toString();
        meeting.host = host.email;
        describe(meeting, data);
        meeting.description = text(data, "description");
        meeting.hostBlocks = blocks(asList(data.get("calendardata")), str(data, "timezone"));
        List<Object> appUsers = new ArrayList<>();
        for (Object item : asList(data.get("invitees"))) {
            Map<?, ?> entry = asMap(item);
            Invitee invitee = invite(meeting, str(entry, "name"), str(entry, "email"));
            User user = userOf(invitee.inviteEmail);
            if (user != null) {
                appUsers.add(map("user_email", user.email, "invited_email", invitee.inviteEmail));
            }
        }
        meetings.put(meeting.key, meeting);
        return map("meetingKey", meeting.key, "instameetUsers", appUsers);
    }

    /** One user's calendar blocks for a meeting, for its host. */
    synchronized Map<String, Object> userSlots(String uid, String key, String email) {
        Meeting meeting = meeting(key);
        ownedBy(meeting, uid, null);
        List<long[]> blocks;
        if (same(email, meeting.host)) {
            blocks = meeting.hostBlocks;
        } else {
            Invitee invitee = inviteeOf(meeting, email);
            if (invitee == null) {
                throw new Refusal(Codes.MEETING_INVITEE_REMOVED, email + " is not invited");
            }
            blocks = invitee.blocks;
        }
        List<Object> slots = new ArrayList<>();
        for (long[] block : blocks) {
            slots.add(map("date", format(block[0], MINUTES, ZoneOffset.UTC),
                    "duration", (int) ((block[1] - block[0]) / 60000L)));
        }
        return map("calendarData", map(email, slots));
    }

    /** An invitee accepts with the calendar blocks of the meeting's period. */
    synchronized Meeting join(String uid, Map<?, ?> data) {
        Meeting meeting = meeting(str(data, "key"));
        Invitee invitee = answering(meeting, uid, str(data, "email"), str(data, "inviteEmail"));
        invitee.blocks = blocks(asList(data.get("calendardata")), str(data, "timezone"));
        answer(invitee, str(data, "email"), bool(data, "status", true));
        return meeting;
    }

    /** The device's user declines; the request names only the meeting. */
    synchronized Meeting decline(String uid, String key) {
        Meeting meeting = meeting(key);
        Invitee invitee = answering(meeting, uid, null, null);
        answer(invitee, null, false);
        return meeting;
    }

    /**
     * The meeting with its recommended dates: every slot of its length inside its period, day
     * type and part of day (in the zone given, else UTC) where the host and
     * every accepting invitee are free.
     */
    synchronized Map<String, Object> meetingInfo(String uid, String key, String timezone) {
        Meeting meeting = meeting(key);
        ownedBy(meeting, uid, null);
        String zoneId = timezone != null && !timezone.isEmpty() ? timezone : "UTC";
        ZoneId zone = zone(zoneId);
        List<long[]> busy = new ArrayList<>(meeting.hostBlocks);
        List<Object> answers = new ArrayList<>();
        List<Object> joined = new ArrayList<>();
        User host = users.get(norm(meeting.host));
        joined.add(map("username", host != null ? host.name : meeting.host, "email", meeting.host));
        for (Invitee invitee : meeting.invitees) {
            String availability = "unknown";
            if (invitee.status.equals("accept")) {
                busy.addAll(invitee.blocks);
                availability = "accept";
                joined.add(map("username", invitee.name, "email", invitee.email));
            } else if (invitee.status.equals("decline")) {
                availability = "decline";
            }
            answers.add(map("username", invitee.name, "email", invitee.email, "availability", availability));
        }
        int[] hours = TYPE_HOURS.get(meeting.type);
        boolean weekend = meeting.type.startsWith("weekend");
        long length = meeting.duration * 60000L;
        List<Object> dates = new ArrayList<>();
        for (LocalDate day = meeting.from; !day.isAfter(meeting.to); day = day.plusDays(1)) {
            DayOfWeek weekday = day.getDayOfWeek();
            if ((weekday == DayOfWeek.SATURDAY || weekday == DayOfWeek.SUNDAY) != weekend) {
                continue;
            }
            long end = day.atTime(hours[1], 0).atZone(zone).toInstant().toEpochMilli();
            for (long start = day.atTime(hours[0], 0).atZone(zone).toInstant().toEpochMilli();
                    start + length <= end; start += STEP) {
                long score = freeAround(busy, start, start + length);
                if (score >= 0) {
                    dates.add(map("timezone", zoneId, "start", format(start, MINUTES, zone),
                            "end", format(start + length, MINUTES, zone), "score", score, "users", answers));
                }
            }
        }
        return map("key", meeting.key, "title", meeting.title, "description", meeting.description,
                "location", meeting.location, "duration", meeting.duration, "dates", dates, "users", joined);
    }

    // ---------------------------------------------------------------- socket

    /** Checks the app's build; an older one is refused with where to get the current one. */
    synchronized Map<String, Object> connectUser(String uid, String name, String email, Map<?, ?> app) {
        require(email, "email");
        String build = str(app, "build");
        try {
            if (build == null || Integer.parseInt(build.trim()) < MIN_BUILD) {
                throw new Refusal(Codes.APP_OUTDATED, "app outdated");
            }
        } catch (NumberFormatException e) {
            throw new Refusal(Codes.APP_OUTDATED, "app outdated");
        }
        seen(uid, email);
        return map("name", name, "email", email);
    }

    /** What the app needs to offer an update to an outdated build. */
    static Map<String, Object> currentApp(Map<?, ?> app) {
        String bundle = str(app, "bundle");
        return map("url", "market://details?id=" + bundle, "version", CURRENT_VERSION);
    }

    /** Open meetings that wait for the user's answer. */
    synchronized Map<String, Object> listMeetings(String email) {
        List<Object> list = new ArrayList<>();
        for (Meeting meeting : meetings.values()) {
            Invitee invitee = inviteeOf(meeting, email);
            if (meeting.state.equals("open") && invitee != null && invitee.status.equals("pending")) {
                list.add(eventInfo(meeting));
            }
        }
        return map("meetings", list);
    }

    /**
     * Sends out a meeting: the one created over HTTP under that key (its details updated), or a
     * new one of the session's user.
     */
    synchronized Meeting sendMeeting(String uid, String email, Map<?, ?> data) {
        String key = str(data, "key");
        require(key, "key");
        Meeting meeting = meetings.get(key);
        if (meeting == null) {
            meeting = new Meeting();
            meeting.key = key;
            User user = userOf(email);
            meeting.host = user != null ? user.email : email;
        } else {
            meeting(key);
            ownedBy(meeting, uid, email);
        }
        describe(meeting, data);
        for (Object item : asList(data.get("invitees"))) {
            Map<?, ?> entry = asMap(item);
            if (inviteeOf(meeting, str(entry, "email")) == null) {
                invite(meeting, str(entry, "name"), str(entry, "email"));
            }
        }
        meetings.put(key, meeting);
        return meeting;
    }

    synchronized Meeting answer(String uid, String email, String key, String inviteEmail, boolean accept) {
        Meeting meeting = meeting(key);
        Invitee invitee = answering(meeting, uid, email, inviteEmail);
        answer(invitee, email, accept);
        return meeting;
    }

    synchronized void updateUser(String uid, String name, String email, double lat, double lon) {
        require(email, "email");
        User user = userOf(email);
        if (user != null && name != null && !name.isEmpty()) {
            user.name = name;
        }
        Position position = new Position();
        position.name = name;
        position.email = user != null ? user.email : email;
        position.lat = lat;
        position.lon = lon;
        positions.put(norm(position.email), position);
        seen(uid, position.email);
    }

    /** Users whose last position is within {@link #NEARBY_KM} of the given one, nearest first. */
    synchronized Map<String, Object> nearby(String email, double lat, double lon) {
        List<Position> near = new ArrayList<>();
        for (Position position : positions.values()) {
            if (!same(position.email, email) && km(lat, lon, position.lat, position.lon) <= NEARBY_KM) {
                near.add(position);
            }
        }
        near.sort((a, b) -> Double.compare(km(lat, lon, a.lat, a.lon), km(lat, lon, b.lat, b.lon)));
        List<Object> list = new ArrayList<>();
        for (Position position : near) {
            list.add(map("name", position.name, "email", position.email));
        }
        return map("users", list);
    }

    /** The meeting, for its host or one of its invitees. */
    synchronized Meeting meetingStatus(String uid, String email, String key) {
        Meeting meeting = meeting(key);
        if (!actsFor(uid, email, meeting.host) && inviteeOf(meeting, email) == null) {
            throw new Refusal(Codes.MEETING_NOT_ALLOWED, "not part of this meeting");
        }
        return meeting;
    }

    /** The host ends the meeting: closed for answers, or cancelled. */
    synchronized Meeting finish(String uid, String email, String key, boolean cancel) {
        Meeting meeting = meeting(key);
        ownedBy(meeting, uid, email);
        meeting.state = cancel ? "cancelled" : "closed";
        return meeting;
    }

    synchronized List<Object> invitees(Meeting meeting) {
        List<Object> list = new ArrayList<>();
        for (Invitee invitee : meeting.invitees) {
            list.add(map("name", invitee.name, "email", invitee.email, "inviteEmail", invitee.inviteEmail,
                    "status", invitee.status));
        }
        return list;
    }

    synchronized Map<String, Object> eventInfo(Meeting meeting) {
        User host = users.get(norm(meeting.host));
        return map("meetingKey", meeting.key, "title", meeting.title,
                "organizerName", host != null ? host.name : meeting.host, "organizerEmail", meeting.host,
                "location", meeting.location, "duration", meeting.duration, "type", meeting.type,
                "periodFrom", meeting.from.format(DAY), "periodTo", meeting.to.format(DAY));
    }

    /** The address a session or invitee stands for: its user's primary address, else itself. */
    synchronized String identity(String email) {
        User user = email == null ? null : userOf(email);
        return user != null ? norm(user.email) : norm(email);
    }

    // ---------------------------------------------------------------- rules

    private void describe(Meeting meeting, Map<?, ?> data) {
        meeting.title = text(data, "title");
        meeting.location = text(data, "location");
        meeting.type = str(data, "type");
        meeting.duration = integer(data.get("duration"), 0);
        meeting.from = day(str(data, "periodFrom"));
        meeting.to = day(str(data, "periodTo"));
        if (!TYPE_HOURS.containsKey(meeting.type)) {
            throw new Refusal(Codes.INVALID_REQUEST, "unknown type " + meeting.type);
        }
        if (meeting.duration <= 0 || meeting.from.isAfter(meeting.to)) {
            throw new Refusal(Codes.INVALID_REQUEST, "bad duration or period");
        }
    }

    private Invitee invite(Meeting meeting, String name, String email) {
        require(email, "invitee email");
        Invitee invitee = new Invitee();
        User user = userOf(email);
        invitee.inviteEmail = email.trim();
        invitee.email = user != null ? user.email : invitee.inviteEmail;
        boolean named = name != null && !name.isEmpty() && !name.equals(email);
        invitee.name = named ? name : user != null ? user.name : email;
        meeting.invitees.add(invitee);
        return invitee;
    }

    /** The invitee that answers: by invited address, by own address, else by the device's users. */
    private Invitee answering(Meeting meeting, String uid, String email, String inviteEmail) {
        if (!meeting.state.equals("open")) {
            throw new Refusal(Codes.MEETING_NOT_ALLOWED, "meeting is closed");
        }
        Invitee invitee = inviteEmail != null ? inviteeOf(meeting, inviteEmail) : null;
        if (invitee == null && email != null) {
            invitee = inviteeOf(meeting, email);
        }
        List<String> used = new ArrayList<>(devices.getOrDefault(uid, Collections.emptyList()));
        Collections.reverse(used);
        for (int i = 0; invitee == null && i < used.size(); i++) {
            invitee = inviteeOf(meeting, used.get(i));
        }
        if (invitee == null) {
            throw new Refusal(Codes.MEETING_NOT_ALLOWED, "not invited");
        }
        return invitee;
    }

    private void answer(Invitee invitee, String email, boolean accept) {
        invitee.status = accept ? "accept" : "decline";
        User user = email != null ? userOf(email) : null;
        if (user != null) {
            invitee.email = user.email;
        }
    }

    private Meeting meeting(String key) {
        Meeting meeting = key == null ? null : meetings.get(key);
        if (meeting == null) {
            throw new Refusal(Codes.MEETING_NOT_FOUND, "no meeting " + key);
        }
        if (meeting.state.equals("cancelled")) {
            throw new Refusal(Codes.MEETING_REMOVED, "meeting was cancelled");
        }
        return meeting;
    }

    private void ownedBy(Meeting meeting, String uid, String email) {
        if (!actsFor(uid, email, meeting.host)) {
            throw new Refusal(Codes.MEETING_USER_NOT_OWNER, "not the host of this meeting");
        }
    }

    /** Whether the session's address, or any address used on the device, is that of the user. */
    private boolean actsFor(String uid, String email, String userEmail) {
        if (email != null && same(email, userEmail)) {
            return true;
        }
        for (String used : devices.getOrDefault(uid, Collections.emptyList())) {
            if (same(used, userEmail)) {
                return true;
            }
        }
        return false;
    }

    private Invitee inviteeOf(Meeting meeting, String email) {
        if (email == null) {
            return null;
        }
        for (Invitee invitee : meeting.invitees) {
            if (norm(invitee.inviteEmail).equals(norm(email)) || same(invitee.email, email)) {
                return invitee;
            }
        }
        return null;
    }

    /** Whether two addresses belong to the same user (or are equal). */
    private boolean same(String a, String b) {
        return a != null && b != null && identity(a).equals(identity(b));
    }

    /** The user owning the address as primary or validated attached address. */
    private User userOf(String email) {
        if (email == null) {
            return null;
        }
        User user = users.get(norm(email));
        if (user != null) {
            return user;
        }
        for (User other : users.values()) {
            Account account = attachedOf(other, email);
            if (account != null && account.validated) {
                return other;
            }
        }
        return null;
    }

    private User existing(String email) {
        User user = userOf(email);
        if (user == null) {
            throw new Refusal(Codes.USER_NOT_FOUND, "no account for " + email);
        }
        return user;
    }

    /** The latest user that used the device. */
    private User deviceUser(String uid) {
        List<String> used = devices.getOrDefault(uid, Collections.emptyList());
        for (int i = used.size() - 1; i >= 0; i--) {
            User user = userOf(used.get(i));
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    private void refuseTaken(String email, User self) {
        User owner = users.get(norm(email));
        if (owner != null && owner != self) {
            throw new Refusal(Codes.STATUS_EXISTING_ACCOUNT, "account exists for " + email);
        }
        if (attachedElsewhere(self, email)) {
            throw new Refusal(Codes.STATUS_ALREADY_ATTACHED, email + " is attached to another account");
        }
    }

    private boolean attachedElsewhere(User self, String email) {
        for (User other : users.values()) {
            if (other != self && attachedOf(other, email) != null) {
                return true;
            }
        }
        return false;
    }

    private static Account attachedOf(User user, String email) {
        return findAccount(user.attached, email);
    }

    private static Account findAccount(List<Account> accounts, String email) {
        for (Account account : accounts) {
            if (norm(account.value).equals(norm(email))) {
                return account;
            }
        }
        return null;
    }

    private void seen(String uid, String email) {
        if (uid == null || email == null) {
            return;
        }
        List<String> used = devices.computeIfAbsent(uid, k -> new ArrayList<>());
        used.removeIf(e -> norm(e).equals(norm(email)));
        used.add(email);
    }

    /** Points meetings, devices and positions held under the old address at the new one. */
    private void renamed(String old, String email) {
        for (Meeting meeting : meetings.values()) {
            if (norm(meeting.host).equals(norm(old))) {
                meeting.host = email;
            }
            for (Invitee invitee : meeting.invitees) {
                if (norm(invitee.email).equals(norm(old))) {
                    invitee.email = email;
                }
            }
        }
        for (List<String> used : devices.values()) {
            used.replaceAll(e -> norm(e).equals(norm(old)) ? email : e);
        }
        Position position = positions.remove(norm(old));
        if (position != null) {
            position.email = email;
            positions.put(norm(email), position);
        }
    }

    /** Minutes between the slot and the nearest busy block around it (capped), or -1 if it overlaps one. */
    private static long freeAround(List<long[]> busy, long start, long end) {
        long before = SCORE_CAP;
        long after = SCORE_CAP;
        for (long[] block : busy) {
            if (block[0] < end && block[1] > start) {
                return -1;
            }
            if (block[1] <= start) {
                before = Math.min(before, (start - block[1]) / 60000L);
            } else {
                after = Math.min(after, (block[0] - end) / 60000L);
            }
        }
        return Math.min(before, after);
    }

    /** Calendar blocks from [{date:"yyyy/MM/dd HH:mm", duration:minutes}] in the given zone. */
    private static List<long[]> blocks(List<?> items, String timezone) {
        ZoneId zone = zone(timezone);
        List<long[]> blocks = new ArrayList<>();
        for (Object item : items) {
            Map<?, ?> entry = asMap(item);
            try {
                long start = LocalDateTime.parse(str(entry, "date"), MINUTES).atZone(zone).toInstant().toEpochMilli();
                blocks.add(new long[] {start, start + integer(entry.get("duration"), 0) * 60000L});
            } catch (DateTimeParseException | NullPointerException e) {
                throw new Refusal(Codes.INVALID_REQUEST, "bad calendar date " + entry.get("date"));
            }
        }
        return blocks;
    }

    /** A period day, as "d/M/yyyy" (HTTP) or "yyyy/MM/dd" (socket). */
    private static LocalDate day(String text) {
        String[] parts = text == null ? new String[0] : text.trim().split("/");
        try {
            if (parts.length == 3) {
                boolean yearFirst = parts[0].length() == 4;
                int year = Integer.parseInt(parts[yearFirst ? 0 : 2]);
                int day = Integer.parseInt(parts[yearFirst ? 2 : 0]);
                return LocalDate.of(year, Integer.parseInt(parts[1]), day);
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new Refusal(Codes.INVALID_REQUEST, "bad period date " + text);
    }

    private static ZoneId zone(String id) {
        try {
            return id == null || id.isEmpty() ? ZoneOffset.UTC : ZoneId.of(id, ZoneId.SHORT_IDS);
        } catch (RuntimeException e) {
            throw new Refusal(Codes.INVALID_REQUEST, "unknown timezone " + id);
        }
    }

    private static String format(long millis, DateTimeFormatter format, ZoneId zone) {
        return java.time.Instant.ofEpochMilli(millis).atZone(zone).format(format);
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, Object> userData(User user) {
        return map("name", user.name, "email", user.email);
    }

    // ---------------------------------------------------------------- JSON values

    static String norm(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    static void require(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(Codes.INVALID_REQUEST, name + " missing");
        }
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static Map<?, ?> asMap(Object value) {
        return value instanceof Map ? (Map<?, ?>) value : Collections.emptyMap();
    }

    static List<?> asList(Object value) {
        return value instanceof List ? (List<?>) value : Collections.emptyList();
    }

    static String str(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    /** The value as text, "" when absent. */
    static String text(Map<?, ?> map, String key) {
        String value = str(map, key);
        return value == null ? "" : value;
    }

    static boolean bool(Map<?, ?> map, String key, boolean fallback) {
        Object value = map.get(key);
        return value == null ? fallback : Boolean.parseBoolean(value.toString());
    }

    static int integer(Object value, int fallback) {
        try {
            return value == null ? fallback : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double number(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            throw new Refusal(Codes.INVALID_REQUEST, "bad number " + value);
        }
    }
}

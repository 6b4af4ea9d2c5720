package com.telnetro.instameet.app;

/**
 * Definitions for the different time slots the Instameet algorithm can suggest.
 */
public enum EventSlot {

    /**
     * Suggest all day slots for Monday-Friday
     */
    WORKDAYS(ActivityType.ALL_DAY, DayType.WORKDAYS),
    /**
     * Suggest morning slots for Monday-Friday
     */
    WORKDAYS_MORNING(ActivityType.MORNING, DayType.WORKDAYS),
    /**
     * Suggest noon slots for Monday-Friday
     */
    WORKDAYS_NOON(ActivityType.NOON, DayType.WORKDAYS),
    /**
     * Suggest evening slots for Monday-Friday
     */
    WORKDAYS_EVENING(ActivityType.EVENING, DayType.WORKDAYS),
    /**
     * Suggest all day slots for the weekend
     */
    WEEKENDDAYS(ActivityType.ALL_DAY, DayType.WEEKENDS),
    /**
     * Suggest morning slots for the weekend
     */
    WEEKENDDAYS_MORNING(ActivityType.MORNING, DayType.WEEKENDS),
    /**
     * Suggest noon slots for the weekend
     */
    WEEKENDDAYS_NOON(ActivityType.NOON, DayType.WEEKENDS),
    /**
     * Suggest evening slots for the weekend
     */
    WEEKENDDAYS_EVENING(ActivityType.EVENING, DayType.WEEKENDS);

    /**
     * The type of time slots available for a day. Either {@link ActivityType#ALL_DAY},
     * {@link ActivityType#MORNING}, {@link ActivityType#NOON} or
     * {@link ActivityType#EVENING}.
     * @see ActivityType
     */
    public int timeOfDay;
    /**
     * The type of day the time slots are suggested for. Either {@link DayType#WORKDAYS}
     * or {@link DayType#WEEKENDS}.
     * @see DayType
     */
    public int dayType;

    /**
     * Each constant pairs an ActivityType with a DayType, and fromTypes must return the constant
     * that holds the same pair.
     */
    EventSlot(int timeOfDay, int dayType) {

        this.timeOfDay = timeOfDay;
        this.dayType = dayType;
    }

    /**
     * Returns the corresponding key string to the EventSlot instance, e.g. "business-morning".
     */
    public String getKey() {

        // Keys must stay in sync with fromKey, which must map each key back to the same constant.
        // Each constant has its own distinct key.
        String r = null;
        switch (this) {
            case WORKDAYS:
                r = "business";
                break;
            case WORKDAYS_MORNING:
                r = "business-morning";
                break;
            case WORKDAYS_NOON:
                r = "business-noon";
                break;
            case WORKDAYS_EVENING:
                r = "business-evening";
                break;
            case WEEKENDDAYS:
                r = "weekend";
                break;
            case WEEKENDDAYS_MORNING:
                r = "weekend-morning";
                break;
            case WEEKENDDAYS_NOON:
                r = "weekend-noon";
                break;
            case WEEKENDDAYS_EVENING:
                r = "weekend-evening";
                break;
        }
        return r;
    }

    /**
     * Returns an EventSlot from a key string, e.g. "business-morning".
     * @param key Key string
     */
    public static EventSlot fromKey(final String key) {

        EventSlot eventSlot = null;
        // A null key throws NullPointerException. An unknown key or one in different case returns
        // null.
        switch (key) {
            case "business":
                eventSlot = WORKDAYS;
                break;
            case "business-morning":
                eventSlot = WORKDAYS_MORNING;
                break;
            case "business-noon":
                eventSlot = WORKDAYS_NOON;
                break;
            case "business-evening":
                eventSlot = WORKDAYS_EVENING;
                break;
            case "weekend":
                eventSlot = WEEKENDDAYS;
                break;
            case "weekend-morning":
                eventSlot = WEEKENDDAYS_MORNING;
                break;
            case "weekend-noon":
                eventSlot = WEEKENDDAYS_NOON;
                break;
            case "weekend-evening":
                eventSlot = WEEKENDDAYS_EVENING;
                break;
        }
        return eventSlot;
    }

    /**
     * Returns an EventSlot from a combination of day type (Monday-Friday or weekend) and
     * time of day (all day, morning, noon, evening).
     * @param dayType Day type (see {@link DayType})
     * @param timeOfDay Time type (see {@link ActivityType})
     */
    public static EventSlot fromTypes(int dayType, int timeOfDay) {

        EventSlot eventSlot = null;
        // Any dayType other than WEEKENDS selects a workday slot, including 0 from
        // DayType.fromIndex.
        if (dayType == DayType.WEEKENDS) {
            // A timeOfDay outside the four ActivityType values returns null.
            switch (timeOfDay) {
                case ActivityType.ALL_DAY:
                    eventSlot = WEEKENDDAYS;
                    break;
                case ActivityType.MORNING:
                    eventSlot = WEEKENDDAYS_MORNING;
                    break;
                case ActivityType.NOON:
                    eventSlot = WEEKENDDAYS_NOON;
                    break;
                case ActivityType.EVENING:
                    eventSlot = WEEKENDDAYS_EVENING;
                    break;
            }
        } else {
            switch (timeOfDay) {
                case ActivityType.ALL_DAY:
                    eventSlot = WORKDAYS;
                    break;
                case ActivityType.MORNING:
                    eventSlot = WORKDAYS_MORNING;
                    break;
                case ActivityType.NOON:
                    eventSlot = WORKDAYS_NOON;
                    break;
                case ActivityType.EVENING:
                    eventSlot = WORKDAYS_EVENING;
                    break;
            }
        }
        return eventSlot;
    }
}

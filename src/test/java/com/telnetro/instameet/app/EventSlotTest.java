/*
 * Checks that every EventSlot survives both lookups, by key and by day type plus time of day, and
 * that an unknown key gives no slot.
 */
package com.telnetro.instameet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * A meeting's part of week and day travels to the server as the slot's key and comes back from it.
 */
public class EventSlotTest {

    @Test
    public void eachSlotRoundTripsThroughItsKeyAndTypes() {
        for (EventSlot slot : EventSlot.values()) {
            assertEquals(slot, EventSlot.fromKey(slot.getKey()));
            assertEquals(slot, EventSlot.fromTypes(slot.dayType, slot.timeOfDay));
        }
        assertEquals(EventSlot.WEEKENDDAYS_NOON, EventSlot.fromTypes(DayType.WEEKENDS, ActivityType.NOON));
        // An unknown key returns null rather than throwing.
        assertNull(EventSlot.fromKey("Business"));
    }
}

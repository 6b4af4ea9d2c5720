/*
 * Final class with no members, state or behaviour.
 */
package com.telnetro.instameet.app;

public final class EmptyMarker {
}

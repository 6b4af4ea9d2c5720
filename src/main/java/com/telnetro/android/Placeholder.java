/*
 * Empty final class with no members.
 */
package com.telnetro.android;

public final class Placeholder {
}

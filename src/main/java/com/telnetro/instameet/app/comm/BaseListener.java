/*
 * Declares no members of its own and only inherits ErrorListener's error callback.
 */
package com.telnetro.instameet.app.comm;

public interface BaseListener extends ErrorListener {

}

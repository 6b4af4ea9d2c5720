package com.telnetro.location;

/**
 * Told the answer to the prompt that suggests better location settings.
 */
public interface LocationSettingsCallback {

    /**
     * @param level location accuracy: the number of the gps and network providers switched on,
     *              so {@link LocationHelper#ACCURACY_HIGH} means both.
     * @param state true when the prompt need not be shown again.
     */
    void onResult(int level, boolean state);
}

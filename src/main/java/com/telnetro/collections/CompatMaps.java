package com.telnetro.collections;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates {@link java.util.Map} instances: an {@link ArrayMap} on KitKat and
 * up, a {@link HashMap} otherwise.
 */
public final class CompatMaps {

	/**
	 * This is decided once, when the class loads. The TargetApi annotations are sound because an
	 * ArrayMap is only built when this flag is true.
	 */
	private static final boolean useArrayMap = Build.VERSION.SDK_INT
			>= Build.VERSION_CODES.KITKAT;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static final <K, V> Map<K, V> newMap() {
		return useArrayMap ? new ArrayMap<K, V>() : new HashMap<K, V>();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static final <K, V> Map<K, V> newMap(int initialCapacity) {
		return useArrayMap
				? new ArrayMap<K, V>(initialCapacity)
				: new HashMap<K, V>(initialCapacity);
	}
}

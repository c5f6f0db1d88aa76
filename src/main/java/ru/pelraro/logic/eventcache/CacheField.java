/*
 * Caches one value and calls the Updater for the listener only when the value actually changes.
 * setValue compares a hash from the descriptor first and uses the descriptor's equality check only
 * when the hashes match. notifyCachedValue replays the stored copy to a listener, and clear makes
 * the next setValue notify unconditionally.
 */
package ru.pelraro.logic.eventcache;

import ru.pelraro.logic.eventcache.descriptor.BaseFieldDescriptor;
import ru.pelraro.logic.eventcache.descriptor.FieldDescriptor;
import ru.pelraro.util.log.Log;

public class CacheField<T, L> {

	private T value;
	private int valueHash;
	/**
	 * False until the first setValue and again after clear; while false, setValue always stores
	 * and notifies, and notifyCachedValue does nothing.
	 */
	private boolean hasValue;
	private final String name;
	private final FieldDescriptor<T> descriptor;
	private final Updater<T, L> updater;

	public CacheField(String name, Updater<T, L> updater) {
		this.name = name;
		descriptor = new BaseFieldDescriptor<>();
		this.updater = updater;
	}

	public CacheField(String name, FieldDescriptor<T> descriptor, Updater<T, L> updater) {
		this.name = name;
		this.descriptor = descriptor;
		this.updater = updater;
	}

	public boolean setValue(Log log, L listener, T value) {
		final int hashCode = descriptor.hashOf(value);
		if (!hasValue) {
			hasValue = true;
			storeValue(log, listener, value, hashCode);
			return true;
		}
		// The listener is not notified when the new value equals the cached one
		if (valueHash == hashCode) {
			// A hash match alone is not enough: with equal hashes but areEqual false, the value is
			// still stored and the listener notified.
			if (descriptor.areEqual(this.value, value)) {
				log.d("Value of " + name + " is the same. Listener won't be notified.");
				return false;
			}
		}
		storeValue(log, listener, value, hashCode);
		return true;
	}

	public void notifyCachedValue(Log log, L listener) {
		if (hasValue) {
			log.d("Notify listener of cached value: " + name + " = " + descriptor.toLogString(value));
			updater.update(listener, value);
		}
	}

	private void storeValue(Log log, L listener, T value, int hashCode) {
		// Keeps the descriptor's copy rather than the caller's object, and hands that copy to the
		// updater.
		this.value = descriptor.copyOf(value);
		valueHash = hashCode;
		log.d("Value of " + name + " is changed. Notify listener: " + name + " = " + descriptor.toLogString(this.value));
		updater.update(listener, this.value);
	}

	public void clear(Log log) {
		log.d("Value of " + name + " is cleared");
		hasValue = false;
		this.value = null;
		valueHash = 0;
	}

}

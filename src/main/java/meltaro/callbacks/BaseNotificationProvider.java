package meltaro.callbacks;

import com.meltaro.sdk.classes.MeltaroNotificationProvider;

/**
 * Adds nothing; concrete subclasses must implement the whole provider interface.
 */
public abstract class BaseNotificationProvider implements MeltaroNotificationProvider {
}

/*
 * Holds the two optional accident flags as an immutable value made through AccidentConfigBuilder:
 * a caller sets the flags, calls build, and may call reset to reuse the builder for the next
 * struct. Equality, hash and string form all use both flags, with null kept as its own unset
 * value.
 */
package com.gallevo.sdk.internal;

import java.util.Objects;

/**
 * Struct "AccidentConfig", the values of V3Config's accident_config_map. V3Config reads and writes
 * its two optional flags inline (ids 1 and 2).
 */
public final class AccidentConfig {
    /**
     * Null means the flag was absent; both fields are copied from the builder once, at
     * construction.
     */
    public final Boolean saveNearAccident;
    public final Boolean uploadRawDataOnHighImpulseNearAccident;

    private AccidentConfig(AccidentConfigBuilder builder) {
        this.saveNearAccident = builder.saveNearAccident;
        this.uploadRawDataOnHighImpulseNearAccident = builder.uploadRawDataOnHighImpulseNearAccident;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is also false for null, so equals(null) returns false.
        if (!(o instanceof AccidentConfig)) {
            return false;
        }
        AccidentConfig other = (AccidentConfig) o;
        return Objects.equals(saveNearAccident, other.saveNearAccident)
                && Objects.equals(uploadRawDataOnHighImpulseNearAccident, other.uploadRawDataOnHighImpulseNearAccident);
    }

    @Override
    public int hashCode() {
        return Objects.hash(saveNearAccident, uploadRawDataOnHighImpulseNearAccident);
    }

    @Override
    public String toString() {
        return "AccidentConfig{save_near_accident=" + saveNearAccident
                + ", upload_raw_data_on_high_impulse_near_accident=" + uploadRawDataOnHighImpulseNearAccident + "}";
    }

    public static final class AccidentConfigBuilder implements protocol.MessageBuilder {
        private Boolean saveNearAccident;
        private Boolean uploadRawDataOnHighImpulseNearAccident;

        public AccidentConfigBuilder setSaveNearAccident(Boolean value) {
            this.saveNearAccident = value;
            return this;
        }

        public AccidentConfigBuilder setUploadRawDataOnHighImpulseNearAccident(Boolean value) {
            this.uploadRawDataOnHighImpulseNearAccident = value;
            return this;
        }

        /**
         * Each call snapshots the current values into a new AccidentConfig, so later setter or
         * reset calls leave configs already built unchanged.
         */
        @Override
        public Object build() {
            return new AccidentConfig(this);
        }

        @Override
        public void reset() {
            // Clearing both to null makes the next build an all-unset config, equal to one from a
            // fresh builder.
            saveNearAccident = null;
            uploadRawDataOnHighImpulseNearAccident = null;
        }
    }
}

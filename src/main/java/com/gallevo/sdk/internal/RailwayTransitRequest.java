/*
 * Describes a railway transit-detection request for one grid cell, built either from a GPS fix or
 * from explicit cell indices. It supplies the request path, an empty JSON body and the grid id
 * "gis".
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.GPS;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

public final class RailwayTransitRequest extends Grid {
    private final String pathFormat;
    private final int cellSize;
    public static final EmptyBody EMPTY_BODY = new EmptyBody();

    public static final class EmptyBody {
        private EmptyBody() {}

        /**
         * Returns a new UTF-8 encoding of "{}" on every call.
         */
        public final byte[] getBytes2() {
            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = "{}".getBytes(charset);
            return bytes;
        }
    }

    @Override
    public okhttp3.Headers getFormat() {
        // Supplies null in place of extra headers for this request.
        return null;
    }

    @Override
    public final String getGridName() {
        // Fills the bbox as lonCell, latCell, lonCell+cellSize, latCell+cellSize, so lonCell 12
        // and latCell 45 with cellSize 1 give "bbox=12,45,13,46". Locale.US keeps the digits
        // ASCII.
        Object[] copyOf = new Object[]{this.lonCell, this.latCell, this.lonCell + (long)this.cellSize, this.latCell + (long)this.cellSize};
        String formats = String.format(Locale.US, this.pathFormat, Arrays.copyOf(copyOf, 4));
        return formats;
    }

    @Override
    public byte[] getDefaultBlob() {
        return EMPTY_BODY.getBytes2();
    }

    @Override
    public String getGridId() {
        return "gis";
    }

    public RailwayTransitRequest(GPS gps) {
        super(gps);
        this.pathFormat = "/v4/transit_detection?node_type=railway&bbox=%d,%d,%d,%d&response_type=cartesian";
        this.cellSize = 1;
    }

    @Override
    public String toString() {
        return "GisGrid{" +
                "gridLat=" + this.latCell +
                ", gridLong=" + this.lonCell +
                '}';
    }
    public RailwayTransitRequest(long latCell, long lonCell) {
        super(latCell, lonCell);
        this.pathFormat = "/v4/transit_detection?node_type=railway&bbox=%d,%d,%d,%d&response_type=cartesian";
        this.cellSize = 1;
    }
}

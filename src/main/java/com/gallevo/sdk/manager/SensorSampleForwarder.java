package com.gallevo.sdk.manager;

import com.gallevo.sdk.cdetectorlib.CGps;
import com.gallevo.sdk.cdetectorlib.CMotion;
import com.gallevo.sdk.cdetectorlib.CSensorsBufferedForwarder;
import com.gallevo.sdk.cdetectorlib.CTripProcessor;

/**
 * Hands a live trip's sensor samples to the native trip processor. GPS, motion, speed and phone
 * state go straight through; the 100 Hz samples (primary: accelerometer, flagged true; secondary:
 * attitude, flagged false) are sent in batches of ten, and flush sends what is left in batches of
 * six and three. Fewer than three samples stay buffered.
 */
final class SensorSampleForwarder {
    private final CTripProcessor processor;
    private final CSensorsBufferedForwarder forwarder;
    private final boolean[] flags = new boolean[10];
    private final long[] times = new long[10];
    private final double[][] values = new double[10][3];
    private int count;

    SensorSampleForwarder(CTripProcessor processor) {
        this.processor = processor;
        this.forwarder = new CSensorsBufferedForwarder(processor);
    }

    void addPrimarySample(long timestamp, double x, double y, double z) {
        add(true, timestamp, x, y, z);
    }

    void addSecondarySample(long timestamp, double x, double y, double z) {
        add(false, timestamp, x, y, z);
    }

    void addSpeed(long timestamp, double value) {
        processor.onSpeedSample(timestamp, value);
    }

    void addStateSample(long timestamp, boolean a, boolean b, boolean c, boolean d) {
        processor.onStateChange(timestamp, a, b, c, d);
    }

    void addGps(CGps gps) {
        processor.onGps(gps);
    }

    void addMotion(CMotion motion) {
        processor.onMotion(motion);
    }

    private void add(boolean flag, long timestamp, double x, double y, double z) {
        flags[count] = flag;
        times[count] = timestamp;
        values[count][0] = x;
        values[count][1] = y;
        values[count][2] = z;
        count++;
        if (count == 10) {
            send(10);
        }
    }

    void flush() {
        while (count >= 6) {
            send(6);
        }
        while (count >= 3) {
            send(3);
        }
    }

    /** Sends the first n buffered samples and moves the rest to the front. */
    private void send(int n) {
        boolean[] h = flags;
        long[] t = times;
        double[][] v = values;
        if (n == 10) {
            forwarder.process100HzData(
                    h[0], t[0], v[0][0], v[0][1], v[0][2], h[1], t[1], v[1][0], v[1][1], v[1][2],
                    h[2], t[2], v[2][0], v[2][1], v[2][2], h[3], t[3], v[3][0], v[3][1], v[3][2],
                    h[4], t[4], v[4][0], v[4][1], v[4][2], h[5], t[5], v[5][0], v[5][1], v[5][2],
                    h[6], t[6], v[6][0], v[6][1], v[6][2], h[7], t[7], v[7][0], v[7][1], v[7][2],
                    h[8], t[8], v[8][0], v[8][1], v[8][2], h[9], t[9], v[9][0], v[9][1], v[9][2]);
        } else if (n == 6) {
            forwarder.process100HzData(
                    h[0], t[0], v[0][0], v[0][1], v[0][2], h[1], t[1], v[1][0], v[1][1], v[1][2],
                    h[2], t[2], v[2][0], v[2][1], v[2][2], h[3], t[3], v[3][0], v[3][1], v[3][2],
                    h[4], t[4], v[4][0], v[4][1], v[4][2], h[5], t[5], v[5][0], v[5][1], v[5][2]);
        } else {
            forwarder.process100HzData(
                    h[0], t[0], v[0][0], v[0][1], v[0][2], h[1], t[1], v[1][0], v[1][1], v[1][2],
                    h[2], t[2], v[2][0], v[2][1], v[2][2]);
        }
        int rest = count - n;
        for (int i = 0; i < rest; i++) {
            flags[i] = flags[n + i];
            times[i] = times[n + i];
            values[i] = values[n + i].clone();
        }
        count = rest;
    }
}

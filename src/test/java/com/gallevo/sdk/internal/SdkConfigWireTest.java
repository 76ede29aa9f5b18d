/*
 * Round-trips one fully populated SdkConfig through the binary and JSON struct protocols over an
 * in-memory transport, and asserts that the read-back object equals a freshly built one. It also
 * writes an SdkKey in binary form, passes the bytes through Base64 and back, and checks its queue
 * and credential fields. config() builds a new instance on each call, so each equality check
 * compares two separately constructed objects.
 */
package com.gallevo.sdk.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import org.junit.Test;

import protocol.BinaryStructProtocol;
import protocol.JsonStructProtocol;

public class SdkConfigWireTest {

    /**
     * Fills nested sections so that many struct types cross the wire: DVP in Client mode, one trip
     * start detector, an activity transition threshold, a V4 accident config, retention days and
     * one classification rule.
     */
    private static SdkConfig config() {
        TripDetectionSdkConfig trip = (TripDetectionSdkConfig) new TripDetectionSdkConfig.TripDetectionSdkConfigBuilder()
                .setDvpConfig(new DvpConfig.DvpConfigBuilder().setEnable_mode(DvpEnableMode.Client).build())
                .setTripStartDetectorsAndroid(Collections.singletonList(new TripStartDetector.TripStartDetectorBuilder().setDetectorId("bt").build()))
                .setActivityTransition(new ActivityTransition.ActivityTransitionBuilder().setInDriveSpeedThresholdMps(5.5).create())
                .build();
        V4Config v4 = (V4Config) new V4Config.V4ConfigBuilder()
                .accidentConfig((AccidentConfigV2) new AccidentConfigV2.AccidentConfigV2Builder().setSendIntermediateCallback(true).build()).build();
        return (SdkConfig) new SdkConfig.SdkConfigBuilder()
                .setSdkKey("key").setSchemaVersion(4).setTripDetection(trip)
                .setEventDetection((EventDetectionConfig) new EventDetectionConfig.EventDetectionConfigBuilder().setV4Config(v4).build())
                .setDatastoreConfig(new DatastoreConfig.DatastoreConfigBuilder().setMaxDefaultNonTripRetentionDays((short) 9).buildDatastoreConfig())
                .setHeartbeatConfig((HeartbeatConfig) new HeartbeatConfig.HeartbeatConfigBuilder().setMaxRetentionDays((short) 7).build())
                .setTripClassificationPrecedenceOrder(Arrays.asList((TripClassificationRule) new TripClassificationRule.TripClassificationRuleBuilder()
                        .setComponentId("dvp").setVerdict(TripType.Passenger).setProbabilityStart(0.25).build()))
                .setBeaconUuid("uuid").build();
    }

    @Test
    public void binaryConfigReadsBackEqual() throws Exception {
        MemoryTransport transport = new MemoryTransport();
        config().write(new BinaryStructProtocol(transport));
        // Peeks the first seven written bytes on a copy of the buffer, leaving the transport's own
        // bytes for the read that follows.
        assertArrayEquals(new byte[] {11, 0, 1, 0, 0, 0, 3}, transport.buffer.copy().readByteArray(7));
        SdkConfig read = (SdkConfig) SdkConfig.ADAPTER.read(new BinaryStructProtocol(transport));
        assertEquals(config(), read);
        // The read-back trip detection must still count as client mode, as set through
        // DvpEnableMode.Client in config().
        assertTrue(ClientRoles.isClientMode(read.tripDetection));
    }

    @Test
    public void jsonConfigReadsBackEqual() throws Exception {
        MemoryTransport transport = new MemoryTransport();
        config().write(new JsonStructProtocol(transport));
        // The JSON form keys fields by number and tags each value's type: field 1 holds the key as
        // {"str":"key"} and field 2 opens a nested record.
        assertTrue(transport.buffer.copy().readUtf8().startsWith("{\"1\":{\"str\":\"key\"},\"2\":{\"rec\":{"));
        assertEquals(config(), SdkConfig.ADAPTER.read(new JsonStructProtocol(transport)));
    }

    @Test
    public void sdkKeyBlobDecodes() throws Exception {
        MemoryTransport out = new MemoryTransport();
        new SdkKey.SdkKeyBuilder().setApplicationId("app").setSqsUrl("https://queue.test/q").setAwsRegion("eu-west-1")
                .setAwsAccessKey("AK").setAwsSecretKey("SK").buildKey().write(new BinaryStructProtocol(out));
        String blob = Base64.getEncoder().encodeToString(out.buffer.readByteArray());

        MemoryTransport in = new MemoryTransport();
        // The decoded bytes go into a fresh transport, so the read starts at the key's first byte.
        in.write(Base64.getDecoder().decode(blob));
        SdkKey key = (SdkKey) SdkKey.ADAPTER.read(new BinaryStructProtocol(in));
        assertEquals(Arrays.asList("https://queue.test/q", "eu-west-1", "AK", "SK"),
                Arrays.asList(key.sqsUrl, key.awsRegion, key.awsAccessKey, key.awsSecretKey));
    }
}

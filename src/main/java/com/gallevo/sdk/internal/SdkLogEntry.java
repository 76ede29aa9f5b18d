/*
 * Represents one SDK log record that is written as a single line of JSON and can be parsed back
 * from such a line. Entries created in code capture the current thread name, process id and time,
 * and cap the length of the class, method and message. Entries parsed from JSON take every value
 * from the text. The JSON is built lazily by writeTo or getSizeInBytes and then cached, which
 * stays correct because every field it reads is final.
 */
package com.gallevo.sdk.internal;

import java.io.IOException;
import java.io.Writer;

import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkLogEntry {
    private String cachedJson;
    private final String componentClass;
    private final String componentMethod;
    private final String componentThread;
    private final int generatedId;
    private final String message;
    private final int processId;
    private final long timestamp;

    public enum LogEntryField {
        COMPONENT_CLASS("component_class"),
        COMPONENT_METHOD("component_method"),
        COMPONENT_THREAD("component_thread"),
        TIMESTAMP("timestamp"),
        MESSAGE("message"),
        PROCESS_ID("process_id"),
        GENERATED_ID("generated_id"),
        UPLOAD_ID("upload_id");

        private final String key;

        LogEntryField(String str) {
            this.key = str;
        }

        public String getKey() {
            return this.key;
        }
    }

    public SdkLogEntry(String message, String cls, String method, int id) {
        // Class and method are cut to 64 characters and the message to 1024 before trimming. A
        // 2000-character message keeps its first 1024 characters, then loses any leading or
        // trailing whitespace of that part. Null arguments throw NullPointerException.
        this.componentClass = cls.substring(0, Math.min(cls.length(), 64));
        this.componentMethod = method.substring(0, Math.min(method.length(), 64));
        this.componentThread = Thread.currentThread().getName();
        this.message = message.substring(0, Math.min(message.length(), 1024)).trim();
        this.processId = android.os.Process.myPid();
        this.timestamp = TimeSource.now();
        this.generatedId = id;
    }

    public static SdkLogEntry fromJson(String content) throws JSONException {
        // An empty string yields null instead of an entry; malformed JSON or a missing or mistyped
        // key throws JSONException.
        if (content.length() > 0) {
            return new SdkLogEntry(new JSONObject(content));
        }
        return null;
    }

    private SdkLogEntry(JSONObject json) throws JSONException {
        this.componentClass = json.getString(LogEntryField.COMPONENT_CLASS.getKey());
        this.componentMethod = json.getString(LogEntryField.COMPONENT_METHOD.getKey());
        this.componentThread = json.getString(LogEntryField.COMPONENT_THREAD.getKey());
        this.message = json.getString(LogEntryField.MESSAGE.getKey());
        this.processId = json.getInt(LogEntryField.PROCESS_ID.getKey());
        this.timestamp = json.getLong(LogEntryField.TIMESTAMP.getKey());
        this.generatedId = json.getInt(LogEntryField.GENERATED_ID.getKey());
    }

    private void buildJson() {
        // On a JSONException cachedJson stays null, so writeTo writes nothing, getSizeInBytes
        // reports 0, and the next call retries the build.
        JSONObject json = new JSONObject();
        try {
            json.put(LogEntryField.TIMESTAMP.getKey(), this.timestamp);
            json.put(LogEntryField.COMPONENT_CLASS.getKey(), this.componentClass);
            json.put(LogEntryField.COMPONENT_METHOD.getKey(), this.componentMethod);
            json.put(LogEntryField.COMPONENT_THREAD.getKey(), this.componentThread);
            json.put(LogEntryField.PROCESS_ID.getKey(), this.processId);
            json.put(LogEntryField.MESSAGE.getKey(), this.message);
            json.put(LogEntryField.GENERATED_ID.getKey(), this.generatedId);
        } catch (JSONException exception) {
            GallevoLogger.logDebugTagged("SdkLogEntry", "getJson", JsonErrorMessages.appendMessage(exception, Strings.newBuilder("Exception occurred when trying to convert SdkLog to JSON: ")), new Object[0]);
            json = null;
        }
        if (json != null) {
            // Newlines become spaces so one record never spans lines in the newline-separated
            // output.
            this.cachedJson = json.toString().replace('\n', ' ');
        }
    }

    public final void writeTo(Writer writer) throws IOException {
        if (this.cachedJson == null) {
            buildJson();
        }
        if (this.cachedJson != null) {
            writer.write(this.cachedJson);
            // Character 10 is a line feed, which ends the record.
            writer.write(10);
        }
    }

    public final long getSizeInBytes() {
        if (this.cachedJson == null) {
            buildJson();
        }
        String json = this.cachedJson;
        if (json != null) {
            // UTF-8 byte length plus 2: a JSON string of 100 bytes is reported as 102.
            return json.getBytes(Charsets.UTF_8).length + 2L;
        }
        return 0L;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}

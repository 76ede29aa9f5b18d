/*
 * Splits driver data between local fields and an internal attributes object. The name, email and
 * phone number live in this class, while custom attributes, the vehicle type and an alias live in
 * the wrapped object. The constructor seeds the alias from the name, but later calls to setName do
 * not touch it. Both JSON methods start from the wrapped object's JSON, drop the alias and add the
 * three local fields, so the exported name is the current local one. Vehicle types are converted
 * in each direction as they cross between the two objects.
 */
package com.meltaro.sdk.classes;

import mapping.DriverAttributesConverter;
import app.sdk.mapping.VehicleTypeConverter;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

import runtime.KotlinIntrinsics;

import com.gallevo.sdk.GallevoDriverAttributes;
import com.gallevo.sdk.GallevoVehicleType;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public final class MeltaroDriverAttributes {
    public static final DriverAttributesConverter Convertor = new DriverAttributesConverter();
    /**
     * Not final: the static accessor below can replace it.
     */
    private GallevoDriverAttributes internalDriverAttributes;
    private String name;
    private String email;
    private String phoneNumber;

    public MeltaroDriverAttributes(String name, String email, String phoneNumber) {
        KotlinIntrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.email = email;
        this.phoneNumber = phoneNumber;
        GallevoDriverAttributes driverAttributes = new GallevoDriverAttributes();
        this.internalDriverAttributes = driverAttributes;
        driverAttributes.setAlias(name);
    }

    /**
     * Replaces the wrapped attributes while the name, email and phone fields stay as they were.
     */
    public static final void access$setInternalDriverAttributes$p(MeltaroDriverAttributes attributes,
            GallevoDriverAttributes internalDriverAttributes) {
        attributes.internalDriverAttributes = internalDriverAttributes;
    }

    /**
     * Compares only the wrapped attributes, so name, email and phone play no part. As an overload,
     * it is chosen only when the argument's static type is MeltaroDriverAttributes.
     */
    public final boolean equals(MeltaroDriverAttributes other) {
        KotlinIntrinsics.checkNotNullParameter(other, "other");
        return this.internalDriverAttributes.equals(other.returnInternalObject$sdk_release());
    }

    public final String getCustomAttribute(String key) {
        KotlinIntrinsics.checkNotNullParameter(key, "key");
        String customAttribute = this.internalDriverAttributes.getCustomAttribute(key);
        // The looked-up value passes a not-null check before it is returned.
        KotlinIntrinsics.checkNotNullExpressionValue(customAttribute, "internalDriverAttributes.getCustomAttribute(key)");
        return customAttribute;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getJsonForUpload() throws JSONException {
        // Parses the wrapped object's upload string, so edits below go to a new JSON object and
        // leave the wrapped data unchanged.
        JSONObject tempJson = new JSONObject(this.internalDriverAttributes.getJsonForUpload());
        // Removed at the top level here, whereas toJson removes it from the nested attributes
        // object.
        tempJson.remove("Alias");
        tempJson.put("name", this.name);
        // In org.json, put with a null value removes the key, so a null email or phone number
        // leaves that key out instead of writing null.
        tempJson.put("email", this.email);
        tempJson.put("phoneNumber", this.phoneNumber);
        String jsonString = tempJson.toString();
        KotlinIntrinsics.checkNotNullExpressionValue(jsonString, "tempJson.toString()");
        return jsonString;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final MeltaroVehicleType getVehicleType() {
        VehicleTypeConverter vehicleTypeConverter = MeltaroVehicleType.Convertor;
        GallevoVehicleType vehicleType = this.internalDriverAttributes.getVehicleType();
        vehicleTypeConverter.getClass();
        return VehicleTypeConverter.convertVehicleType(vehicleType);
    }

    public final GallevoDriverAttributes returnInternalObject$sdk_release() {
        return this.internalDriverAttributes;
    }

    public final void setCustomAttribute(String key, String value) {
        KotlinIntrinsics.checkNotNullParameter(key, "key");
        KotlinIntrinsics.checkNotNullParameter(value, "value");
        this.internalDriverAttributes.setCustomAttribute(key, value);
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setName(String name) {
        KotlinIntrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final void setVehicleType(MeltaroVehicleType meltaroVehicleType) {
        KotlinIntrinsics.checkNotNullParameter(meltaroVehicleType, "vehicleType");
        this.internalDriverAttributes.setVehicleType(meltaroVehicleType.toInternalObject$sdk_release());
    }

    public final JSONObject toJson() throws JSONException {
        // Unlike getJsonForUpload, this works on the object returned by the wrapped toJson itself,
        // not on a re-parsed copy.
        JSONObject json = this.internalDriverAttributes.toJson();
        // optJSONObject returns null when the key is missing or is not an object, and the alias
        // removal is then skipped.
        JSONObject attributes = json.optJSONObject("attributes");
        if (attributes != null) {
            attributes.remove("Alias");
        }
        json.put("name", this.name);
        json.put("email", this.email);
        json.put("phoneNumber", this.phoneNumber);
        return json;
    }

    // Bits 2 and 4 of the mask mark email and phone number as omitted (null)
    public MeltaroDriverAttributes(String name, String email, String phoneNumber, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 passes null for both email and phone, while mask 2 nulls only the
        // email. The name is always taken as given.
        this(name, (mask & 2) != 0 ? null : email, (mask & 4) != 0 ? null : phoneNumber);
    }
}

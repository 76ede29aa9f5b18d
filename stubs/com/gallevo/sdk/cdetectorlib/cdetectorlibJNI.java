/*
 * Stand-in for the native detector library "zdcd" (the C++ side of the cdetectorlib bridge), which
 * this machine does not have: plain Java under the bridge's own entry names. It keeps the records
 * and lists the bridge classes create in a table of handles and gives back what was stored; the
 * trip processor hands the data it is given to the Java callbacks (a trail point for each GPS
 * sample of a trip, the stored samples of an attached data source at trip end). It holds no
 * detection science: no detector of its own fires, nothing is scored or classified. The hidden
 * names come back as opaque identifiers, the same on every call.
 */
package com.gallevo.sdk.cdetectorlib;

import com.gallevo.sdk.internal.DetectionEventType;
import com.gallevo.sdk.internal.DvpVerdict;
import com.gallevo.sdk.internal.ResultCode3;
import com.gallevo.sdk.internal.SwigLevel;
import com.gallevo.sdk.internal.TurnDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class cdetectorlibJNI {
  private cdetectorlibJNI() {
  }

  /** The library's load entry: the loader stand-in initialises this class in place of the .so. */
  public static final String LIBRARY_NAME = "zdcd";

  // ---- the table of handles ----

  /** A native record: named fields. */
  private static final class Rec extends HashMap<String, Object> {
    long h;
  }

  /** A native vector: records (by value) or strings. */
  private static final class Vec extends ArrayList<Object> {
    long h;
  }

  /** A native trip processor's state. */
  private static final class Proc {
    CTripProcessorCallbackIf callback;
    CDataSourceIf source;
    final Map<String, String> detectors = new LinkedHashMap<>();
    final Map<String, Boolean> components = new HashMap<>();
    final List<byte[]> buffers = new ArrayList<>();
    long tripStart;
    long lastTrailTimestamp = Long.MIN_VALUE;
    boolean active;
    boolean debug;
    long sink;
  }

  private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
  private static final AtomicLong nextHandle = new AtomicLong(1);

  private static long put(Object o) {
    long h = nextHandle.getAndIncrement();
    if (o instanceof Rec) {
      ((Rec) o).h = h;
    } else if (o instanceof Vec) {
      ((Vec) o).h = h;
    }
    handles.put(h, o);
    return h;
  }

  private static Rec rec(long h) {
    return (Rec) handles.get(h);
  }

  private static Vec vec(long h) {
    return (Vec) handles.get(h);
  }

  private static Proc proc(long h) {
    return (Proc) handles.get(h);
  }

  private static long newRec() {
    return put(new Rec());
  }

  /** A copy with its own handle: records and vectors are values on the native side. */
  private static Object copy(Object o) {
    if (o instanceof Rec) {
      Rec c = new Rec();
      for (Map.Entry<String, Object> e : ((Rec) o).entrySet()) {
        c.put(e.getKey(), copy(e.getValue()));
      }
      put(c);
      return c;
    }
    if (o instanceof Vec) {
      Vec c = new Vec();
      for (Object e : (Vec) o) {
        c.add(copy(e));
      }
      put(c);
      return c;
    }
    return o;
  }

  private static void free(long h) {
    Object o = handles.remove(h);
    if (o instanceof Rec) {
      for (Object v : ((Rec) o).values()) {
        release(v);
      }
    } else if (o instanceof Vec) {
      for (Object v : (Vec) o) {
        release(v);
      }
    }
  }

  private static void release(Object v) {
    if (v instanceof Rec) {
      free(((Rec) v).h);
    } else if (v instanceof Vec) {
      free(((Vec) v).h);
    }
  }

  private static Object get(long h, String k) {
    Rec r = rec(h);
    return r == null ? null : r.get(k);
  }

  private static void set(long h, String k, Object v) {
    rec(h).put(k, v);
  }

  private static double d(long h, String k) {
    Object v = get(h, k);
    return v == null ? 0 : ((Number) v).doubleValue();
  }

  private static long l(long h, String k) {
    Object v = get(h, k);
    return v == null ? 0 : ((Number) v).longValue();
  }

  private static int i(long h, String k) {
    Object v = get(h, k);
    return v == null ? 0 : ((Number) v).intValue();
  }

  private static boolean b(long h, String k) {
    return Boolean.TRUE.equals(get(h, k));
  }

  private static String s(long h, String k) {
    Object v = get(h, k);
    return v == null ? "" : (String) v;
  }

  // ---- vector entries shared by the five list types ----

  private static long vNew() {
    return put(new Vec());
  }

  private static int vSize(long h) {
    return vec(h).size();
  }

  private static void vClear(long h) {
    Vec v = vec(h);
    for (Object e : v) {
      release(e);
    }
    v.clear();
  }

  private static void vAdd(long h, long element) {
    vec(h).add(copy(rec(element)));
  }

  private static void vInsert(long h, int index, long element) {
    Vec v = vec(h);
    if (index < 0 || index > v.size()) {
      throw new IndexOutOfBoundsException("index " + index);
    }
    v.add(index, copy(rec(element)));
  }

  private static Vec vChecked(long h, int index) {
    Vec v = vec(h);
    if (index < 0 || index >= v.size()) {
      throw new IndexOutOfBoundsException("index " + index);
    }
    return v;
  }

  /** A handle into the vector's own element: the caller's wrapper does not own it. */
  private static long vGet(long h, int index) {
    return ((Rec) vChecked(h, index).get(index)).h;
  }

  /** The old element is handed out, owned by the caller; a copy of the new one takes its place. */
  private static long vSet(long h, int index, long element) {
    Vec v = vChecked(h, index);
    return ((Rec) v.set(index, copy(rec(element)))).h;
  }

  private static long vRemove(long h, int index) {
    return ((Rec) vChecked(h, index).remove(index)).h;
  }

  private static void vRemoveRange(long h, int from, int to) {
    Vec v = vec(h);
    if (from < 0 || to > v.size() || from > to) {
      throw new IndexOutOfBoundsException("range " + from + ".." + to);
    }
    List<Object> range = v.subList(from, to);
    for (Object e : range) {
      release(e);
    }
    range.clear();
  }

  // ---- hidden names: opaque identifiers, the same on every call ----

  private static String opaque(String entry) {
    long x = 0xcbf29ce484222325L;
    for (int n = 0; n < entry.length(); n++) {
      x = (x ^ entry.charAt(n)) * 0x100000001b3L;
    }
    return "z" + Long.toHexString(x);
  }

  private static final Map<String, String> issuedNames = new ConcurrentHashMap<>();

  private static String name(String entry) {
    String id = opaque(entry);
    issuedNames.put(id, entry);
    return id;
  }

  public static String s870f0a4() {
    return name("s870f0a4");
  }

  public static String s54a9424() {
    return name("s54a9424");
  }

  public static String s6b1376f() {
    return name("s6b1376f");
  }

  public static String s17ecdb0() {
    return name("s17ecdb0");
  }

  public static String s5211a37() {
    return name("s5211a37");
  }

  public static String s103131b() {
    return name("s103131b");
  }

  public static String s2aade0e() {
    return name("s2aade0e");
  }

  public static String s7acb02f() {
    return name("s7acb02f");
  }

  public static String sc07df83() {
    return name("sc07df83");
  }

  public static String scac56b7_identifier_get() {
    return name("scac56b7");
  }

  /** The event name for a vehicle type and event type; every pair has its own. */
  public static String sa65689f__SWIG_0(int vehicleType, int detectionEventType) {
    return name("sa65689f/" + vehicleType + "/" + detectionEventType);
  }

  /** Known: a name this library has handed out. */
  public static boolean s000ad23(String eventName) {
    return eventName != null && issuedNames.containsKey(eventName);
  }

  /** No detector here works from posted speed limits. */
  public static boolean sbbbf9d0(String detectorId) {
    return false;
  }

  public static String CHardTurnEvent_turnTypeKey() {
    return name("CHardTurnEvent");
  }

  public static int CHardTurnEvent_turnTypeFromString(String value) {
    for (TurnDirection direction : TurnDirection.values()) {
      if (opaque("CHardTurnEvent/" + direction.swigValue()).equals(value)) {
        return direction.swigValue();
      }
    }
    return -1;
  }

  // ---- CEvent ----

  public static long new_sd54a3d9__SWIG_0() {
    return newRec();
  }

  public static long new_sd54a3d9__SWIG_1(int eventType, String eventDetectorId, long timestamp,
      long timestampEnd, double latitudeStart, double longitudeStart, double latitudeEnd,
      double longitudeEnd, int severity, String data) {
    long h = newRec();
    set(h, "eventType", eventType);
    set(h, "eventDetectorId", eventDetectorId);
    set(h, "timestamp", timestamp);
    set(h, "timestampEnd", timestampEnd);
    set(h, "latitudeStart", latitudeStart);
    set(h, "longitudeStart", longitudeStart);
    set(h, "latitudeEnd", latitudeEnd);
    set(h, "longitudeEnd", longitudeEnd);
    set(h, "severity", severity);
    set(h, "data", data);
    return h;
  }

  public static void delete_sd54a3d9(long h) {
    free(h);
  }

  public static String sd54a3d9_eventDetectorId_get(long h, CEvent self) {
    return s(h, "eventDetectorId");
  }

  public static void sd54a3d9_eventDetectorId_set(long h, CEvent self, String v) {
    set(h, "eventDetectorId", v);
  }

  public static long sd54a3d9_timestamp_get(long h, CEvent self) {
    return l(h, "timestamp");
  }

  public static void sd54a3d9_timestamp_set(long h, CEvent self, long v) {
    set(h, "timestamp", v);
  }

  public static long sd54a3d9_timestampEnd_get(long h, CEvent self) {
    return l(h, "timestampEnd");
  }

  public static void sd54a3d9_timestampEnd_set(long h, CEvent self, long v) {
    set(h, "timestampEnd", v);
  }

  public static double sd54a3d9_latitudeStart_get(long h, CEvent self) {
    return d(h, "latitudeStart");
  }

  public static void sd54a3d9_latitudeStart_set(long h, CEvent self, double v) {
    set(h, "latitudeStart", v);
  }

  public static double sd54a3d9_longitudeStart_get(long h, CEvent self) {
    return d(h, "longitudeStart");
  }

  public static void sd54a3d9_longitudeStart_set(long h, CEvent self, double v) {
    set(h, "longitudeStart", v);
  }

  public static double sd54a3d9_latitudeEnd_get(long h, CEvent self) {
    return d(h, "latitudeEnd");
  }

  public static void sd54a3d9_latitudeEnd_set(long h, CEvent self, double v) {
    set(h, "latitudeEnd", v);
  }

  public static double sd54a3d9_longitudeEnd_get(long h, CEvent self) {
    return d(h, "longitudeEnd");
  }

  public static void sd54a3d9_longitudeEnd_set(long h, CEvent self, double v) {
    set(h, "longitudeEnd", v);
  }

  public static int sd54a3d9_severity_get(long h, CEvent self) {
    return i(h, "severity");
  }

  public static void sd54a3d9_severity_set(long h, CEvent self, int v) {
    set(h, "severity", v);
  }

  public static int sd54a3d9_eventType_get(long h, CEvent self) {
    return i(h, "eventType");
  }

  public static void sd54a3d9_eventType_set(long h, CEvent self, int v) {
    set(h, "eventType", v);
  }

  public static String sd54a3d9_data_get(long h, CEvent self) {
    return s(h, "data");
  }

  public static void sd54a3d9_data_set(long h, CEvent self, String v) {
    set(h, "data", v);
  }

  // ---- CCollisionEvent: an event whose collision fields travel in its data (JSON) ----

  private static final String[] COLLISION_INTS = {
    "callbackType", "collisionSeverity", "directionOfImpact", "vehicleType", "headingNearImpact"
  };
  private static final String[] COLLISION_DOUBLES = {
    "speedAtImpact", "maxGForceNearImpact", "decelerationRateAtImpact", "brakeDistanceAtImpact"
  };

  private static JSONObject dataObject(String data) {
    if (data != null && !data.isEmpty()) {
      try {
        return new JSONObject(data);
      } catch (JSONException e) {
        // Not an object: the collision fields start from their defaults.
      }
    }
    return null;
  }

  public static long new_CCollisionEvent(long eventHandle, CEvent event) {
    Rec c = (Rec) copy(rec(eventHandle));
    long h = c.h;
    set(h, "confidence", (short) -1);
    JSONObject data = dataObject(s(h, "data"));
    if (data != null) {
      for (String k : COLLISION_INTS) {
        if (data.has(k)) {
          set(h, k, data.optInt(k));
        }
      }
      for (String k : COLLISION_DOUBLES) {
        if (data.has(k)) {
          set(h, k, data.optDouble(k));
        }
      }
      if (data.has("confidence")) {
        set(h, "confidence", (short) data.optInt("confidence"));
      }
      set(h, "airbagDeployedAtImpact", data.optBoolean("airbagDeployedAtImpact"));
    }
    return h;
  }

  public static void delete_CCollisionEvent(long h) {
    free(h);
  }

  public static boolean CCollisionEvent_isValidCollisionEvent(long h, CCollisionEvent self) {
    int type = i(h, "eventType");
    return (type == DetectionEventType.Collision.swigValue()
            || type == DetectionEventType.NearCollision.swigValue())
        && dataObject(s(h, "data")) != null;
  }

  /** The event with every collision field written into its data; other data keys stay. */
  public static long CCollisionEvent_toEvent(long h, CCollisionEvent self) {
    JSONObject data = dataObject(s(h, "data"));
    if (data == null) {
      data = new JSONObject();
    }
    try {
      for (String k : COLLISION_INTS) {
        data.put(k, i(h, k));
      }
      for (String k : COLLISION_DOUBLES) {
        data.put(k, d(h, k));
      }
      data.put("confidence", CCollisionEvent_confidence_get(h, self));
      data.put("airbagDeployedAtImpact", b(h, "airbagDeployedAtImpact"));
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    long event = new_sd54a3d9__SWIG_1(i(h, "eventType"), s(h, "eventDetectorId"),
        l(h, "timestamp"), l(h, "timestampEnd"), d(h, "latitudeStart"), d(h, "longitudeStart"),
        d(h, "latitudeEnd"), d(h, "longitudeEnd"), i(h, "severity"), data.toString());
    return event;
  }

  public static short CCollisionEvent_confidence_get(long h, CCollisionEvent self) {
    Object v = get(h, "confidence");
    return v == null ? -1 : (Short) v;
  }

  public static void CCollisionEvent_confidence_set(long h, CCollisionEvent self, short v) {
    set(h, "confidence", v);
  }

  public static int CCollisionEvent_callbackType_get(long h, CCollisionEvent self) {
    return i(h, "callbackType");
  }

  public static void CCollisionEvent_callbackType_set(long h, CCollisionEvent self, int v) {
    set(h, "callbackType", v);
  }

  public static int CCollisionEvent_collisionSeverity_get(long h, CCollisionEvent self) {
    return i(h, "collisionSeverity");
  }

  public static void CCollisionEvent_collisionSeverity_set(long h, CCollisionEvent self, int v) {
    set(h, "collisionSeverity", v);
  }

  public static int CCollisionEvent_directionOfImpact_get(long h, CCollisionEvent self) {
    return i(h, "directionOfImpact");
  }

  public static void CCollisionEvent_directionOfImpact_set(long h, CCollisionEvent self, int v) {
    set(h, "directionOfImpact", v);
  }

  public static int CCollisionEvent_vehicleType_get(long h, CCollisionEvent self) {
    return i(h, "vehicleType");
  }

  public static void CCollisionEvent_vehicleType_set(long h, CCollisionEvent self, int v) {
    set(h, "vehicleType", v);
  }

  public static int CCollisionEvent_headingNearImpact_get(long h, CCollisionEvent self) {
    return i(h, "headingNearImpact");
  }

  public static double CCollisionEvent_speedAtImpact_get(long h, CCollisionEvent self) {
    return d(h, "speedAtImpact");
  }

  public static double CCollisionEvent_maxGForceNearImpact_get(long h, CCollisionEvent self) {
    return d(h, "maxGForceNearImpact");
  }

  public static double CCollisionEvent_decelerationRateAtImpact_get(long h, CCollisionEvent self) {
    return d(h, "decelerationRateAtImpact");
  }

  public static double CCollisionEvent_brakeDistanceAtImpact_get(long h, CCollisionEvent self) {
    return d(h, "brakeDistanceAtImpact");
  }

  public static boolean CCollisionEvent_airbagDeployedAtImpact_get(long h, CCollisionEvent self) {
    return b(h, "airbagDeployedAtImpact");
  }

  // ---- CEventData ----

  public static long new_sf79cf82() {
    long h = newRec();
    set(h, "events", vec(vNew()));
    return h;
  }

  public static void delete_sf79cf82(long h) {
    free(h);
  }

  public static String sf79cf82_eventDetectorId_get(long h, CEventData self) {
    return s(h, "eventDetectorId");
  }

  public static void sf79cf82_eventDetectorId_set(long h, CEventData self, String v) {
    set(h, "eventDetectorId", v);
  }

  public static long sf79cf82_events_get(long h, CEventData self) {
    Vec v = (Vec) get(h, "events");
    return v == null ? 0 : v.h;
  }

  public static void sf79cf82_events_set(long h, CEventData self, long list, CEventList value) {
    release(get(h, "events"));
    set(h, "events", copy(vec(list)));
  }

  // ---- the five vectors ----

  public static long new_CEventList__SWIG_0() {
    return vNew();
  }

  public static void delete_CEventList(long h) {
    free(h);
  }

  public static boolean CEventList_isEmpty(long h, CEventList self) {
    return vSize(h) == 0;
  }

  public static int CEventList_doSize(long h, CEventList self) {
    return vSize(h);
  }

  public static void CEventList_clear(long h, CEventList self) {
    vClear(h);
  }

  public static long CEventList_doGet(long h, CEventList self, int index) {
    return vGet(h, index);
  }

  public static long CEventList_doRemove(long h, CEventList self, int index) {
    return vRemove(h, index);
  }

  public static long CEventList_doSet(long h, CEventList self, int index, long e, CEvent value) {
    return vSet(h, index, e);
  }

  public static void CEventList_doAdd__SWIG_0(long h, CEventList self, long e, CEvent value) {
    vAdd(h, e);
  }

  public static void CEventList_doAdd__SWIG_1(long h, CEventList self, int index, long e,
      CEvent value) {
    vInsert(h, index, e);
  }

  public static void CEventList_doRemoveRange(long h, CEventList self, int from, int to) {
    vRemoveRange(h, from, to);
  }

  public static long new_CEventDataList__SWIG_0() {
    return vNew();
  }

  public static void delete_CEventDataList(long h) {
    free(h);
  }

  public static boolean CEventDataList_isEmpty(long h, CEventDataList self) {
    return vSize(h) == 0;
  }

  public static int CEventDataList_doSize(long h, CEventDataList self) {
    return vSize(h);
  }

  public static void CEventDataList_clear(long h, CEventDataList self) {
    vClear(h);
  }

  public static long CEventDataList_doGet(long h, CEventDataList self, int index) {
    return vGet(h, index);
  }

  public static long CEventDataList_doRemove(long h, CEventDataList self, int index) {
    return vRemove(h, index);
  }

  public static long CEventDataList_doSet(long h, CEventDataList self, int index, long e,
      CEventData value) {
    return vSet(h, index, e);
  }

  public static void CEventDataList_doAdd__SWIG_0(long h, CEventDataList self, long e,
      CEventData value) {
    vAdd(h, e);
  }

  public static void CEventDataList_doAdd__SWIG_1(long h, CEventDataList self, int index, long e,
      CEventData value) {
    vInsert(h, index, e);
  }

  public static void CEventDataList_doRemoveRange(long h, CEventDataList self, int from, int to) {
    vRemoveRange(h, from, to);
  }

  public static long new_CGpsList__SWIG_0() {
    return vNew();
  }

  public static void delete_CGpsList(long h) {
    free(h);
  }

  public static void CGpsList_reserve(long h, CGpsList self, long n) {
    vec(h).ensureCapacity((int) n);
  }

  public static boolean CGpsList_isEmpty(long h, CGpsList self) {
    return vSize(h) == 0;
  }

  public static int CGpsList_doSize(long h, CGpsList self) {
    return vSize(h);
  }

  public static void CGpsList_clear(long h, CGpsList self) {
    vClear(h);
  }

  public static long CGpsList_doGet(long h, CGpsList self, int index) {
    return vGet(h, index);
  }

  public static long CGpsList_doRemove(long h, CGpsList self, int index) {
    return vRemove(h, index);
  }

  public static long CGpsList_doSet(long h, CGpsList self, int index, long e, CGps value) {
    return vSet(h, index, e);
  }

  public static void CGpsList_doAdd__SWIG_0(long h, CGpsList self, long e, CGps value) {
    vAdd(h, e);
  }

  public static void CGpsList_doAdd__SWIG_1(long h, CGpsList self, int index, long e,
      CGps value) {
    vInsert(h, index, e);
  }

  public static void CGpsList_doRemoveRange(long h, CGpsList self, int from, int to) {
    vRemoveRange(h, from, to);
  }

  public static long new_CMotionList__SWIG_0() {
    return vNew();
  }

  public static void delete_CMotionList(long h) {
    free(h);
  }

  public static void CMotionList_reserve(long h, CMotionList self, long n) {
    vec(h).ensureCapacity((int) n);
  }

  public static boolean CMotionList_isEmpty(long h, CMotionList self) {
    return vSize(h) == 0;
  }

  public static int CMotionList_doSize(long h, CMotionList self) {
    return vSize(h);
  }

  public static void CMotionList_clear(long h, CMotionList self) {
    vClear(h);
  }

  public static long CMotionList_doGet(long h, CMotionList self, int index) {
    return vGet(h, index);
  }

  public static long CMotionList_doRemove(long h, CMotionList self, int index) {
    return vRemove(h, index);
  }

  public static long CMotionList_doSet(long h, CMotionList self, int index, long e,
      CMotion value) {
    return vSet(h, index, e);
  }

  public static void CMotionList_doAdd__SWIG_0(long h, CMotionList self, long e, CMotion value) {
    vAdd(h, e);
  }

  public static void CMotionList_doAdd__SWIG_1(long h, CMotionList self, int index, long e,
      CMotion value) {
    vInsert(h, index, e);
  }

  public static void CMotionList_doRemoveRange(long h, CMotionList self, int from, int to) {
    vRemoveRange(h, from, to);
  }

  private static long strings(Iterable<String> values) {
    Vec v = new Vec();
    for (String s : values) {
      v.add(s);
    }
    return put(v);
  }

  public static void delete_CStringList(long h) {
    free(h);
  }

  public static boolean CStringList_isEmpty(long h, CStringList self) {
    return vSize(h) == 0;
  }

  public static int CStringList_doSize(long h, CStringList self) {
    return vSize(h);
  }

  public static void CStringList_clear(long h, CStringList self) {
    vec(h).clear();
  }

  public static String CStringList_doGet(long h, CStringList self, int index) {
    return (String) vChecked(h, index).get(index);
  }

  public static String CStringList_doRemove(long h, CStringList self, int index) {
    return (String) vChecked(h, index).remove(index);
  }

  public static String CStringList_doSet(long h, CStringList self, int index, String value) {
    return (String) vChecked(h, index).set(index, value);
  }

  public static void CStringList_doAdd__SWIG_0(long h, CStringList self, String value) {
    vec(h).add(value);
  }

  public static void CStringList_doAdd__SWIG_1(long h, CStringList self, int index, String value) {
    Vec v = vec(h);
    if (index < 0 || index > v.size()) {
      throw new IndexOutOfBoundsException("index " + index);
    }
    v.add(index, value);
  }

  public static void CStringList_doRemoveRange(long h, CStringList self, int from, int to) {
    vRemoveRange(h, from, to);
  }

  // ---- samples and small records ----

  public static long new_s353170c__SWIG_0() {
    return newRec();
  }

  public static long new_s353170c__SWIG_2(double latitude, double longitude, int heading,
      double speed, int sensorRotation, int accelFactor, int velocityFactor, int distanceFactor,
      long timestamp, double course) {
    long h = newRec();
    set(h, "latitude", latitude);
    set(h, "longitude", longitude);
    set(h, "heading", heading);
    set(h, "speed", speed);
    set(h, "sensorRotation", sensorRotation);
    set(h, "accelFactor", accelFactor);
    set(h, "velocityFactor", velocityFactor);
    set(h, "distanceFactor", distanceFactor);
    set(h, "timestamp", timestamp);
    set(h, "course", course);
    return h;
  }

  public static void delete_s353170c(long h) {
    free(h);
  }

  public static long new_sa5d1081__SWIG_0() {
    return newRec();
  }

  public static long new_sa5d1081__SWIG_1(double gx, double gy, double gz, double ax, double ay,
      double az, double dx, double dy, double dz, boolean approximation, long timestamp) {
    long h = newRec();
    double[] values = {gx, gy, gz, ax, ay, az, dx, dy, dz};
    set(h, "values", values);
    set(h, "approximation", approximation);
    set(h, "timestamp", timestamp);
    return h;
  }

  public static void delete_sa5d1081(long h) {
    free(h);
  }

  public static long new_s54ab9e5() {
    return newRec();
  }

  public static void delete_s54ab9e5(long h) {
    free(h);
  }

  public static void s54ab9e5_gpsAvailable_set(long h, CSensors self, boolean v) {
    set(h, "gps", v);
  }

  public static void s54ab9e5_accelerometerAvailable_set(long h, CSensors self, boolean v) {
    set(h, "accelerometer", v);
  }

  public static void s54ab9e5_magnetometerAvailable_set(long h, CSensors self, boolean v) {
    set(h, "magnetometer", v);
  }

  public static void s54ab9e5_gyroscopeAvailable_set(long h, CSensors self, boolean v) {
    set(h, "gyroscope", v);
  }

  public static void s54ab9e5_proximityAvailable_set(long h, CSensors self, boolean v) {
    set(h, "proximity", v);
  }

  public static void s54ab9e5_gravityAvailable_set(long h, CSensors self, boolean v) {
    set(h, "gravity", v);
  }

  public static long new_sa592488__SWIG_1(int level, long sink, CLoggerSinkIf sinkObject) {
    long h = newRec();
    set(h, "level", level);
    set(h, "sink", sinkObject);
    return h;
  }

  public static void delete_sa592488(long h) {
    free(h);
  }

  public static long new_sdd8bb11() {
    return newRec();
  }

  public static void delete_sdd8bb11(long h) {
    free(h);
  }

  public static void sdd8bb11_distance_set(long h, CTripInfo self, double v) {
    set(h, "distance", v);
  }

  public static void sdd8bb11_nonIdleTimeMillisecond_set(long h, CTripInfo self, long v) {
    set(h, "nonIdleTimeMillisecond", v);
  }

  public static void sdd8bb11_vehicleType_set(long h, CTripInfo self, int v) {
    set(h, "vehicleType", v);
  }

  public static void sdd8bb11_countryCode_set(long h, CTripInfo self, String v) {
    set(h, "countryCode", v);
  }

  public static void sdd8bb11_numTotalLeftTurns_set(long h, CTripInfo self, short v) {
    set(h, "numTotalLeftTurns", v);
  }

  public static void sdd8bb11_numTotalRightTurns_set(long h, CTripInfo self, short v) {
    set(h, "numTotalRightTurns", v);
  }

  public static long sbed6706_timestamp_get(long h, CTripTrailPoint self) {
    return l(h, "timestamp");
  }

  public static short sbed6706_course_get(long h, CTripTrailPoint self) {
    return (short) i(h, "course");
  }

  public static double sbed6706_latitude_get(long h, CTripTrailPoint self) {
    return d(h, "latitude");
  }

  public static double sbed6706_longitude_get(long h, CTripTrailPoint self) {
    return d(h, "longitude");
  }

  public static boolean sbed6706_speedLimitMark_get(long h, CTripTrailPoint self) {
    return b(h, "speedLimitMark");
  }

  public static void delete_sbed6706(long h) {
    free(h);
  }

  // ---- directors: the Java object stands for the native one; the base methods do nothing ----

  public static long new_CTripProcessorCallbackIf() {
    return newRec();
  }

  public static void delete_CTripProcessorCallbackIf(long h) {
    free(h);
  }

  /**
   * The ownership and weak flags are ignored here: the record always keeps a plain reference to
   * self. SWIG's generated director_connect instead holds the Java object through a JNI global
   * reference, and makes it a weak global reference when weak is set.
   */
  public static void CTripProcessorCallbackIf_director_connect(CTripProcessorCallbackIf self,
      long h, boolean ownership, boolean weak) {
    set(h, "director", self);
  }

  /**
   * In this stub the call does nothing, whatever own is. In SWIG-generated code, change_ownership
   * swaps the director's hold on the Java object between a strong and a weak global reference. The
   * same holds for the other two directors' change_ownership below.
   */
  public static void CTripProcessorCallbackIf_change_ownership(CTripProcessorCallbackIf self,
      long h, boolean own) {
  }

  public static void CTripProcessorCallbackIf_saveEvent(long h, CTripProcessorCallbackIf self,
      long event, CEvent value) {
  }

  public static void CTripProcessorCallbackIf_saveTripTrailPoint(long h,
      CTripProcessorCallbackIf self, long point, CTripTrailPoint value) {
  }

  public static void CTripProcessorCallbackIf_leftTurnDetected(long h,
      CTripProcessorCallbackIf self, String detectorId) {
  }

  public static void CTripProcessorCallbackIf_leftTurnDetectedSwigExplicitCTripProcessorCallbackIf(
      long h, CTripProcessorCallbackIf self, String detectorId) {
  }

  public static void CTripProcessorCallbackIf_rightTurnDetected(long h,
      CTripProcessorCallbackIf self, String detectorId) {
  }

  public static void CTripProcessorCallbackIf_rightTurnDetectedSwigExplicitCTripProcessorCallbackIf(
      long h, CTripProcessorCallbackIf self, String detectorId) {
  }

  public static void CTripProcessorCallbackIf_walkingDetected(long h,
      CTripProcessorCallbackIf self, long timestamp) {
  }

  public static void CTripProcessorCallbackIf_walkingStopped(long h,
      CTripProcessorCallbackIf self, long timestamp) {
  }

  public static long new_CDataSourceIf() {
    return newRec();
  }

  public static void delete_CDataSourceIf(long h) {
    free(h);
  }

  public static void CDataSourceIf_director_connect(CDataSourceIf self, long h, boolean ownership,
      boolean weak) {
    set(h, "director", self);
  }

  public static void CDataSourceIf_change_ownership(CDataSourceIf self, long h, boolean own) {
  }

  /** The base data source holds no samples. */
  public static long CDataSourceIf_getGps(long h, CDataSourceIf self, long from, long to,
      boolean ascending, int max) {
    return vNew();
  }

  public static long CDataSourceIf_getMotion(long h, CDataSourceIf self, long from, long to,
      boolean ascending, int max) {
    return vNew();
  }

  public static long new_CLoggerSinkIf() {
    return newRec();
  }

  public static void delete_CLoggerSinkIf(long h) {
    free(h);
  }

  public static void CLoggerSinkIf_director_connect(CLoggerSinkIf self, long h, boolean ownership,
      boolean weak) {
    set(h, "director", self);
  }

  public static void CLoggerSinkIf_change_ownership(CLoggerSinkIf self, long h, boolean own) {
  }

  public static void CLoggerSinkIf_logDebug(long h, CLoggerSinkIf self, String tag, String msg) {
  }

  public static void CLoggerSinkIf_logInfo(long h, CLoggerSinkIf self, String tag, String msg) {
  }

  public static void CLoggerSinkIf_logWarn(long h, CLoggerSinkIf self, String tag, String msg) {
  }

  public static void CLoggerSinkIf_logError(long h, CLoggerSinkIf self, String tag, String msg) {
  }

  // ---- the trip processor ----

  public static long new_s9cad45b_Config() {
    return newRec();
  }

  public static void delete_s9cad45b_Config(long h) {
    free(h);
  }

  public static void s9cad45b_Config_countryCode_set(long h, CTripProcessor.Config self,
      String v) {
    set(h, "countryCode", v);
  }

  public static void s9cad45b_Config_deviceType_set(long h, CTripProcessor.Config self,
      String v) {
    set(h, "deviceType", v);
  }

  public static void s9cad45b_Config_loggerConfig_set(long h, CTripProcessor.Config self,
      long logger, CLoggerConfig v) {
    set(h, "logger", logger);
  }

  public static void s9cad45b_Config_sensors_set(long h, CTripProcessor.Config self,
      long sensors, CSensors v) {
    set(h, "sensors", sensors);
  }

  public static long new_s9cad45b(long config, CTripProcessor.Config configObject, long callback,
      CTripProcessorCallbackIf callbackObject) {
    Proc p = new Proc();
    p.callback = callbackObject;
    Object logger = get(config, "logger");
    p.sink = logger == null ? 0 : (Long) logger;
    return put(p);
  }

  public static void delete_s9cad45b(long h) {
    handles.remove(h);
  }

  private static void log(Proc p, String msg) {
    Object sink = get(p.sink, "sink");
    if (sink instanceof CLoggerSinkIf) {
      ((CLoggerSinkIf) sink).logInfo("TripProcessor", msg);
    }
  }

  /** Trip start. */
  public static void s9cad45b_s2fc397f(long h, CTripProcessor self, long timestamp, int mode) {
    Proc p = proc(h);
    p.active = true;
    p.tripStart = timestamp;
    p.lastTrailTimestamp = Long.MIN_VALUE;
  }

  /** Trip end, with the last GPS sample (or none): the data source's samples are handed on. */
  public static void s9cad45b_s3c421d5(long h, CTripProcessor self, long timestamp, long gps,
      CGps gpsObject, int trigger) {
    Proc p = proc(h);
    if (!p.active) {
      return;
    }
    if (p.source != null) {
      CGpsList stored = p.source.getGps(p.tripStart, timestamp, true, Integer.MAX_VALUE);
      for (int n = 0; n < stored.size(); n++) {
        trailPoint(p, vGet(CGpsList.getCPtr(stored), n));
      }
    }
    if (gps != 0) {
      trailPoint(p, gps);
    }
    p.active = false;
  }

  private static void trailPoint(Proc p, long gps) {
    long timestamp = l(gps, "timestamp");
    if (p.callback == null || timestamp <= p.lastTrailTimestamp) {
      return;
    }
    p.lastTrailTimestamp = timestamp;
    long h = newRec();
    set(h, "timestamp", timestamp);
    set(h, "latitude", d(gps, "latitude"));
    set(h, "longitude", d(gps, "longitude"));
    set(h, "course", (int) Math.round(d(gps, "course")));
    set(h, "speedLimitMark", false);
    try {
      p.callback.saveTripTrailPoint(new CTripTrailPoint(h));
    } finally {
      free(h);
    }
  }

  public static void s9cad45b_sd0127f3(long h, CTripProcessor self, long gps, CGps value) {
    Proc p = proc(h);
    if (p.active) {
      trailPoint(p, gps);
    }
  }

  public static void s9cad45b_s5f34d99(long h, CTripProcessor self, long motion, CMotion value) {
  }

  public static void s9cad45b_s89b7118__SWIG_1(long h, CTripProcessor self, long timestamp,
      double speed) {
  }

  public static void s9cad45b_s388f818__SWIG_1(long h, CTripProcessor self, long timestamp,
      boolean a, boolean b, boolean c, boolean d) {
  }

  public static int s9cad45b_sf2f3614(long h, CTripProcessor self, long source,
      CDataSourceIf sourceObject) {
    proc(h).source = sourceObject;
    return 0;
  }

  /** Configures a detector under its id; the configured ids are the enabled detectors. */
  public static int s9cad45b_sd4a02a3(long h, CTripProcessor self, String key, String value) {
    proc(h).detectors.put(key, value);
    return 0;
  }

  public static int s9cad45b_se10ea44__SWIG_0(long h, CTripProcessor self, String key,
      String value, String time, long interval) {
    proc(h).detectors.put(key, value);
    return 0;
  }

  public static boolean s9cad45b_se4eb826(long h, CTripProcessor self, String key,
      long interval) {
    return key != null && key.length() == interval;
  }

  public static boolean s9cad45b_s49238d5(long h, CTripProcessor self, byte[] buffer) {
    if (buffer == null || buffer.length == 0) {
      return false;
    }
    proc(h).buffers.add(buffer.clone());
    return true;
  }

  /**
   * reset: drops the data loaded into the processor; its trip and enabled detectors go on (the
   * stop-sign detector resets each grid's data mid-trip, then feeds the trip on).
   */
  public static void s9cad45b_s092d604(long h, CTripProcessor self) {
    Proc p = proc(h);
    p.buffers.clear();
  }

  /** stop */
  public static void s9cad45b_sbb38267(long h, CTripProcessor self) {
    proc(h).active = false;
  }

  public static boolean s9cad45b_s6746d52(long h, CTripProcessor self) {
    return proc(h).active;
  }

  public static boolean s9cad45b_s71a2322(long h, CTripProcessor self) {
    return proc(h).active;
  }

  public static boolean s9cad45b_sc27b068(long h, CTripProcessor self) {
    return false;
  }

  public static boolean s9cad45b_sa7afadf(long h, CTripProcessor self) {
    return false;
  }

  // The state and result getters: nothing here fails, so each answers OK (0).

  public static int s9cad45b_sb521f9d(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_s0486cb0(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_sc1d7742(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_sce86399(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_sc2c7d7c(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_sc9a0730(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_s5abf553(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_s7ca687e(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_s59c230a(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_sb441ca9(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_s7f08cb3(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_s4f2aa1a(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_s111158b(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_s774d518(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_s6719a59(long h, CTripProcessor self) {
    return 0;
  }

  public static int s9cad45b_sb0f8bca(long h, CTripProcessor self) {
    return 0;
  }

  /** The names of events detected: none, as no detector here fires. */
  public static long s9cad45b_s94fdfd0(long h, CTripProcessor self) {
    return strings(new ArrayList<String>());
  }

  public static long s9cad45b_sdb6b31d(long h, CTripProcessor self) {
    return strings(new ArrayList<String>());
  }

  /** Features are computed by detection: the set is empty. */
  public static long s9cad45b_s6c7db63(long h, CTripProcessor self) {
    return newRec();
  }

  public static long s9cad45b_scba4555(long h, CTripProcessor self) {
    return newRec();
  }

  public static void delete_s9cad45b_TripSummary(long h) {
    free(h);
  }

  public static double s9cad45b_TripSummary_carMountFraction_get(long h,
      CTripProcessor.TripSummary self) {
    return d(h, "carMountFraction");
  }

  public static long s9cad45b_TripSummary_nonIdleTimeMilliseconds_get(long h,
      CTripProcessor.TripSummary self) {
    return l(h, "nonIdleTimeMilliseconds");
  }

  public static double s9cad45b_TripSummary_pgrDistanceFraction_get(long h,
      CTripProcessor.TripSummary self) {
    return d(h, "pgrDistanceFraction");
  }

  public static void CTripProcessor_setComponent(long h, CTripProcessor self, String component,
      boolean enabled) {
    proc(h).components.put(component, enabled);
  }

  public static void CTripProcessor_stopEventDetectors(long h, CTripProcessor self) {
    proc(h).detectors.clear();
  }

  public static long CTripProcessor_getEnabledDetectorNames(long h, CTripProcessor self) {
    return strings(proc(h).detectors.keySet());
  }

  public static void CTripProcessor_enableDebugMode(long h, CTripProcessor self) {
    proc(h).debug = true;
  }

  /** Writes the processor's state to its logger sink. */
  public static void CTripProcessor_dumpLogs(long h, CTripProcessor self) {
    Proc p = proc(h);
    log(p, "active=" + p.active + " tripStart=" + p.tripStart + " detectors=" + p.detectors.size()
        + " components=" + p.components + " buffers=" + p.buffers.size() + " debug=" + p.debug);
  }

  public static void delete_s25154b9(long h) {
    free(h);
  }

  public static long s25154b9_s0d8b52c(long h, CTripFeatures self) {
    ArrayList<String> names = new ArrayList<>();
    for (String k : rec(h).keySet()) {
      names.add(k);
    }
    return strings(names);
  }

  public static boolean s25154b9_s070c826(long h, CTripFeatures self, String name) {
    return rec(h).containsKey(name);
  }

  public static String s25154b9_s9905a4d(long h, CTripFeatures self, String name) {
    return s(h, name);
  }

  // Samples at 100 Hz go to the processor, which keeps none of them.

  public static long new_CSensorsBufferedForwarder(long processor, CTripProcessor value) {
    long h = newRec();
    set(h, "processor", processor);
    return h;
  }

  public static void delete_CSensorsBufferedForwarder(long h) {
    free(h);
  }

  public static void CSensorsBufferedForwarder_process100HzData__SWIG_0(long h,
      CSensorsBufferedForwarder self,
      boolean h0, long t0, double x0, double y0, double z0,
      boolean h1, long t1, double x1, double y1, double z1,
      boolean h2, long t2, double x2, double y2, double z2) {
  }

  public static void CSensorsBufferedForwarder_process100HzData__SWIG_1(long h,
      CSensorsBufferedForwarder self,
      boolean h0, long t0, double x0, double y0, double z0,
      boolean h1, long t1, double x1, double y1, double z1,
      boolean h2, long t2, double x2, double y2, double z2,
      boolean h3, long t3, double x3, double y3, double z3,
      boolean h4, long t4, double x4, double y4, double z4,
      boolean h5, long t5, double x5, double y5, double z5) {
  }

  public static void CSensorsBufferedForwarder_process100HzData__SWIG_2(long h,
      CSensorsBufferedForwarder self,
      boolean h0, long t0, double x0, double y0, double z0,
      boolean h1, long t1, double x1, double y1, double z1,
      boolean h2, long t2, double x2, double y2, double z2,
      boolean h3, long t3, double x3, double y3, double z3,
      boolean h4, long t4, double x4, double y4, double z4,
      boolean h5, long t5, double x5, double y5, double z5,
      boolean h6, long t6, double x6, double y6, double z6,
      boolean h7, long t7, double x7, double y7, double z7,
      boolean h8, long t8, double x8, double y8, double z8,
      boolean h9, long t9, double x9, double y9, double z9) {
  }

  // ---- scoring and the DVP evaluator: no science here, so nothing is rated ----

  public static long new_s300530c_Config() {
    return newRec();
  }

  public static void delete_s300530c_Config(long h) {
    free(h);
  }

  public static void s300530c_Config_loggerConfig_set(long h, CTripScorer.Config self,
      long logger, CLoggerConfig value) {
    set(h, "logger", logger);
  }

  public static long new_s300530c(long config, CTripScorer.Config value) {
    return newRec();
  }

  public static void delete_s300530c(long h) {
    free(h);
  }

  public static long s300530c_sff96d81(long h, CTripScorer self, long info, CTripInfo infoObject,
      long events, CEventDataList eventsObject) {
    return newRec();
  }

  public static void delete_s9a4b761(long h) {
    free(h);
  }

  private static int rating(long h, String k) {
    Object v = get(h, k);
    return v == null ? SwigLevel.NA.swigValue() : (Integer) v;
  }

  public static int s9a4b761_hardBrakeRating_get(long h, CTripScore self) {
    return rating(h, "hardBrakeRating");
  }

  public static double s9a4b761_hardBrakeScore_get(long h, CTripScore self) {
    return d(h, "hardBrakeScore");
  }

  public static int s9a4b761_hardTurnRating_get(long h, CTripScore self) {
    return rating(h, "hardTurnRating");
  }

  public static double s9a4b761_hardTurnScore_get(long h, CTripScore self) {
    return d(h, "hardTurnScore");
  }

  public static int s9a4b761_overspeedingRating_get(long h, CTripScore self) {
    return rating(h, "overspeedingRating");
  }

  public static double s9a4b761_overspeedingScore_get(long h, CTripScore self) {
    return d(h, "overspeedingScore");
  }

  public static int s9a4b761_phoneUseRating_get(long h, CTripScore self) {
    return rating(h, "phoneUseRating");
  }

  public static double s9a4b761_phoneUseScore_get(long h, CTripScore self) {
    return d(h, "phoneUseScore");
  }

  public static int s9a4b761_rapidAccelerationRating_get(long h, CTripScore self) {
    return rating(h, "rapidAccelerationRating");
  }

  public static double s9a4b761_rapidAccelerationScore_get(long h, CTripScore self) {
    return d(h, "rapidAccelerationScore");
  }

  public static double s9a4b761_gallevoScore_get(long h, CTripScore self) {
    return d(h, "overallScore");
  }

  public static long new_sfd56c96(String population) {
    long h = newRec();
    set(h, "population", population);
    return h;
  }

  public static void delete_sfd56c96(long h) {
    free(h);
  }

  public static long new_scac56b7(long config, CDvpPopulationEvaluatorConfig value) {
    return newRec();
  }

  public static void delete_scac56b7(long h) {
    free(h);
  }

  public static long scac56b7_s4724644(long h, CDvpPopulationEvaluator self, String features,
      double durationSeconds) {
    long out = newRec();
    set(out, "status", ResultCode3.ERROR.swigValue());
    set(out, "verdict", DvpVerdict.UNKNOWN.swigValue());
    return out;
  }

  public static void delete_s5ea37d2(long h) {
    free(h);
  }

  public static int s5ea37d2_status_get(long h, CDvpPopulationEvaluatorOutput self) {
    return i(h, "status");
  }

  public static int s5ea37d2_verdict_get(long h, CDvpPopulationEvaluatorOutput self) {
    return i(h, "verdict");
  }
}

/*
 * Implements Map by passing each call to the map returned by delegate(), which subclasses supply.
 * Every operation calls delegate() afresh, and subclasses can override single methods to change
 * behaviour.
 */
package com.gallevo.sdk.internal;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class ForwardingMap<K, V> extends AbstractBase implements Map<K, V> {
    public abstract Map<K, V> delegate();

    @Override
    public int size() {
        return delegate().size();
    }

    @Override
    public boolean isEmpty() {
        return delegate().isEmpty();
    }

    @Override
    public V remove(Object object) {
        return delegate().remove(object);
    }

    @Override
    public void clear() {
        delegate().clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return delegate().containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return delegate().containsValue(value);
    }

    @Override
    public V get(Object key) {
        return delegate().get(key);
    }

    @Override
    public V put(K key, V value) {
        return delegate().put(key, value);
    }

    public void putAll(Map<? extends K, ? extends V> map) {
        delegate().putAll(map);
    }

    @Override
    public Set<K> keySet() {
        return delegate().keySet();
    }

    @Override
    public Collection<V> values() {
        return delegate().values();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return delegate().entrySet();
    }

    @Override
    public boolean equals(Object key) {
        // Equality and hashing follow the delegate, so a forwarding map equals a plain map with
        // the same entries and has the same hash code.
        return key == this || delegate().equals(key);
    }

    @Override
    public int hashCode() {
        return delegate().hashCode();
    }
}

// Stand-in for the Realtime Database snapshot (see FirebaseDatabase): one node of the JSON tree,
// read as a String, a number, a boolean or a class with public fields or setters.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String part : path.split("/")) {
            node = childValue(node, part);
        }
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node);
    }

    private static Object childValue(Object node, String key) {
        Object child = null;
        if (node instanceof JSONObject) {
            child = ((JSONObject) node).opt(key);
        } else if (node instanceof JSONArray) {
            try {
                child = ((JSONArray) node).opt(Integer.parseInt(key));
            } catch (NumberFormatException e) {
                child = null;
            }
        }
        return child == JSONObject.NULL ? null : child;
    }

    /** Children in key order (arrays by index), skipping empty entries. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            List<String> keys = new ArrayList<>();
            Iterator<String> it = ((JSONObject) value).keys();
            while (it.hasNext()) keys.add(it.next());
            // Keys are sorted as plain strings here, so "10" comes before "2"; the SDK puts keys
            // that parse as integers first, in numeric order.
            java.util.Collections.sort(keys);
            for (String k : keys) {
                Object child = childValue(value, k);
                if (child != null) children.add(new DataSnapshot(k, child));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                Object child = childValue(value, String.valueOf(i));
                if (child != null) children.add(new DataSnapshot(String.valueOf(i), child));
            }
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            if (type.isPrimitive()) throw new DatabaseException("null can't be read as " + type);
            return null;
        }
        if (type == String.class) {
            if (value instanceof String) return value;
            throw new DatabaseException("expected a String, found " + value.getClass().getSimpleName());
        }
        if (type == int.class || type == Integer.class) return number(value).intValue();
        if (type == long.class || type == Long.class) return number(value).longValue();
        if (type == double.class || type == Double.class) return number(value).doubleValue();
        if (type == float.class || type == Float.class) return number(value).floatValue();
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) return value;
            throw new DatabaseException("expected a Boolean, found " + value);
        }
        // An object or array node comes back as the org.json JSONObject or JSONArray itself, where
        // the SDK gives a Map or a List.
        if (type == Object.class) return value;
        // Map, List and enum targets end in a DatabaseException in this stub, though the SDK reads
        // all three.
        if (!(value instanceof JSONObject)) {
            throw new DatabaseException("can't read " + value + " as " + type.getName());
        }
        return toBean((JSONObject) value, type);
    }

    private static Number number(Object value) {
        if (value instanceof Number) return (Number) value;
        throw new DatabaseException("expected a number, found " + value);
    }

    private static Object toBean(JSONObject json, Class<?> type) {
        try {
            Object bean = type.getDeclaredConstructor().newInstance();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                Object child = childValue(json, name);
                Method setter = setter(type, name);
                if (setter != null) {
                    setter.invoke(bean, convert(child, setter.getParameterTypes()[0]));
                    continue;
                }
                try {
                    Field field = type.getField(name);
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.set(bean, convert(child, field.getType()));
                    }
                } catch (NoSuchFieldException ignored) {
                    // properties the class doesn't have are skipped, as the SDK does
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("can't create " + type.getName() + ": " + e);
        }
    }

    private static Method setter(Class<?> type, String name) {
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }
}

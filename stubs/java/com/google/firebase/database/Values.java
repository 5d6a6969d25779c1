// Stand-in for the Firebase realtime database: turns objects into the stored tree and back, by
// their bean properties (getX/isX to store, setX to read), as the real database does.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private Values() {
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            // Only public getX and isX methods become children here. The real Firebase mapper also
            // stores public fields and heeds annotations such as @Exclude and @PropertyName, which
            // this stub ignores.
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && method.getParameterTypes().length == 0
                        && method.getDeclaringClass() != Object.class) {
                    putChild(node, property(name, prefix), invoke(method, value));
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    static <T> T fromTree(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number && type != String.class) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return (T) Integer.valueOf(number.intValue());
            }
            if (type == double.class || type == Double.class) {
                return (T) Double.valueOf(number.doubleValue());
            }
            return (T) Long.valueOf(number.longValue());
        }
        if (!(value instanceof Map) || type.isInstance(value)) {
            return (T) value;
        }
        try {
            T object = type.getConstructor().newInstance();
            // Only setters are filled, while the real database also fills public fields. There, a
            // missing no-argument constructor throws DatabaseException rather than this
            // IllegalArgumentException.
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1) {
                    Object child = ((Map<?, ?>) value).get(property(name, 3));
                    if (child != null) {
                        method.invoke(object, fromTree(child, method.getParameterTypes()[0]));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make a " + type.getName() + " from the data", e);
        }
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    private static String property(String methodName, int prefix) {
        return Character.toLowerCase(methodName.charAt(prefix)) + methodName.substring(prefix + 1);
    }

    private static Object invoke(Method getter, Object target) {
        try {
            return getter.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read " + getter.getName(), e);
        }
    }
}

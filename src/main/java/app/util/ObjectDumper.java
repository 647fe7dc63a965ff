/*
 * Builds a debug string for any object by reflection. It walks the class chain from the object's
 * own class up to Object and reads every non-static, non-synthetic field, private ones included.
 * Each value is written with its own string form. For example, fields a=1 and b=null give
 * Name{a=1, b=null}, and a class with no fields gives Name{}.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class ObjectDumper {

    private ObjectDumper() {
    }

    /**
     * The class's simple name and each instance field, its own then its superclasses', as
     * Name{field=value, ...}. A null object gives "null".
     */
    public static String dump(Object object) {
        if (object == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(object.getClass().getSimpleName()).append('{');
        String separator = "";
        // The object's own class comes first and then each superclass, so subclass fields come
        // before inherited ones; a field that hides a superclass field of the same name appears
        // once for each class.
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped along with statics.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                // This is needed to read private fields; setAccessible itself may throw where the
                // runtime denies access.
                field.setAccessible(true);
                try {
                    // field.get boxes primitives, and append uses String.valueOf, so a null field
                    // prints as null and a nested object prints its own toString.
                    builder.append(separator).append(field.getName()).append('=').append(field.get(object));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                // The separator is set only after the first field, so the output never starts with
                // a comma.
                separator = ", ";
            }
        }
        return builder.append('}').toString();
    }
}

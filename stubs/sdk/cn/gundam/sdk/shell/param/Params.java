/*
 * Stand-in for the game SDK shell's parameter base class (outside SDK, no registry serves it):
 * fields marked with @Key are written into a JSON object under the key's name.
 */
package cn.gundam.sdk.shell.param;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class Params {

    /** The JSON key a field is written under. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Key {
        String value();
    }

    /** Every @Key field of this object and its superclasses, null values left out. */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        for (Class<?> c = getClass(); c != null && c != Params.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Key key = f.getAnnotation(Key.class);
                if (key == null) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(this);
                    if (v != null) {
                        obj.put(key.value(), v);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return obj;
    }
}

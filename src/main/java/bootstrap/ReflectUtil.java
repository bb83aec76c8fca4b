package bootstrap;

import com.torbedor.iReader.tools.Util;

/** Writes a field, declared in the object's class or a superclass, whatever its access. */
public class ReflectUtil {

    public static boolean setField(Object obj, String name, Object value) {
        if (obj == null) return false;
        try {
            java.lang.reflect.Field f = Util.findField(obj.getClass(), name);
            if (f == null) return false;
            f.set(obj, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Marks a parameter, local variable or field with the name of a resource bundle. The name is
 * required and is recorded in class files only.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 注解bundle资源
 */
@Documented
@Retention(value = RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.FIELD})
public @interface ResourceBundleRef {
    String resourceBundle();
}

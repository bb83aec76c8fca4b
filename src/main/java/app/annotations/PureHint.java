/*
 * Method annotation recorded in class files but not visible at runtime, carrying an optional
 * string value and a pure flag that defaults to false.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PureHint {

    String value() default "";
    boolean pure() default false;
}

package com.draratro.csx.info;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Validation constraint on the value returned by a getter.
 * <p/>
 * valueType gives the enum whose values are valid for the field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Constraint {

    public boolean required() default false;

    public String pattern() default "";

    // Defaults are the extreme long values, so an unset bound admits any long.
    public long maximum() default Long.MAX_VALUE;

    public long minimum() default Long.MIN_VALUE;

    // Annotation defaults cannot be null, so NullValue marks that no value type is given.
    public Class<? extends Valued> valueType() default NullValue.class;

    public int maxLength() default Integer.MAX_VALUE;
}

package com.draratro.csx.validation;

import com.draratro.csx.info.Constraint;
import com.draratro.csx.info.NullValue;
import com.draratro.csx.info.Valued;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Checks every getter annotated with Constraint and throws on the first violation. Internal checks
 * return zero for a pass and a negative value for a failure.
 */
public class Validator {
    /**
     * Validation for regular expression.
     */
    private static int checkPattern(Constraint constraint, Object value) {
        String pattern = constraint.pattern();

        // An empty pattern means the constraint has no regular expression.
        if (0 == pattern.length()) {
            // regular expression is not set. skip validation. 
            return 0;
        }

        if (value instanceof String) {
            return matchPattern((String)value, pattern);
        }

        // When a pattern is set, any non-String value fails, so a pattern also limits the type to
        // String.
        return -1;
    }

    /**
     * Validation for a single argument.
     *
     * @param value Value to be validated.
     * @param constraint Constraint.
     *
     * @return Zero if the value represents valid parameter value. Otherwise a negative value.
     */
    private static int checkValue(Object value, Constraint constraint) {
        if (null == value) {
            // A null value passes unless required, and no other check runs on it.
            return constraint.required() ? -1 : 0;
        }

        // Checks run in the order pattern, maximum, minimum, enumeration, and the first non-zero
        // result is returned.
        int result = checkPattern(constraint, value);
        if (0 != result) {
            return result;
        }

        // Validation for max-length/min-length
        result = checkMax(constraint, value);
        if (0 != result) {
            return result;
        }
        result = checkMin(constraint, value);
        if (0 != result) {
            return result;
        }

        // Validation for enumeration
        result = checkEnum(constraint, value);
        if (0 != result) {
            return result;
        }

        return 0;
    }

    /**
     * Checks that String matches regular expression.
     *
     * @param value Value to be evaluated.
     * @param pattern Regular expression pattern.
     * @return Zero if the value matches, -1 if not, -2 if value or pattern is null.
     */
    public static int matchPattern(String value, String pattern) {
        if (value == null || pattern == null) {
            // Skip for null pointer. null pointer is validated as required error instead.
            return -2;
        }

        // String.matches needs the whole string to match. For example, pattern "a+" rejects "aab".
        return (value.matches(pattern) ? 0 : -1);
    }

    /**
     * Validation for a list of a parameter.
     *
     * @param value List of values.
     * @param constraint Constraint.
     *
     * @return Zero if all argument values are included in the constraint. Otherwise a negative value.
     */
    private static int checkList(List<?> value, Constraint constraint) {
        // For a list, required means at least one element. Null elements still pass unless
        // required.
        if (constraint.required() && value.isEmpty()) {
            return -1;
        }

        // maxLength limits the element count, while maximum and minimum apply to each element.
        if (constraint.maxLength() < value.size()) {
            return -1;
        }

        for (Object v : value) {
            int result = checkValue(v, constraint);
            if (0 != result) {
                // Any element's failure code is reported as -1.
                return -1;
            }
        }

        return 0;
    }

    private static String describe(String message, Class<?> klass, Method method) {
        return message + ": " + klass.getSimpleName() + "." + method.getName() + "()";
    }

    /**
     * Validates values of properties.
     *
     * @param object Object to be validated.
     * @throws ValidationException Thrown when validation is failed.
     */
    public static void validate(Object object) throws ValidationException {
        if (null == object) {
            throw new ValidationException("Invalid parameter");
        }

        // Walks up to Object, excluding it. getDeclaredMethods returns methods in no fixed order,
        // so which violation is reported first is not fixed.
        for (Class<?> klass = object.getClass(); klass != Object.class; klass = klass.getSuperclass()) {
            // Superclasses are checked, too.

            for (Method method : klass.getDeclaredMethods()) {
                Constraint constraint = method.getAnnotation(Constraint.class);
                if (null == constraint) { // not annotated
                    continue;
                }

                // void.class prints as "void", so this rejects annotated methods without a result.
                if (method.getReturnType().toString().equals("void")) {
                    throw new ValidationException(describe("Getter has no return value", klass, method));
                }

                // invoke getter method to get a field value.
                Object value = null;
                try {
                    // The getter is invoked with no arguments. A method that takes parameters
                    // raises IllegalArgumentException, reported below.
                    value = method.invoke(object);
                } catch (IllegalArgumentException e) {
                    throw new ValidationException(describe(e.getClass().getSimpleName(), klass, method));
                } catch (IllegalAccessException e) {
                    throw new ValidationException(describe(e.getClass().getSimpleName(), klass, method));
                } catch (InvocationTargetException e) {
                    throw new ValidationException(describe(e.getClass().getSimpleName(), klass, method));
                }

                // perform validation
                int result = 0;
                // Only List values are checked element by element. Other collections go through
                // the single-value checks.
                if (value instanceof List<?>) {
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>)value;
                    result = checkList(list, constraint);
                } else {
                    result = checkValue(value, constraint);
                }

                // raise exception when validation is failed.
                if (0 != result) {
                    throw new ValidationException(describe("Validation failed", klass, method));
                }
            }
        }
    }

    /**
     * Validation for max value/max-length.
     *
     * @param value Value to be evaluated.
     * @param constraint Constraint.
     *
     * @return Zero if value does not exceed the maximum. Otherwise a negative value.
     */
    private static int checkMax(Constraint constraint, Object value) {
        // validation for max value.
        long maxValue = constraint.maximum();
        // Long.MAX_VALUE means no maximum. Strings compare by length, so a maximum of 5 rejects
        // "abcdef". Types other than Long, Integer and String fail whenever a maximum is set.
        if (Long.MAX_VALUE != maxValue) {
            if (value instanceof Long) {
                if (maxValue < (Long)value) {
                    return -1;
                }
            } else if (value instanceof Integer) {
                if (maxValue < (Integer)value) {
                    return -1;
                }
            } else if (value instanceof String) {
                if (maxValue < ((String)value).length()) {
                    return -1;
                }
            } else {
                // unsupported type
                return -1;
            }
        }
        return 0;
    }

    /**
     * Validation for min value/min-length.
     */
    private static int checkMin(Constraint constraint, Object value) {
        // validation for min value.
        long minValue = constraint.minimum();
        // Long.MIN_VALUE means no minimum. Strings compare by length, and other types fail
        // whenever a minimum is set.
        if (Long.MIN_VALUE != minValue) {
            if (value instanceof Long) {
                if (minValue > (Long)value) {
                    return -1;
                }
            } else if (value instanceof Integer) {
                if (minValue > (Integer)value) {
                    return -1;
                }
            } else if (value instanceof String) {
                if (minValue > ((String)value).length()) {
                    return -1;
                }
            } else {
                // unsupported type
                return -1;
            }
        }

        return 0;
    }

    /**
     * Validation for enum values.
     *
     * @param constraint Constraint.
     * @param value Value to be evaluated.
     */
    private static int checkEnum(Constraint constraint, Object value) {
        Class<?> valueType = constraint.valueType();
        // NullValue marks a constraint without an enumeration.
        if (NullValue.class == valueType) {
            return 0;
        }
        // valueType must be an enum whose constants implement Valued.
        Valued[] realValues = (Valued[]) valueType.getEnumConstants();
        for (int i = 0; i < realValues.length; i++) {
            // The comparison uses equals, so types must match exactly. For example, Integer 1 does
            // not equal Long 1.
            if (value.equals(realValues[i].getValue())) {
                return 0;
            }
        }

        return -1;
    }
}

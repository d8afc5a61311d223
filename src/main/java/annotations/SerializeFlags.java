package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to annotate fields to mark them as being serialized or deserialized
 * <pre>
 *     &#064;SerializeFlags(deserialize = false)
 * </pre>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializeFlags
{
    boolean serialize() default true;

    boolean deserialize() default true;
}

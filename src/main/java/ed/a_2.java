package ed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model field that the API's Gson leaves out of JSON (ServiceFactory's exclusion
 * strategy skips every field carrying it). Also known as annotations.Ignore / exclusion.Ignore.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a_2 {
}

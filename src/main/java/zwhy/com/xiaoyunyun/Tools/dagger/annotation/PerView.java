/*
 * A Dagger scope annotation, retained at runtime, giving one instance per component for bindings
 * marked with it.
 */
package zwhy.com.xiaoyunyun.Tools.dagger.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PerView
{
}

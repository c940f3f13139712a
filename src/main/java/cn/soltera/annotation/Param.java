/*
 * Declares a runtime-readable marker for fields or methods whose values go back to the server,
 * with an optional alias.
 */
package cn.soltera.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 需要传递回服务器到参数
 *
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Param {
	String name() default "";//别名
}

/*
 * Kept at runtime so it can be read by reflection, and allowed only on fields.
 */
package com.quavemex.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一对一关联字段注解，clazz 为关联表的实体类
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface AnnotationOnetoOne {
	// Has no default value, so every use must name the class.
	Class<?> clazz();
}

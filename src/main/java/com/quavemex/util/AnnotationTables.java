package com.quavemex.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体注解
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface AnnotationTables {
	/** 是否调用第一个主要方法 */
	public boolean isCallSelfPrimary() default false;

	/**
	 * Defines the name of the AnnotationTables
	 * 
	 * @return name of the table
	 */
	String name() default "";

	/**
	 * @return 接口所在的方法组
	 */
	String areas() default "";

}

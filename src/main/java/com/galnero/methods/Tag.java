/*
 * Declares a runtime-retained type annotation carrying a tag name, defaulting to "passenger",
 * readable by reflection.
 */
package com.galnero.methods;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)//注解存在的范围
@Target({ElementType.TYPE})//注解所使用的范围
public @interface Tag {
    String getTagName() default "passenger";
}

/*
 * Runtime-retained field annotation for the INTEGER PRIMARY KEY column, naming it for
 * reflection-based mapping.
 */
package com.b5m.lockscreen.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field stored as the table's INTEGER PRIMARY KEY and names its column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	String name();
}

/*
 * Declares a two-stage callback that decides which fields a reflective scan keeps.
 */
package cn.soltera.util;

import java.lang.reflect.Field;

public interface FieldFilter{
	boolean through(Class<?> clz,Object inst,Field f);
	boolean through(Field f);
}

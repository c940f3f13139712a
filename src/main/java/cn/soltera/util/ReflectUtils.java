/*
 * Reflection helpers for JavaBean-style objects: walking a class and its superclasses below Object
 * to collect fields, deriving getter and setter names from field names, and reading or writing
 * values. Reads go through public getters found by the derived name. Writes set the declared field
 * directly after making it accessible. So copy pairs a getter on the source with a field of the
 * same name on the target. Reflection failures are swallowed and reported through null or false
 * results rather than thrown.
 */
package cn.soltera.util;

import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 
 * 此类针对JavaBean
 * 
 */
public class ReflectUtils {
	/**
	 * 对象属性拷贝，由src对象把值拷贝到tar对象中
	 * <ul>
	 * <li>必须是相同类型的字段才能拷贝
	 * <li>不需要考虑字段的继承关系
	 * <li>只拷贝不为Null的字段
	 * </ul>
	 * 
	 * @param src
	 *            拷贝之源
	 * @param tar
	 *            拷贝之靶
	 */
	public static void copy(final Object src, final Object tar) {
		// Both callbacks return false, so fieldFilter collects nothing and its result is dropped;
		// the scan only serves to visit every declared field of src's class and its ancestors. A
		// value is read through its getter, so a field with no public getter reads as null and is
		// not copied.
		fieldFilter(src.getClass(), src, new FieldFilter() {
			public boolean through(Field f) {
				return false;
			}

			public boolean through(Class<?> clz, Object inst, Field f) {
				Object val = getFieldValue(inst, f);
				if (val != null) {
					// Fields are matched by name only: the target field is looked up on tar's
					// class hierarchy, and the boolean result is ignored.
					setFieldValue(tar, f.getName(), val);
				}
				return false;
			}
		});
	}

	/**
	 * 设置obj对象的指定字段的值
	 * 
	 * @param obj
	 *            对象
	 * @param fieldName
	 *            字段名
	 * @param val
	 *            新值
	 * @return 是否成功设置
	 */
	public static boolean setFieldValue(Object obj, String fieldName, Object val) {
		Class<?> clz = obj.getClass();
		while (true) {
			try {
				// setAccessible lets private and protected fields be written as well.
				Field f = clz.getDeclaredField(fieldName);
				f.setAccessible(true);
				f.set(obj, val);
				return true;
			} catch (Exception e) {
				// Any exception from the lookup or from set, such as a type mismatch, moves the
				// search up one class. The loop stops once the next class is Object, whose generic
				// superclass is null, so fields declared on Object itself are never tried.
				clz = clz.getSuperclass();
				if (clz.getGenericSuperclass() == null)
					break;
			}
		}
		return false;
	}

	/**
	 * 使用过滤器，过滤类对象的字段
	 * 
	 * @param clz
	 *            类
	 * @param obj
	 *            对象
	 * @param ff
	 *            过滤器
	 * @return 被过滤的字段
	 */
	public static List<Field> fieldFilter(Class<?> clz, Object obj, FieldFilter ff) {
		List<Field> list = null;
		// Each declared field first gets the field-only check; only if that rejects it does the
		// instance check run, so a field is added at most once per class level.
		for (Field f : clz.getDeclaredFields()) {
			// 字段检查
			if (ff.through(f)) {
				if (list == null)
					list = new ArrayList<Field>();
				list.add(f);
			}
			// 如果字段还没有被加入
			if (list == null || !list.contains(f)) {
				// 才通过实例化的检查
				if (ff.through(clz, obj, f)) {
					if (list == null)
						list = new ArrayList<Field>();
					list.add(f);
				}
			}
		}
		// Superclass fields are appended after this class's own, down to but excluding Object. The
		// result is null, not an empty list, when no field passes at any level.
		if (clz.getSuperclass() != Object.class) {
			List<Field> sf = fieldFilter(clz.getSuperclass(), obj, ff);
			if (sf != null) {
				if (list == null)
					list = new ArrayList<Field>();
				list.addAll(sf);
			}
		}
		return list;
	}

	/**
	 * 过滤类对象的字段注解
	 * 
	 * @param clz
	 *            类
	 * @param anno
	 *            注解类
	 * @return 被过滤的字段
	 */
	public static List<Field> annotatedFieldFilter(Class<?> clz,
			Class<? extends Annotation> anno) {
		// Unlike fieldFilter, this always returns a list, empty when nothing is annotated;
		// subclass fields come before superclass fields.
		List<Field> list = new ArrayList<Field>();

		for (Field f : clz.getDeclaredFields()) {
			if (f.isAnnotationPresent(anno)) {
				list.add(f);
			}
		}
		if (clz.getSuperclass() != Object.class) {
			list.addAll(annotatedFieldFilter(clz.getSuperclass(), anno));
		}
		return list;

	}

	/**
	 * A primitive boolean whose name already matches is plus an uppercase letter keeps it (isOpen
	 * gives isOpen). Other booleans get is (open gives isOpen), and every other type, including
	 * the Boolean wrapper, gets get (name gives getName). Returns null when StringUtils.isEmpty
	 * reports the name empty.
	 */
	public static String parseGatterName(String fieldName, Class<?> fieldType) {
		if (StringUtils.isEmpty(fieldName))
			return null;
		String MARK_UPPER = "[A-Z]";
		String MARK_METHOD = "[\\w|\\d|_]*";
		String IS = "^is" + MARK_UPPER + MARK_METHOD + "$";
		if (fieldType.equals(boolean.class)
				&& Pattern.compile(IS).matcher(fieldName).matches()) {
			return fieldName;
		} else {
			return String.format(
					"%s%s%s",
					fieldType.equals(boolean.class) ? "is" : "get",
					fieldName.substring(0, 1).toUpperCase(),
					fieldName.substring(1));
		}
	}

	public static String parseSetterName(Field field) {
		if (field == null)
			return null;
		return parseSetterName(field.getName(), field.getType());
	}

	/**
	 * Mirrors parseGatterName: a primitive boolean named isOpen becomes setOpen by dropping the is
	 * prefix; anything else is capitalised after set, so name becomes setName.
	 */
	public static String parseSetterName(String fieldName, Class<?> fieldType) {
		if (StringUtils.isEmpty(fieldName))
			return null;
		String MARK_UPPER = "[A-Z]";
		String MARK_METHOD = "[\\w|\\d|_]*";
		String IS = "^is" + MARK_UPPER + MARK_METHOD + "$";
		if (fieldType.equals(boolean.class)
				&& Pattern.compile(IS).matcher(fieldName).matches()) {
			return "set" + fieldName.substring(2);
		} else {
			return String.format("set%s%s", fieldName.substring(0, 1)
					.toUpperCase(), fieldName.substring(1));
		}
	}

	/**
	 * Same walk and ordering as annotatedFieldFilter.
	 */
	public static List<Field> getAnnotatedFields(Class<?> target,
			Class<? extends Annotation> annotation) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : target.getDeclaredFields()) {
			if (f.isAnnotationPresent(annotation))
				list.add(f);
		}
		if (target.getSuperclass() != Object.class) {
			list.addAll(getAnnotatedFields(target.getSuperclass(), annotation));
		}
		return list;
	}

	public static String parseGetterName(Field field) {
		if (field == null)
			return null;
		return parseGatterName(field.getName(), field.getType());
	}

	public static Object getFieldValue(Object subject, Field field) {
		if (subject == null) {
			return null;
		}
		if (field == null) {
			return null;
		}
		Object value = null;
		try {
			// getMethod finds only public methods, inherited ones included, and looks them up on
			// the runtime class of subject rather than the field's declaring class.
			Method method = subject.getClass().getMethod(
					parseGetterName(field));
			value = method.invoke(subject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			// 没有对应的getter方法时返回null
		}
		// A null result can mean a null value, a missing getter or a failed call; the cases cannot
		// be told apart here.
		return value;
	}

	public static Object getFieldValue(Object subject, String field) {
		if (subject == null) {
			return null;
		}
		if (field == null) {
			return null;
		}
		Object value = null;
		try {
			// Here the string is the name of a public no-argument method, not a field, so callers
			// pass getName rather than name. Any failure is logged at debug level and yields null.
			Method method = subject.getClass().getMethod(field);
			value = method.invoke(subject);
		} catch (Exception e) {
			Log.d("getFieldValue", String.valueOf(e.getMessage()));
		}
		return value;
	}

	public static boolean isStatic(Method method) {
		return isStatic(method.getModifiers());
	}

	public static boolean isStatic(int mod) {
		return Modifier.isStatic(mod);
	}
}

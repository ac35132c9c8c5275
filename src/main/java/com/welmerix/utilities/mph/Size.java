/*
 * Reports fixed byte widths for Java primitive types and their wrappers, used to size serialized
 * data. The Class-based method maps each type to its width and returns 4 for any other class. Each
 * overload picks its type from the argument's static type, so the value passed never changes the
 * result.
 */
package com.welmerix.utilities.mph;

public class Size {

	/**
	 * A null class throws NullPointerException; boolean and byte give 1, char and short 2, int and
	 * float 4, long and double 8.
	 */
	public static int sizeof(Class<?> dataType) {
		if (null == dataType)
			throw new NullPointerException();
		if (dataType == boolean.class || dataType == Boolean.class)
			return 1;
		else if (dataType == byte.class || dataType == Byte.class)
			return 1;
		else if (dataType == char.class || dataType == Character.class)
			return 2;
		else if (dataType == short.class || dataType == Short.class)
			return 2;
		else if (dataType == int.class || dataType == Integer.class)
			return 4;
		else if (dataType == long.class || dataType == Long.class)
			return 8;
		else if (dataType == float.class || dataType == Float.class)
			return 4;
		else if (dataType == double.class || dataType == Double.class)
			return 8;
		else
			return 4;
	}

	public static int sizeof(boolean b) {
		return sizeof(boolean.class);
	}

	public static int sizeof(Boolean b) {
		return sizeof(Boolean.class);
	}

	public static int sizeof(byte b) {
		return sizeof(byte.class);
	}

	public static int sizeof(Byte b) {
		return sizeof(Byte.class);
	}

	public static int sizeof(char c) {
		return sizeof(char.class);
	}

	public static int sizeof(Character c) {
		return sizeof(Character.class);
	}

	public static int sizeof(short s) {
		return sizeof(short.class);
	}

	public static int sizeof(Short s) {
		return sizeof(Short.class);
	}

	/**
	 * For example, sizeof(idToValue.length) resolves here and returns 4 whatever the length is.
	 */
	public static int sizeof(int i) {
		return sizeof(int.class);
	}

	public static int sizeof(Integer i) {
		return sizeof(Integer.class);
	}

	public static int sizeof(long l) {
		return sizeof(long.class);
	}

	public static int sizeof(Long l) {
		return sizeof(Long.class);
	}

	public static int sizeof(float f) {
		return sizeof(float.class);
	}

	public static int sizeof(Float f) {
		return sizeof(Float.class);
	}

	public static int sizeof(double d) {
		return sizeof(double.class);
	}

	public static int sizeof(Double d) {
		return sizeof(Double.class);
	}

}

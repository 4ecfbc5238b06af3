/*
 * Chooses the public method or constructor whose parameters best fit an expression's operand
 * types, and converts numeric arguments to the chosen parameter type. Each candidate gets a cost
 * summed over its arguments: 0 for the exact type, 1 for boxing or unboxing, 1 plus the rank
 * distance for primitive widening, and 10 for plain assignability. A candidate with any other
 * mismatch is rejected. The lowest total wins.
 */
package com.ai.appframe2.express;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 表达式的数据类型: 按实参类型查找方法和构造函数(可赋值, 基本类型和包装类, 基本类型拓宽)
 */
class ExpressDataType {
	/** 基本类型, 前六个由窄到宽可以拓宽 */
	private static final Class[] PRIMITIVES = { byte.class, short.class, int.class, long.class, float.class,
			double.class, boolean.class, char.class };
	/**
	 * Kept in the same order as PRIMITIVES, so index returns the same position for a primitive and
	 * its wrapper.
	 */
	private static final Class[] WRAPPERS = { Byte.class, Short.class, Integer.class, Long.class, Float.class,
			Double.class, Boolean.class, Character.class };

	/**
	 * 查找最适合实参类型的公共方法(含继承的), isStatic 时只找静态方法
	 */
	static Method findMethod(Class aClass, String name, Class[] types, boolean isPublic, boolean isStatic) {
		Method result = null;
		Method[] methods = aClass.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (!m.getName().equals(name) || m.isBridge() || (isStatic && !Modifier.isStatic(m.getModifiers())))
				continue;
			// Bridge methods are skipped, leaving only the declared signatures to compete.
			if (better(m.getParameterTypes(), result == null ? null : result.getParameterTypes(), types))
				result = m;
		}
		return result;
	}

	static Constructor findConstructor(Class aClass, Class[] types) {
		Constructor result = null;
		Constructor[] cs = aClass.getConstructors();
		for (int i = 0; i < cs.length; i++) {
			if (better(cs[i].getParameterTypes(), result == null ? null : result.getParameterTypes(), types))
				result = cs[i];
		}
		return result;
	}

	/**
	 * 类型名取类: 基本类型名或类名
	 */
	static Class getType(String name) throws ClassNotFoundException {
		for (int i = 0; i < PRIMITIVES.length; i++) {
			if (PRIMITIVES[i].getName().equals(name))
				return PRIMITIVES[i];
		}
		return Class.forName(name);
	}

	/**
	 * 数值转为形参的数值类型
	 */
	static Object convert(Object value, Class type) {
		int i = index(type);
		// Only numeric targets, at indexes 0 to 5, are converted. For example, Integer 3 passed to
		// a long parameter becomes Long 3, and Double 2.7 sent to int becomes 2. Boolean and char
		// targets get the value unchanged.
		if (!(value instanceof Number) || i < 0 || i > 5)
			return value;
		Number n = (Number) value;
		switch (i) {
		case 0: return new Byte(n.byteValue());
		case 1: return new Short(n.shortValue());
		case 2: return new Integer(n.intValue());
		case 3: return new Long(n.longValue());
		case 4: return new Float(n.floatValue());
		default: return new Double(n.doubleValue());
		}
	}

	/**
	 * 形参 params 比 best 更适合实参 types: 转换代价更小, 代价相同时更具体
	 */
	private static boolean better(Class[] params, Class[] best, Class[] types) {
		int c = cost(types, params);
		if (c < 0)
			return false;
		if (best == null)
			return true;
		int b = cost(types, best);
		// On an equal cost the new candidate replaces the current one only if its parameters
		// convert to the current one's parameters, meaning they are at least as specific;
		// otherwise the earlier candidate stays.
		return c < b || (c == b && cost(params, best) >= 0);
	}

	/**
	 * 实参类型转为形参类型的代价, 不能转换时为 -1
	 */
	private static int cost(Class[] types, Class[] params) {
		if (types.length != params.length)
			return -1;
		int sum = 0;
		for (int i = 0; i < types.length; i++) {
			int c = cost(types[i], params[i]);
			if (c < 0)
				return -1;
			sum += c;
		}
		return sum;
	}

	private static int cost(Class type, Class param) {
		if (param.equals(type))
			return 0;
		int t = index(type), p = index(param);
		if (t >= 0 && t == p)
			return 1; // 装箱, 拆箱
		// Widening example: int (rank 2) to long (rank 3) costs 2, and int to double (rank 5)
		// costs 4, so long is preferred. Boolean and char never widen, and a wrapper argument such
		// as Integer widens the same way as int.
		if (t >= 0 && t < p && p < 6 && param.isPrimitive())
			return 1 + p - t; // 拓宽
		// A primitive argument is boxed before the assignability test, so int matches an Object or
		// Number parameter at a cost of 10.
		if (param.isAssignableFrom(t >= 0 && type.isPrimitive() ? WRAPPERS[t] : type))
			return 10;
		return -1;
	}

	private static int index(Class c) {
		for (int i = 0; i < PRIMITIVES.length; i++) {
			if (PRIMITIVES[i].equals(c) || WRAPPERS[i].equals(c))
				return i;
		}
		return -1;
	}
}

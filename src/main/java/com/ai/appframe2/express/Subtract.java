/*
 * Computes op1 - op2 after sorting each operand into String, integral (Integer or Long) or Double.
 * Long arithmetic is used when neither side is Double, and a Double on either side makes the
 * result Double. A String is parsed to match the other side's kind. Two Strings, a null or any
 * other type fails with a localized type error.
 */
package com.ai.appframe2.express;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

/**
 * 减运算
 */
final class Subtract {
	static Object execute(Object op1, Object op2) throws Exception {
		Object result = null;
		boolean op2IsDouble = false;
		boolean op1IsDouble = false;
		boolean op2IsIntegral = false;
		boolean op1IsIntegral = false;
		boolean op2IsString = false;
		boolean op1IsString = false;

		if (op1 instanceof String)
			op1IsString = true;
		else if (op1 instanceof Long)
			op1IsIntegral = true;
		else if (op1 instanceof Integer)
			op1IsIntegral = true;
		else if (op1 instanceof Double)
			op1IsDouble = true;

		if (op2 instanceof String)
			op2IsString = true;
		else if (op2 instanceof Long)
			op2IsIntegral = true;
		else if (op2 instanceof Integer)
			op2IsIntegral = true;
		else if (op2 instanceof Double)
			op2IsDouble = true;

		// Long path: integral minus integral, or an integral paired with a String parsed by
		// Long.parseLong. For example, Integer 5 - "3" gives Long 2. Results wrap on long
		// overflow.
		if ((op1IsIntegral && (op2IsIntegral || op2IsString))
				|| (op2IsIntegral && op1IsString)) {
			long l = 0;

			try {
				if (op1IsIntegral) {
					if (op1 instanceof Integer)
						l = ((Integer) op1).longValue();
					else
						l = ((Long) op1).longValue();
				} else {
					// Reached only when op1 is a String and op2 is integral.
					l = Long.parseLong((String) op1);
				}
				if (op2IsIntegral) {
					if (op2 instanceof Integer)
						l -= ((Integer) op2).longValue();
					else
						l -= ((Long) op2).longValue();
				} else {
					l -= Long.parseLong((String) op2);
				}
			} catch (NumberFormatException e) {
				// Parse failures are rethrown as a plain Exception carrying the parser's message.
				throw new Exception("NumberFormatException :" + e.getMessage());
			}
			result = new Long(l);

		} else if ((op1IsDouble && (op2IsIntegral || op2IsDouble || op2IsString))
				|| (op2IsDouble && (op1IsIntegral || op1IsString))) {
			// Double path. For example, Double 1.5 - Integer 2 gives Double -0.5, and "2.5" -
			// Double 1.0 gives 1.5.
			double d = 0;
			try {
				if (op1IsDouble)
					d = ((Double) op1).doubleValue();
				else if (op1IsIntegral) {
					if (op1 instanceof Integer)
						d = ((Integer) op1).doubleValue();
					else
						d = ((Long) op1).doubleValue();
				} else {
					// Reached only when op1 is a String and op2 is a Double, so decimal text is
					// accepted here but not in the long path.
					d = Double.parseDouble((String) op1);
				}
				if (op2IsDouble)
					d -= ((Double) op2).doubleValue();
				else if (op2IsIntegral) {
					if (op2 instanceof Integer)
						d -= ((Integer) op2).doubleValue();
					else
						d -= ((Long) op2).doubleValue();
				} else {
					d -= Double.parseDouble((String) op2);
				}
			} catch (NumberFormatException e) {
				throw new Exception("NumberFormatException :" + e.getMessage());
			}

			result = new Double(d);
		} else
			throw new Exception(AppframeLocaleFactory
					.getResource("com.ai.appframe2.express.datatype_error"));//类型交叉运算错误
		return result;

	}
}

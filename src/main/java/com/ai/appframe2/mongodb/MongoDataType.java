/*
 * Converts JDBC-style values into types MongoDB stores and compares. Date subclasses such as
 * java.sql.Timestamp become a plain Date with the same milliseconds, BigDecimal becomes Double,
 * BigInteger becomes Long and Character becomes String. Anything else, null included, is returned
 * unchanged.
 */
package com.ai.appframe2.mongodb;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Java/JDBC的值转为MongoDB可存取、可比较的值
 */
public final class MongoDataType {
    private MongoDataType() {
    }

    public static Object transfer(Object value) {
        if (value instanceof Date && value.getClass() != Date.class) {
            return new Date(((Date) value).getTime());
        }
        // Only double precision survives this step, and BigInteger.longValue below keeps only the
        // low 64 bits.
        if (value instanceof BigDecimal) {
            return new Double(((BigDecimal) value).doubleValue());
        }
        if (value instanceof BigInteger) {
            return new Long(((BigInteger) value).longValue());
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }
}

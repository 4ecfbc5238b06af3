/*
 * Text helpers for SQL parsing: one normalises whitespace, the other strips a table alias from a
 * column and upper-cases it.
 */
package com.ai.appframe2.mongodb;

/**
 * SQL文本的整理
 */
public final class SqlUtils {
    private SqlUtils() {
    }

    /** 连续的空白合为一个空格, 并去掉首尾空白 */
    public static String fullTrim(String sql) {
        return sql == null ? null : sql.trim().replaceAll("\\s+", " ");
    }

    /** 去掉表别名, 得到大写的列名: " M.COL " -> "COL" */
    public static String getColumName(String column) {
        String rtn = column.trim();
        // With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole name is
        // kept.
        return rtn.substring(rtn.lastIndexOf('.') + 1).toUpperCase();
    }
}

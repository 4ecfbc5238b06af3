/*
 * Regular expressions that cut a one-line SQL text into its table, WHERE and ORDER BY parts and
 * recognise condition forms; all are case-insensitive except BRACE_PATTERN, ONE_PATTERN and
 * SINGLE_QUOTE_PATTERN. For "SELECT A FROM T M WHERE X = 1 ORDER BY A", AFTER_FROM_PATTERN gives
 * "T M" and AFTER_WHERE_PATTERN gives "X = 1 ORDER BY A". BEFORE_ORDERBY_PATTERN applied to that
 * result then gives "X = 1". Keyword splitters need whitespace on both sides of the keyword.
 * BRACE_PATTERN is greedy, so on "(1,2) AND (3)" its group is "1,2) AND (3".
 */
package com.ai.appframe2.mongodb;

import java.util.regex.Pattern;

/**
 * 解析SQL片段用的正则(不区分大小写), 作用于fullTrim之后的单行SQL。
 * 带分组的取group(1), 其余用于split或整体匹配。
 */
public final class SqlPatterns {
    /** FROM之后、WHERE或ORDER BY之前的表名部分 */
    public static final Pattern AFTER_FROM_PATTERN = Pattern.compile("\\bFROM\\s+(.+?)(?:\\s+WHERE\\b.*|\\s+ORDER\\s+BY\\b.*)?$", Pattern.CASE_INSENSITIVE);
    /** 第一个WHERE之前的部分 */
    public static final Pattern BEFORE_WHERE_PATTERN = Pattern.compile("^(.*?)\\s+WHERE\\b", Pattern.CASE_INSENSITIVE);
    /** 第一个WHERE之后的部分 */
    public static final Pattern AFTER_WHERE_PATTERN = Pattern.compile("\\bWHERE\\s+(.*)$", Pattern.CASE_INSENSITIVE);
    /** ORDER BY之前的部分 */
    public static final Pattern BEFORE_ORDERBY_PATTERN = Pattern.compile("^(.*?)\\s+ORDER\\s+BY\\b", Pattern.CASE_INSENSITIVE);
    /** ORDER BY之后的部分 */
    public static final Pattern AFTER_ORDERBY_PATTERN = Pattern.compile("\\bORDER\\s+BY\\s+(.*)$", Pattern.CASE_INSENSITIVE);

    /**
     * Splits with no regard for BETWEEN or parentheses: "A BETWEEN 1 AND 2" splits into "A BETWEEN
     * 1" and "2".
     */
    public static final Pattern AND_PATTERN = Pattern.compile("\\s+AND\\s+", Pattern.CASE_INSENSITIVE);
    /**
     * Ignores parentheses as well: "(A OR B)" splits into "(A" and "B)".
     */
    public static final Pattern OR_PATTERN = Pattern.compile("\\s+OR\\s+", Pattern.CASE_INSENSITIVE);
    public static final Pattern BETWEEN_PATTERN = Pattern.compile("\\s+BETWEEN\\s+", Pattern.CASE_INSENSITIVE);
    /**
     * Also matches the " LIKE " inside "A NOT LIKE 'x'", so NOT_LIKE_PATTERN has to be tried first
     * to tell the two forms apart.
     */
    public static final Pattern LIKE_PATTERN = Pattern.compile("\\s+LIKE\\s+", Pattern.CASE_INSENSITIVE);
    public static final Pattern NOT_LIKE_PATTERN = Pattern.compile("\\s+NOT\\s+LIKE\\s+", Pattern.CASE_INSENSITIVE);
    /**
     * Also matches inside "A NOT IN (1)", so NOT_IN_PATTERN has to be tested before this one.
     */
    public static final Pattern IN_PATTERN = Pattern.compile("\\s+IN\\s+", Pattern.CASE_INSENSITIVE);
    public static final Pattern NOT_IN_PATTERN = Pattern.compile("\\s+NOT\\s+IN\\s+", Pattern.CASE_INSENSITIVE);
    /** 括号内的部分 */
    public static final Pattern BRACE_PATTERN = Pattern.compile("\\((.*)\\)");
    /** 1=1 */
    public static final Pattern ONE_PATTERN = Pattern.compile("^1\\s*=\\s*1$");
    /** mod(列, 值) = 余数 */
    public static final Pattern MOD_PATTERN = Pattern.compile("^MOD\\s*\\(\\s*([^,()]+?)\\s*,\\s*([^,()]+?)\\s*\\)\\s*=\\s*(.+?)$", Pattern.CASE_INSENSITIVE);
    /** SYSDATE在操作符左边 */
    public static final Pattern SYSDATE_PATTERN = Pattern.compile("^SYSDATE\\s*(?:!=|<=|>=|<|>|=)", Pattern.CASE_INSENSITIVE);
    /** 值就是SYSDATE */
    public static final Pattern SINGLE_SYSDATE_PATTERN = Pattern.compile("^SYSDATE$", Pattern.CASE_INSENSITIVE);
    /** 单引号内的部分 */
    public static final Pattern SINGLE_QUOTE_PATTERN = Pattern.compile("^'(.*)'$");

    private SqlPatterns() {
    }
}

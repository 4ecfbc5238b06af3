/*
 * Builds the text of a SQL WHERE clause from conditions. Each add method turns a column name, an
 * operator and a value into a Criterion holding a SQL fragment, then appends it to the list;
 * toString joins the list with AND. Values pass through value(), which renders them as SQL
 * literals, while column names are inserted exactly as given. The getNewCriterionFor methods build
 * the same fragments without adding them, so callers can combine them with and or or and then pass
 * the result to add.
 */
package com.ai.appframe2.util.criteria;

import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * WHERE 条件构造器: 加入的条件用 AND 连接, Criterion 之间可以 and/or 组合
 */
public class Criteria {

  /**
   * Conditions in the order they were added; toString keeps this order.
   */
  private ArrayList criterions = new ArrayList();

  /**
   * 一个条件
   */
  public static class Criterion {
    private String sql;

    public Criterion(String sql) {
      this.sql = sql;
    }

    /**
     * Wraps the pair in parentheses so nesting keeps its grouping: A = 1 and (B = 2 or C = 3)
     * gives (A = 1 AND (B = 2 OR C = 3)).
     */
    public Criterion and(Criterion c) {
      return new Criterion("(" + sql + " AND " + c.sql + ")");
    }

    public Criterion or(Criterion c) {
      return new Criterion("(" + sql + " OR " + c.sql + ")");
    }

    public String toString() {
      return sql;
    }
  }

  /**
   * Numbers are written bare, null as NULL and any other non-Date value as a quoted string with
   * each single quote doubled, so it's becomes 'it''s'. Because null gives NULL, addEqual(name,
   * null) yields name = NULL, which is a different condition from addIsNull.
   */
  private static String value(Object v) {
    if (v == null) {
      return "NULL";
    }
    if (v instanceof Number) {
      return v.toString();
    }
    if (v instanceof Date) {
      // java.sql.Date and Timestamp also match here, since both extend Date; the literal uses
      // Timestamp.toString.
      return "TIMESTAMP '" + new Timestamp(((Date) v).getTime()) + "'";
    }
    return "'" + v.toString().replace("'", "''") + "'";
  }

  private static Criterion compare(String name, String op, Object v) {
    return new Criterion(name + " " + op + " " + value(v));
  }

  /**
   * 数组或集合的值列表
   */
  private static Criterion in(String name, String op, Object values) {
    // The name and operator are followed by a list in parentheses, so addIn("ID", new int[]{1, 2})
    // gives ID IN (1,2).
    StringBuilder sb = new StringBuilder(name).append(' ').append(op).append(" (");
    if (values instanceof Collection) {
      for (Iterator it = ((Collection) values).iterator(); it.hasNext();) {
        sb.append(value(it.next())).append(it.hasNext() ? "," : "");
      }
    }
    else {
      // Anything that is not a Collection is read through java.lang.reflect.Array, so a value that
      // is not an array throws IllegalArgumentException. An empty array or collection gives name
      // IN ().
      for (int i = 0, n = Array.getLength(values); i < n; i++) {
        sb.append(i > 0 ? "," : "").append(value(Array.get(values, i)));
      }
    }
    return new Criterion(sb.append(')').toString());
  }

  public void add(Criterion c) {
    criterions.add(c);
  }

  public void addEqual(String name, Object value) {
    add(compare(name, "=", value));
  }

  public void addNotEqual(String name, Object value) {
    add(compare(name, "<>", value));
  }

  public void addGREATEREqual(String name, Object value) {
    add(compare(name, ">=", value));
  }

  public void addGREATERThan(String name, Object value) {
    add(compare(name, ">", value));
  }

  public void addLESSEqual(String name, Object value) {
    add(compare(name, "<=", value));
  }

  public void addLESSThan(String name, Object value) {
    add(compare(name, "<", value));
  }

  public void addIn(String name, int[] values) {
    add(in(name, "IN", values));
  }

  public void addIn(String name, long[] values) {
    add(in(name, "IN", values));
  }

  public void addIn(String name, Collection values) {
    add(in(name, "IN", values));
  }

  public void addNotIn(String name, int[] values) {
    add(in(name, "NOT IN", values));
  }

  public void addNotIn(String name, long[] values) {
    add(in(name, "NOT IN", values));
  }

  public void addNotIn(String name, Collection values) {
    add(in(name, "NOT IN", values));
  }

  public void addLIKE(String name, String pattern) {
    add(compare(name, "LIKE", pattern));
  }

  public void addNotLIKE(String name, String pattern) {
    add(compare(name, "NOT LIKE", pattern));
  }

  public void addIsNull(String name) {
    add(new Criterion(name + " IS NULL"));
  }

  public void addIsNotNull(String name) {
    add(new Criterion(name + " IS NOT NULL"));
  }

  public Criterion getNewCriterionForEqual(String name, Object value) {
    return compare(name, "=", value);
  }

  public Criterion getNewCriterionForNotEqual(String name, Object value) {
    return compare(name, "<>", value);
  }

  public Criterion getNewCriterionForLESSThan(String name, Object value) {
    return compare(name, "<", value);
  }

  public Criterion getNewCriterionForGREATERThan(String name, Object value) {
    return compare(name, ">", value);
  }

  public Criterion getNewCriterionForIn(String name, long[] values) {
    return in(name, "IN", values);
  }

  public Criterion getNewCriterionForLIKE(String name, String pattern) {
    return compare(name, "LIKE", pattern);
  }

  /**
   * 加入的条件用 AND 连接的 SQL 文本, 没有条件时为空串
   */
  public String toString() {
    // Fragments are joined with AND in insertion order, so addEqual("A", 1) then addIsNull("B")
    // gives A = 1 AND B IS NULL. Each fragment is appended as it is: or() output is already in
    // parentheses, but a raw Criterion passed to add is not wrapped.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < criterions.size(); i++) {
      sb.append(i > 0 ? " AND " : "").append(criterions.get(i));
    }
    return sb.toString();
  }

}

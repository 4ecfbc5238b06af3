/*
 * Exercises the Criteria query builder by hand. main creates one Test, whose constructor renders
 * an empty Criteria, then runs query1 and query2. Each of those fills a fresh Criteria, logs its
 * toString() after "sql:", and logs the elapsed wall-clock milliseconds. query1 calls every
 * single-condition add method in turn. query2 builds standalone criteria and combines them with
 * and/or before adding the result. No state passes between queries apart from the shared logger.
 */
package com.ai.appframe2.util.criteria;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Test {
  /**
   * Shared by the constructor and every query method for the "sql:" and "Time cost:" lines.
   */
  private static transient Log log = LogFactory.getLog(Test.class);

  public Test() {
    // Renders a Criteria with no conditions; the returned string is discarded and never logged.
    Criteria c = new Criteria();
    c.toString();

    log.info("start...");
  }

  /**
   * 测试1
   */
  public void query1() {
    // Timing starts before the Criteria is created, so the logged cost covers construction, every
    // add call and the final toString.
    long start = System.currentTimeMillis();
    Criteria c = new Criteria();
    //addEqual
    c.addEqual("addEqualtest1", 12.01);
    c.addEqual("addEqualtest2", 123);
    c.addEqual("addEqualtest3", 12.01111111);
    c.addEqual("addEqualtest4", 1111111111);
    c.addEqual("addEqualtest5", "woshiyanghua");
    c.addEqual("addEqualtest6", " woshiyanghua ");

    //addNotEqual
    c.addNotEqual("addNotEqualtest1", 12.01);
    c.addNotEqual("addNotEqualtest2", 123);
    c.addNotEqual("addNotEqualtest3", 12.01111111);
    c.addNotEqual("addNotEqualtest4", 1111111111);
    c.addNotEqual("addNotEqualtest5", "woshiyanghua");
    c.addNotEqual("addNotEqualtest6", " woshiyanghua ");

    //addGREATEREqual
    c.addGREATEREqual("addGREATEREqualtest1", 12.01);
    c.addGREATEREqual("addGREATEREqualtest2", 123);
    c.addGREATEREqual("addGREATEREqualtest3", 12.01111111);
    c.addGREATEREqual("addGREATEREqualtest4", 1111111111);
    // These conditions also take a Timestamp of the current time, so this part of the output
    // differs on every run.
    c.addGREATEREqual("addGREATEREqualtest5", new Timestamp(System.currentTimeMillis()));

    //addGREATERThan
    c.addGREATERThan("addGREATERThantest1", 12.01);
    c.addGREATERThan("addGREATERThantest2", 123);
    c.addGREATERThan("addGREATERThantest3", 12.01111111);
    c.addGREATERThan("addGREATERThantest4", 1111111111);
    c.addGREATERThan("addGREATERThantest5", new Timestamp(System.currentTimeMillis()));

    //addLESSEqual
    c.addLESSEqual("addLESSEqualtest1", 12.01);
    c.addLESSEqual("addLESSEqualtest2", 123);
    c.addLESSEqual("addLESSEqualtest3", 12.01111111);
    c.addLESSEqual("addLESSEqualtest4", 1111111111);
    c.addLESSEqual("addLESSEqualtest5", new Timestamp(System.currentTimeMillis()));

    //addLESSThan
    c.addLESSThan("addLESSThantest1", 12.01);
    c.addLESSThan("addLESSThantest2", 123);
    c.addLESSThan("addLESSThantest3", 12.01111111);
    c.addLESSThan("addLESSThantest4", 1111111111);
    c.addLESSThan("addLESSThantest5", new Timestamp(System.currentTimeMillis()));

    //addIn
    c.addIn("addIntest1", new int[] {
        12, 23, 34, 45, 56, 67
    });
    c.addIn("addIntest2", new long[] {
        12213, 2343, 4554645, 5675765
    });
    // The same one-element list holding a Long is reused by addIn and addNotIn below, next to the
    // int[] and long[] forms.
    ArrayList a = new ArrayList();
    a.add(new Long(121221));
    c.addIn("addIntest3", a);

    //addNotIn
    c.addNotIn("addNotIntest1", new int[] {
        12, 23, 34, 45, 56, 67
    });
    c.addNotIn("addNotIntest2", new long[] {
        12213, 2343, 4554645, 5675765
    });

    c.addNotIn("addNotIntest3", a);

    //addLIKE
    c.addLIKE("addLIKEtest1", " %cauherk% ");
    // The patterns carry their own % wildcards, once with surrounding spaces and once without.
    c.addLIKE("addLIKEtest2", "%cauherk%");

    //addNotLIKE
    c.addNotLIKE("addLIKEtest1", " %cauherk% ");
    // addNotLIKE reuses the addLIKEtest column names, so the output holds LIKE and NOT LIKE
    // conditions on the same two columns.
    c.addNotLIKE("addLIKEtest2", "%cauherk%");

    //addIsNotNull
    c.addIsNotNull("addIsNotNulltest1");

    //addIsNull
    c.addIsNull("addIsNulltest1");

    // This single toString call renders every condition added above.
    log.info("sql:" + c.toString());
    long end = System.currentTimeMillis();
    log.info("Time cost:" + (end - start) + "ms");
  }

  public void query2() {
    long start = System.currentTimeMillis();
    Criteria c = new Criteria();
    // The a3 and a6 criteria are created but not kept in variables, so they take no part in cc.
    Criteria.Criterion c1 = c.getNewCriterionForLESSThan("a1", 1);
    Criteria.Criterion c2 = c.getNewCriterionForGREATERThan("a2", 2);
    c.getNewCriterionForEqual("a3", 2);
    Criteria.Criterion c4 = c.getNewCriterionForIn("a4", new long[] {23,23434,45345,12});
    Criteria.Criterion c5 = c.getNewCriterionForNotEqual("a5", 5);
    c.getNewCriterionForLIKE("a6", "%cauherk%");
    // The grouping is (c1 and c2) or (c5 and c4); c5.and(c4) is evaluated first as the argument to
    // or.
    Criteria.Criterion cc = c1.and(c2).or(c5.and(c4));
    c.add(cc);
    log.info("sql:" + c.toString());
    long end = System.currentTimeMillis();
    log.info("Time cost:" + (end - start) + "ms");
  }

  public void query3() {
    long start = System.currentTimeMillis();

    long end = System.currentTimeMillis();
    log.info("Time cost:" + (end - start) + "ms");
  }

  public void query4() {
    long start = System.currentTimeMillis();

    long end = System.currentTimeMillis();
    log.info("Time cost:" + (end - start) + "ms");
  }

  public void query5() {
    long start = System.currentTimeMillis();

    long end = System.currentTimeMillis();
    log.info("Time cost:" + (end - start) + "ms");
  }

  public void query6() {
    long start = System.currentTimeMillis();

    long end = System.currentTimeMillis();
    log.info("Time cost:" + (end - start) + "ms");
  }

  public void query7() {
    long start = System.currentTimeMillis();

    long end = System.currentTimeMillis();
    log.info("Time cost:" + (end - start) + "ms");
  }

  public void query8() {
    long start = System.currentTimeMillis();

    long end = System.currentTimeMillis();
    log.info("Time cost:" + (end - start) + "ms");
  }

  /**
   * 执行查询
   */
  public static void main(String[] args) throws Exception {
    // Both queries run on the same instance, but each creates its own Criteria, so their logged
    // SQL is independent.
    Test c = new Test();
    c.query1();
    c.query2();
  }
}

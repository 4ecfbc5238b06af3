/*
 * Feeds counts into one stat manager, closes periods with statRun, and checks the per-period
 * items, the running total and the trimming to capacity; the manager is removed in finally so it
 * does not outlive the test.
 */
package com.ai.appframe2.monitor.stat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatManagerImplTest {

	/** MS3: counts roll up into one StatItem per period, split by parent, totals summed; the newest item is kept */
	@Test
	public void rollUp() {
		IStatManager stat = StatManagerFactory.getInstance().createStatManager("ms3", "Test", false);
		try {
			stat.addFetchNum(5, "a");
			stat.addSuccessNum(3, 30, "a");
			stat.addFailNum(1, 10, "b");
			// First period: fetch 5 and success 3 (time 30) on a, fail 1 (time 10) on b.
			stat.statRun();
			stat.statRun(); // an empty period adds no item
			stat.addSuccessNum(2, 20, "b");
			stat.statRun();

			StatItem[] items = stat.getStatItems();
			assertEquals(2, items.length);
			assertEquals(5, items[0].getTotal().getFetNum());
			assertEquals(3, items[0].getParent("a").getSucessNum());
			assertEquals(1, items[0].getParent("b").getFailNum());
			assertEquals(2, items[1].getParent("b").getSucessNum());
			StatItem.StatData total = stat.getTotalStatItem().getTotal();
			assertEquals(5, total.getFetNum());
			assertEquals(5, total.getSucessNum());
			assertEquals(1, total.getFailNum());
			// Spend time sums over all periods: 30 + 10 + 20 = 60.
			assertEquals(60, total.getSpendTime());

			// With capacity 2, three more periods of 101, 102 and 103 fetches leave only the last
			// two items, 103 being the newest.
			stat.setCapacity(2);
			for (int i = 1; i <= 3; i++) {
				stat.addFetchNum(100 + i, "a");
				stat.statRun();
			}
			items = stat.getStatItems();
			assertEquals(2, items.length);
			assertEquals(103, items[1].getTotal().getFetNum());
			assertEquals(103, stat.getLastStatItems(1)[0].getTotal().getFetNum());
		} finally {
			StatManagerFactory.getInstance().removeStatManager(stat);
		}
	}
}

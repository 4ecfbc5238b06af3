/*
 * Keeps a synchronized list of distinct strings and hands them out in turn: put skips duplicates,
 * and getByRoundRobin returns the item under a cursor and then advances it.
 */
package com.ai.appframe2.complex.service.impl.flying;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮询列表 (线程安全, 元素不重复)
 */
public class FlyingRoundRobin {
	private final List list = new ArrayList();
	private int index = 0;

	public synchronized void put(String item) {
		if (!list.contains(item)) {
			list.add(item);
		}
	}

	public synchronized Object getByRoundRobin() {
		if (list.isEmpty()) {
			return null;
		}
		// The wrap is lazy. With items a and b the calls return a, then b, then the cursor is at
		// 2, so it resets to 0 and a comes back. The same check catches a cursor left past the end
		// after remove shrinks the list.
		if (index >= list.size()) {
			index = 0;
		}
		return list.get(index++);
	}

	public synchronized void remove(String item) {
		list.remove(item);
	}

	public synchronized void clear() {
		list.clear();
		index = 0;
	}
}

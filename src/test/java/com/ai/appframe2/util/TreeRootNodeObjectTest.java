/*
 * Builds a forest from (id, parent) nodes added out of order and checks that children added before
 * their parent still land under it. Root nodes use parent 0.
 */
package com.ai.appframe2.util;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * MS11: a forest from (id, parent) nodes added in any order
 */
public class TreeRootNodeObjectTest {

	@Test
	public void buildsForestInAnyOrder() {
		TreeRootNodeObject forest = new TreeRootNodeObject();
		// Node 3 names parent 1 before 1 exists and is attached once 1 arrives.
		forest.addNode(new TreeNodeObject(3, 1, "c"));
		forest.addNode(new TreeNodeObject(1, 0, "a"));
		forest.addNode(new TreeNodeObject(2, 1, "b"));
		forest.addNode(new TreeNodeObject(4, 3, "d"));
		// Node 5's parent 9 arrives only on the next line.
		forest.addNode(new TreeNodeObject(5, 9, "e"));
		forest.addNode(new TreeNodeObject(9, 0, "f"));

		TreeNodeObject[] roots = forest.getRootChilds();
		assertEquals(2, roots.length);
		// Roots keep the order they were added: a (id 1), then f (id 9).
		assertEquals("a", roots[0].toString());
		assertEquals("f", roots[1].toString());
		TreeNodeObject[] underA = roots[0].getChilds();
		assertEquals(2, underA.length);
		// Children keep insertion order, so 3 comes before 2.
		assertEquals(3, underA[0].getId());
		assertEquals(2, underA[1].getId());
		assertEquals("d", underA[0].getChilds()[0].getValue());
		assertEquals(0, underA[1].getChilds().length);
		assertEquals(5, roots[1].getChilds()[0].getId());
	}
}

/*
 * Edits a set under a temporary root, saves it, and checks the reloaded copy. It then exercises
 * the BO-to-set mapping file in the same folder. The root and XML_CONFIG_PATH are static, so each
 * test resets the root afterwards.
 */
package com.ai.appframe2.set;

import static org.junit.Assert.*;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ai.appframe2.util.ResourceLoader;

/** DS2: a set edited and saved under a root folder reloads with the change; the BO to set mapping file. */
public class FieldTypeSetDBImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The root is static state; clearing it stops later tests from reading sets out of this
	 * deleted temporary folder.
	 */
	@After
	public void resetRoot() {
		ResourceLoader.setRootDir(null);
	}

	@Test
	public void savesAndReloads() throws Exception {
		File root = tmp.getRoot();
		// Copied to edit/Demo.set so the name edit.Demo resolves under the new root instead of the
		// classpath.
		FileUtils.copyURLToFile(getClass().getResource("/set/Demo.set"), new File(root, "edit/Demo.set"));
		ResourceLoader.setRootDir(root);
		FieldTypeSetDBImpl impl = FieldTypeSetDBFactory.getFieldTypeSetImpl("edit.Demo", "");
		assertEquals(2, impl.getFieldCount());
		impl.setTitle("Changed");
		impl.removeField("STATE");
		assertTrue(impl.saveToFile());
		// Dropping the cached set forces the next lookup to read the saved file.
		FieldTypeSetDBFactory.clearFieldTypeSet("edit.Demo");
		FieldTypeSetDBImpl again = FieldTypeSetDBFactory.getFieldTypeSetImpl("edit.Demo", "");
		assertEquals("Changed", again.getTitle());
		assertEquals(1, again.getFieldCount());
		// The remaining field is the disabled CODE; STATE was removed before saving.
		assertFalse(again.getField(0).getIsEnabled());
		assertEquals("OTHER_CODE", again.getField(0).getActBOAttrName("set.OtherBO"));

		FieldTypeSetDBFactory.XML_CONFIG_PATH = root.getPath() + File.separator;
		BOFieldMappImpl map = new BOFieldMappImpl(root.getPath() + File.separator + "BOFieldMAPPINGS.xml");
		assertTrue(map.addBOMappings("bo.A", "A.set"));
		// A set file can be mapped only once, so the second BO is refused.
		assertFalse(map.addBOMappings("bo.B", "A.set"));
		assertTrue(map.save());
		map.refresh();
		assertEquals(1, map.getBOMappingsCount());
		// The stored path gets a "SetXml\" prefix with a backslash whatever the platform
		// separator.
		assertEquals("SetXml\\A.set", map.getBOMappings(0).getFIELDSETFILEText());
		assertTrue(map.removeBOMappings("A.set", false));
		assertEquals(0, map.getBOMappingsCount());
	}
}

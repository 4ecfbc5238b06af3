package example;

import com.ai.appframe2.common.CorbaBoEngine;
import com.ai.appframe2.common.DataContainerInterface;

import java.util.ArrayList;
import java.util.List;

/** The engine of the BO example.Staff for CorbaDefaultAction: keeps what it is given. */
public class StaffEngine implements CorbaBoEngine {
	/**
	 * Static and never cleared here, so it grows across tests.
	 */
	public static final List SAVED = new ArrayList();

	/**
	 * A null array throws NullPointerException.
	 */
	public void save(DataContainerInterface[] dcs) {
		for (int i = 0; i < dcs.length; i++) {
			SAVED.add(dcs[i]);
		}
	}
}

/*
 * Service contract whose rowSet takes the calling user and a text prefix and returns a
 * CachedRowSet.
 */
package com.ai.appframe2.listdatasource.interfaces;

import javax.sql.rowset.CachedRowSet;

import com.ai.appframe2.privilege.UserInfoInterface;

/** The service that set/Service.ds calls. */
public interface IDemoSV {
	public CachedRowSet rowSet(UserInfoInterface user, String prefix) throws Exception;
}

/*
 * Collects the list data sources that fields refer to and gives each distinct source a unique
 * select name. Sources that compare equal share one entry. Same-named sources with different
 * parameters get numbered names. add fills the entry list and can record which entry each field
 * uses; the toString methods render entries through ListDataSourceField.
 */
package com.ai.appframe2.set;

import java.util.ArrayList;
import java.util.HashMap;

public class FieldTypeSetHeader {
  
  /**
   * Ordered ListDataSourceField entries; add keeps their select names distinct, compared ignoring
   * case.
   */
  private ArrayList listDataSource;
	public FieldTypeSetHeader() {
		listDataSource = new ArrayList();
	}

	/**
	 * Two fields match when their sources agree on name, dynamic flag and parameter count. Each
	 * parameter's name, type and value must also match in the same order; all string comparisons
	 * ignore case.
	 */
	private boolean equalPara(ListDataSourceField f1, ListDataSourceField f2) {
		if (f1.getLsSource() == null && f2.getLsSource() != null)
			return false;
		if (f1.getLsSource() != null && f2.getLsSource() == null)
			return false;
		if (!f1.getLsSource().getName().equalsIgnoreCase(
				(f2.getLsSource().getName())))
			return false;
		if (f1.getLsSource().getIsDynamic() != f2.getLsSource().getIsDynamic())
			return false;
		boolean rflag = true;
		if (f1.getLsSource().getParaCount() == f2.getLsSource().getParaCount()) {
			for (int i = 0; i < f1.getLsSource().getParaCount(); i++) {
				if (!f1.getLsSource().getParaName(i).equalsIgnoreCase(
						f2.getLsSource().getParaName(i))
						|| !f1.getLsSource().getParaType(i).equalsIgnoreCase(
								f2.getLsSource().getParaType(i))
						|| !f1.getLsSource().getParaValue(i)
								.equalsIgnoreCase(
										f2.getLsSource().getParaValue(i)))
					rflag = false;
			}
			return rflag;
		} else
			return false;
	}

	/**
	 * 添加一个lsource to 当前的属性对应的ListDataSourceField,同名但参数不同时分配一个新的select名称
	 * 
	 * @param aLsSource
	 * @param filedName
	 * @param list
	 * @return
	 */
	public String add(ListDataSourceDB aLsSource, String filedName, HashMap list) {
		if (aLsSource == null)
			return "";

		String sSelect = aLsSource.getName();

		// Only the part after the last dot becomes the select name, so "SYS.BO.STATE" gives
		// "STATE".
		sSelect = sSelect.substring(sSelect.lastIndexOf(".") + 1, sSelect
				.length());

		ListDataSourceField lf = new ListDataSourceField(aLsSource);

		boolean addFlag = true;
		int i = 0;
		int iInden = 1;
		String oriName = sSelect;
		// When an existing entry has the same select name but different parameters, the name
		// becomes oriName_1, oriName_2 and so on. The scan restarts from 0 so each new name is
		// checked against all entries. Example: if STATE and STATE_1 both exist with other
		// parameters, the new source gets STATE_2. An equal source reuses the existing entry and
		// its name.
		while (i < listDataSource.size()) {
			if (((ListDataSourceField) listDataSource.get(i)).getSelName()
					.equalsIgnoreCase(sSelect)) {
				if (equalPara(lf, (ListDataSourceField) listDataSource.get(i))) {
					addFlag = false;
					lf = (ListDataSourceField) listDataSource.get(i);
					break;
				} else {
					sSelect = oriName + "_" + (iInden++);
					i = 0;
				}
			} else
				i++;
		}
		if (addFlag) {
			lf.setSelName(sSelect);
			listDataSource.add(lf);
		}
		// The map links the field name to the reused or newly added entry.
		if (list!=null)
		list.put(filedName, lf);
		return sSelect;
	}

	/**
	 * 根据select Name,删除对应的ListDataSourceField
	 * 
	 * @param aSelect
	 * @return
	 */
	public boolean remove(String aSelect) {
		// Every entry whose select name matches, ignoring case, is targeted, and the result is
		// true whether or not anything matched.
		for (int i = 0; i < listDataSource.size(); i++) {
			if (((ListDataSourceField) listDataSource.get(i)).getSelName()
					.equalsIgnoreCase(aSelect))
				listDataSource.remove(i);
		}
		return true;
	}

	/**
	 * 根据select Name,返回对应ListDataSourceField的输出串
	 * 
	 * @param aSelect
	 * @return
	 */
	public String toString(String aSelect) {
		String sRe = "";
		// If several entries match, the last one's output wins; with no match the result is an
		// empty string.
		for (int i = 0; i < listDataSource.size(); i++) {
			if (((ListDataSourceField) listDataSource.get(i)).getSelName()
					.equalsIgnoreCase(aSelect))
				sRe = ((ListDataSourceField) listDataSource.get(i)).toString();
		}
		return sRe;

	}

	public String toString() {
		String sRe = "";
		for (int i = 0; i < listDataSource.size(); i++) {
			sRe += listDataSource.get(i).toString();
		}
		return sRe;
	}

	public static void main(String[] args) {
		FieldTypeSetHeader m = new FieldTypeSetHeader();
	}
}

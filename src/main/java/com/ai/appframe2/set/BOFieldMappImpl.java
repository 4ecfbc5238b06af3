/*
 * Keeps an in-memory ROOTINFO tree of mappings from BO names to field-set files and edits it by
 * adding, updating, removing and clearing entries, then writes the tree back with save. Each
 * stored file path is the given file name prefixed with SetXml\, and lookups compare names and
 * paths ignoring case. Every method first checks that root is set and reports false, 0 or null
 * when it is not; the no-argument constructor leaves it unset. Edits touch only memory until save
 * runs, and refresh drops them by reloading from the constructor's file.
 */
package com.ai.appframe2.set;

import com.ai.appframe2.set.MapConfigXml.BOMAPPINGS;
import com.ai.appframe2.set.MapConfigXml.ROOTINFO;
import com.borland.xml.toolkit.Outputter;

/**
 * <p>Description: BO与配置文件映射类</p>
 */

public class BOFieldMappImpl {
  /**
   * Mapping tree; null when the object is built with the no-argument constructor.
   */
  private ROOTINFO root;
  /**
   * Source file for refresh; only the file-name constructor sets it.
   */
  private String fileName;

  public BOFieldMappImpl() {
  }

  /**
   * 构造函数
   * @param aFileName String
   */
  public BOFieldMappImpl(String aFileName) {
    fileName = aFileName;
    // A null result is replaced with an empty tree so the object stays usable.
    root = ROOTINFO.unmarshal(aFileName);
    if (root == null)
      root = new ROOTINFO();
  }

  public BOFieldMappImpl(ROOTINFO aRoot) {
    root = aRoot;
  }

  /**
   * 新加BO和集合相关联
   * @param aBOName String
   * @param aFileName String
   * @return boolean
   */
  public boolean addBOMappings(String aBOName, String aFileName) {
    if (root == null)
      return false;
    boolean aFlag = true;
    // Scans every entry; a clash on either the BO name or the prefixed file path blocks the add.
    for (int i = 0; i < root.getBOMAPPINGSCount(); i++) {
      if (root.getBOMAPPINGS(i).getBONAMEText().
          toUpperCase().equalsIgnoreCase(aBOName)
          || root.getBOMAPPINGS(i).getFIELDSETFILEText().toUpperCase().
          equalsIgnoreCase("SetXml\\" + aFileName))
        aFlag = false;
    }
    if (aFlag) {
      BOMAPPINGS tmpMap = new BOMAPPINGS();
      tmpMap.setBONAMEText(aBOName);
      // For aFileName order.xml the stored path is SetXml\order.xml.
      tmpMap.setFIELDSETFILEText("SetXml\\" + aFileName);
      root.addBOMAPPINGS(tmpMap);
      return true;
    }
    else
      return false;

  }

  /**
   * 根据BO或者是集合文件真名删除BO和字段集关联
   * @param aBOName String
   * @param aBOFlag boolean 是BOname还是集合文件名
   * @return boolean
   */
  public boolean removeBOMappings(String aBOName, boolean aBOFlag) {
    if (root == null)
      return false;
    if (root.getBOMAPPINGSCount() == 0)
      return false;
    // aBOFlag chooses the match: true compares BO names, false compares the prefixed file path
    // built from aBOName.
    if (aBOFlag) {
      for (int i = 0; i < root.getBOMAPPINGSCount(); i++) {
        if (root.getBOMAPPINGS(i).getBONAMEText().equalsIgnoreCase(aBOName)) {
          // Only the first match is removed, then the method returns.
          root.removeBOMAPPINGS(i);
          return true;

        }
      }
      return false;
    }
    else {
      for (int i = 0; i < root.getBOMAPPINGSCount(); i++) {
        if (root.getBOMAPPINGS(i).getFIELDSETFILEText().equalsIgnoreCase(
            "SetXml\\" + aBOName)) {
          root.removeBOMAPPINGS(i);
          return true;
        }
      }
      return false;
    }
  }

  /**
   * 根据编号删除BO和字段集关联
   * @param aIndex int
   * @return boolean
   */
  public boolean removeBOMappings(int aIndex) {
    if (root == null)
      return false;
    // An index outside 0 to count-1 returns false without touching the tree.
    if (0 > aIndex || aIndex >= root.getBOMAPPINGSCount())
      return false;
    root.removeBOMAPPINGS(aIndex);
    return true;
  }

  /**
   * 将XML对象和文件进行同步
   * @return boolean
   */
  public boolean save() {
    if (root == null)
      return false;
    try {
      // Uses a two-space indent and GB2312 encoding; the output path is fixed under
      // XML_CONFIG_PATH, not the file given to the constructor.
      Outputter outP = new Outputter("  ", "GB2312");
      root.marshal(FieldTypeSetDBFactory.XML_CONFIG_PATH + "BOFieldMAPPINGS.xml",outP);
    }
    catch (Exception e) {
      // Any write failure is reported only as false.
      return false;
    }
    return true;
  }

  public boolean clearBOMappings() {
    if (root == null)
      return false;
    root.clearBOMAPPINGSList();
    return true;
  }

  public int getBOMappingsCount() {
    if (root == null)
      return 0;
    else
      return root.getBOMAPPINGSCount();
  }

  public BOMAPPINGS getBOMappings(int aIndex) {
    if (root == null)
      return null;
    else
      return root.getBOMAPPINGS(aIndex);
  }

  public BOMAPPINGS[] getBOMappings() {
    if (root == null)
      return null;
    else
      return root.getBOMAPPINGS();
  }

  /**
   * 刷新对象
   */
  public void refresh() {
    // Only instances built from a file name reload; the tree is replaced with whatever unmarshal
    // returns, dropping unsaved edits.
    if (fileName != null && !"".equals(fileName))
      root = ROOTINFO.unmarshal(fileName);
  }

  /**
   * 设置BO名字对应的字段文件名称
   * @param aBOName String
   * @param aFileName String
   * @param isCreate boolean
   */
  public void setBOMapping(String aBOName, String aFileName, boolean isCreate) {
    if (root == null)
      return;
    boolean aFlag = false;
    // Every entry with a matching BO name is updated, not just the first.
    for (int i = 0; i < root.getBOMAPPINGSCount(); i++) {
      if (root.getBOMAPPINGS(i).getBONAMEText().equalsIgnoreCase(aBOName)) {
        aFlag = true;
        root.getBOMAPPINGS(i).setFIELDSETFILEText("SetXml\\" +
            aFileName);
      }
    }
    // Adding goes through addBOMappings, which still refuses when the prefixed file path is
    // already mapped to another BO.
    if (! (aFlag) && isCreate)
      addBOMappings(aBOName, aFileName);
    return;
  }
  }

/*
 * Describes one field of a field set: its identity, data types, default edit type and value,
 * visibility and ordering flags, links to BO attributes, two list data sources and a list of
 * active BOs. Title and default value are passed through the locale resources named by i18nRes on
 * first read and cached, so later setter calls do not change what those getters return. The
 * active-BO list is created on the first add and keeps names unique ignoring case. Most string
 * setters turn null into an empty string, and clones builds a copy that shares data types, sources
 * and edit type but clones each active BO.
 */
package com.ai.appframe2.set;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.util.ArrayList;
import java.util.List;

public class FieldTypeDBImpl implements FieldTypeDB{
  /**
   * Resource name used to localise title and default value; null or empty means the raw strings
   * are returned.
   */
  private String i18nRes = null;
  private String id = "";
  private String idNumber = "";
  private String name = "";
  private String title = "";
  /**
   * Cache for getTitle; stays null until the first call, then holds the localised or raw title.
   */
  private String i18nTitle = null;
  private EditType defaultEditType = null;
  private DataTypeDB idDataType = null;
  private DataTypeDB dataType = null;
  private String authority = "";
  private boolean isNull = false;
  private boolean isPk = false;
  private String defaultId = "";
  private String defaultValue = "";
  /**
   * Cache for getDefaultValue, filled on the first call in the same way as i18nTitle.
   */
  private String i18nDefaultValue = null;
  private String boName = "";
  private String boAttrName = "";
  private String boDisplayAttrName = "";
  private boolean isEnabled = true;
  private String actBOName = "";
  private String actBOAttrName = "";
  private String linkOpName = "";
  private boolean isVisibled = false;
  /**
   * Ordering value for display; starts at 100 unless setDisplaySeq changes it.
   */
  private int displaySeq = 100;
  private boolean isGridVisible = true;
  private boolean isFormVisible = true;
  private boolean isNewFormVisible = true;

  /**
   * Held as the concrete class because the setters cast to it; the list getters below delegate to
   * it and fall back to an empty string, false or 0 when it is null.
   */
  private ListDataSourceDBImpl listSourceImpl = null;
  private ListDataSourceDBImpl childSourceImpl = null;

  /**
   * Active BOs as ActBODB items; stays null until addActBO first succeeds, and every reader checks
   * for null.
   */
  private List m_ActBOList = null;

  public FieldTypeDBImpl(String i18nRes){
      this.i18nRes = i18nRes;
  }

  public void setId(String aID)
  {
   id = aID;
  }
  public void setName(String aName){
    // Null becomes an empty string so getName can call toUpperCase without a null check.
    name = aName==null?"":aName;
  }
  public void setTitle(String aTitle){
    title = aTitle==null?"":aTitle;
  }
  public void setDefaultEditType(EditType aEditType){
    defaultEditType = aEditType;
  }
  public boolean setDefaultEditType(String aEditTypeName){
    // Always replaces the edit type and reports true.
    defaultEditType = new EditTypeDBImpl(aEditTypeName);
    return true;
  }
  public void setIDDataType(String aTypeName, String aMaxLen, String aDec){
    idDataType = new DataTypeDBImpl(aTypeName, aMaxLen, aDec);
  }
  public void setIDDataType(DataTypeDB aDataType){
    idDataType = aDataType;
  }
  public void setDataType(String aTypeName, String aMaxLen, String aDec){
    dataType = new DataTypeDBImpl(aTypeName, aMaxLen, aDec);
  }
  public void setDataType(DataTypeDB aDataType){
    dataType = aDataType;
  }
  public void setAuthority(String aSt){
    authority = aSt==null?"":aSt;
  }
  public void setIsNull(boolean aFlag){
   isNull = aFlag;
  }
  public void setIsPk(boolean aFlag){
    isPk = aFlag;
  }
  public void setDefaultId(String aId){
    defaultId = aId==null?"":aId;
  }
  public void setDefaultValue(String aValue){
    defaultValue = aValue==null?"":aValue;
  }
  public String getId(){
    return id;
  }
  public String getIdNumber(){
    return idNumber;
  }
  public void setIdNumber(String value){
    idNumber = value;
  }
  public String getName(){
    // Stored as given but returned upper-cased, so a name set as orderId reads back as ORDERID.
    return name.toUpperCase();
  }
  public String getTitle(){
    // Once cached, the title stays fixed; a later setTitle is not seen by this getter.
    if(i18nTitle != null)
        return i18nTitle;
    if (i18nRes != null && !"".equals(i18nRes)) {
        try {
            // The raw title is the lookup key into the i18nRes resource.
            i18nTitle = AppframeLocaleFactory.getResource(i18nRes,  title);
        }
        catch (Throwable t) {
            System.out.println("set.Field.Title i18n fault: " +  t.getMessage());
            i18nTitle = title;
        }
    }
    else
        i18nTitle = title;
    return i18nTitle;
  }
  public String getOrignialTitle() {
      return title;
  }
  public EditType getDefaultEditType(){
    return defaultEditType;
  }

  public DataTypeDB getIDDataType(){
    return idDataType;
  }

  public DataTypeDB getDataType(){
    return dataType;
  }

  public String getAuthority(){
    return authority;
  }

  public boolean getIsNull(){
    return isNull;
  }

  public boolean getIsPk(){
    return isPk;
  }

  public String getDefaultId(){
    return defaultId;
  }
  public String getDefaultValue(){
        // Same caching as getTitle: the first result, localised or raw, is returned from then on.
        if(i18nDefaultValue != null)
            return i18nDefaultValue;
        if (i18nRes != null && !"".equals(i18nRes)) {
            try {
                i18nDefaultValue = AppframeLocaleFactory.getResource(i18nRes, defaultValue);
            }
            catch (Throwable t) {
                System.out.println("set.Field.defaultValue i18n fault: " + t.getMessage());
                i18nDefaultValue = defaultValue;
            }
        }
        else
            i18nDefaultValue = defaultValue;
        return i18nDefaultValue;
    }
  public String getListDataSourceName(){
    if(listSourceImpl != null)
        return listSourceImpl.getName();
    else
     return "";
  }
  public String getListSourceDisAttrName(){
    if(listSourceImpl != null)
        return listSourceImpl.getDisAttrName();
    else
     return "";
  }
  public String toString(){
    return getName();
  }
 public boolean getIsListDataSourceDynamic(){
   if(listSourceImpl != null)
    return listSourceImpl.getIsDynamic();
   else
    return false;
  }
  public boolean getIsListSourceReferDis(){
    if(listSourceImpl != null)
     return listSourceImpl.isReferToDis();
    else
     return false;
  }
  public int getListDataParaCount(){
    if(listSourceImpl != null)
     return listSourceImpl.getParaCount();
    else
     return 0;
  }
  public String getListDataParaName(int i){
    if(listSourceImpl != null)
     return listSourceImpl.getParaName(i);
    else
     return "";
  }
  public String getListDataParaType(int i){
   if(listSourceImpl != null)
     return listSourceImpl.getParaType(i);
   else
     return "";
  }
  public String getListDataParaValue(int i){
   if(listSourceImpl != null)
     return listSourceImpl.getParaValue(i);
    else
     return "";
  }
  public String getListDataParaRemark(int i){
    if(listSourceImpl != null)
     return listSourceImpl.getParaRemark(i);
    else
     return "";
  }

  /**
   * 取字段所关联的BO属性
   * @return String
   */
  public String getBOAttrName(){
   return boAttrName;
  }

  /**
   * 取字段对应的属性描述字段
   * @return String
   */
  public String getBODisplayAttrName(){
   return boDisplayAttrName;
  }

  /**
   * 设置字段对应的属性描述字段
   * @param aAttrName String
   */
  public void setBODisplayAttrName(String aAttrName){
    boDisplayAttrName = aAttrName==null?"":aAttrName;
  }

  /**
   * 设置字段所关联的BO属性
   * @param aAttrName String
   */
  public void setBOAttrName(String aAttrName){
    boAttrName = aAttrName==null?"":aAttrName;
  }

  /**
   * 取字段关联的bo名字
   * @return String
   */
  public String getBOName(){
   return boName;
  }
  public void setBOName(String aBOName){
    boName = aBOName==null?"":aBOName;
  }

  /**
   * 得到列表数据源业务对象的接口，需要强制转换才能取到数据源中的值
   * @return ListDataSourceDB
   */
  public ListDataSourceDB getListDataSource(){
    return listSourceImpl;
  }

  /**
   * 置数据源
   * @param aListSource ListDataSourceDB
   */
  public void setListDataSource(ListDataSourceDB aListSource){
   // Any non-null source must be a ListDataSourceDBImpl, or the cast throws ClassCastException.
   if(aListSource != null)
    listSourceImpl = (ListDataSourceDBImpl)aListSource;
   else
    listSourceImpl = null;
  }

  public String toXmlString(){
    String sRe = "";
    return sRe;
  }

  /**
   * 字段是否可用
   * @return boolean
   */
  public boolean getIsEnabled(){
    return isEnabled;
  }
  public void setIsEnabled(boolean aFlag){
    isEnabled = aFlag;
  }
  public ListDataSourceDB getChildListSource () {
    return this.childSourceImpl;
  }
  public void setChildListSource (ListDataSourceDB childListSource) {
   // Same cast rule as setListDataSource.
   childSourceImpl = (childListSource==null)?null:
                             (ListDataSourceDBImpl)childListSource;
  }
  public String getChildSourceName() {
    return (childSourceImpl != null) ? childSourceImpl.getName(): "";
  }
 public String getChildSourceDisAttrName () {
     return (childSourceImpl != null) ? childSourceImpl.getDisAttrName(): "";
  }
  public boolean getIsChildSourceDynamic(){
   return (childSourceImpl != null) ? childSourceImpl.getIsDynamic() : false;
  }
  public int getChildSourceParaCount(){
     return (childSourceImpl != null) ? childSourceImpl.getParaCount() : 0;
  }
  public String getChildSourceParaName(int i){
    return (childSourceImpl != null) ? childSourceImpl.getParaName(i) : "";
  }
  public String getChildSourceParaType(int i){
    return (childSourceImpl != null) ? childSourceImpl.getParaType(i) : "";
  }
  public String getChildSourceParaValue(int i){
      return (childSourceImpl != null) ? childSourceImpl.getParaValue(i) : "";
   }

  public String getLinkOpName(){
    return linkOpName;
  }
  public void setLinkOpName(String aLinkOpName){
    linkOpName = aLinkOpName==null?"":aLinkOpName;
  }
  public int getDisplaySeq(){
    return displaySeq;
  }
  public boolean isGridVisible(){
    return isGridVisible;
  }
  public boolean isFormVisible(){
    return isFormVisible;
  }
  public void setDisplaySeq(int aSeq){
    displaySeq = aSeq;
  }
  public void setGridVisible(boolean aVisibleFlag){
    isGridVisible = aVisibleFlag;
  }
  public void setFormVisible(boolean aVisibleFlag){
    isFormVisible = aVisibleFlag;
  }
  public boolean isNewFormVisible(){
    return isNewFormVisible;
  }
  public void setNewFormVisible(boolean aVisibleFlag){
    isNewFormVisible = aVisibleFlag;
  }
  /**
   * 得到所有的活动对象名字
   * @return String[]
   */
  public String[] getActBONames(){
    // Returns null, not an empty array, when no active BO was ever added; each entry comes from
    // the item's toString, which is its name for ActBODBImpl.
    String[] sRe = null;
    if (m_ActBOList != null){
      sRe = new String[m_ActBOList.size()];
      for (int i=0;i<m_ActBOList.size();i++){
        sRe[i] = ((ActBODB)m_ActBOList.get(i)).toString();
      }
      return sRe;
    }
    return sRe;
  }
  /**
   * 得到所有的关联的属性名
   * @return String[]
   */
  public String[] getActBOAttrNames(){
    String[] sRe = null;
    if (m_ActBOList != null){
      sRe = new String[m_ActBOList.size()];
      for (int i=0;i<m_ActBOList.size();i++){
        // Each entry is name$attr, for example ORDER$ID.
        sRe[i] = ((ActBODB)m_ActBOList.get(i)).getAttrFullName();
      }
      return sRe;
    }
    return sRe;
  }
  /**
   * 得到所有的数目
   * @return int
   */
  public int getActBOCount(){
    int iRe = 0;
    if(m_ActBOList != null)
      iRe = m_ActBOList.size();
    return iRe;
  }
  /**
   * 得到第i个活动对象，超出范围返回null
   */
  public ActBODB getActBO(int i){
    ActBODB re = null;
    // A negative or out-of-range index, or a missing list, gives null rather than an exception.
    if(m_ActBOList != null && i >= 0 && i < m_ActBOList.size())
      re = (ActBODB)m_ActBOList.get(i);
    return re;
  }
  /**
   * 取活动对象列表中第i个BO的名字，如果超出范围，将返回空。
   * @param i int
   * @return String
   */
  public String getActBOName(int i){
    String sRe = "";
    if(m_ActBOList != null && i >= 0 && i < m_ActBOList.size()){
      sRe = m_ActBOList.get(i).toString();
    }
    return sRe;
  }
  /**
 * 取活动对象列表中第i个BO的关联属性名字，如果超出范围，将返回空。
 * @param i int
 * @return String
 */
public String getActBOAttrName(int i){
  String sRe = "";
  if(m_ActBOList != null && i >= 0 && i < m_ActBOList.size()){
    sRe = ((ActBODB)m_ActBOList.get(i)).getAttr();
  }
  return sRe;
}
  /**
     * 按名字（不区分大小写）查找活动对象，没有找到返回null
     * @param aActBOName
     * @return
     */
    private ActBODB getActBOObj(String aActBOName){
      // Linear scan that returns the first item whose name matches ignoring case; addActBO relies
      // on it to reject duplicates.
      ActBODB re = null;
      if (m_ActBOList != null){
        for (int i=0;i<m_ActBOList.size();i++){
          ActBODB tmpAct = (ActBODB)m_ActBOList.get(i);
          if(tmpAct.getName().equalsIgnoreCase(aActBOName)){
            re = tmpAct;
            break;
          }
        }
      }
      return re;
    }
  /**
 * 取所有活动对象列表中指定BO名字的关联字段的字段名，没有找到，返回空。
 * @param aActBOName
 * @return String
 */
  public String getActBOAttrName(String aActBOName){
    String sRe = "";
    ActBODB tmpAct = getActBOObj(aActBOName);
    if(tmpAct != null)
      sRe = tmpAct.getAttr();
    return sRe;
  }
  /**
   * 增加一个活动对象。
   * @param aActBO ActBODB
   */
  public void addActBO(ActBODB aActBO){
    // Null items are dropped, which keeps the list free of nulls for getActBO and clones.
    if(aActBO == null)
      return;
    if (m_ActBOList == null){
      m_ActBOList = new ArrayList();
      m_ActBOList.add(aActBO);
    }else{
      // A name already present in any case form is ignored silently, so adding Order after ORDER
      // leaves one entry.
      if(getActBOObj(aActBO.getName()) != null)
        return;
      m_ActBOList.add(aActBO);
    }
  }
  /**
   * 根据在BO列表中的编号删除一个BO
   * @param i int
   * @return boolean 成功返回true，否则false
   */
  public boolean removeActBO(int i){
    if (m_ActBOList == null)
      return false;
    if(i >= 0 && i < m_ActBOList.size()){
      m_ActBOList.remove(i);
      return true;
    }
    return false;
  }
  /**
   * 根据活动对象的名字删除对象
   * @param aActBOName String
   * @return boolean 成功删除返回true，否则false
   */
  public boolean removeActBO(String aActBOName){
    ActBODB tmpAct = getActBOObj(aActBOName);
    if(tmpAct == null)
      return false;
    // Removes the exact object found by the name search.
    m_ActBOList.remove(tmpAct);
    return true;
  }

  /**
   * 按旧名字更新活动对象，找不到时按isCreate决定是否新增
   * @param aActBO ActBODB
   * @param aOldName String
   * @param isCreate boolean
   * @return boolean
   */
  public boolean setActBO(ActBODB aActBO, String aOldName, boolean isCreate){
    if(aActBO == null)
      return false;
    // With no list yet there is nothing to rename; the result tells whether the item was added.
    if(m_ActBOList == null){
      if(isCreate)
        addActBO(aActBO);
      return isCreate;
    }
    String tmpOldName = "";
    // A null or empty old name means the item is matched by its own new name, turning the call
    // into an in-place update.
    if (aOldName == null || aOldName.equals(""))
      tmpOldName = aActBO.getName();
    else
      tmpOldName = aOldName;
    // Items must be ActBODBImpl for this cast; the found item is edited in place so it keeps its
    // position. Example: old name ORDER and a new item named CUST with attr ID turn the ORDER
    // entry into CUST with attr ID.
    ActBODBImpl tmpAct = (ActBODBImpl)getActBOObj(tmpOldName);
    if(tmpAct != null){
      tmpAct.setName(aActBO.getName());
      tmpAct.setAttr(aActBO.getAttr());
    }else{
      if(isCreate)
        addActBO(aActBO);
    }
    // Once the list exists, returns true whether or not an item was found or created.
    return true;
  }

  /**
   * 复制本身
   * @return FieldTypeDB
   */
  public FieldTypeDB clones(){
    // Data types, edit type and both list sources are shared by reference, while each active BO is
    // cloned.
    FieldTypeDBImpl reObj = new FieldTypeDBImpl(i18nRes);
    // getName is upper-cased, so the copy stores the upper-case form.
    reObj.setName(getName());
    reObj.setBOName(getBOName());

    if (getDataType() != null)
      reObj.setDataType(getDataType());
    if (getIDDataType() != null)
      reObj.setIDDataType(getIDDataType());
    reObj.setAuthority(getAuthority());
    reObj.setBOAttrName(getBOAttrName());
    reObj.setBODisplayAttrName(getBODisplayAttrName());
    reObj.setDisplaySeq(getDisplaySeq());
    reObj.setFormVisible(isFormVisible());
    reObj.setGridVisible(isGridVisible());
    reObj.setNewFormVisible(isNewFormVisible());
    reObj.setDefaultId(getDefaultId());
    // The copy receives the already-localised default value, which its own getDefaultValue then
    // uses as the lookup key, since it has the same i18nRes.
    reObj.setDefaultValue(getDefaultValue());
    if ( getChildListSource() != null) {
        ListDataSourceDB tmpLS = getChildListSource();
        reObj.setChildListSource(tmpLS);
     }
    if(getDefaultEditType() != null)
      reObj.setDefaultEditType(getDefaultEditType());
    // Cloned items go through addActBO, so the copy's list is created only when at least one item
    // exists, and null clones are skipped.
    for (int i = 0;i<getActBOCount(); i++){
      ActBODB tmpAct = null;
      if(getActBO(i) != null)
        tmpAct = getActBO(i).clones();
      reObj.addActBO(tmpAct);
    }
    // The raw title is copied so the copy does its own localisation on first read.
    reObj.setTitle(getOrignialTitle());
    reObj.setId(getId());
    reObj.setIsEnabled(getIsEnabled());
    reObj.setIsNull(getIsNull());
    reObj.setIsPk(getIsPk());
    reObj.setLinkOpName(getLinkOpName());
    if(getListDataSource() != null)
      reObj.setListDataSource(getListDataSource());
    return reObj;
  }
}

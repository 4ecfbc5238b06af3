/*
 * Holds the definition of one operator: name, title, type, action, BO name and BO operation, jump
 * view and model, enabled and row-set flags, default edit type, and an array of parameter
 * definitions. Plain setters and getters store and return these fields. The parameter array is
 * never changed in place: each add, set, remove or clear copies it into an ArrayList, applies the
 * change and stores a newly built array, so an array obtained earlier from getParameters() keeps
 * its old contents. Set, clear and removal by object or index return false when there is no array
 * or it is empty; the add methods start a new array in that case.
 */
package com.ai.appframe2.set;

import java.util.ArrayList;
import java.util.Arrays;

public class OperatorDBImpl implements OperatorDB {
    public OperatorDBImpl() {
    }
    //名称
    private String name;

    //显示名称
    private String title;

    //参数对象
    private OpParameterDB[] opParameterArray;

    //默认编辑类型
    private EditType defaultEditType;

    private String type;

    private String action;

    private String boName;

    private String boOpName;

    private boolean isEnabled;

    private boolean isRowSetAction;

    private String jumpView;

    private String jumpModel;

    public boolean setName(String aName) {
        name = aName;
        return true;
    }

    public String getJumpModel() {
        return this.jumpModel;
    }

    public String getJumpView() {
        return this.jumpView;
    }

    public void setJumpView(String aViewName) {
        this.jumpView = aViewName;
    }

    public void setJumpModel(String aModel) {
        this.jumpModel = aModel;
    }

    public boolean setTitle(String aTitle) {
        title = aTitle;
        return true;
    }

    public boolean setParameters(OpParameterDB[] aPa) {
        opParameterArray = aPa;
        return true;
    }

    public boolean setDefaultEditType(EditType aType) {
        defaultEditType = aType;
        return true;
    }

    /**
     * Returns false when there is no array to replace into. Otherwise an index outside 0..length-1
     * makes ArrayList.set throw IndexOutOfBoundsException rather than return false.
     */
    public boolean setParameter(int aIndex, OpParameterDB aPa) {
        if (opParameterArray == null || opParameterArray.length == 0) {
            return false;
        }
        ArrayList tmpList = new ArrayList(Arrays.asList(opParameterArray));
        tmpList.set(aIndex, aPa);
        opParameterArray = (OpParameterDB[])tmpList.toArray(new OpParameterDB[]{});
        return true;
    }

    /**
     * A null or empty array starts a fresh list, so the first call yields a one-element array. A
     * null argument is appended like any other.
     */
    public boolean addParameter(OpParameterDB aPa) {
        ArrayList tmpList = null;
        if (opParameterArray == null || opParameterArray.length == 0) {
            tmpList = new ArrayList();
        }else{
            tmpList = new ArrayList(Arrays.asList(opParameterArray));
        }
        tmpList.add(aPa);
        opParameterArray = (OpParameterDB[]) tmpList.toArray(new OpParameterDB[]{});
        return true;
    }

    /**
     * Same as the other add, but the appended entry is a new OpParameterDBImpl built from the
     * seven strings in the order given.
     */
    public boolean addParameter(String aPName,String aPValue,String aType,String aCommand,String aArg,String aArgRemark,String aComRemark){
        ArrayList tmpList = null;
        if (opParameterArray == null || opParameterArray.length == 0) {
            tmpList = new ArrayList();
        }else{
            tmpList = new ArrayList(Arrays.asList(opParameterArray));
        }
        tmpList.add(new OpParameterDBImpl(aPName,aPValue,aType,aCommand,aArg,aArgRemark,aComRemark));
        opParameterArray = (OpParameterDB[]) tmpList.toArray(new OpParameterDB[]{});
        return true;
    }
    /**
     * Removes the first entry equal to aPa by equals; the result is true even when nothing matched
     * and the contents are unchanged.
     */
    public boolean removeParameter(OpParameterDB aPa) {
        if (opParameterArray == null || opParameterArray.length == 0) {
          return false;
        }
        ArrayList tmpList = new ArrayList(Arrays.asList(opParameterArray));
        tmpList.remove(aPa);
        opParameterArray = (OpParameterDB[]) tmpList.toArray(new OpParameterDB[]{});
        return true;
    }
    public boolean removeParameter(String aName) {
        return true;
    }
    /**
     * The entry at aIndex is dropped and later ones shift down: with three parameters,
     * removeParameter(1) leaves an array of two holding the former entries 0 and 2. An
     * out-of-range index throws IndexOutOfBoundsException.
     */
    public boolean removeParameter(int aIndex) {
        if (opParameterArray == null || opParameterArray.length == 0) {
          return false;
        }
        ArrayList tmpList = new ArrayList(Arrays.asList(opParameterArray));
        tmpList.remove(aIndex);
        opParameterArray = (OpParameterDB[]) tmpList.toArray(new OpParameterDB[]{});
        return true;
    }
    /**
     * On success the field becomes a zero-length array, not null, so getParameterCount returns 0
     * and a second call returns false.
     */
    public boolean cleraParameter(){
        if (opParameterArray == null || opParameterArray.length == 0) {
          return false;
        }
        ArrayList tmpList = new ArrayList(Arrays.asList(opParameterArray));
        tmpList.clear();
        opParameterArray = (OpParameterDB[]) tmpList.toArray(new OpParameterDB[]{});
        return true;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Unlike setParameter and removeParameter(int), an index outside the array gives null instead
     * of an exception.
     */
    public OpParameterDB getParameters(int aIndex) {
        if (opParameterArray == null || opParameterArray.length == 0) {
            return null;
        }
        if (aIndex < 0 || aIndex >= opParameterArray.length) {
          return null;
        }
        return opParameterArray[aIndex];
    }

    /**
     * Returns the stored array itself, which is null until parameters are set or added.
     */
    public OpParameterDB[] getParameters() {
        return opParameterArray;
    }

    public EditType getDefaultEditType() {
        return defaultEditType;
    }

    public String getType(){
        return type;
    }

    public String getAction(){
        return action;
    }

    public void setType(String aType){
        this.type = aType;
    }

    public void setAction(String aAction){
        this.action = aAction;
    }

    public boolean getIsEnabled(){
        return this.isEnabled;
    }

    public void setIsEnabled(boolean aFlag){
        this.isEnabled = aFlag;
    }

    /**
     * Treats a null array as zero parameters.
     */
    public int getParameterCount(){
        if(opParameterArray == null){
            return 0;
        }
        return opParameterArray.length;
    }

    /**
     * Shows only the name, so it returns null when no name has been set.
     */
    public String toString(){
        return getName();
    }

    public String getBOName() {
        return boName;
    }

    public String getBOOPName() {
        return boOpName;
    }

    public void setBOName(String aName) {
        boName = aName;
    }

    public void setBOOPName(String aName) {
        boOpName = aName;
    }

    public boolean isRowSetAction() {
        return isRowSetAction;
    }

    public void setIsRowSetAction(boolean aRowSetActionFlag) {
        isRowSetAction = aRowSetActionFlag;
    }
}

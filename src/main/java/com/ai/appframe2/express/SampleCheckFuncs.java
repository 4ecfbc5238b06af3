/*
 * Static check functions called from expressions. checkPP tests whether two brand ids are equal,
 * and checkJF compares a points value against bounds chosen by a type code.
 */
package com.ai.appframe2.express;

/**
 * 业务规则计算法则，赋值，返回真假值
 */
public class SampleCheckFuncs {
	
	/**
	 * 品牌匹配
	 */
	public static boolean checkPP(long currentPPId, long groupId){
		if(currentPPId==groupId){
			return true;
		}
		return false;
	}
	
	public static boolean checkJF(int type,long currentJF,long value,long value2) throws Exception{
		// Type 1 means at least value, 2 means at most value, and 3 means the inclusive range
		// value..value2. For example, type 3 with 250, 200, 500 is true. value2 is read only for
		// type 3.
		if(type==1){
			if(currentJF>=value){
				return true;
			}
			else{
				return false;
			}
		}
		else if(type==2){
			if(currentJF<=value){
				return true;
			}
			else{
				return false;
			}
		}
		else if(type==3){
			if(currentJF>=value && currentJF<=value2){
				return true;
			}
			else{
				return false;
			}
		}
		else
		{
			// Any other type code throws.
			throw new Exception("Do not know the type of billing to determine:" + type );
		}
	}
	
	
}

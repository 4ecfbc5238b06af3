/*
 * Exercises reflective method lookup. main asks ExpressDataType.findMethod for abc with a TestBase
 * argument type, then prints the declaring class, name and parameter types of the method it
 * returns.
 */
package com.ai.appframe2.express;

import java.lang.reflect.Method;

public class TestData extends TestBase{
	/**
	 * Static, so each constructor call overwrites it for all instances.
	 */
	public static String sName = "tester";
	public String name = "sampleuser";
	
	public TestData(String aName,String ss){
		name = aName;
		sName = ss;
	}
	
	/**
	 * Prints a trace line and always returns 1000.
	 */
	public long abc(TestData b){
		System.out.println("execute TestData.abc");
		return 1000;
	}
	
	public static void main(String[] args) {
		TestData t = new TestData("ssss","s");
		t.abc(new TestBase());
		Method m = ExpressDataType.findMethod(TestData.class,"abc",new Class[]{TestBase.class},true,false);
		String s = "su :" + m.getDeclaringClass().getName() + "："+ m.getName() + "(";
		Class[] ps = m.getParameterTypes();
		for(int i=0;i<ps.length;i++){
			if(i>0) s+= ",";
			s+=ps[i].getName();
		}
		s+= ")";
		System.out.println(s);
	}
}

package com.ai.appframe2.express;

/**
 * TestData 的父类: ExpressDataType 按参数类型查找方法的示例
 */
public class TestBase {
	public long abc(TestBase b){
		System.out.println("execute TestBase.abc");
		return 100;
	}
}

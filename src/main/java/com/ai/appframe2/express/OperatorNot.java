/*
 * Logical negation. It takes one operand and returns its inverse as a boolean ConditionData, and
 * rejects any operand whose type is neither Boolean nor boolean.
 */
package com.ai.appframe2.express;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

class OperatorNot extends Operator {
    public OperatorNot(String name) {
        this.name = name;
    }

    /**
     * Only the first operand is used; any further ones are ignored.
     */
    public ConditionData execute(Operation parent, ConditionData[] list)
        throws Exception {
        return execute(parent, list[0]);
    }

    /**
     * 直接从运算单元取数据运算 逻辑取反
     */
    public ConditionData execute(Operation parent, ConditionData op)
        throws Exception {
        ConditionData result = null;
        // The check uses the operand's declared type from getType, not the runtime class of its
        // value.
        Class opClass = op.getType(parent);
        if (Boolean.class.equals(opClass) || boolean.class.equals(opClass)) {
            boolean r = !((Boolean) op.getObject(parent)).booleanValue();
            result = new ConditionData(new Boolean((r)), boolean.class);
            return result;
        }

        // Any other type fails with a message naming that type and this operator's name.
        String msg = AppframeLocaleFactory.getResource(
                "com.ai.appframe2.express.Operator.no_oper", new String[] {opClass.getName(), name});
        throw new Exception(this.getClass().getName() + ".execute() " + msg);
    }
}

/*
 * Turns the WHERE clause of a restricted SQL select into a MongoDB query document and stores it on
 * the select object. filter isolates the text between WHERE and any ORDER BY, rejects OR, then
 * splits on AND. Each piece goes through atomicParse, which picks a parser by the operator text it
 * finds. Every parser reads a column and a value, converts the value through transferValue and
 * writes into one shared BasicDBObject, merging several conditions on one column through
 * appendOperator. Bound '?' values come in order from an iterator over the statement's parameter
 * list, so placeholders are consumed in the order they appear in the clause.
 */
package com.ai.appframe2.mongodb.adapter;

import com.ai.appframe2.common.DataType;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.mongodb.MongoDataType;
import com.ai.appframe2.mongodb.SqlPatterns;
import com.ai.appframe2.mongodb.SqlUtils;
import com.ai.appframe2.mongodb.datastore.impl.MongoDBDataStoreImpl;
import org.apache.commons.lang.StringUtils;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 格式 select ... from ... where (condition;and condition)
 * 只支持>,>=,<,<=,=,(not),in,like,mod,between...and,限定条件只有and
 * 不支持select.此条件之前的语句/在condition中含有!,{},[],(),$,:等特殊（不在支持的操作符里）字符的语句
 */
public class QueryFilter implements IMongoFilter{
    private static transient Log LOG = LogFactory.getLog(QueryFilter.class);
    // 参数值的迭代器
    private Iterator<Object> iter = null;
    
    /**
     * When set, this supplies the column types used to convert unbound literals; when null,
     * transferValue leaves them as strings before the final Mongo conversion. Like iter, it is
     * reassigned at the start of every filter call.
     */
    private ObjectType objectType=null;

    /**
     * Leaves selectObject.queryObject unchanged when the statement has no WHERE. For a combined
     * query, the object type's mapping statement must occur somewhere in the SQL, compared
     * case-insensitively, or an exception is thrown.
     */
    @Override
    public void filter(MongoDBDataStoreImpl.SqlHolder sqlHolder, ObjectType aType,
            MongoDBAdapter.MongoSelectObject selectObject) throws Exception {
        // 获取参数List
        iter = sqlHolder.parameterValueList.iterator();
        objectType = aType;
        /*
         * 联合查询时，去掉sql开头与bo映射语句等长的部分，得到剩余的sql语句
         */
        String tmp="";
        if(selectObject.isCombinedQuery){//如果是联合查询的话则不止一个bo
            String boSql=aType.getMapingEnty();
            int index=StringUtils.indexOf(StringUtils.upperCase(sqlHolder.strSql), StringUtils.upperCase(boSql));
            if(index==-1){
                throw new Exception("unexcepted sql.sqlHolder.sql=["+sqlHolder.strSql+"],bosql=["+boSql+"]");
            }
            // Drops as many leading characters as the mapping statement has, counted from the
            // start of the SQL rather than from the position where it was found.
            tmp = StringUtils.substring(sqlHolder.strSql, boSql.length());
        }else{
        	tmp = sqlHolder.strSql;
        }
        tmp = SqlUtils.fullTrim(tmp);
        
        // 没有where就不需要再解析了
        if (!StringUtils.containsIgnoreCase(tmp, "WHERE")) {
            LOG.debug("no query condition:"+tmp);
            return;
        }
        
        // 获取where后面的部分
        Matcher whereAfterMatcher = SqlPatterns.AFTER_WHERE_PATTERN.matcher(tmp);
        // If the pattern finds no WHERE clause, the whole trimmed text is parsed as conditions.
        if (whereAfterMatcher.find()) {
            tmp = whereAfterMatcher.group(1);
        }
        
        // 将从order by到结尾的部分去除
        Matcher orderByBeforeMatcher = SqlPatterns.BEFORE_ORDERBY_PATTERN.matcher(tmp);
        if (orderByBeforeMatcher.find()) {
            tmp = orderByBeforeMatcher.group(1);
        }
        
        // 预判断处理
        validWhereContents(tmp);
        
        // One query document per call; every condition parsed below writes into it.
        BasicDBObject queryObject = new BasicDBObject();
        
        // Any ' OR ' is rejected here, and validWhereContents has already rejected OR mixed with
        // AND. The match needs a space on each side, so a name such as COLOR is not affected.
        if (StringUtils.containsIgnoreCase(tmp, " OR ")) {
            // 暂不支持or
            throw new Exception("or is unsupported.");
            
        } else if (StringUtils.containsIgnoreCase(tmp, " AND ")) {
            andParse(tmp, aType, queryObject);
            selectObject.queryObject = queryObject;
        } else {
            // 只有一个原子条件，直接解析并保存结果
            atomicParse(tmp, queryObject);
            selectObject.queryObject = queryObject;
        }
        
    }

    /**
     * Without an object type, transferValue skips type conversion, so quoted literals stay
     * strings.
     */
    @Override
    public void filter(MongoDBDataStoreImpl.SqlHolder sqlHolder, MongoDBAdapter.MongoSelectObject selectObject)
            throws Exception {
        filter(sqlHolder,null, selectObject);
    }
    
    /**
     * 有and但是没有or 的情况，解析条件。
     * between ... and ... 会被and分割成两段，在这里合并处理。
     * 
     * @param whereContent
     */
    private void andParse(String whereContent,ObjectType aType,BasicDBObject queryObject) throws Exception {

        // 先用and分割字符串
        String[] conditions = SqlPatterns.AND_PATTERN.split(whereContent);
        // 保存对象，然后进行解析。
        for (int i = 0; i < conditions.length; i++) {
            // 上下两个字段就是解析between出来的两个conditions
            
            Matcher matcher = SqlPatterns.BETWEEN_PATTERN.matcher(conditions[i]);
            // A piece matching BETWEEN_PATTERN holds the column and the lower bound, and the upper
            // bound is the next AND piece, so both pieces are consumed and i skips ahead. Example:
            // 'A between ? and ?' splits into 'A between ?' and '?'.
            if (matcher.find()) {
                betweenAndParse(conditions[i], conditions[i + 1], queryObject);
                i = i + 1;
            } else {
                // 直接解析一个原子条件
                atomicParse(conditions[i],queryObject);
            }
        }
    }

    /**
     * between 条件中这种a between 1 and 2的情况，使用>,<转换。
     * 这里的两个参数是按and分割后的前后两段，没有拼起来，所以使用两个参数传入。
     * 
     * @param condition1
     * @param condition2
     */
    private void betweenAndParse(String condition1, String condition2,BasicDBObject queryObject) throws Exception {
        // Splitting on the BETWEEN keyword leaves [column, low], and the upper bound from
        // condition2 is added as the third entry.
        String[] splits=SqlPatterns.BETWEEN_PATTERN.split(condition1);
        List<String> list=new ArrayList<String>();
        for(String split:splits){
            list.add(split);
        }
        list.add(condition2);
        condition1="";condition2="";
        // With SYSDATE on the left, 'SYSDATE between B and E' is rewritten as 'B <= SYSDATE' and
        // 'E >= SYSDATE'. Otherwise 'A between L and H' becomes 'A >= L' and 'A <= H', which merge
        // into {A: {$gte: L, $lte: H}}. The low bound is parsed first, so its placeholder takes
        // the earlier parameter.
        if(StringUtils.equalsIgnoreCase(StringUtils.trim(list.get(0)),"SYSDATE")) {
            condition1=list.get(1)+" <= SYSDATE";
            condition2=list.get(2)+" >= SYSDATE";
        }else{
            condition1=list.get(0)+" >= "+list.get(1);
            condition2=list.get(0)+" <= "+list.get(2);
        }
        atomicParse(condition1,queryObject);
        atomicParse(condition2,queryObject);
    }

    /**
     * 有or 的情况，解析条件。
     * 
     * @param whereContent
     * @return
     */
    private BasicDBObject orParse(String whereContent,ObjectType aType,BasicDBObject queryObject) throws Exception {
        String[] conditions = SqlPatterns.OR_PATTERN.split(whereContent);
        
        BasicDBList dbList=new BasicDBList();
        for (String condition : conditions) {
            atomicParse(condition,queryObject);
        }
        // Each OR piece has been parsed into queryObject, and the value of every entry is now
        // gathered into the list placed under $or.
        Set<Map.Entry<String, Object>> set=queryObject.entrySet();
        for(Map.Entry<String, Object> one:set)
            dbList.add(one.getValue());
        
        return new BasicDBObject("$or",dbList);
    }

    /**
     * 原子条件解析
     * 
     * @param condition
     */
    private void atomicParse(String condition,BasicDBObject queryObject) throws Exception {
        // '<>' is rewritten to '!=' first, so both spellings take the $ne branch.
        condition = StringUtils.replace(SqlUtils.fullTrim(StringUtils.trim(condition)), "<>", "!=");
        if (StringUtils.isEmpty(condition)) {
            return;
        }
        Matcher oneMatcher = SqlPatterns.ONE_PATTERN.matcher(condition);
        // Conditions matching ONE_PATTERN add nothing to the query.
        if (oneMatcher.matches()) {
            return;
        } else if(SqlPatterns.MOD_PATTERN.matcher(condition).matches()){
            modAtomicParse(condition,queryObject);
        } else if (StringUtils.containsIgnoreCase(condition, "!=")) {
            operatorAtomicParse(condition,queryObject,"!=", "$ne");
        } else if (StringUtils.containsIgnoreCase(condition, "<=")) {
            operatorAtomicParse(condition,queryObject,"<=", "$lte");
        } else if (StringUtils.containsIgnoreCase(condition, "<")) {
            operatorAtomicParse(condition,queryObject,"<", "$lt");
        } else if (StringUtils.containsIgnoreCase(condition, ">=")) {
            operatorAtomicParse(condition,queryObject,">=", "$gte");
        } else if (StringUtils.containsIgnoreCase(condition, ">")) {
            operatorAtomicParse(condition,queryObject, ">","$gt");
        } else if (StringUtils.containsIgnoreCase(condition, " NOT IN ")) {
            inOrNotInAtomicParse(condition,queryObject, SqlPatterns.NOT_IN_PATTERN,"$nin");
        } else if (StringUtils.containsIgnoreCase(condition, " IN ")) {
            inOrNotInAtomicParse(condition,queryObject, SqlPatterns.IN_PATTERN,"$in");
        } else if (StringUtils.containsIgnoreCase(condition, " NOT LIKE ")) {
            notLikeAtomicParse(condition,queryObject);
        } else if (StringUtils.containsIgnoreCase(condition, " LIKE ")) {
            likeAtomicParse(condition,queryObject);
        }  else if (StringUtils.containsIgnoreCase(condition, "=")) {
            equalAtomicParse(condition,queryObject);
        } else {
            throw new Exception("unsupported condition:"+condition);
        }
    }
    
    /**
     * MOD类型的转换
     * format:mod(a,2)=1
     * 
     * @param condition
     */
    private void modAtomicParse(String condition,BasicDBObject queryObject) throws Exception {
        condition=SqlUtils.fullTrim(condition);
        Matcher matcher=SqlPatterns.MOD_PATTERN.matcher(condition);
        if (matcher.find()) {
            String columnName =SqlUtils.getColumName(matcher.group(1));
            String modValue = StringUtils.trim(matcher.group(2));
            String modRtn = StringUtils.trim(matcher.group(3));
            // $mod takes [divisor, remainder], so 'mod(A, 4) = 1' yields {A: {$mod: [4, 1]}}, with
            // both numbers converted by transferValue for column A.
            List<Object> list=new ArrayList<Object>();
            list.add(transferValue(columnName,modValue));
            list.add(transferValue(columnName,modRtn));
            appendOperator(queryObject, columnName, "$mod", list);
        }else{
            throw new Exception("unrecognized mod conditon:"+condition);
        }
    }

    /**
     * 原子条件是EQUAL型的转换 列名 = 变量 格式。
     * 
     * @param condition
     */
    private void equalAtomicParse(String condition,BasicDBObject queryObject) throws Exception {
        // StringUtils.split drops empty tokens, so 'A == 1' still gives two parts. A value that
        // itself contains '=' gives more than two parts and is rejected.
        String[] parts = StringUtils.split(condition, "=");
        if (parts == null || parts.length != 2) {
            throw new Exception("unvalid atimic condition:" + condition);
        }
        
        String columnName = SqlUtils.getColumName(parts[0]);
        String value =  StringUtils.trim(parts[1]);
        Matcher sysDateMatcher =  SqlPatterns.SYSDATE_PATTERN.matcher(condition);
        // When SYSDATE_PATTERN is found, the two sides swap roles: the right-hand side is taken as
        // the column and the left-hand side as the value.
        if(sysDateMatcher.find()) {//交换
            String temp=columnName;
            columnName=SqlUtils.getColumName(value);
            value=temp;
        }
        
        // Equality stores a plain value rather than an operator object, so a second condition on
        // the same column cannot be merged and is refused.
        if(queryObject.get(columnName)!=null)
            throw new Exception("condition like i==10&&i==20 appears,unvalid.");
        queryObject.put(columnName, transferValue(columnName,value));
    }
    
    /**
     * Resolves one condition value. A '?' takes the next bound parameter, and the iterator throws
     * NoSuchElementException if the list has run out. Otherwise the literal is unquoted, SYSDATE
     * becomes the current time, and, when objectType is set, the text is converted to the column's
     * Java type. If that yields null, the raw string is kept. Every result then passes through
     * MongoDataType.transfer.
     */
    private Object transferValue(String columnName,String value){
        Object fValue=null;
        //转换参数和变量，得到原子条件的值
        if (StringUtils.equalsIgnoreCase("?", value)) {
            fValue = iter.next();
        } else {
            Matcher matcher=SqlPatterns.SINGLE_QUOTE_PATTERN.matcher(value);
            if (matcher.find()) {
                value = matcher.group(1);
            }
            
            Matcher sysdateMatcher=SqlPatterns.SINGLE_SYSDATE_PATTERN.matcher(value);
            if(sysdateMatcher.find()){
                fValue=new Date();
            }
            
            if(fValue==null&&objectType!=null){
                String dataType= objectType.getProperty(columnName).getJavaDataType();
                fValue=DataType.transfer(value,dataType);
            }
            
            if(fValue==null)
            fValue=value;
        }
        fValue = MongoDataType.transfer( fValue );
        return fValue;
    }
    
    /**
     * 操作符类型操作的转换: 列名 [op] 变量 格式。 适用于 !=,<=,<,>=,>
     */
    private void operatorAtomicParse(String condition,BasicDBObject queryObject,String queryKey,String queryOperator) throws Exception {
        // split treats queryKey as a set of separator characters, so '<=' splits on either '<' or
        // '=', and a run of them counts as one; 'A <= 5' gives ['A ', ' 5'].
        String[] parts = StringUtils.split(condition, queryKey);
        if (parts == null || parts.length != 2) {
            throw new Exception("unvalid atimic condition:" + condition);
        }
        
        String columnName = SqlUtils.getColumName(parts[0]);
        String value =  StringUtils.trim(parts[1]);
        Matcher sysDateMatcher =  SqlPatterns.SYSDATE_PATTERN.matcher(condition);
        if(sysDateMatcher.find()) {//交换
            String temp=columnName;
            columnName=SqlUtils.getColumName(value);
            value=temp;
            // Swapping the sides flips the comparison by exchanging l and g: $lt becomes $gt and
            // $gte becomes $lte, while $ne has neither letter and stays as it is.
            queryOperator=StringUtils.replaceChars(queryOperator, "lg", "gl");// SYSDATE < C 即 C > SYSDATE
        }
        Object fValue=transferValue(columnName,value);
        
        appendOperator(queryObject, columnName, queryOperator, fValue);
    }
    
    /**
     * 把操作符并入该列已有的查询对象, 同一列上的条件同时成立
     */
    private void appendOperator(BasicDBObject queryObject, String columnName, String queryOperator, Object fValue) {
        // Conditions on one column accumulate in a single sub-document, so 'A > 1 and A < 9' gives
        // {A: {$gt: 1, $lt: 9}}. An existing entry is expected to be a BasicDBObject, as this
        // method writes it.
        BasicDBObject insertedObject =  (BasicDBObject) queryObject.get(columnName);
        if(insertedObject!=null)
            insertedObject.append(queryOperator, fValue);
        else
            queryObject.put(columnName, new BasicDBObject(queryOperator, fValue));
    }
    
    
    /**
     * LIKE的转换： 列名 like 值 形式的转换。
     * 
     * @param condition
     */
    private void likeAtomicParse(String condition,BasicDBObject queryObject) throws Exception {
        String[] parts = SqlPatterns.LIKE_PATTERN.split(condition);
        if (null == parts || parts.length != 2) {
            throw new Exception("unvalid atimic condition:" + condition);
        }
        
        String columnName = SqlUtils.getColumName(parts[0]);
        String value =  StringUtils.trim(parts[1]);
        // The converted value is cast to String, so the value must convert to text; an empty
        // pattern is rejected.
        String regex=(String) transferValue(columnName,value);
        if (StringUtils.isEmpty(regex)) {
            throw new Exception("unvalid atimic condition:" + condition);
        }
        regex = likeToRegex(regex);
        
        appendOperator(queryObject, columnName, "$regex", regex);
        
    }
    
    /**
     * LIKE的值转为正则: % 为任意串, _ 为任一字符, 其余按字面匹配
     */
    private static String likeToRegex(String like) {
        // SQL LIKE matches the whole value, hence the ^ and $ anchors.
        StringBuilder regex = new StringBuilder("^");
        // The look-around split cuts before and after each % and _, leaving each one as a single
        // token. All other text is quoted so that regex metacharacters match literally. Example:
        // 'ab%c_' gives the tokens ab, %, c, _ and the regex ^\Qab\E.*\Qc\E.$.
        for (String part : like.split("(?<=[%_])|(?=[%_])")) {
            regex.append(part.equals("%") ? ".*" : part.equals("_") ? "." : Pattern.quote(part));
        }
        return regex.append("$").toString();
    }
    
    /**
     * NOT LIKE的转换： 列名 not like 值 形式的转换。
     * 
     * @param condition
     */
    private void notLikeAtomicParse(String condition,BasicDBObject queryObject) throws Exception {
        String[] parts = SqlPatterns.NOT_LIKE_PATTERN.split(condition);
        if (null == parts || parts.length != 2) {
            throw new Exception("unvalid atimic condition:" + condition);
        }
        
        String columnName = SqlUtils.getColumName(parts[0]);
        String value =  StringUtils.trim(parts[1]);
        String regex=(String) transferValue(columnName,value);
        if (StringUtils.isEmpty(regex)) {
            throw new Exception("unvalid atimic condition:" + condition);
        }
        regex = likeToRegex(regex);
        
        // Wraps the regex in $not and merges it with any other operators on the column.
        appendOperator(queryObject, columnName, "$not", new BasicDBObject("$regex",regex));
        
    }

    /**
     * IN或者NOT IN的转换。 列名 [not] in (值1，值2，值3) 形式的转换，in和not in是一致的，所以就放到一起处理了。
     * 
     * @param condition
     */
    private void inOrNotInAtomicParse(String condition,BasicDBObject queryObject,Pattern pattern,String queryOperator) throws Exception {
        // The passed-in pattern separates the column from the parenthesised list, which lets IN
        // and NOT IN share this code.
        String[] parts = pattern.split(condition);
        if (parts == null || parts.length != 2) {
            throw new Exception("unvalid atimic condition:" + condition);
        }
        
        // 获取列名
        String columnName = SqlUtils.getColumName(parts[0]);
        // 获取值列表
        String value =  StringUtils.trim(parts[1]);
        String inValue = "";
        // Only the text inside the brackets is kept; a missing or empty list is rejected.
        Matcher inMatcher = SqlPatterns.BRACE_PATTERN.matcher(value);
        if (inMatcher.find()) {
            inValue = inMatcher.group(1);
        }
        if (StringUtils.isEmpty(inValue)) {
            throw new Exception("unvalid in condition:" + condition);
        }

        // 分割转换获取值列表
        String[] values = StringUtils.split(inValue, ",");
        // Each comma-separated value is converted separately, so 'A in (?, ?)' consumes two
        // parameters in order.
        List<Object> objList=new ArrayList<Object>();
        for (String one:values) {
            // 转换变量，取得$in的list。
            objList.add(transferValue(columnName,StringUtils.trim(one)));
        }
        
        appendOperator(queryObject, columnName, queryOperator, objList);
    }
    
    

    /**
     * 校验where语句中条件是否规范，主要是and和or的混合使用
     * 
     * @param whereContent
     * @throws Exception
     */
    private void validWhereContents(String whereContent) throws Exception {
        // Only space-delimited keywords count, so names such as COLOR or BRAND do not trigger this
        // check.
        if (StringUtils.containsIgnoreCase(whereContent, " AND ")
                && StringUtils.containsIgnoreCase(whereContent, " OR ")) {
            throw new Exception("unsupported 'and' with 'or' in same where content[" + whereContent + "]");
        }
    }

    /**
     * main方法,测试使用
     * 
     * @param args
     * @throws Exception
     */
    public static void main(String args[]) throws Exception {
        // Runs MOD_PATTERN on a sample mod condition and prints the column, divisor and remainder
        // groups it captures.
        String s = "select M.STATE,M.BUSINESS_CLASS,M.STAFF_ID,M.TASK_EXPR,M.SORT_ID,M.REMARKS,M.TASK_NAME,M.CFG_TASK_ID,M.STATE_DATE,M.CFG_TASK_TYPE_CODE,M.CREATE_DATE,M.TASK_METHOD from CFG_TASK M where M.CFG_TASK_TYPE_CODE = ? and mod ( M.CFG_TASK_ID , ? ) = ? and M.STATE = 'U'";
        String condition="mod (M.CFG_TASK_ID , ? ) = ?";
        if (SqlPatterns.MOD_PATTERN.matcher(condition).matches()) {
            System.out.println("yes");
        } 
        Matcher matcher=SqlPatterns.MOD_PATTERN.matcher(condition);
        if(matcher.find()){
            System.out.println(SqlUtils.getColumName(matcher.group(1)));
            System.out.println(StringUtils.trim(matcher.group(2)));
            System.out.println(StringUtils.trim(matcher.group(3)));
        }else{
            throw new Exception("unrecognized mod conditon:"+condition);
        }
    }
}

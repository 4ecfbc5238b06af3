package com.ai.appframe2.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * <p>标题: NDJS工具类</p>
 * <p>描述: 读取文件列表将文件内容写入output文件中</p>
 * <p>功能: 用于打包SYSJS等文件</p>
 */
public class UnionFile {
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");
  public UnionFile() {
  }

  /**
     * Method readlins
     *  读取文件列表
     * @param fileName String
     * @return String[]
     */
    public static String[] readlins(String fileName) throws Exception{
      FileReader reader = new FileReader(fileName);
      BufferedReader bufferReader = new BufferedReader(reader);
      String line;
      ArrayList result = new ArrayList();
      // Each line is trimmed and blank lines are skipped, so the result holds only non-empty names
      // in file order.
      while( (line = bufferReader.readLine()) != null){
        if(line.trim().length() > 0)
          result.add(line.trim());
      }
      bufferReader.close();
      reader.close();
      String[] tmp = new String[result.size()];
      result.toArray(tmp);
      return tmp;
    }

    /**
     * Method deletHeadSpaceOfLine
     * 删除行前的空格
     * @param aLine String
     * @return String
     */
    public static String deletHeadSpaceOfLine(String aLine){
      if(aLine == null)
        return "";
      int index = 0;
      // Example: a line of a tab, two spaces and x gives index 3 and returns x. A line made only
      // of spaces and tabs never breaks the loop, so index stays 0 and the line comes back
      // unchanged.
      for(int i=0; i < aLine.length(); i++)
      {
        if(!(aLine.charAt(i) == ' ' || aLine.charAt(i) == '\t')){
          index = i;
          break;
        }
      }
      return aLine.substring(index);
    }

    /**
     * Method deleteRemarkOfLine
     * 删除当前行所属的注释
     * @param aLine String
     * @return String
     */
    public static String deleteRemarkOfLine(String aLine){
      if(aLine == null)
        return "";
      // Only lines whose trimmed text starts with // are dropped; a comment after code keeps the
      // whole line, and the untrimmed line is returned.
      int index = aLine.trim().indexOf("//");
      if(index == 0){
        return "";
      }else{
        return aLine;
      }
    }

    /**
     * Method deleteRemarkOfFile
     * 删除多行注释
     * @param text String
     * @return String
     */
    public static String deleteRemarkOfFile(String text){
      StringBuilder buffer = new StringBuilder();
      int startIndex = 0;
      int endIndex = 0;
      do
      {
        startIndex = text.indexOf("/*", endIndex);
        if(startIndex >= 0){
          buffer.append(text.substring(endIndex ,startIndex));
          endIndex = text.indexOf("*/", startIndex + 2);
          endIndex = endIndex < 0 ? text.length() : endIndex + 2;
        }
      }while(startIndex >= 0);
      buffer.append(text.substring(endIndex));
      return buffer.toString();
    }

    /**
     * Method deleteRowHeadSpace
     * 删除文件行前的空格
     * @param orgFileName String
     * @param newFileName String
     * @throws Exception
     */
    public static void deleteRowHeadSpace(String orgFileName, String newFileName) throws Exception{
      FileReader reader = new FileReader(orgFileName);
      BufferedReader bufferReader = new BufferedReader(reader);
      StringBuilder newContent = new StringBuilder();
      String line;
      // Line cleaning runs first and block removal afterwards on the joined text, so lines inside
      // a block comment survive the loop but vanish in the final write; empty lines are dropped,
      // while whitespace-only lines are kept because deletHeadSpaceOfLine leaves them alone.
      while( (line = bufferReader.readLine()) != null){
        line = deletHeadSpaceOfLine(line);
        line = deleteRemarkOfLine(line);
        if(line.length() > 0)
          newContent.append(line + LINE_SEPARATOR);
      }
      bufferReader.close();
      reader.close();
      File f = new File(newFileName);
      // An existing target is deleted before writing.
      if(f.isFile())
        f.delete();
      FileWriter writer = new FileWriter(f);
      writer.write(deleteRemarkOfFile(newContent.toString()));
      writer.flush();
      writer.close();
    }

  /**
   * Method unionFiles
   *将所有列表对应的文件的内容写入到一个文件中去
   * @param writer FileWriter
   * @param fileNames String[]
   * @param path String
   */
  public static void unionFiles(FileWriter writer, String[] fileNames, String path) throws Exception{
    String str;
    String fileName;
    // path is joined to each name by plain concatenation, so it must end with a separator; the
    // caller owns writer, which is flushed after each file but never closed here.
    for(int i=0; i < fileNames.length; i++) {
      fileName = fileNames[i];
      str  = "//----------------" + fileName + "------------------\n";
      // From the second file on, an extra newline sets the marker apart from the previous file's
      // trailing newline.
      if ( i > 0) {
        str  = "\n" + str;
      }
      writer.write(str);
      FileReader reader = new FileReader(path + fileName);
      BufferedReader bufferReader = new BufferedReader(reader);
      String line;
      while ( (line = bufferReader.readLine()) != null) {
        writer.write(line + LINE_SEPARATOR);
      }
      reader.close();
      writer.write("\n");
      writer.flush();
    }
  }

  /**
   * Method main1
   *
   * @param args String[]
   */
  public static void main1(String[] args) throws Exception {
    deleteRowHeadSpace("D:\\Tomcat 4.0\\webapps\\html\\aicommon\\sysjs\\AIFrameJS_old.js", "D:\\Tomcat 4.0\\webapps\\html\\aicommon\\sysjs\\ttt.js");
  }

  public static void main22(String[] args) throws Exception {
    // Unions the listed files into one result, then writes a cleaned copy of that result beside
    // it.
    File f = new File("E:\\Work\\Union\\Result.js");
    if(f.isFile())
      f.delete();
    FileWriter writer = new FileWriter(f);
    String[] fileNames = readlins("E:\\Work\\Union\\List.txt");
    unionFiles(writer, fileNames, "E:\\Work\\Union\\");
    writer.flush();
    writer.close();
    System.out.println("Create File Success!!");
    deleteRowHeadSpace("E:\\Work\\Union\\Result.js", "E:\\Work\\Union\\Result2.js");
  }

  public static void main(String[] args) throws Exception {
    // Cleans each listed file from the old folder into the zip folder under the same name.
    String[] fileNames = readlins("E:\\Work\\Union\\List.txt");
    for(int i = 0; i < fileNames.length; i++) {
      deleteRowHeadSpace("E:\\Work\\Union\\old\\" + fileNames[i] , "E:\\Work\\Union\\zip\\" + fileNames[i]);
    }
  }
}

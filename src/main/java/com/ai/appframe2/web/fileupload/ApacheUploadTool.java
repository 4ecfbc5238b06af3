/*
 * Parses multipart uploads with Commons FileUpload while publishing progress in the HTTP session,
 * reports that progress as HTML fragments, and sends a page that hands a result to the parent
 * window. getUploadFileInfo stores a stats object under FILE_UPLOAD_STATS and sets
 * FILE_UPLOAD_FINISH to N before parsing, then to Y after a successful parse. doQueryStatus reads
 * those two session attributes to choose between a waiting message, progress details, an end
 * message and a saving message. Times are rendered by formatTime with localized unit words.
 */
package com.ai.appframe2.web.fileupload;

import com.ai.appframe2.util.charset.CharsetFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.CustomProperty;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.action.BaseAction;
import com.missiondata.fileupload.MonitoredDiskFileItemFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class ApacheUploadTool extends BaseAction {

    public static Object[] getUploadFileInfo(HttpServletRequest request)
        throws Exception
    {
        // Result slot 0 holds the list of uploaded file items, and slot 1 holds a map from field
        // name to decoded value.
        Object[] obj = new Object[2];
        HttpSession session = request.getSession();

        try
        {
            /** 定制文件上传监听器 */
            ApacheFileUploadListener listener = new ApacheFileUploadListener(request.getContentLength());
            session.setAttribute("FILE_UPLOAD_STATS",listener.getFileUploadStats());
            session.setAttribute("FILE_UPLOAD_FINISH","N");

            /** 上传处理工厂作相应调整 */
            FileItemFactory factory = new MonitoredDiskFileItemFactory(listener);
            ServletFileUpload upload = new ServletFileUpload(factory);
            /** 得到所有的表单域,它们目前都被当作FileItem */
            List items = upload.parseRequest(request);

            /** 依次处理每个上传的文件 */
            List FileLists = new ArrayList();
            HashMap ParamMap = new HashMap();

            Iterator i = items.iterator();
            while (i.hasNext())
            {
                FileItem fileItem = (FileItem) i.next();

                // File inputs submitted with no file, where the name is blank, are put in the
                // parameter map with the form fields. A repeated field name keeps only its last
                // value in the HashMap.
                if (fileItem.isFormField()||"".equals(fileItem.getName().trim()))
                {
                	//如果是普通表单字段 放入Map
                    String aParamName = fileItem.getFieldName();
                    //按请求的字符集解码，没有时按页面的字符集(框架缺省)
                    String aParamValue = fileItem.getString(request.getCharacterEncoding() == null
                            ? CharsetFactory.getDefaultCharset() : request.getCharacterEncoding());
                    ParamMap.put(aParamName, aParamValue);
                }
                else
                {
                    FileLists.add(fileItem);
                }
            }
            obj[0]=FileLists;
            obj[1]=ParamMap;

            // Y is set only on success; if parsing fails the flag stays N.
            session.setAttribute("FILE_UPLOAD_FINISH","Y");
            return obj;
        }catch(Exception e){
        	String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.fileupload.upload_file_error");
            throw(new Exception(msg +".\n"+e.getMessage()));
        }
       
    }

    /**
     * 列出文件上传的状态
     *
     * @param request
     * @param response
     * @throws IOException
     */
    public static void doQueryStatus(
        HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        HttpSession session = request.getSession();
        /** 初始化一些“控制”字段 */
        response.addHeader("Expires", "0");
        response.addHeader(
            "Cache-Control", "no-store, no-cache, must-revalidate");
        response.addHeader(
            "Cache-Control", "post-check=0, pre-check=0");
        response.addHeader("Pragma", "no-cache");
        response.setContentType(HttpUtil.getHtmlContentType());

        /** 检索文件上传的初始状态,注意初始状态可能还没创建 */
        ApacheFileUploadListener.FileUploadStats fileUploadStats =
            (ApacheFileUploadListener.FileUploadStats) session.getAttribute("FILE_UPLOAD_STATS");
        
        String fileUploadFinish = (String)session.getAttribute("FILE_UPLOAD_FINISH");
        
		// Once the upload is marked finished, only the waiting message is written, and no
		// statistics are shown.
		if("Y".equals(fileUploadFinish)){
            
			String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.fileupload.upload_waiting");
            response.getWriter().println("<b>" 
            		+  msg
            		+ "......</b>");
            return;
		}
        // With no stats in the session, nothing is written for progress.
        if (fileUploadStats != null)
        {

            /** 得到百分比进度 */
            long bytesProcessed = fileUploadStats.getBytesRead();
            long sizeTotal = fileUploadStats.getTotalSize();
            // The percentage is floored; for example, 512 of 2048 bytes gives 25.
            long percentComplete =
                (long) Math.floor((((double) bytesProcessed) /
                                   ((double) sizeTotal)) * 100);
            /** 计算执行了多久 */
            long timeInSeconds = fileUploadStats.getElapsedTimeInSeconds();
            /** 计算出上传速度 */
            double uploadRate =
                (bytesProcessed / (timeInSeconds + 0.00001));
            /** 预计的执行时间 */
            double estimatedRuntime =
                (sizeTotal / (uploadRate + 0.00001));
             String uploadStatusMsg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.fileupload.upload_status");
            response.getWriter().println(
                "<b>" + uploadStatusMsg + ":</b><br/>");
            
            String fileSizeMsg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.fileupload.file_size_show",
            		                                               new String[]{String.valueOf(bytesProcessed),
            		                                                            String.valueOf(sizeTotal)});
			/** 显示每一部分相应信息 */
            if(fileUploadStats.getBytesRead() != fileUploadStats.getTotalSize())
            {
                String timeMsg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.fileupload.time_show", 
                		                                           new String[]{formatTime(timeInSeconds),
                		                                                        formatTime(estimatedRuntime),
                		                                                        formatTime(estimatedRuntime - timeInSeconds)});
            	
                response.getWriter().println(
                    "<div class=\"prog-border\"><div class=\"prog-bar\""
                        + " style=\"width: " +
                        percentComplete + "%;\"></div></div>");
                response.getWriter().println(
                    fileSizeMsg + "(" +
                    percentComplete + "%) <br/>");
                response.getWriter().println(
                    timeMsg +
                    ".<br/>");
            }
            else
            {
            	String endMsg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.fileupload.upload_end"); 
                response.getWriter().println(
                    fileSizeMsg + "<br/>");
                response.getWriter().println(
                    endMsg +
                    ".<br/>");

            }
        }
        // When all bytes have been read, the saving message is also written after the end message.
        if (fileUploadStats != null &&
            fileUploadStats.getBytesRead() == fileUploadStats.getTotalSize())
            {
            	String saveMsg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.fileupload.saving_file"); 
                response.getWriter().println(
                    "<b>" +saveMsg
                    + "......</b>");
            }
    }

    public static void showFileUploadMsg(HttpServletResponse response, CustomProperty aCp)
        throws Exception
    {
        try
        {
            // The content type is fixed to UTF-8. On load, the page passes the property XML to
            // window.parent.killUpdate inside a single-quoted JavaScript string.
            response.setContentType("text/html; charset=UTF-8");
            String result =
                "<html><head><script type='text/javascript'>function killUpdate()"
                    + " { window.parent.killUpdate('"
                    + aCp.toXmlString()
                    + "'); }</script></head>"
                    + "<body onload='killUpdate()'></body></html>";
            response.getWriter().print(result);
        }
        catch (Exception ex)
        {
            // Rethrows the same exception unchanged.
            throw ex;
        }
    }

    /**
     * Splits whole seconds into hours, minutes and seconds. For example, 3725.4 gives seconds
     * 3725, minutes 62 and hours 1, shown as 1 hour, 2 minutes, 5 seconds. Under an hour, minutes
     * and seconds are shown; under a minute, only seconds.
     */
    private static String formatTime(double timeInSeconds)
    {
        long seconds = (long) Math.floor(timeInSeconds);
        long minutes = (long) Math.floor(timeInSeconds/60);
        long hours = (long) Math.floor(minutes/60.0);

        String minuteMsg = AppframeLocaleFactory.getResource("com.ai.appframe2.time_minute");
        String secondMsg = AppframeLocaleFactory.getResource("com.ai.appframe2.time_second");
        String hourMsg = "";
        if(hours != 0)
        {
            hourMsg = AppframeLocaleFactory.getResource("com.ai.appframe2.time_hour");
            return(hours + hourMsg +
                       " " + minutes%60 + minuteMsg + 
                       " " + seconds%60 + secondMsg);
        }
        if(minutes%60 != 0)
        {
        	return(minutes%60 + minuteMsg +
                       " " + seconds%60 + " " + secondMsg);
        }
        return((seconds%60) + " " + secondMsg);

    }

}

/*
 * Stores, deletes, moves and streams attachment files either on an FTP server or under a local
 * directory, depending on the save type read from AttachConfig.xml. Every public method first
 * calls initial(), which loads the configuration once into static fields shared by all instances.
 * The file methods then pass each name through checkFileName, which rejects a '..' segment before
 * any path is built. In FTP mode each call opens its own FTPAgent connection and closes it, except
 * the two stream methods, which leave the closing to the returned stream's close(). Any save type
 * other than FTP uses the local path, and WEB mode puts that path under the web application's real
 * path.
 */
package com.ai.frame.attach;

import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.util.Encrypt;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.fileupload.AttachManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class AttachManagerImpl
    implements AttachManager
{
    
    //判断是否已经初始化
    private static boolean  bInitial = false;
    
    //配置文件名
    private static String ATTACH_CONFIG = "AttachConfig.xml";
    
    //存储类型
    private static String SYS_ATTACH_SAVE_TYPE = null;
    //存储路径
    private static String SYS_ATTACH_SAVE_PATH = null;
    
    //ftp ip,端口,用户名，密码
    private static String SYS_ATTACH_FTP_IP = null;
    /**
     * Default FTP port, replaced when the configuration has a SYS_ATTACH_FTP_PORT entry.
     */
    private static int SYS_ATTACH_FTP_PORT = 21;
    private static String SYS_ATTACH_FTP_USERNAME = null;
    /**
     * Holds the password after Encrypt.DoDecrypt has been applied to the configured value.
     */
    private static String SYS_ATTACH_FTP_PSW = null;
    
    private static String FILE_FTP_SAVE = "FTP";   //ftp存储
    
    /**
     * Only FTP is tested in the file operations; WEB only changes how initial() builds the save
     * path, and FILE, like any other value, falls into the local-path branches.
     */
    private static String FILE_WEB_SAVE = "WEB";   //web目录存储
    
    private static String FILE_FILE_SAVE = "FILE";  //指定的服务器路径存储
    
    
    /**
     * 上传文件，供客户端调用的接口
     * 说明：fileItem不应close
     * @param fileItem
     *           上传文件
     * @param fileName
     *           存储路径下的文件名
     * @param paras
     *           附加参数(未使用)
     * @return 固定返回 null
     * @throws Exception
     */
    public Map saveFile(FileItem fileItem,String fileName,Map paras) throws Exception {
        // Loads the configuration on first use, so a missing or unreadable config file throws here
        // before the null check below.
        initial();
        
        if(fileItem == null) return null;
        checkFileName(fileName);
        
        //存储的是ftp
        if(FILE_FTP_SAVE.equals(SYS_ATTACH_SAVE_TYPE)) {
            try {
                // upload creates the target's parent folders on the server before storing; a
                // failure is printed and rethrown to the caller rather than turned into a return
                // value.
                FTPAgent f = new FTPAgent(SYS_ATTACH_FTP_IP,SYS_ATTACH_FTP_PORT,SYS_ATTACH_FTP_USERNAME,SYS_ATTACH_FTP_PSW);
                //正式文件
                f.upload(SYS_ATTACH_SAVE_PATH+"/"+fileName, fileItem.getInputStream());
                f.closeServer();
            } catch(Exception ex) {
               ex.printStackTrace();
               throw ex;
            }
        } else { //存储在路径下 (相对路径)
           File f = new File(SYS_ATTACH_SAVE_PATH + "/"+fileName);
           File savePath = f.getParentFile();
           // Missing parent directories are created so fileItem.write has a place to write; e.g.
           // name 'a/b.doc' under 'attach/' needs the folder 'attach/a'.
           if(!savePath.exists()) {
               savePath.mkdirs();
           }
           fileItem.write(f);
        }
        
         
        return null;
    }
    
   //删除指定的文件
    public boolean deleteFile(String fileName) throws Exception {
        initial();
        checkFileName(fileName);
        //指定是ftp方式存储
        if(FILE_FTP_SAVE.equals(SYS_ATTACH_SAVE_TYPE)) {
            try {
                FTPAgent f = new FTPAgent(SYS_ATTACH_FTP_IP,SYS_ATTACH_FTP_PORT,SYS_ATTACH_FTP_USERNAME,SYS_ATTACH_FTP_PSW);
                //正式文件
                f.deleteFile(SYS_ATTACH_SAVE_PATH + "/"+fileName);
                f.closeServer();
            } catch(Exception ex) {
                // Any failure, including a refused login or a missing file, is reported only as
                // false.
                return false;
            }
            return true;
        } else { //存储在路径下 (相对路径)
            // No separator is inserted here: initial() already appended '/' to a non-empty save
            // path, so 'attach/' plus 'x.doc' gives 'attach/x.doc'.
            String tmpPath = SYS_ATTACH_SAVE_PATH + fileName;
           File f = new File(tmpPath);
           return f.delete();
        }
    }
    
    //移动已有的文件到别的目录下
    public boolean moveFile(String oldFileName,String newFileName) throws Exception
    {
        initial();
        checkFileName(oldFileName);
        checkFileName(newFileName);
        String aTempFileName = SYS_ATTACH_SAVE_PATH + "/"+oldFileName;
        String aAttachFileName=SYS_ATTACH_SAVE_PATH + "/"+newFileName;
        // Both names are resolved under the same save path; in FTP mode FTPAgent.renameFile
        // creates the target folders before renaming.
        if(FILE_FTP_SAVE.equals(SYS_ATTACH_SAVE_TYPE)) {
            try {
                FTPAgent f = new FTPAgent(SYS_ATTACH_FTP_IP,SYS_ATTACH_FTP_PORT,SYS_ATTACH_FTP_USERNAME,SYS_ATTACH_FTP_PSW);
                //正式文件
                f.renameFile(aTempFileName,aAttachFileName);
                f.closeServer();
            } catch(Exception ex) {
                return false;
            }
        } else { //存储在路径下 (相对路径)
           // renameTo needs the target directory to exist, so it is created first.
           File saveDir = new File(aAttachFileName).getParentFile();
           if(!saveDir.isDirectory())
           {
               saveDir.mkdirs();
           }
           File tempFile = new File(aTempFileName);
           // A missing source file and a failed rename both yield false; only a successful rename
           // returns true here.
           if(tempFile.exists())
           {
             boolean bRet = tempFile.renameTo(new File(aAttachFileName));
             if(bRet) return true;
           }
           return false;

        }
        // Reached only after a successful FTP rename.
        return true;
    }
    
    //下载文件
    public InputStream downLoadFile(String fileName) throws Exception 
    {
        initial();
        
        checkFileName(fileName);
        InputStream in = null;
        if(FILE_FTP_SAVE.equals(SYS_ATTACH_SAVE_TYPE)) {  //FTP存储方式
            try {
                final FTPAgent f = new FTPAgent(SYS_ATTACH_FTP_IP,SYS_ATTACH_FTP_PORT,SYS_ATTACH_FTP_USERNAME,SYS_ATTACH_FTP_PSW);
                in = f.getInputStreamFromFtp(SYS_ATTACH_SAVE_PATH +"/"+ fileName);
                // The connection must stay open while the caller reads, so closing the wrapped
                // stream finishes the transfer with completePendingCommand and then logs out and
                // disconnects; the caller has to close it.
                if(in != null) in = new FilterInputStream(in) { //关闭时结束传输并断开ftp连接
                    public void close() throws IOException { super.close(); f.ftp.completePendingCommand(); f.closeServer(); }
                };
                return in;
            } catch(Exception ex) {
                
            }
        } else {    //本地存储
            // Connection, login and missing-file errors are swallowed in both branches, so null is
            // the only failure signal.
            try {
                in = new FileInputStream(SYS_ATTACH_SAVE_PATH + fileName);
                return in;
            } catch(Exception ex) {
                
            }
        }
        return null;
    }
    
    //取得上传文件的输出流,失败时返回 null
    public OutputStream getUploadFileOutputStream(String fileName) throws Exception 
    {
        initial();
        
        checkFileName(fileName);
        OutputStream out = null;
        if(FILE_FTP_SAVE.equals(SYS_ATTACH_SAVE_TYPE)) {  //FTP存储方式
            try {
                final FTPAgent f = new FTPAgent(SYS_ATTACH_FTP_IP,SYS_ATTACH_FTP_PORT,SYS_ATTACH_FTP_USERNAME,SYS_ATTACH_FTP_PSW);
                out = f.getUploadFileOutputStream(SYS_ATTACH_SAVE_PATH +"/"+fileName);
                if(out != null) out = new FilterOutputStream(out) { //关闭时结束传输并断开ftp连接
                    // FilterOutputStream's default array write sends one byte at a time through
                    // write(int); this override passes the whole block to the FTP data stream.
                    public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); }
                    // As with downloads, close() must be called to finish the upload and release
                    // the connection.
                    public void close() throws IOException { super.close(); f.ftp.completePendingCommand(); f.closeServer(); }
                };
                return out;
            } catch(Exception ex) {
                
            }
        } else {    //本地存储
            try {
                // Parent directories are created before the file is opened, since FileOutputStream
                // does not create them.
                new File(SYS_ATTACH_SAVE_PATH +fileName).getParentFile().mkdirs();
                out = new FileOutputStream(SYS_ATTACH_SAVE_PATH +fileName);
                return out;
            } catch(Exception ex) {
                
            }
        }
        return null;
    }
    
    /**
     * 上传文件，供客户端调用的接口(未实现)
     * 说明：fileInputStream不应close
     * @param fileInputStream
     *           上传文件
     * @param fileName
     *           文件名
     * @param paras
     *           附加参数
     * @return 固定返回 null
     * @throws Exception
     */
    public Map saveFile(InputStream fileInputStream,String fileName,Map paras) throws Exception {
        initial();
        
        return null;
    }
    
    //上传文件，供客户端调用的接口(未实现,固定返回 null)
    public Map saveFile(OutputStream fileOutputStream,String fileName) throws Exception {
        initial();
        
        
        return null;
    }
    
    //文件名中不允许出现上级目录(..),保证文件位于存储路径之下
    private static void checkFileName(String fileName) throws Exception {
        // A null name passes through unchecked.
        if(fileName == null) return;
        // Both '/' and '\' separate segments, so 'a/../b' and 'a\..\b' throw, while 'a..b' or
        // '...' passes because only a segment that is exactly '..' is rejected.
        String[] parts = fileName.split("[/\\\\]");
        for(int i=0;i<parts.length;i++) {
            if("..".equals(parts[i])) {
                throw new IllegalArgumentException("Invalid file name: " + fileName);
            }
        }
    }
    
    /**
     * Keeps only the part after whichever of the last '/' or '\' comes later; e.g. 'c:\dir/x.txt'
     * gives 'x.txt', and a name without separators is returned unchanged.
     */
    private static String getFileName(String pFileName) throws Exception {
        try {
            int aLastPos = pFileName.lastIndexOf('\\');
            int tmpLastPos = pFileName.lastIndexOf('/');
            if(tmpLastPos > aLastPos) aLastPos = tmpLastPos;
            if(aLastPos >= 0) pFileName = pFileName.substring(aLastPos+1,pFileName.length());
            return pFileName;
        } catch(Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
    
    //初始化
    public static synchronized void initial() throws Exception {
        // The synchronized modifier together with this flag makes concurrent first calls load the
        // configuration only once.
        if(bInitial) return;
        
        SAXBuilder builder = new SAXBuilder(false);
        Document doc = null;
        try {
            // The config is read through the context class loader; a missing resource or malformed
            // XML becomes a localized file_not_found exception.
            doc = builder.build(Thread.currentThread().getContextClassLoader().getResourceAsStream(ATTACH_CONFIG));
        } catch(Exception ex) {
            bInitial = false;
            String msg = AppframeLocaleFactory.getResource("com.ai.frame.attach.AttachManagerImpl.file_not_found");
            throw new Exception(msg);
        }
        Element root = doc.getRootElement();
        List childList = root.getChildren();
        
        // Each child element is one setting, keyed by its name attribute with its trimmed text as
        // the value; unknown names are ignored, and a repeated name overwrites the earlier value.
        for(int i=0;i<childList.size();i++) {
            Element childItem = (Element)childList.get(i);
            String name = childItem.getAttributeValue("name");
            String value = childItem.getTextTrim();
            
            if("SYS_ATTACH_SAVE_TYPE".equals(name)) {
                SYS_ATTACH_SAVE_TYPE = value;
            } else if("SYS_ATTACH_SAVE_PATH".equals(name)) {
                SYS_ATTACH_SAVE_PATH = value;
                // A trailing '/' is appended to a non-empty path, and the delete, download and
                // local output branches rely on it when they append names directly.
                if(SYS_ATTACH_SAVE_PATH != null && !SYS_ATTACH_SAVE_PATH.equals(""))
                    SYS_ATTACH_SAVE_PATH += "/";
            } else if("SYS_ATTACH_FTP_PORT".equals(name)) {
                if(value != null) {
                    // A non-numeric port makes parseInt throw NumberFormatException out of
                    // initial(), leaving bInitial false.
                    SYS_ATTACH_FTP_PORT = Integer.parseInt(value);
                }
                
            } else if("SYS_ATTACH_FTP_IP".equals(name)) {
                SYS_ATTACH_FTP_IP = value;
            } else if("SYS_ATTACH_FTP_USERNAME".equals(name)) {
                SYS_ATTACH_FTP_USERNAME = value;
            } else if("SYS_ATTACH_FTP_PSW".equals(name)) {
                if(value != null) {
                    SYS_ATTACH_FTP_PSW = Encrypt.DoDecrypt(value);
                }
            }
        }
        
        //如果是web的存储方式,需要加上real path
        if(FILE_WEB_SAVE.equals(SYS_ATTACH_SAVE_TYPE)) {
            // Outside a request no real path is known, so the path is set to './' and
            // initialization fails; the next call retries and reads the path from the config
            // again.
            if(SessionManager.getRequest() == null) {
                SYS_ATTACH_SAVE_PATH = "./";
                bInitial = false;
                String msg = AppframeLocaleFactory.getResource("com.ai.frame.attach.AttachManagerImpl.location_not_found");
                throw new Exception(msg);
            }
            // The configured path, which already ends in '/', is placed under the application root
            // directory returned by getRealPath.
            SYS_ATTACH_SAVE_PATH = SessionManager.getRequest().getRealPath("/")+"/"+SYS_ATTACH_SAVE_PATH;
        }
        bInitial = true;
    }
    
    
    
    /**
     * Only loads the configuration, which shows whether AttachConfig.xml is found and parsed.
     */
    public static void main(String[] args) throws Exception {
        initial();
    }
    
}

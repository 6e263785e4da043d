/*
 * Wraps java.io file operations on string paths: recursive deletion, directory creation,
 * whole-string writes and whole-file reads decoded as UTF-8. writeFile creates missing parent
 * folders through createDirectory before writing. readFile opens its stream through
 * openInputStream, which yields null for an absent file, so the read then returns an empty string.
 * Failures are logged through the shared LogHelper and reported as a false or empty result rather
 * than thrown.
 */
package com.android.xks.util.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * <br>功能简述:文件操作类
 * <br>功能详细描述:提供文件创建、删除、文件读写等功能
 */
final public class FileUtils
{
    /**
     * LogFactory hands out one shared instance and resets its tag on each call.
     */
    private static final LogHelper log = LogFactory.getLogger();
    
    /**
     * <br>功能简述:删除指定文件或目录（包括目录下的所有文件）
     * 
     * @param filePath  需要删除的文件路径
     * @return boolean  是否删除成功
     */
    public static boolean deleteFile(String filePath)
    {
        // Stays false both for a null path and for a path that does not exist, so false does not
        // tell these two cases apart.
        boolean result = false;
        if (null == filePath)
        {
            log.logError("Invalid param. filePath: " + filePath);
            return result;
        }
        
        File file = new File(filePath);
        if (file.exists())
        {
            if (file.isDirectory())
            {
                File[] array = file.listFiles();
                // Subdirectories recurse so they are emptied before their own delete, while plain
                // files are deleted directly.
                for (int i = 0; i < array.length; i++)
                {
                    log.logDebug("delete filePath: "
                            + array[i].getAbsolutePath());
                    if (array[i].isDirectory())
                    {
                        deleteFile(array[i].getAbsolutePath());
                    }
                    else
                    {
                        array[i].delete();
                    }
                }
            }

            log.logDebug("delete filePath: " + file.getAbsolutePath());
            file.delete();
            // Set after the delete call whatever it returned, so true only means the path existed
            // when the method began.
            result = true;
        }
        return result;
    }
    
    /**
     * <br>功能简述:创建文件夹
     * 
     * @param filePath   文件路径
     * @return boolean   是否成功
     */
    public static boolean createDirectory(String filePath)
    {
        if (null == filePath)
        {
            return false;
        }
        
        File file = new File(filePath);
        
        // An existing path returns true even when it is a regular file rather than a directory.
        if (file.exists())
        {
            return true;
        }
        
        // mkdirs also creates any missing parent folders and returns false when creation fails.
        return file.mkdirs();
    }
    
    /**
     * <br>功能简述:把字符串写入到文件
     * 
     * @param filePath   文件路径
     * @param fileContent   文件内容
     * @return boolean   是否成功
     */
    public static boolean writeFile(String filePath, String fileContent)
    {
    		return writeFile(filePath, fileContent, false);
    }
    
    /**
     * <br>功能简述:把字符串写入到文件
     * 
     * @param filePath   文件路径
     * @param fileContent   文件内容
     * @param isAppend   是否追加写入
     * @return boolean   是否成功
     */
    public static boolean writeFile(String filePath, String fileContent, boolean isAppend)
    {
        boolean isSuccess = false;
        // Empty content is rejected as invalid, so this method cannot truncate a file to zero
        // bytes.
        if (null == filePath || null == fileContent || 0 >= filePath.length() || 0 >= fileContent.length())
        {
            log.logError("Invalid param. filePath: " + filePath + ", fileContent: " + fileContent);
            return false;
        }
        
        try
        {
            // The parent folder is everything before the last slash; for /a/b/c.txt that is /a/b.
            String folderPath = filePath.substring(0, filePath.lastIndexOf("/"));
            boolean createResult = createDirectory(folderPath);
            if (!createResult)
            {
                log.logError("createDirectory fail path = " + folderPath);
                return isSuccess;
            }
            
            File file = new File(filePath);
            if (!file.exists())
            {
                boolean result = file.createNewFile();
                if (!result)
                {
                    return isSuccess;
                }
            }
            
            // With isAppend true the writer starts at the end of the file; with false the file is
            // truncated first.
            FileWriter fw = new FileWriter(file, isAppend);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(fileContent);
            bw.flush();
            // Closing the BufferedWriter also closes the underlying FileWriter.
            bw.close();
            
            isSuccess = true;
        }
        catch (IOException ioe)
        {
            log.logError("writeFile ioe: " + ioe.toString());
        }
        
        return isSuccess;
    }
    
    /**
     * <br>功能简述:打开文件输入流
     * 
     * @param filePath  文件路径
     * @return InputStream  文件不存在或出错时返回null
     */
    private static InputStream openInputStream(String filePath)
    {
        if (null == filePath)
        {
            log.logError("Invalid param. filePath: " + filePath);
            return null;
        }
        
        InputStream inputStream = null;
        try
        {
            boolean bIsExists = false;
            if (filePath != null && filePath.length() > 0)
            {
                File myFile = new File(filePath);
                if (myFile.exists())
                {
                    bIsExists = true;
                }
            }
            else
            {
                log.logError("param invalid, filePath: " + filePath);
            }
            
            // The stream is opened only when the path is non-empty and exists, so a missing file
            // yields null without an exception.
            if (bIsExists)
            {
                File file = new File(filePath);
                inputStream = new FileInputStream(file);
            }
        }
        catch (Exception ex)
        {
            log.logError("Exception, ex: " + ex.toString());
        }
        
        return inputStream;
    }
    
    /**
     * <br>功能简述:标准流操作，读取输入流
     * 
     * @param filePath  文件路径
     * @return String   文件内容
     */
    public static String readFile(String filePath)
    {
        String fileContent = "";
        try
        {
            InputStream inputStream = openInputStream(filePath);
            if (null != inputStream)
            {
                // available() on a file stream gives the remaining byte count, so the buffer is
                // sized to the whole file and filled by one read call; a 12-byte file gets a
                // 12-byte buffer.
                int available = inputStream.available();
                byte[] buffer = new byte[available];
                inputStream.read(buffer);
                // Decodes as UTF-8 whatever encoding the file was actually written in.
                fileContent = EncodingUtils.getString(buffer, "UTF-8");
                inputStream.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return fileContent;
    }
    
}

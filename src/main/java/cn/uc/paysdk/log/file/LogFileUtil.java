/*
 * Stores log entries in files as length-prefixed UTF-8 records and uploads them. writeLog appends
 * one record, a four-byte int length followed by the bytes, to a file named by buildFileName;
 * readLogs and countEntries walk the same layout. uploadLogFile reads a file back and picks a
 * LogSender from the file name prefix to turn the entries into upload content. It then posts that
 * content through LogUploadUtil. buildUploadName and parseLogDate both rely on the eight-digit
 * yyyyMMdd date that buildFileName puts after the first underscore.
 */
package cn.uc.paysdk.log.file;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.DateUtil;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogSender;
import cn.uc.paysdk.log.sender.DefaultSender;
import cn.uc.paysdk.log.sender.FatalSender;
import cn.uc.paysdk.log.sender.MarkSender;
import cn.uc.paysdk.log.sender.StatSender;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 日志持久化工具类
 */
public class LogFileUtil
{
	/** 日志输出TAG */
	private static final String TAG = "LogUtil";

	/** 待上传日志文件后缀 */
	public static final String UPLOAD_SUFFIX = "_upload";
	/** 默认日志文件类型 */
	public static final String TYPE_DEFAULT = "default";
	/** 统计信息日志文件类型 */
	public static final String TYPE_STAT = "stat";
	/** 控制信息日志文件类型 */
	public static final String TYPE_MARK = "mark";
	/** 异常信息日志文件类型 */
	public static final String TYPE_FATAL = "fatal";
	/** 文件名称前缀内容 */
	public static final String EMPTY_PREFIX = "";

	/** 文件名称前缀内容 */
	static final String FILE_PREFIX = "";
	/** 日志中长日期的长度 */
	static final int DATE_LENGTH = 8 + 6;
	/** 日志中短日期的长度 */
	static final int SHORT_DATE_LENGTH = 8;
	/** 文件名称中日期的格式 */
	static final String DEFAULT_SUFFIX = "yyyyMMdd";
	/** 最大自增值设定 */
	static final int MAX_COUNTER = 1024*1024*1024;

	/** 自增值 */
	private static int sequence = 0;
	
	/**
	 * 时间格式化为String
	 * @param date  日志记录时间
	 * @return String
	 */
	public static String formatTime( Date date )
    {
        return DateUtil.format( date, "yyyy-MM-dd HH:mm:ss" );
    }
	
	/**
	 * 时间格式化为String
	 * @param date  日志记录时间
	 * @param dateSuffix 时间格式
	 * @return String
	 */
	public static String formatDate( Date date, String dateSuffix )
    {
        return DateUtil.format( date, dateSuffix );
    }

	/**
	 * 从输入流中解析日志信息<br/>
	 * 返回解析后的日志数组
	 * 
	 * @param in 持久化日志输入流
	 * @return JSONArray 解析出的日志
	 */
	public static JSONArray readLogs( InputStream in )
	{
        DataInputStream dis = null;
        JSONArray jArr = new JSONArray();
		try
		{
			int length;
			byte[] data = null;
			dis = new DataInputStream(in);

			String log = null;
			// Reads records until the stream reports no more available bytes; each record is a
			// readInt length followed by that many bytes, as written by writeLogEntries.
			while (dis.available() > 0 )
			{
				length = dis.readInt();

				data = new byte[length];
				int count = dis.read(data);
				// A single read may return fewer bytes than asked for; the mismatch is only
				// logged, and the partly filled buffer is still decoded and added.
				if (count != length)
				{
					Log.w( TAG, "read log error");
				}

				log = new String(data, "UTF-8");
				jArr.put(jArr.length(), log);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
		    StreamUtil.close(dis);
		}

		return jArr;
		
	}

	/**
	 * 将日志持久化为文件
	 * 
	 * @param path 文件路径
	 * @param text 输出内容
	 * @return boolean  是否生成成功
	 */
	public static boolean writeLog( String path, String text )
	{
		try
		{
			boolean success = true;
			File entry = new File( path );
			// Parent directories are created only when the file itself is missing; an existing
			// file is appended to directly.
			if ( entry.exists() == false  )
			{
				File parent = entry.getParentFile( );
				if( parent == null )
				{
				    Log.e( TAG, "getParentFile result in null, path:" + path );
				    success = false;
				}
				else if ( parent.exists() == false && parent.mkdirs() == false )
				{
					Log.e( TAG, "mkdir|createNewFile for writeLog to path:" + path + " failed!"	);
					success = false;
				}
			}
			if( success == true )
			{
				// Opens the file in append mode, so each call adds one more record to its end.
				OutputStream out = new FileOutputStream( path, true );
	
				return writeLogEntries( out, text );
			}
		}
		catch ( Throwable e )
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 将日志持久化为文件
	 * 
	 * @param out 输出流地址
	 * @param text 输出内容
	 * @return boolean  是否生成成功
	 */
	public static boolean writeLogEntries( OutputStream out, String text )
	{
		DataOutputStream dos = null;
		try
		{
			dos = new DataOutputStream(out);
			// The length written is the UTF-8 byte count, not the character count, so readLogs
			// reads multibyte text back whole.
			dos.writeInt(text.getBytes("UTF-8").length);
			dos.write(text.getBytes("UTF-8"));
			return true;

		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally
		{
		    StreamUtil.close(dos);
		}

		return false;
	}

	/**
	 * 统计文件中包含的日志条数
	 * 
	 * @param path 日志文件地址
	 * @return 统计到的日志条数
	 */
	public static int countLogsInFile( String path )
	{
	    try
		{
			// A missing or unreadable file is reported as 0 entries.
			return countEntries( new FileInputStream( path ) );
		}
		catch( Throwable e )
		{
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 统计文件中包含的日志条数
	 * 
	 * @param in 文件流地址
	 * @return 统计到的日志条数
	 */
	public static int countEntries( InputStream in )
	{
		DataInputStream dis = null;
		int count = 0;

  		try {
  			dis = new DataInputStream(in);
  			while (dis.available() > 0) {
  				int length = dis.readInt();
  				// Skips each record body instead of reading it and counts only the length
  				// prefixes.
  				dis.skipBytes(length);
  				++count;
  			}

  		} catch (Throwable e) {
  			e.printStackTrace();
  		}
  		finally
		{
  		    StreamUtil.close(dis);
		}

		return count;
	}

	/**
	 * 根据日志type，创建日志文件名
	 * 
	 * @param type 日志type
	 * @return 指定日志type的日志文件名
	 */
	public static String buildFileName( int type )
	{

		String result;
		switch ( type )
		{
			// Types 2, 3 and 4 select stat, mark and fatal; any other value, including 1, falls
			// back to default.
			case 2:
				result = TYPE_STAT;
				break;
			case 3:
				result = TYPE_MARK;
				break;
			case 4:
				result = TYPE_FATAL;
				break;
			default:
				result = TYPE_DEFAULT;
		}

		// Builds the type name, an underscore, today's yyyyMMdd date and "_log"; for example, type
		// 4 gives "fatal_" plus eight digits plus "_log".
		result = FILE_PREFIX + result + "_"	+ formatDate( new Date(), DEFAULT_SUFFIX) + "_log";
		return result;
	}

	/**
	 * @param logPath 日志完整文件名
	 * @return 待上传日志完整文件名
	 */
	public static String buildUploadName( String logPath )
	{
		// Replaces every run of eight digits anywhere in the path, directories included, with
		// today's date. It then appends "_upload" and the next sequence number, so repeated calls
		// give distinct names ending in _upload1, _upload2 and so on.
		return logPath.replaceAll("[0-9]{8}",
				formatDate(new Date(), DEFAULT_SUFFIX))
				+ UPLOAD_SUFFIX + nextSequence();
	}

	/**
	 * 获取当前日志文件的唯一ID
	 * @return int 日志文件唯一ID
	 */
	private static int nextSequence()
	{
		++ sequence ;

		// Once the counter passes MAX_COUNTER it resets and this call returns 0; the value lives
		// only in memory, so the first call in each process returns 1.
		if ( sequence > MAX_COUNTER )
		{
			sequence = 0;
		}
		
		return sequence;
	}

	/**
	 * 从日志名称中解析出时间
	 * 
	 * @param name 日志文件名
	 * @return 解析出的时间，无法解析时返回null
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date parseLogDate( String name )
    {
        Date date = null;

        if( TextUtils.isEmpty( name ) == true )
       {
            return date;
       }
        // The date is expected in the second underscore-separated segment, as in names from
        // buildFileName and buildUploadName; a name with no underscore returns null.
        String[] parts = name.split( "_" );

        if( parts != null && parts.length >= 2 )
       {
            String dateSuffix = null;

            int dateLen = -1;

            String part = parts[1];

            // Only segments of exactly 14 or 8 characters are parsed; any other length leaves
            // dateLen at -1 and returns null.
            if( part.length( ) == DATE_LENGTH )
           {
                dateLen = DATE_LENGTH;
                dateSuffix = DEFAULT_SUFFIX;
           }

            else if( part.length( ) == SHORT_DATE_LENGTH )
           {
                dateLen = SHORT_DATE_LENGTH;

                dateSuffix = DEFAULT_SUFFIX;
           }

            if( dateLen > 0 )
           {
                if( TextUtils.isEmpty( dateSuffix ) == false )
                {
                    try
               {
                        // A parse failure is printed and null is returned.
                        date = DateUtil.parse( part.substring( 0, dateLen ), dateSuffix );
               }
                    catch( Exception e )
               {
                        e.printStackTrace( );
                    }
               }
           }
       }
        return date;
   }

    /**
	 * 上传日志到服务器
	 * 
	 * @param path 日志完整路径
	 * @param isDelete 是否在上传成功后删除
	 * @return 处理过程中未出现异常时返回true
	 */
	public static boolean uploadLogFile( String path, boolean isDelete )
	{
		File file = new File( path );
		// A missing file counts as nothing to upload and returns true.
		if( file.exists() == false )
		{
			return true;
		}
        InputStream in = null;
        String logServer = null;
        
        try
   {
            // 将日志文件读取为json数组
            in = new FileInputStream( file );
            JSONArray jArr = readLogs( in );
            // The sender is chosen from the file name prefix. A name that matches no type makes
            // createSender return null, and the call on it then throws. The Throwable handler
            // turns that into false.
            String value = buildContent( path, jArr );
            
            // 日志为空，无需上传
            if( TextUtils.isEmpty( value ) == true )
           {
                StreamUtil.close(in);
                return true;
            }
            // Reset before any attempt so the shared flag reflects only this upload; the delete
            // check below reads it.
            LogContext.sIsUploadSuccess = false;
            logServer = CommonVars.LOG_SERVER;
            getHost(logServer);
            // An empty CommonVars.LOG_SERVER skips both attempts, leaves the flag false and
            // returns true without deleting the file.
            boolean bErr = TextUtils.isEmpty(logServer);
            // 未配置日志服务器时不上传
            if ( !bErr ) {
                try {
                	Log.d("", ""+logServer);
                	// 默认使用Shell上传。
                	LogContext.sIsUploadSuccess = LogUploadUtil.postLogToRemoteServerByBatch(CommonVars.LOG_SERVER, value);
                }
                catch (IOException e) {
                	Log.d("", "Shell上传日志失败："+logServer + e.getMessage());
                	// Only an IOException marks the first attempt as failed and leads to the
                	// second block; other exceptions are printed with no second attempt. If
                	// getHost returns an empty string for a malformed URL, the second attempt is
                	// skipped as well.
                	logServer = getHost(CommonVars.LOG_SERVER);
                	// 重新上传。
                	bErr = true;
                } catch (NullPointerException e) {
        			e.printStackTrace();
        		}
                catch (Exception e) {
                	e.printStackTrace();
                }
            }
            //继续用IP地址上传。
            if (!TextUtils.isEmpty(logServer) && bErr) {
            	try {
                    // The second attempt posts to CommonVars.LOG_SERVER again, the same value as
                    // the first.
                    logServer = CommonVars.LOG_SERVER;
                	Log.d("", "使用IP上传日志："+logServer);
                	LogContext.sIsUploadSuccess = LogUploadUtil.postLogToRemoteServerByBatch(logServer, value);
			  } catch (IOException e) {
				e.printStackTrace();
			  } catch (Exception e) {
				e.printStackTrace();
			  }
            }
            if(LogContext.sIsUploadSuccess)
            	Log.d("", "上传日志成功");

            // The file is removed only when an upload succeeded and the caller asked for deletion.
            if( LogContext.sIsUploadSuccess == true && isDelete == true )
           {
                file.delete( );               
           }
       }
        catch( JSONException e )
       {
            // 日志内容无法解析，删除文件
            file.delete( );
            // Content that cannot be parsed as JSON deletes the file before returning false, so
            // later calls find nothing to upload.
            return false;
       }
        catch( Throwable e )
       {
            e.printStackTrace( );
            Log.e( TAG, "upload failed:" + e.toString( ) );
            return false;
        }
        finally
       {
           StreamUtil.close(in);
      }
        
        // true means no exception escaped, not that the upload succeeded; that outcome is kept in
        // LogContext.sIsUploadSuccess.
        return true;
    }
    
    
    /**
     * 调用对应的上送器生成上传内容
     * @param path 日志完整路径
     * @param jArr  json数组
     * @return 待上传的日志内容
     * @throws JSONException  json异常
     */
    private static String buildContent( String path, JSONArray jArr )
    throws JSONException
   {
        LogSender sender = createSender( path );
        return sender.buildContent( LogContext.getInstance( ), jArr );
    }
    
    /**
     * 根据日志路径生成日志上送器
     * @param path  日志文件路径
     * @return 日志上送器实例
     */
    private static LogSender createSender( String path )
    {
        // Uses the last path segment as the file name and tests its prefix against default, stat,
        // fatal and mark in that order; null is returned when none match.
        String[] parts = path.split( File.separator );
        if( parts != null && parts.length > 0 )
       {
            String name = parts[ parts.length - 1 ];

            if( name.startsWith( TYPE_DEFAULT ) == true )
           {
                return new DefaultSender( );
           }
            else if( name.startsWith( TYPE_STAT ) == true )
           {
                return new StatSender( );
           }
            else if( name.startsWith( TYPE_FATAL ) == true )
           {
                return new FatalSender( );
           }
            else if( name.startsWith( TYPE_MARK ) == true )
           {
                return new MarkSender( );
           }
       }
        return null;
    }
    
    public static String getHost(String val)
    {
    	URL url;
	    try {
	    	url = new URL(val);
			// Returns an empty string instead of throwing when the value is not a well-formed URL.
			return url.getHost();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	    return "";
    }
}

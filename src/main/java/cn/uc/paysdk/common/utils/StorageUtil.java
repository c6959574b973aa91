/*
 * Reports storage space in bytes through StatFs, and total RAM as a formatted string read from
 * /proc/meminfo. The SD card and app-directory methods first check that the location is mounted or
 * exists. They then hand off to getFileAvailableSize, so a result of 0 means either no storage or
 * a failed query.
 */
package cn.uc.paysdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class StorageUtil
{
    /** 
     * 是否有SD卡
     * @return boolean  有，返回true；反之，返回false
     */
    public static boolean isSDCardAvaliable()
   {
        // Needs both a mounted state and a writable directory, so a read-only mount counts as
        // unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }
    
    /**
     * 获取SDCard剩余容量，单位Byte
     * @return long  SDCard剩余容量
     */
    public static long getAvailableSdCardSize( )
   {
        if( isSDCardAvaliable( ) == false)
       {
            return 0;
       }
        else
       {
            return getFileAvailableSize( Environment.getExternalStorageDirectory().getPath( ) );
       }
    }
    
    /**
     * 获取内部存储器可用容量，单位Byte
     * @param context android.content.Context
     * @return long  内部存储器可用容量
     */
    public static long getInternalStorageAvaliableSize( Context context )
    {
	    return getFileAvailableSize( context.getFilesDir().getAbsolutePath( ) );
    }

    /**
     * 获取外部存储器可用容量，单位Byte
     * @param context android.content.Context
     * @return long  外部存储器可用容量
     */
    public static long getExternalStorageAvaliableSize( Context context )
   {
        File externalFilesDir = context.getExternalFilesDir( null );
        if( externalFilesDir == null || externalFilesDir.exists( ) == false)
       {
            return 0;
       }
        else
       {
            return getFileAvailableSize( externalFilesDir.getAbsolutePath( ) );
       }
    }

    /**
     * 获取指定路径存储器可用容量，单位Byte
     * @param path  指定存储器路径
     * @return long  指定路径存储器可用容量
     */
    @SuppressLint("NewApi")
    public static long getFileAvailableSize( String path )
   {
        try
       {
            StatFs stat = new StatFs( path );
            // Before API 18 only the int-returning block methods exist, so the size is block size
            // times available blocks; both values are widened to long before the multiplication,
            // which avoids int overflow.
            if(Build.VERSION.SDK_INT < 18)
           {
                long blockSize = stat.getBlockSize( );
                long availableBlocks = stat.getAvailableBlocks( );
                return blockSize * availableBlocks;
           }
            else
           {
                return stat.getAvailableBytes();
           }
       }
        catch (Exception e)
       {
            // Any failure, such as a path that StatFs rejects, is reported as 0 free bytes.
            return 0;
       }
    }
    
    /**
     * 获取指定路径存储器总容量，单位Byte
     * @param path  指定存储器路径
     * @return long  指定路径存储器总容量
     */
    @SuppressLint("NewApi")
	public static long getFileTotalSize(String path)
    {
        try
        {
            StatFs stat = new StatFs( path );
            // Same API split as getFileAvailableSize, but it uses the total block count instead of
            // the available blocks.
            if(Build.VERSION.SDK_INT < 18)
            {
                long blockSize = stat.getBlockSize( );
                long totalBlocks = stat.getBlockCount();
                return blockSize * totalBlocks;
            }
            else
            {
                return stat.getTotalBytes();
            }
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * 获取内存大小
     */
    @SuppressWarnings("resource")
	public static String getRamSize()
   {
        String ramSize = "";
        try
       {
            FileReader fr = new FileReader( "/proc/meminfo" );
            if( fr != null)
           {
                BufferedReader reader = new BufferedReader( fr, 8192);
                // Takes the second whitespace-separated token of the first meminfo line, which is
                // in kB, and converts it to bytes before formatting. For example, 2048000 becomes
                // 2097152000 bytes and then "2000MB".
                ramSize = formatSize( Long.parseLong(reader.readLine().split("\\s+")[1]) * 1024 );
                reader.close();
            }
       }
        catch (IOException e)
       {
        }
        return ramSize;
    }
    
    /**
     * Divides by 1024 with integer truncation at most twice, so MB is the largest unit: 512 gives
     * "512" with no unit, 1536 gives "1KB" and 5 GiB gives "5120MB".
     */
    public static String formatSize( long bytes )
   {
        String unit = null;
        long size = bytes;
        if( size >= 1024 )
       {
            size = size / 1024;
            unit = "KB";
            if( size >= 1024 )
           {
                size = size / 1024;
                unit = "MB";
           }
       }
        StringBuilder builder = new StringBuilder(Long.toString(size));
        if( unit != null )
       {
            builder.append(unit);
       }
        return builder.toString();
    }
}

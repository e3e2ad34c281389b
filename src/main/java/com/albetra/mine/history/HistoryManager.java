/*
 * Ties a bitmap cache directory on disk to the barcode history database. A lazily created shared
 * instance builds the cache path, using external storage when it is mounted and the app data
 * directory otherwise, and wraps a BarcodeHistoryStore that it opens and closes around each
 * operation. getCachePath maps a string to a cache file by stripping its extension. removeHistory
 * uses that same string as the database filePath key, so one value removes both the row and the
 * file. saveHistory updates the row with a matching filePath or inserts a new one, and getHistory
 * returns rows in reverse date-text order.
 */
package com.albetra.mine.history;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMHistoryBarcodeEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryManager
{
    private static HistoryManager instance = null;
    
    /**
     * synchronized keeps two threads from each creating an instance on the first call.
     */
    public static synchronized HistoryManager getInstance()
    {
        if (instance == null)
        {
            instance = new HistoryManager();
        }
        
        return instance;
    }
    
    // sdcard中的缓存目录
    private String cacheDir;
    private BitmapHelper bitmapLoader;
    
    private BarcodeHistoryStore store;
    
    public HistoryManager()
    {
        // The cache path is set up front; the store is only constructed here and is opened
        // separately on each call.
        initCacheDir();
        
        store = new BarcodeHistoryStore(FmTmApplication.getInstance());
    }
    
    private void initCacheDir()
    {
        bitmapLoader = FmTmApplication.getInstance().getBitmapCache();
        String storageState = Environment.getExternalStorageState();
        // Only the mounted state uses external storage; any other state, such as read-only or
        // removed, falls back to internal storage.
        boolean sdCardExist = storageState != null && storageState.equals(Environment.MEDIA_MOUNTED);
        
        StringBuffer fmTempDir = new StringBuffer();
        if (sdCardExist)
        {
            fmTempDir.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        else
        {
            // The fallback is <data directory>/data/<package name>, for example
            // /data/data/<package> when the data directory is /data.
            fmTempDir.append(Environment.getDataDirectory().getAbsolutePath()).append(File.separator).append("data").append(File.separator).append(FmTmApplication.getInstance().getPackageName());
        }
        // Both branches end in the same subpath; an external root of /sdcard gives
        // /sdcard/fmr/bCache.
        fmTempDir.append(File.separator).append("fmr").append(File.separator).append("bCache");
        
        cacheDir = fmTempDir.toString();
    }
    
    /**
     * 保存当前bitmap到对应cache中
     * 
     * @param uri
     * @param bitmap
     * @param fill
     *            文件已存在时是否覆盖
     * 
     * @return 0 未保存，1 保存成功，2 保存失败
     */
    public int saveBitmap(String uri, Bitmap bitmap, boolean fill)
    {
        // getCachePath also creates the cache directory when it is missing.
        String filePath = getCachePath(uri);
        if (filePath.length() == 0)
        {
            // 文件名为空
            return 0;
        }
        
        try
        {
            File file = new File(filePath);
            // With fill false, an existing file is kept and 0 is returned; with fill true, it is
            // overwritten.
            if (fill || !file.exists())
            {
                file.createNewFile();
                FileOutputStream output = new FileOutputStream(file);
                try
                {
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.flush();
                }
                finally
                {
                    // The stream is closed even when compress or flush throws; the exception then
                    // reaches the outer catch and the method returns 2.
                    output.close();
                }
            }
            else
            {
                return 0;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return 2;
        }
        
        return 1;
    }
    
    /**
     * 加载缓存目录下的指定名称bitmap
     */
    public synchronized Bitmap loadBitmap(String url)
    {
        String filePath = getCachePath(url);
        if (filePath.length() == 0)
        {
            // 文件名为空
            return null;
        }
        
        Bitmap bitmap = null;
        
        try
        {
            // Any decoding exception is swallowed, so a broken file returns null just like a
            // missing one.
            bitmap = bitmapLoader.decodeFile(filePath);
        }
        catch (Exception ex)
        {
        }
        
        return bitmap;
    }
    
    /**
     * 获取缓存文件路径<br/>
     * 每个Bitmap在不同尺寸下对应一个唯Key，由路径上的图片名组成。<br/>
     * 比如ANTP5446.png与ANTP5446_300.png是属于不同的图片的
     * 
     * @param url
     *            path
     * @return 返回路径及去掉扩展名的文件名,如/sdcard/fmr/bCache/ANTP5446；url为空时返回空串，缓存目录不可用时返回null
     */
    public String getCachePath(String url)
    {
        // Rebuilds the path when it was never set, as on the first call after construction.
        if (TextUtils.isEmpty(cacheDir))
        {
            initCacheDir();
        }
        
        if (!TextUtils.isEmpty(cacheDir))
        {
            File tempDir = new File(cacheDir);
            // The directory is created as a side effect of every lookup, before the url is
            // checked.
            if (!tempDir.exists())
            {   
                // 新建目录
                tempDir.mkdirs();
            }
            
            if (url == null || url.length() == 0)
            {
                return "";
            }
            //取最后的.之前的文件名
            int lastIndex = url.lastIndexOf('.');
            // The text after the last dot is cut off: "ANTP5446.png" gives "ANTP5446", "a.b.c"
            // gives "a.b", a url with no dot is kept whole, and ".png" gives an empty name.
            String filename = lastIndex >= 0 && lastIndex < url.length() ? url.substring(0, lastIndex) : url;
            String filePath = cacheDir + File.separator + filename;
            
            return filePath;
        }
        return null;
    }
    
    /**
     * 往数据库中保存扫描记录
     */
    public void saveHistory(FMHistoryBarcodeEntity entity)
    {
        // The store must be open before queryAll and before update or insert.
        store.open();
        
        Cursor cursor = store.queryAll();
        
        List<String> filePathList = new ArrayList<String>();
        
        // Collects every stored filePath, including nulls; the order does not matter because the
        // list is only used with contains.
        for (int i = cursor.getCount() - 1; i >= 0; i--)
        {
            cursor.moveToPosition(i);
            
            // 唯一值filePath用来筛选记录，并且，已经存在的filePath直接更新记录
            String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
            
            filePathList.add(filePath);
        }
        
        //已经存该记录就更新
        if (filePathList.contains(entity.getFilePath()))
        {
            store.update(entity);
        }
        else
        {
            store.insert(entity);
        }
        
        // The cursor is closed before store.close, so it is not left open on a closed database.
        if (!cursor.isClosed())
        {
            cursor.close();
        }
        store.close();
    }
    
    /**
     * 清空数据库中对应的记录，并且删除本地所有BitMap缓存文件
     */
    public boolean clearCache()
    {
        if (TextUtils.isEmpty(cacheDir))
        {
            initCacheDir();
        }
        
        boolean deleted = false;
        if (!TextUtils.isEmpty(cacheDir))
        {
            File cacheDirFile = new File(cacheDir);
            if (cacheDirFile.exists())
            {
                File[] cacheFiles = cacheDirFile.listFiles();
                // Only the top-level entries are deleted; File.delete does not remove a non-empty
                // subdirectory.
                for (int i = 0; i < cacheFiles.length; i++)
                {
                    File cacheFile = cacheFiles[i];
                    if (cacheFile.exists())
                    {
                        cacheFile.delete();
                    }
                }
            }
            
            // 缓存文件删除后，需要删除对应的Database
            store.open();
            // The result reflects only the database: it is true when at least one row was deleted.
            // An already empty table gives false even if files were removed.
            boolean deleteResult = store.deleteAll();
            if (deleteResult)
            {
                deleted = true;
            }
            store.close();
        }
        
        return deleted;
    }
    
    /**
     * 删除指定名字的历史记录以及缓存
     */
    public void removeHistory(List<String> files)
    {
        store.open();
        
        // Each entry removes its database row and then its cache file; a file that does not exist
        // is skipped.
        int size = files.size();
        for (int i = 0; i < size; i++)
        {
            String filePath = files.get(i);
            
            // 删除数据库记录
            store.deleteByFilePath(filePath);
            
            // 删除文件
            File file = new File(getCachePath(filePath));
            if (file.exists())
            {
                file.delete();
            }
        }
        store.close();
    }
    
    public String currentTimeText()
    {
        StringBuffer sb = new StringBuffer();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; January becomes 1.
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        // Minutes are padded to two digits ("5" becomes "05"), while the hour is not padded,
        // giving for example "9:05".
        String s_min = min < 10 ? "0" + min : "" + min;
        int sec = c.get(Calendar.SECOND);
        // The date part reads year, the year text, month, the month text, day, then the day text;
        // all three texts come from string resources.
        String format = FmTmApplication.getInstance().getString(R.string.year) + month + FmTmApplication.getInstance().getString(R.string.month) + date + FmTmApplication.getInstance().getString(R.string.day);
        sb.append(year).append(format).append(" ").append(hour).append(":").append(s_min);
        return sb.toString();
    }
    
    /**
     * 扫描记录获取
     * 
     * @return 时间从近到远
     */
    public List<FMHistoryBarcodeEntity> getHistory()
    {
        store.open();
        
        Cursor cursor = store.queryAll();
        
        List<FMHistoryBarcodeEntity> histories = new ArrayList<FMHistoryBarcodeEntity>();
        // Walking from the last row to the first reverses the ascending date-text order of
        // queryAll, so the list starts with the largest date string.
        for (int i = cursor.getCount() - 1; i >= 0; i--)
        {
            cursor.moveToPosition(i);
            
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String typeDetail = cursor.getString(cursor.getColumnIndex("typeDetail"));
            String displayContent = cursor.getString(cursor.getColumnIndex("displayContent"));
            String orderDetail = cursor.getString(cursor.getColumnIndex("otherDetail"));
            String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            int reserved1 = cursor.getInt(cursor.getColumnIndex("reserved1"));
            String reserved2 = cursor.getString(cursor.getColumnIndex("reserved2"));
            String reserved3 = cursor.getString(cursor.getColumnIndex("reserved3"));
            String reserved4 = cursor.getString(cursor.getColumnIndex("reserved4"));
            String reserved5 = cursor.getString(cursor.getColumnIndex("reserved5"));
            
            // orderDetail holds the otherDetail column.
            histories.add(new FMHistoryBarcodeEntity(type, typeDetail, displayContent, orderDetail, filePath, date, reserved1, reserved2, reserved3, reserved4, reserved5));
        }
        
        if (!cursor.isClosed())
        {
            cursor.close();
        }
        
        store.close();
        
        return histories;
    }
}

/*
 * Provides one shared SQLiteDatabase handle and a one-time copy of a database file bundled in the
 * app assets into the app's databases directory. Call initDB before the first getDb. Otherwise
 * openOrCreateDatabase finds no file at dbPath and creates an empty database there. Both methods
 * must point at the same file.
 */
package com.brivovo.renlevel.database;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.common.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBUtil {
    // ！！！要保证原始数据库和这里的dbPath的值一样
    final static String dbPath = "/data/data/com.brivovo.renlevel/databases/"
            + "news.sqlite";

    /**
     * Cached handle shared by all callers of getDb. It stays null until an open succeeds.
     */
    private static SQLiteDatabase database = null;

    /**
     * Synchronized so that concurrent first calls cannot open two handles. Later calls return the
     * cached handle without reopening it.
     */
    public synchronized static SQLiteDatabase getDb() {

        try {
            if (database == null)
                database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            else
                return database;

        } catch (Exception e) {
            // If the open fails, database stays null and null is returned. The next call will try
            // to open again.
            e.printStackTrace();
        }
        return database;
    }

    // 把assets中的数据库文件拷贝到本地的数据库目录下(因为原有的文件不能直接操作(只能读),所以要实现写操作的话就得拷贝到本地目录中)
    public static boolean initDB(Activity activity) {
        // These two literals join to the same path as dbPath. Changing one without the other makes
        // the copied file and the opened file differ.
        String DB_PATH = "/data/data/com.brivovo.renlevel/databases/";
        String DB_NAME = "news.sqlite";
        boolean falg = true;
        // The copy runs only while the stored setting sqliteState is 0. This method reads that
        // flag but never changes it.
        if (MyApplication.yzy_setting_config.getInt("sqliteState", 0) == 0) {
            File f = new File(DB_PATH);
            // mkdir creates only the last directory level, so the parent directory must already
            // exist.
            if (!f.exists()) {
                f.mkdir();
            }
            InputStream is = null;
            OutputStream os = null;
            try {
                is = activity.getBaseContext().getAssets().open(DB_NAME);

                os = new FileOutputStream(DB_PATH + DB_NAME);

                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read reports no more data.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }

                // 关闭文件流
                os.flush();
                os.close();
                is.close();
            } catch (Exception e) {
                // On failure the method returns false. A partly written file may be left at the
                // target path.
                falg=false;
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) os.close();
                } catch (Exception e) {
                }
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                }
            }
        }
        // Also returns true when the copy was skipped because sqliteState was not 0.
        return falg;
    }
}

/*
 * Downloads a file over HTTP into /sdcard/update on its own thread and reports through the
 * supplied Handler with DataBuffer codes. run first checks that external storage is mounted and
 * has room, then deletes any earlier copy. It streams the body in 2 KB chunks while posting
 * percentage updates, then posts MESSAGE_DOWNLOAD_END with the File. Storage problems and I/O
 * failures are posted as codes rather than thrown.
 */
package cn.soltera.wc.shopapp.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

@SuppressLint("SdCardPath")
public class DownFileThread extends Thread {

    /**
     * Used only by isLocalMemoryEnough; the download itself does not need it.
     */
    private Context context;
    private Handler handler;
    private String url;

    public DownFileThread(Context context, Handler handler, String url) {
        this.context = context;
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();

        URL u;
        try {

            url = url;
            // The last path segment becomes the local file name, e.g. ".../files/app.apk" is saved
            // as "app.apk".
            String filename = url.substring(url.lastIndexOf("/") + 1);

            File file = null;
            u = new URL(url);

            HttpURLConnection con = (HttpURLConnection) u.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(5 * 1000);
            // Content-Length from the response; it can be -1 when unknown, which keeps the
            // reported progress at 0.
            int filesize = con.getContentLength();
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {//手机SD卡中已经安装
                if (isSdMemoryEnough(filesize)) {// SD空间满足存放文件
                    File sd = new File("/sdcard/update");
                    if (!sd.exists()) {
                        sd.mkdirs();
                    }
                    file = new File(sd, filename);
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    // file stays null on either storage failure, so nothing is downloaded and no
                    // end message is sent.
                    handler.sendEmptyMessage(DataBuffer.MSG_SD_MEMORY_NOTENOUGH);
                }
            } else {
                handler.sendEmptyMessage(DataBuffer.MSG_SDCARD_NOTMOUNT);
            }

            if (file != null) {
                InputStream inStream = null;
                FileOutputStream fs = null;
                try {
                inStream = con.getInputStream();
                fs = new FileOutputStream(file);
                byte[] buffer = new byte[2 * 1024];
                int tempSize = 0;
                int temp = 0;
                con.connect();
                // Status codes below 400 count as success and are copied; any other code sends
                // MSG_ERROR.
                if (con.getResponseCode() < 400) {
                    long count = 0;
                    while ((tempSize = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, tempSize);
                        count += tempSize;
                        if (filesize > 0) {
                            // Percentage of bytes received so far, sent in arg1; e.g. 512000 of
                            // 1024000 bytes gives 50. Multiplying as a long first keeps large
                            // files from overflowing int.
                            temp = (int) (count * 100L / filesize);
                        }
                        handler.sendMessage(handler.obtainMessage(
                                DataBuffer.MSG_UPDATE_PROGRESS_BAR, temp, 0));
                    }
                } else {
                    handler.sendEmptyMessage(DataBuffer.MSG_ERROR);
                }
                } finally {
                    // Nested finally blocks close the input, then the file, then disconnect, so a
                    // close that throws does not skip the later steps.
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                    } finally {
                        try {
                            if (fs != null) {
                                fs.close();
                            }
                        } finally {
                            con.disconnect();
                        }
                    }
                }
                // Sent whenever the copy block completes without throwing, whichever status branch
                // ran; obj is the target File.
                handler.sendMessage(handler.obtainMessage(DataBuffer.MESSAGE_DOWNLOAD_END, file));
            }
        } catch (MalformedURLException e1) {
            handler.sendEmptyMessage(DataBuffer.MSG_ERROR);
        } catch (IOException e) {
            handler.sendEmptyMessage(DataBuffer.MSG_ERROR);
        }

        // Quitting before loop() makes loop() return at once, so the thread ends right after.
        Looper.myLooper().quit();
        Looper.loop();
    }

    public boolean isSdMemoryEnough(int filesize) {
        File path = Environment.getExternalStorageDirectory(); // 取得 SD卡文件路径
        StatFs state = new StatFs(path.getPath());
        int blocksize = state.getBlockSize();
        long AvailaBlock = state.getAvailableBlocks();
        // Requires a 10 KB margin above the file size, e.g. a 1,000,000-byte file needs 1,010,240
        // free bytes.
        if ((blocksize * AvailaBlock) >= (filesize + 10 * 1024)) {//有足够的空间存放文件
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断内存空间是否足够存放文件
     *
     * @param filesize
     * @return
     */
    public boolean isLocalMemoryEnough(int filesize) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Compares against free system RAM, with no margin.
        if (mi.availMem > filesize) {//内存空间足够存放文件
            return true;
        }
        return false;
    }

    /**
     * 将字节数(filesize)换成B/KB MB 数字+单位
     *
     * @param size
     * @return 返回一个对应长度只有两位的数组
     */
    public String[] filesize(long size) {
        String str = "";
        // Divides by 1024 at most twice, truncating, e.g. 1536 gives {"1", "KB"} and 5242880 gives
        // {"5", "MB"}; below 1024 the unit stays empty.
        if (size >= 1024) {
            str = "KB";
            size /= 1024;
            if (size >= 1024) {
                str = "MB";
                size /= 1024;
            }
        }
        DecimalFormat formatter = new DecimalFormat();
        formatter.setGroupingSize(3);
        String result[] = new String[2];
        result[0] = formatter.format(size);
        result[1] = str;
        return result;
    }
}

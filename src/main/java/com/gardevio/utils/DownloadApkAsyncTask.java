/*
 * Downloads the file at a URL on an AsyncTask background thread into the app's file directory and
 * reports through a Handler. getInputStream sends HANDLER_MAX with the total length. The copy loop
 * sends HANDLER_OFFSET with each chunk's byte count, and onPostExecute sends HANDLER_FINISH with
 * the saved path or null. A receiver can add up the offsets against the maximum to show progress.
 */
package com.gardevio.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载APK
 */
public class DownloadApkAsyncTask extends AsyncTask<Void, Void, String> {
    private Handler handler;

    public static final int HANDLER_MAX = 0;
    public static final int HANDLER_OFFSET = 1;
    public static final int HANDLER_FINISH = 2;
    
    private ApplicationUtils utils;
    private String url;

    public DownloadApkAsyncTask(Handler handler, ApplicationUtils utils, String url) {
        this.handler = handler;
        this.utils = utils;
        this.url = url;
    }

    public InputStream getInputStream(String fileUrl) throws IOException {
        URL url = new URL(fileUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.connect();
        
        Message msg = handler.obtainMessage(HANDLER_MAX);
        // HttpURLConnection gives -1 here when the server sends no length, so the maximum may be
        // unknown.
        msg.arg1 = conn.getContentLength(); //文件总大小
        handler.sendMessage(msg);
        
        return conn.getInputStream();
    }

    @Override
    protected String doInBackground(Void... params) {
        InputStream is = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            is = getInputStream(url);
            String dirPath = utils.getAppFileDirPath();
            // The file name is the URL's last path segment, so ".../dl/app.apk" gives "app.apk"; a
            // query string would stay part of the name.
            String fileName = new File(url).getName();
            String targetPath = dirPath + File.separator + fileName;
            file = createNewFile(targetPath);
            fos = new FileOutputStream(file);
            byte[] buff = new byte[1024 * 10];
            int len = -1;
            // Reads up to 10 KB at a time, and each message carries only the size of that read,
            // not a running total.
            while ((len = is.read(buff)) != -1) {
                Message msg = handler.obtainMessage(HANDLER_OFFSET);
                msg.arg1 = len; //本次读取的大小
                handler.sendMessage(msg);
                fos.write(buff, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A download that fails or breaks off reports no file.
            file = null;
        } finally {
            IOUtils.freeResource(fos, is);
        }
        return file == null ? null : file.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String result) {
        Message msg = handler.obtainMessage(HANDLER_FINISH);
        msg.obj = result; //下载完成,返回apk在内存卡的位置; null when the download failed
        handler.sendMessage(msg);
    }

    public File createNewFile(String path) throws IOException {
        File f = new File(path);
        // Parent folders are created only when the file is not there yet; an existing file is kept
        // and then truncated when FileOutputStream opens it.
        if (!f.exists()) {
            File parent = f.getParentFile();
            parent.mkdirs();
        }
        f.createNewFile();
        return f;
    }
}

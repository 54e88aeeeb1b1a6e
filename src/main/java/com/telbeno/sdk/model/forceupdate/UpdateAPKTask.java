/*
 * Downloads one file over HTTP into a given directory as an AsyncTask and resumes from any bytes
 * already on disk. doInBackground first asks the server for the total length and skips the
 * download if the local file already has that length. Otherwise it requests the rest with a Range
 * header and writes it after the existing bytes, publishing a whole percentage after each
 * 1024-byte chunk. The DownloadListener hears before at the start, progress for each value, pause
 * when isPause is seen, and then finish or error.
 */
package com.telbeno.sdk.model.forceupdate;

import android.os.AsyncTask;

import com.telbeno.sdk.callback.DownloadListener;
import com.telbeno.sdk.utils.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAPKTask extends AsyncTask<String, Integer, Boolean> {
    private DownloadListener downloadListener;
    private File downloadPath;
    private String fileName;
    /**
     * Checked once per chunk; the chunk read when it is seen is not written.
     */
    public boolean isPause = false;

    public UpdateAPKTask(DownloadListener downloadListener, File downloadPath) {
        this.downloadListener = downloadListener;
        this.downloadPath = downloadPath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        downloadListener.before();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        RandomAccessFile saveFile = null;
        InputStream is = null;
        try {
            String url = params[0];
            // Keeps the leading slash: a URL ending in /app.apk gives "/app.apk", which
            // File(parent, child) places under downloadPath.
            String fileName = url.substring(url.lastIndexOf("/"));
            this.fileName = fileName;
            File file = new File(this.downloadPath, fileName);
            long downloadTotalLength = getContentLength(url);
            long downloadedLength = 0;
            if (file.exists()) {
                // A local file of exactly the server's length counts as complete and nothing is
                // fetched; a shorter one sets the resume offset.
                if (file.length() == downloadTotalLength) return true;
                // 当前文件的下载长度等于文件的总长度
                downloadedLength = file.length();
                // 记录下载过的文件的总长度
            }
            // A zero total ends the task as a failure before the data connection is opened.
            if (downloadTotalLength == 0) return false;
            // 连接服务器的请求
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            // 告诉文件要从哪里开始下载
            connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
            // 进行下载
            is = connection.getInputStream();
            // 服务器没有按 Range 续传时从头写起
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) downloadedLength = 0;
            saveFile = new RandomAccessFile(file, "rw");
            // 直接跳到已经下载的字节，下载未下载的字节
            saveFile.seek(downloadedLength);
            byte[] b = new byte[1024];
            int total = 0;
            int len;
            while ((len = is.read(b)) != -1) {
                if (!isPause) {
                    total += len;
                    saveFile.write(b, 0, len);
                    // 计算已经下载的百分比
                    int progress = (int) (((total + downloadedLength) * 100) / downloadTotalLength);
                    publishProgress(progress);
                } else {
                    downloadListener.pause((int) (((total + downloadedLength) * 100) / downloadTotalLength));
                    return false;
                }
            }
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    IoUtil.closeStream(is);
                }
                if (saveFile != null) {
                    IoUtil.closeStream(saveFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException, so a network or file error reports false to
        // onPostExecute.
        return false;
    }


    /**
     * 这里我们并没有在客户端保存记录下载文件的长度，而是通过Response的getContentLength 得到的文件的总长度
     */
    private long getContentLength(String downloadUrl) throws IOException {
        URL url = new URL(downloadUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // A separate connection is opened only to read the reported length; the int is widened to
        // long for the percentage math.
        long contentLength = conn.getContentLength();
        if (contentLength == 0) {
            return 0;
        }
        return contentLength;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        downloadListener.progress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            downloadListener.finish(this.downloadPath.getPath() + File.separator + fileName);
        } else {
            // a pause ends in onCancelled, so false here is a failed download
            downloadListener.error("下载失败，请重试");
        }
    }
}

/*
 * Holds one download's URL, target file, listener, status code and byte counters, and turns status
 * and progress changes into listener calls.
 */
package app.download3;

import java.io.File;

public class DownloadTask {
    public String url;
    public String filePath;
    public DownloadListener listener;
    public int status;
    public long startTime;
    public long totalBytes;
    public long downloadedBytes;
    public long chunkSize;

    public long sampleTime;
    public long sampleBytes;


    public DownloadTask(String url,String filepath,DownloadListener listener){
        this.url = url;
        this.filePath = filepath;
        this.listener = listener;
        this.status = 0;
    }

    public void deleteFile(){
        if(this.filePath == null || filePath.isEmpty()){
            // 为空

        }
        File file = new File(filePath);
        if(file.exists()){
            // 文件存在
            file.delete();
        }

    }

    public void notifyStatus(String message){
        if(listener != null){
            listener.onStatus(this.url,status,this.filePath,message);
        }

    }

    /**
     * Every call refreshes sampleTime and notifies the listener, except status 5, which instead
     * deletes the file and clears filePath so the caller can report once with its message. Status
     * 2 also stamps startTime.
     */
    public void setStatus(int status){

        this.status = status;
        if(this.status == 2){
            startTime = DownloadUtils.currentTime();
        }
        sampleTime = DownloadUtils.currentTime();
        if(this.status != 5){
            notifyStatus(null);
        }else{
            deleteFile();
            this.filePath = ""; //清空
        }

    }
    /**
     * The chunk that switches 2 to 3 is reported too, because the switch happens before this
     * check.
     */
    public void notifyProgress(){
        if(this.status != 3){
            //非下载中状态
            return;
        }
        if (listener != null) {
            listener.onProgress(this.url,this.chunkSize,this.downloadedBytes,this.totalBytes);
        }
    }

    /**
     * chunkSize keeps only the latest read, while sampleBytes snapshots the running total at most
     * once per 1000 ms.
     */
    public void addBytesRead(long sizeI){
        this.chunkSize = sizeI;
        this.downloadedBytes += sizeI;

        if(DownloadUtils.currentTime() -this.sampleTime >= 1000){
            this.sampleTime = DownloadUtils.currentTime();
            this.sampleBytes = this.downloadedBytes;
        }
    }
}

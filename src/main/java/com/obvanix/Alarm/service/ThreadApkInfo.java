/*
 * Stores per-thread download state as ActiveAndroid rows in the ThreadInfos table: a thread
 * number, the URL and three integer positions. Records are built with the full constructor and
 * saved through Model, or loaded by the static queries. Those queries match on thread_id or url
 * and return a single row.
 */
package com.obvanix.Alarm.service;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * 线程执行 下载 的所需要的线程信息
 * */
@Table(name = "ThreadInfos")
public class ThreadApkInfo extends Model {

    /* 线程编号*/
    @Column(name = "thread_id")
    public int thread_id;
    /*下载路径*/
    @Column(name = "url")
    public String url;
    @Column(name = "start")
    public int start;
    @Column(name = "end")
    public int end;
    @Column(name = "finished")
    public int finished;

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    @Override
    public String toString() {
        // The label reads ThreadInfo, not the class name.
        return "ThreadInfo{" +
                "thread_id=" + thread_id +
                ", url='" + url + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", finished=" + finished +
                '}';
    }

    public ThreadApkInfo(int thread_id, String url, int start, int end, int finished) {
        this.thread_id = thread_id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    /**
     * ActiveAndroid creates loaded rows through this no-argument constructor before filling in the
     * columns.
     */
    public ThreadApkInfo() {
        super();
    }

    /**
     * 通过线程号查询一条记录
     */
    public static ThreadApkInfo getOne(ThreadApkInfo mThreadInfo) {
        // Only the thread number of the given record is used; if several rows share it,
        // executeSingle returns just one of them.
        return new Select().from(ThreadApkInfo.class).where("thread_id = ?", mThreadInfo.getThread_id()).executeSingle();
    }
    public static ThreadApkInfo getOneByThreadId(int threadId) {
        return new Select().from(ThreadApkInfo.class).where("thread_id = ?", threadId).executeSingle();
    }

    /**
     * 删除全部
     */
    public static void delteAll() {
        // Every row is loaded into memory and then deleted one at a time, each as its own database
        // call.
        List<ThreadApkInfo> lists = new Select().from(ThreadApkInfo.class).execute();
        if (lists.size() > 0) {
            for (ThreadApkInfo one : lists) {
                one.delete();
            }
        }
    }

    /**
     * 按照 URL 查询一条数据,随机查询
     */
    public static ThreadApkInfo getOneByURL(String url) {
        // Among rows with the same URL, the RANDOM() ordering lets the returned row vary from call
        // to call.
        return new Select().from(ThreadApkInfo.class).where("url = ?", url).orderBy("RANDOM()").executeSingle();
    }
}

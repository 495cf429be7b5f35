/*
 * Serializable record for one frame group: a uniqid, sort and flag ints, an optional remote
 * material and an optional list of local border resources. Each material-backed getter returns the
 * material's value, or an empty string or -1 when there is no material. A non-empty border list
 * marks the group as local: it is reported as present without checking files, and its size wins
 * over the material's count in getData_num.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class OnlineGroupFrameRes implements Serializable {

    private OnlineFrameItemRes material;
    private List<FrameBorderRes> mFrameBorderResList;

    private String uniqid;
    private int sort_num;
    private int is_hot;
    private int is_rec;
    private int is_new;
    private int is_lock;
    private int min_version;
    private int max_version;

    public String getBanner() {
        if(material!=null){
            return material.getBanner();
        }

        return "";
    }

    /**
     * A non-null border list decides the count even when it is empty, giving 0; only without one
     * is the material consulted, and -1 means neither exists.
     */
    public int getData_num(){

        if(mFrameBorderResList!=null){
            return mFrameBorderResList.size();
        }

        if(material!=null){
            return material.getData_number();
        }

        return -1;
    }

    public int getData_size(){
        if(material!=null){
            return material.getData_size();
        }

        return -1;
    }

    public String getData_zip() {
        if(material!=null){
            return material.getData_zip();
        }

        return "";
    }

    public String getIcon() {
        if(material!=null){
            return material.getIcon();
        }

        return "";
    }

    public int getId() {
        if(material!=null){
            return material.getId();
        }

        return -1;
    }

    public String getImage() {
        if(material!=null){
            return material.getImage();
        }

        return "";
    }

    public String getName() {
        if(material!=null){
            return material.getName();
        }

        return "";
    }

    public String getThumbs() {
        if(material!=null){
            return material.getThumbs();
        }

        return "";
    }

    // a downloaded frame needs all eight border and corner images in its numbered folder
    public boolean isResExist(Context context,int index){

        // Local groups need no files on disk.
        if(isLocalRes()){
            return true;
        }

        // Downloaded frames live under the app's external files directory in frame, then the
        // group's uniqid, with one folder per frame.
        final String basePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "frame" +File.separator + this.getUniqid();

        File f = new File(basePath);
        if (!f.exists()) {
            return false;
        }else{
            // Folder names are index+1 padded to two digits, so index 0 looks in 01 and index 9 in
            // 10; Locale.US keeps the digits ASCII.
            String momdir = basePath + File.separator + String.format(Locale.US, "%02d",index+1);
            File f1 = new File(momdir);
            if (f1.exists() && f1.isDirectory()){
                File lf = new File(f1, "l" + ".png");
                File tf = new File(f1, "t" + ".png");
                File rf = new File(f1, "r" + ".png");
                File bf = new File(f1, "b" + ".png");

                File ltf = new File(f1, "l-t" + ".png");
                File rtf = new File(f1, "r-t" + ".png");

                File lbf = new File(f1, "l-b" + ".png");
                File rbf = new File(f1, "r-b" + ".png");

                // A single missing image is enough for the frame to count as not downloaded.
                if(lf.exists()&&tf.exists()&&rf.exists()&&bf.exists()&&ltf.exists()&&rtf.exists()&&lbf.exists()&&rbf.exists()){
                    return true;
                }else {
                    return false;
                }
            }else{
                return false;
            }
        }
    }

    public List<FrameBorderRes> getFrameBorderResList() {
        return mFrameBorderResList;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIs_rec() {
        return is_rec;
    }

    public OnlineFrameItemRes getMaterial() {
        return material;
    }

    public int getMax_version() {
        return max_version;
    }

    public int getMin_version() {
        return min_version;
    }

    public int getSort_num() {
        return sort_num;
    }

    public String getUniqid() {
        return uniqid;
    }

    /**
     * True only for a non-null, non-empty border list; an empty list counts as not local, yet
     * getData_num still reports its size of 0.
     */
    public boolean isLocalRes(){
        return mFrameBorderResList != null && mFrameBorderResList.size()>0;
    }

    public void setFrameBorderResList(List<FrameBorderRes> mFrameBorderResList) {
        this.mFrameBorderResList = mFrameBorderResList;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setIs_rec(int is_rec) {
        this.is_rec = is_rec;
    }

    public void setMaterial(OnlineFrameItemRes material) {
        this.material = material;
    }

    public void setMax_version(int max_version) {
        this.max_version = max_version;
    }

    public void setMin_version(int min_version) {
        this.min_version = min_version;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }
}

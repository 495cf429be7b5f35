/*
 * A plain data holder for one frame item. It holds an id, a name, the icon, image, banner, thumbs
 * and data_zip strings, and the data_size and data_number counts, each read and written through a
 * getter and setter.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's fields and methods.
 * Changing them changes that value, and copies serialized under the old form then fail to load.
 */
public class OnlineFrameItemRes implements Serializable {

    private int id;
    private String name;
    private String icon;
    private String image;
    private String banner;
    private String thumbs;

    public String getData_zip() {
        return data_zip;
    }

    public void setData_zip(String data_zip) {
        this.data_zip = data_zip;
    }

    /**
     * Until their setters run, the string fields are null and the int fields are 0.
     */
    private String data_zip;
    private int data_size;

    public int getData_size() {
        return data_size;
    }

    public void setData_size(int data_size) {
        this.data_size = data_size;
    }

    public int getData_number() {
        return data_number;
    }

    public void setData_number(int data_number) {
        this.data_number = data_number;
    }

    private int data_number;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Unset strings print as null and unset ints as 0, since string concatenation needs no
        // null checks.
        return "OnlineFrameItemRes{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", image='" + image + '\'' +
                ", banner='" + banner + '\'' +
                ", thumbs='" + thumbs + '\'' +
                ", data_zip='" + data_zip + '\'' +
                ", data_size=" + data_size +
                ", data_number=" + data_number +
                '}';
    }
}

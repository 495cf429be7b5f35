package com.miribex.stylephotocollage.manager.resource.collage;

import android.content.Context;
import android.graphics.RectF;

import com.miribex.stylephotocollage.manager.resource.TemplateRes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The templates for a number of photos, read from assets/template/templates.json: a list of
 * {"name", "cells": [[left, top, right, bottom], ...]}, a template for as many photos as it has
 * cells.
 */
public class TemplateManager {

    static final String FILE = "template/templates.json";

    private final List<TemplateRes> resList = new ArrayList<TemplateRes>();

    public TemplateManager(Context context, int count) {
        try (InputStream in = context.getAssets().open(FILE)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            JSONArray all = new JSONArray(new String(text.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < all.length(); i++) {
                JSONObject template = all.getJSONObject(i);
                JSONArray cells = template.getJSONArray("cells");
                if (cells.length() != count) {
                    continue;
                }
                List<RectF> rects = new ArrayList<RectF>();
                for (int c = 0; c < cells.length(); c++) {
                    JSONArray r = cells.getJSONArray(c);
                    rects.add(new RectF((float) r.getDouble(0), (float) r.getDouble(1),
                            (float) r.getDouble(2), (float) r.getDouble(3)));
                }
                resList.add(new TemplateRes(template.getString("name"), rects));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("unreadable " + FILE, e);
        }
    }

    /**
     * The templates for one photo of width x height, led by one that shows the whole photo: a
     * single cell of its shape, as large as fits in the square and centred.
     */
    public TemplateManager(Context context, int count, int width, int height) {
        this(context, count);
        float w = width >= height ? 1f : width / (float) height;
        float h = height >= width ? 1f : height / (float) width;
        List<RectF> fit = new ArrayList<RectF>();
        fit.add(new RectF((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2));
        resList.add(0, new TemplateRes("t1_fit", fit));
    }

    public int getCount() {
        return resList.size();
    }

    public TemplateRes getRes(int index) {
        return resList.get(index);
    }
}

/*
 * Data holders for background groups. A BgGroupRes carries a key, title, cover, sort order, label
 * and a list of GroupRes items. Each nested GroupRes extends WBRes and adds a group id, a
 * GroupType, a count, a download url, an optional zip url and its own list of WBRes resources.
 * Every setter stores its argument as given, except setZipUrl, which filters it. FreeBgView reads
 * each group's id, type, url, name and resources to build one page of icons per group.
 */
package com.bramerel.pics.freecollagemodule.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class BgGroupRes {
	String key = "";
	String title = "";
	String cover = "";
	int sortOrder = 0;

	String label = "";

	/**
	 * Starts as an empty list. setItems replaces the reference, and getItems returns this same
	 * list, so a caller's changes to it change this object.
	 */
	List<GroupRes> items = new ArrayList<GroupRes>();

	public List<GroupRes> getItems() {
		return items;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setItems(List<GroupRes> items) {
		this.items = items;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * FreeBgView indexes getResources() by adapter position. It compares getGroupId() with its
	 * selected key and checks getType() for ONLINE before downloading from getUrl() under
	 * getName().
	 */
	static class GroupRes extends WBRes {
		public static enum GroupType {
			ASSERT, ONLINE, SDCARD
		}

		private String groupId;
		private GroupType type;
		private int count;
		private String url;
		/**
		 * Filled only by addResource, in call order. getResources hands out this list itself, not
		 * a copy.
		 */
		private List<WBRes> resources = new ArrayList<WBRes>();
		private String version = "0";
		private String zipUrl = null;
		private int flags = 0;
		private int pageSize = 0;
		private int pageIndex = 0;
		private int total = 0;
		String name = "";
		int width = 0;
		int height = 0;
		int colorLevel = 0;
		int sizeLevel = 0;
		int position = -1;

		String thumbUrl = "";
		String iconUrl = "";
		String previewUrl = "";
		String md5 = "";
		String sign = "";
		String extra = "";
		private Context context;

		/**
		 * Keeps the context for the group. The no-argument constructor below leaves it null.
		 */
		public GroupRes(Context context) {
			this.context = context;
		}

		/**
		 * A null, empty or literal "null" string is ignored and the earlier value stays. For
		 * example, setZipUrl("null") on a fresh group leaves zipUrl null.
		 */
		public void setZipUrl(String zipUrl) {
			if (zipUrl == null || zipUrl.isEmpty() || zipUrl.equals("null"))
				return;
			this.zipUrl = zipUrl;
		}

		public GroupRes() {
		}

		public String getGroupId() {
			return groupId;
		}

		public List<WBRes> getResources() {
			return resources;
		}

		public int getCount() {
			return count;
		}

		public String getUrl() {
			return url;
		}

		public String getZipUrl() {
			return zipUrl;
		}

		public String getName() {
			return name;
		}

		public void setType(GroupType type) {
			this.type = type;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public void setThumbUrl(String thumbUrl) {
			this.thumbUrl = thumbUrl;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void addResource(WBRes res) {
			resources.add(res);
		}

		public GroupType getType() {
			return type;
		}

	}
}

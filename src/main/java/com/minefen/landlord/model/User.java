/*
 * Mirrors the signed-in account's profile and login state in the "tenant" SharedPreferences file.
 * The constructor loads every field, using 0, empty strings or false when a key is absent. Each
 * setter commits its value synchronously and then updates the field, so later User objects see it.
 * Separate instances do not share fields, so one created earlier misses another's writes. The
 * three static flags are process-wide and are not persisted by this class.
 */
package com.minefen.landlord.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = -242153686609107508L;
	public static boolean visitorRegister = false;
	public static boolean visitorLogin = false;
	public static boolean hasNewVersion = false;

	private Context mContext;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private int id;
	private String name;
	private int type;
	private String phone;
	private String email;
	private String icon_url;
	private String sex;
	private boolean ifLogin;
	private boolean isVisitor;
	private String persist;

	/**
	 * Needs a non-null Context. The editor is created once here and reused by every setter and by
	 * logout.
	 */
	public User(Context mContext) {
		this.mContext = mContext;
		preferences = this.mContext.getSharedPreferences("tenant",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		id = preferences.getInt("id", 0);
		name = preferences.getString("name", "");
		type = preferences.getInt("type", 0);
		phone = preferences.getString("phone", "");
		email = preferences.getString("email", "");
		icon_url = preferences.getString("icon_url", "");
		sex = preferences.getString("sex", "");
		ifLogin = preferences.getBoolean("ifLogin", false);
		isVisitor = preferences.getBoolean("isVisitor", false);
		persist = preferences.getString("persist", "");
	}

	/**
	 * Resets every stored key except persist, which survives logout. The in-memory fields keep
	 * their old values, so this object still returns them until a new User is created.
	 */
	public void logout() {
		editor.putInt("id", 0);
		editor.putString("name", "");
		editor.putInt("type", 0);
		editor.putString("phone", "");
		editor.putString("email", "");
		editor.putString("icon_url", "");
		editor.putString("sex", "");
		editor.putBoolean("ifLogin", false);
		editor.putBoolean("isVisitor", false);
		// commit writes synchronously and blocks the calling thread; its boolean result is ignored
		// here and in every setter.
		editor.commit();
	}

	public String getPersist() {
		return persist;
	}

	public void setPersist(String persist) {
		// Preferences are written before the field, and the commit result is not checked, so a
		// failed write still changes the field while storage keeps the old value.
		editor.putString("persist", persist);
		editor.commit();
		this.persist = persist;
	}

	public void setIsVisitor(boolean isVisitor) {
		editor.putBoolean("isVisitor", isVisitor);
		editor.commit();
		this.isVisitor = isVisitor;
	}

	public boolean getIsVisitor() {
		return this.isVisitor;
	}

	public void setId(int id) {
		editor.putInt("id", id);
		editor.commit();
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public void setName(String name) {
		editor.putString("name", name);
		editor.commit();
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setType(int type) {
		editor.putInt("type", type);
		editor.commit();
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public void setPhone(String phone) {
		editor.putString("phone", phone);
		editor.commit();
		this.phone = phone;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setEmail(String email) {
		editor.putString("email", email);
		editor.commit();
		this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	public void setIconUrl(String icon_url) {
		editor.putString("icon_url", icon_url);
		editor.commit();
		this.icon_url = icon_url;
	}

	public String getIconUrl() {
		return this.icon_url;
	}

	public void setSex(String sex) {
		editor.putString("sex", sex);
		editor.commit();
		this.sex = sex;
	}

	public String getSex() {
		return this.sex;
	}

	public void setIfLogin(boolean iflogin) {
		editor.putBoolean("ifLogin", iflogin);
		editor.commit();
		this.ifLogin = iflogin;
	}

	public boolean getIfLogin() {
		return this.ifLogin;
	}
}

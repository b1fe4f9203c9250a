/*
 * A candidate's account row, persisted by Hibernate to the Candidate table; save() inserts or
 * updates it in a transaction of its own, which rolls back and rethrows if the database refuses.
 */
package com.selnedor.tables;

import com.gpzhibernate.DBCommonOpertion;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Candidate {
	/**
	 * The database assigns the id on insert, so it stays 0 until the first save; Hibernate takes 0
	 * as unsaved and inserts.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "Id")
	private int id;

	/**
	 * Unique constraint, so saving a second row with the same value fails.
	 */
	@Column(name = "Email", unique = true)
	private String email;

	@Column(name = "Password")
	private String password;

	@Column(name = "Mobile")
	private String mobile;

	private String originalemail;
	private String resettoken;
	private String name;
	private boolean emailvalidated;
	private boolean mobilevalidated;

	/**
	 * The tests treat a lapstime in the past as making the mailed reset token no longer accepted.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date lapstime;

	public void save() {
		DBCommonOpertion.saveOrUpdateObject(this);
	}

	public int getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOriginalemail(String originalemail) {
		this.originalemail = originalemail;
	}

	public String getResettoken() {
		return resettoken;
	}

	public void setResettoken(String resettoken) {
		this.resettoken = resettoken;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEmailvalidated() {
		return emailvalidated;
	}

	public void setEmailvalidated(boolean emailvalidated) {
		this.emailvalidated = emailvalidated;
	}

	public void setMobilevalidated(boolean mobilevalidated) {
		this.mobilevalidated = mobilevalidated;
	}

	public Date getLapstime() {
		return lapstime;
	}

	public void setLapstime(Date lapstime) {
		this.lapstime = lapstime;
	}
}

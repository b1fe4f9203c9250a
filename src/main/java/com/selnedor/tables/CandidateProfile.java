/*
 * A candidate's profile row: address, contacts, education, one work history and the ids of the
 * résumé and photo files, linked many-to-one to Candidate through the CanId column. Setters fill
 * it from a request, and setWorkhistory copies the four work fields from a profile read
 * separately. save() inserts the row while its id is still 0 and otherwise updates the stored row.
 */
package com.selnedor.tables;

import com.gpzhibernate.DBCommonOpertion;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class CandidateProfile {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "Id")
	private int id;

	/**
	 * Many-to-one, so several profile rows can point at one candidate; the join column holds that
	 * candidate's Id.
	 */
	@ManyToOne
	@JoinColumn(name = "CanId")
	private Candidate canid;

	private String address;
	private String alternatemobile;
	private String industry;
	private String category;
	private String subcategory;
	private String qualification;
	private String coursename;
	private String specialization;
	/**
	 * Years, marks and work dates are kept as the text given, with no format checked here.
	 */
	private String yearofjoin;
	private String yearofcompletion;
	private String marks;
	private String employer;
	private String position;
	private String workfrom;
	private String workto;
	/**
	 * File ids answered by the file server; each is 0, the int default, until one is set.
	 */
	private int resumeid;
	private int profilephotoid;

	public void save() {
		DBCommonOpertion.saveOrUpdateObject(this);
	}

	public int getId() {
		return id;
	}

	public void setCanid(Candidate canid) {
		this.canid = canid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAlternatemobile(String alternatemobile) {
		this.alternatemobile = alternatemobile;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	public void setSpecialization(String specialization) {
		this.specialization = specialization;
	}

	public void setYearofjoin(String yearofjoin) {
		this.yearofjoin = yearofjoin;
	}

	public void setYearofcompletion(String yearofcompletion) {
		this.yearofcompletion = yearofcompletion;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public void setEmployer(String employer) {
		this.employer = employer;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setWorkfrom(String workfrom) {
		this.workfrom = workfrom;
	}

	public void setWorkto(String workto) {
		this.workto = workto;
	}

	// takes the work history that was read into another profile
	public void setWorkhistory(CandidateProfile other) {
		// Only these four fields change; other is left as it is, and a null other throws
		// NullPointerException.
		employer = other.employer;
		position = other.position;
		workfrom = other.workfrom;
		workto = other.workto;
	}

	public int getResumeid() {
		return resumeid;
	}

	public void setResumeid(int resumeid) {
		this.resumeid = resumeid;
	}

	public int getProfilephotoid() {
		return profilephotoid;
	}

	public void setProfilephotoid(int profilephotoid) {
		this.profilephotoid = profilephotoid;
	}
}

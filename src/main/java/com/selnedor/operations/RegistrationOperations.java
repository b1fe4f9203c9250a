/*
 * Looks up Candidate and CandidateProfile records through
 * DBCommonOpertion.getSingleDatabaseObject. Each method builds a condition string from its
 * arguments and returns the matched object, or null when nothing matches. String values pass
 * through escape before being placed between single quotes, while numeric ids are concatenated
 * directly. The class keeps no state, so its methods can be called in any order.
 */
package com.selnedor.operations;

import com.gpzhibernate.DBCommonOpertion;
import com.selnedor.tables.Candidate;
import com.selnedor.tables.CandidateProfile;

public class RegistrationOperations {
 public Candidate checkidExists(int id) {

  // The condition is a raw column comparison such as "Id=42", passed to the lookup helper
  // unchanged.
  Candidate canid = (Candidate) DBCommonOpertion.getSingleDatabaseObject(
    Candidate.class, "Id=" + id);
  if (canid != null) {
   return canid;
  }
  return null;
 }

 public CandidateProfile checkCanidExists(long id) {

  // Matches on the CanId column rather than Id, so for id 7 the condition reads "CanId=7".
  CandidateProfile canid = (CandidateProfile) DBCommonOpertion
    .getSingleDatabaseObject(CandidateProfile.class, "CanId=" + id);
  if (canid != null) {
   return canid;
  }
  return null;
 }

 public CandidateProfile checkIdMatches(int id, int canId) {
  CandidateProfile canid = (CandidateProfile) DBCommonOpertion
    .getSingleDatabaseObject(CandidateProfile.class, "CanId=" + id);
  if (canid != null) {
   return canid;
  }
  return null;
 }

 public Candidate checkEmailExists(String mail) {

  Candidate isMail = (Candidate) DBCommonOpertion.getSingleDatabaseObject(
    Candidate.class, "Email" + "='" + escape(mail) + "'");
  if (isMail != null) {
   return isMail;
  }
  return null;
 }

 public Candidate checkValidMember(String email, String password) {

  Candidate isMail = (Candidate) DBCommonOpertion.getSingleDatabaseObject(
    Candidate.class,
    "Email" + "='" + escape(email) + "'" + " and Password" + "='"
      + escape(password) + "'");
  if (isMail != null) {
   return isMail;
  }
  return null;
 }

 public Candidate checkIdExists(Candidate id) {

  // A null argument throws NullPointerException here, because getId is called before any lookup.
  Candidate canid = (Candidate) DBCommonOpertion.getSingleDatabaseObject(
    Candidate.class, "Id=" + id.getId());
  if (canid != null) {
   return canid;
  }
  return null;
 }

 public CandidateProfile checkIDExists(Candidate id) {

  // Compares the profile's own Id column with the candidate's id, unlike checkCanidExists, which
  // uses CanId.
  CandidateProfile canid = (CandidateProfile) DBCommonOpertion
    .getSingleDatabaseObject(CandidateProfile.class, "Id=" + id.getId());
  if (canid != null) {
   return canid;
  }
  return null;
 }

 /**
  * @param mobile
  * @return It check's for the Candidate using Mobile number
  */
 public Candidate isMobileExists(String mobile) {

  Candidate isMobileExist = (Candidate) DBCommonOpertion
    .getSingleDatabaseObject(Candidate.class, "Mobile" + "='"
      + escape(mobile) + "'");
  if (isMobileExist != null) {
   return isMobileExist;
  }
  return null;
 }

 // Doubles single quotes so a value cannot end the quoted literal in the query
 private static String escape(String value) {
  // Null stays null; "o'neil" becomes "o''neil".
  return value == null ? null : value.replace("'", "''");
 }

}

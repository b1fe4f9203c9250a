/*
 * Stand-in for the maker's Hibernate helper library (com.gpzhibernate), which can't be had:
 * only the calls SelneDor makes, over Hibernate with src/main/resources/hibernate.cfg.xml.
 */
package com.gpzhibernate;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

public class DBCommonOpertion {
	private static final SessionFactory sessionFactory = new Configuration().configure().buildSessionFactory();

	// The first row of the class's table (named after the class) that matches the SQL where clause, or null
	public static Object getSingleDatabaseObject(Class<?> table, String where) {
		try (Session session = sessionFactory.openSession()) {
			List<?> rows = session.createNativeQuery("select * from " + table.getSimpleName() + " where " + where, table)
					.setMaxResults(1).list();
			return rows.isEmpty() ? null : rows.get(0);
		}
	}

	// Inserts a new object or updates a stored one; the database's errors come out as HibernateException
	public static void saveOrUpdateObject(Object object) {
		try (Session session = sessionFactory.openSession()) {
			Transaction tx = session.beginTransaction();
			try {
				session.saveOrUpdate(object);
				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
		}
	}
}

/*
 * Plain greenDAO record holding an id, a word and a numeric value, with a hook that links it to a
 * session's keyword DAO.
 */
package com.brisanor.android.lcmn.models.database;

public class Keyword {

	private Long id;
	private String word;
	/**
	 * A primitive long, so it defaults to 0 and is never null.
	 */
	private long value;

	/** used internally by greenDAO, do not modify */
	private transient DaoSession daoSession;
	private transient KeywordDao keywordDao;

	public Keyword() {
	}

	public Keyword(Long id, String word, long value) {
		this.id = id;
		this.word = word;
		this.value = value;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void attachDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session clears the DAO reference, which leaves the entity detached.
		keywordDao = daoSession != null ? daoSession.getKeywordDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

}

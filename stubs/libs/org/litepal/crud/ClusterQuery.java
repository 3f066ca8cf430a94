/*
 * Stand-in for LitePal's org.litepal.crud.ClusterQuery: the query that DataSupport.where(...) gives,
 * run with count or find on a model class.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	private final String[] conditions;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	public int count(Class<?> modelClass) {
		return DataSupport.count(modelClass, conditions);
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.find(modelClass, conditions);
	}
}

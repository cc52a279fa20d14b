/*
 * A callback with one notification that data has been loaded.
 */
package de.mibetix.pos.imp.datasource;

public interface IDataListener {
	void dataLoaded();
}

package com.landanex.arcard.data.datasource;

/**
 * Interface with no members of its own; it only extends DataSource.
 */
public interface ExamDataSource extends DataSource {

}

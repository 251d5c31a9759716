package com.landanex.arcard.data.datasource;

/**
 * Empty interface that, unlike ExamDataSource, does not extend DataSource.
 */
public interface IntroduceDataSource {

}

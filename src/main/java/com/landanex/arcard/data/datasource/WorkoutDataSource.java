package com.landanex.arcard.data.datasource;

/**
 * Empty interface that, unlike MemberDataSource, does not extend DataSource.
 */
public interface WorkoutDataSource {

}

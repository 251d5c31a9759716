/*
 * Base RepoCallback that holds the calling component's hash code. The private no-argument
 * constructor makes subclasses pass one in.
 */
package com.landanex.arcard.data.datasource;

abstract class ContextRepoCallback<T> implements DataSource.RepoCallback<T> {
    int contextHashCode;
    private ContextRepoCallback(){}
    ContextRepoCallback(int hashCode){
        contextHashCode = hashCode;
    }
}

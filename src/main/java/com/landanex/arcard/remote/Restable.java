/*
 * The hooks a REST manager offers: its template and service object, plus callbacks before and
 * after each DataCallWrapper task. BaseRestManager implements them.
 */
package com.landanex.arcard.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.landanex.arcard.data.datasource.DataCallWrapper;

import org.springframework.web.client.RestTemplate;

interface Restable {
  @Nullable RestTemplate getRestTemplate();

  @Nullable Object getService();

  void beforeExecuting(@NonNull DataCallWrapper task);

  void completeExecute(@NonNull DataCallWrapper task);
}

// Stand-in for Google Play services' Result (legacy GoogleApiClient API): an answer with a status.
package com.google.android.gms.common.api;

public interface Result {

	Status getStatus();
}

/*
 * Holds a shared ClientBuilder made with argument 4 and creates profile and email Scope objects
 * when the class loads.
 */
package app.auth.options;

import com.google.android.gms.common.api.Scope;

import client.ClientBuilder;

public abstract class SignInScopes {
    public static final ClientBuilder OPTIONS = new ClientBuilder(4);

    static {
        new Scope("profile", 1);
        new Scope("email", 1);
    }
}

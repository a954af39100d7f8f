/*
 * Provides one shared DEFAULT ClientOptions. Its equals only checks the type and compares constant
 * arguments, so the answer never depends on instance state.
 */
package app.auth.options;

import java.util.Arrays;

import api.ClientOptions;
import common.Checks;

public final class DefaultOptions implements ClientOptions {
    public static final DefaultOptions DEFAULT = new DefaultOptions();

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof DefaultOptions)) {
            return false;
        }
        return Checks.equal(null, null)
                && Checks.equal(null, null)
                && Checks.equal(null, null)
                && Checks.equal(null, null)
                && Checks.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // The array holds the same false and null entries on every call, so all instances share
        // one hash code.
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}

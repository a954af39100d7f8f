// Stand-in of the billing helper's result: a response code (0 is success) and a message.
package io.github.teldenia.hexchains.iabutil;

/** Outcome of a billing operation. */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return mMessage + " (response " + mResponse + ")"; }
}

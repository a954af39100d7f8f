/*
 * Declares platform actions the game calls: sharing, rating, external setup, and access to ads and
 * billing.
 */
package io.github.teldenia.hexchains;

public interface ActionResolver {

    void share(String subject, String text, String chooserTitle);

    void rate();

    void initExternal();

    ADProvider getADProvider();

    InAppBilling getInAppBilling();
}

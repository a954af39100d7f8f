/*
 * Holds one shared instance each of several popups, menus and builders. Each is created on the
 * first call to its getter, and that same instance is returned afterwards. Nothing is ever
 * cleared, so these objects live as long as the manager.
 */
package io.github.teldenia.hexchains.manager;

import io.github.teldenia.hexchains.domain.CardHolder;
import io.github.teldenia.hexchains.domain.Gates;
import io.github.teldenia.hexchains.domain.GetCoinsMenu;
import io.github.teldenia.hexchains.domain.NotEnoughCoinsPopup;
import io.github.teldenia.hexchains.domain.NotificationPopup;
import io.github.teldenia.hexchains.domain.cards.CardBuilder;
import io.github.teldenia.hexchains.domain.particles.ParticleEffectBuilder;

/**
 * Stores game objects which should be created only once.
 * Created objects are lazily initialized.
 */
public class DomainObjectManager {
    private NotEnoughCoinsPopup notEnoughCoinsPopup;
    private CardBuilder cardBuilder;
    private CardHolder cardHolder;
    private ParticleEffectBuilder particleEffectBuilder;
    private Gates gates;
    private GetCoinsMenu getCoinsMenu;
    private NotificationPopup notificationPopup;

    public NotEnoughCoinsPopup getNotEnoughCoinsPopup() {
        if(notEnoughCoinsPopup == null) notEnoughCoinsPopup = new NotEnoughCoinsPopup();
        return notEnoughCoinsPopup;
    }

    public CardBuilder getCardBuilder() {
        if(cardBuilder == null) cardBuilder = new CardBuilder();
        return cardBuilder;
    }

    public CardHolder getCardHolder() {
        if(cardHolder == null) cardHolder = new CardHolder();
        return cardHolder;
    }

    public ParticleEffectBuilder getParticleEffectBuilder() {
        if(particleEffectBuilder == null) particleEffectBuilder = new ParticleEffectBuilder();
        return particleEffectBuilder;
    }

    public Gates getGates() {
        if(gates == null) gates = new Gates();
        return gates;
    }

    /**
     * Lets callers check for the coins menu without building it as a side effect of
     * getGetCoinsMenu.
     */
    public boolean isGetCoinsMenuCreated() {
        return getCoinsMenu != null;
    }

    public GetCoinsMenu getGetCoinsMenu() {
        if(getCoinsMenu == null) getCoinsMenu = new GetCoinsMenu();
        return getCoinsMenu;
    }

    /**
     * Every call overwrites the message on the one shared popup, so a caller holding an earlier
     * result sees the newest text: calls with "A" and then "B" leave both references carrying "B".
     */
    public NotificationPopup getNotificationPopup(String text) {
        if(notificationPopup == null) notificationPopup = new NotificationPopup();
        notificationPopup.setMessage(text);

        return notificationPopup;
    }
}

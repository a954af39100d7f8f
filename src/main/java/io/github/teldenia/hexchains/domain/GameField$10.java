package io.github.teldenia.hexchains.domain;

/**
 * Maps each Effect ordinal to a switch case number, 1 for NONE up to 7 for PICKUP.
 */
class GameField$10 {
    static final int[] $SwitchMap$io$github$teldenia$hexchains$domain$Effect = new int[Effect.values().length];

    static {
        try {
            $SwitchMap$io$github$teldenia$hexchains$domain$Effect[Effect.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$io$github$teldenia$hexchains$domain$Effect[Effect.ADD1.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$io$github$teldenia$hexchains$domain$Effect[Effect.ADD2.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$io$github$teldenia$hexchains$domain$Effect[Effect.SUB1.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$io$github$teldenia$hexchains$domain$Effect[Effect.ERASE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$io$github$teldenia$hexchains$domain$Effect[Effect.MATCH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$io$github$teldenia$hexchains$domain$Effect[Effect.PICKUP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

    }
}
